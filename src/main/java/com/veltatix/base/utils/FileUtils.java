package com.veltatix.base.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /** The last path segment, e.g. "f.zip" for "https://host/a/f.zip?x=1". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        String p = q < 0 ? path : path.substring(0, q);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** Moves a file to destPath, replacing what is there and creating its folders. */
    public static boolean move(String srcPath, String destPath) {
        File src = new File(srcPath), dest = new File(destPath);
        if (!src.isFile() || (dest.getParentFile() != null && !dest.getParentFile().isDirectory() && !dest.getParentFile().mkdirs())) {
            return false;
        }
        try {
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
