/*
 * Static file helpers. Bitmaps (from RGBA buffers or downsampled image files) are saved through
 * saveBitmap, which picks the format from the path. Assets are copied recursively. Paths map to
 * shareable Uris, and the avatar crop target is either a new MediaStore row or a file. Folder
 * sizes and deletions recurse through the tree. createOrExistsFile makes parent folders before any
 * file is written, and most failures come back as false or null rather than exceptions.
 */
package com.selvovan.lib_common.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.selvovan.lib_common.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * Writes RGBA_8888 pixels as a JPEG file.
     */
    public static boolean saveRgbaDataToFile(File file, ByteBuffer rgba, int width, int height) {
        // The buffer must hold width × height × 4 bytes: a 2 × 2 image needs 16.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // rewind() moves the position to 0 so the copy starts at the first pixel, whatever was
        // read from the buffer before.
        rgba.rewind();
        bitmap.copyPixelsFromBuffer(rgba);
        boolean ok = saveBitmap(bitmap, file.getAbsolutePath());
        // The bitmap is recycled whether the save worked or not; the result is still returned.
        bitmap.recycle();
        return ok;
    }

    public static boolean saveRgbaDataToFile(File file, byte[] rgba, int width, int height) {
        // wrap() shares the array rather than copying it.
        return saveRgbaDataToFile(file, ByteBuffer.wrap(rgba), width, height);
    }

    /**
     * Saves as PNG when the path ends with ".png", else as JPEG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        createOrExistsFile(file);
        // Quality 100 only affects JPEG; a ".PNG" path also gives PNG because of the lower-casing.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream os = new FileOutputStream(file)) {
            // The return value of createOrExistsFile is not checked; if the stream cannot open,
            // the IOException is logged and the result is false.
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            LogUtils.e("FileUtils", "saveBitmap " + path + ": " + e);
            return false;
        }
    }

    /**
     * Decodes srcPath at 1/inSampleSize of its size and writes it to outFile as JPEG.
     */
    public static boolean compressAndSaveImage(File outFile, String srcPath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: inSampleSize 4 on a 4000 × 3000 image decodes about 1000 × 750 pixels.
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An unreadable or missing source returns false and writes nothing.
        if (bitmap == null) {
            return false;
        }
        // The format follows outFile's name, so an outFile ending in ".png" is written as PNG.
        boolean ok = saveBitmap(bitmap, outFile.getAbsolutePath());
        bitmap.recycle();
        return ok;
    }

    /**
     * Copies every file under assets/assetDir (sub-folders included) into destDir.
     */
    public static boolean copyFileFromAssets(String assetDir, String destDir) {
        AssetManager am = AppUtils.getApp().getAssets();
        try {
            String[] names = am.list(assetDir);
            // An empty folder also lands here; am.open then fails and the IOException makes the
            // result false.
            if (names == null || names.length == 0) {
                // A file, not a folder.
                File out = new File(destDir);
                createOrExistsFile(out);
                try (InputStream is = am.open(assetDir); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                return true;
            }
            // A destDir that cannot be created is not caught here; the child copies then fail.
            createDir(destDir);
            boolean ok = true;
            for (String name : names) {
                // &= keeps copying after a failure, so every entry is attempted; the result is
                // false if any one failed.
                ok &= copyFileFromAssets(assetDir + "/" + name, destDir + File.separator + name);
            }
            return ok;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "copyFileFromAssets " + assetDir + ": " + e);
            return false;
        }
    }

    /**
     * The MediaStore content Uri of an image file; else this app's FileProvider Uri
     * (authority "<package>.fileprovider"), or a file Uri when no provider is declared.
     */
    public static Uri getUriFromPath(String path, Context context) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks for an images row whose DATA column equals the path and takes the first row's id.
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        } catch (Exception e) {
            LogUtils.e("FileUtils", "getUriFromPath: " + e);
        }
        File file = new File(path);
        // A path that is neither in the store nor on disk gives null.
        if (!file.exists()) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // getUriForFile throws IllegalArgumentException when it cannot map the file; the plain
            // file Uri is the fallback.
            return Uri.fromFile(file);
        }
    }

    /**
     * The crop target for the avatar: a new MediaStore image Uri from Android Q on, else (or when
     * the store refuses the row) a File in the avatar folder.
     */
    public static Object getHeadJpgFile() {
        // The millisecond time in the name makes each call a new target.
        String name = "head_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Each call on Q and later inserts a new row under Pictures.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            try {
                Uri uri = AppUtils.getApp().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    return uri;
                }
            } catch (Exception e) {
                LogUtils.e("FileUtils", "getHeadJpgFile: " + e);
            }
        }
        // The fallback creates an empty file. Callers must check whether the returned Object is a
        // Uri or a File.
        File file = new File(FileManager.getAvatarPath(name));
        createOrExistsFile(file);
        return file;
    }

    /**
     * Total size of the files under a folder, e.g. "1.50MB".
     */
    public static String getDirSize(String dirPath) {
        return FileHelper.calculateFileSize(getLength(new File(dirPath)));
    }

    private static long getLength(File file) {
        // A missing path counts as length 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error; that folder then adds 0.
        if (files != null) {
            for (File f : files) {
                size += getLength(f);
            }
        }
        return size;
    }

    /**
     * Deletes what a folder holds and keeps the folder.
     */
    public static boolean deleteAllInDir(File dir) {
        // For a non-folder listFiles returns null, so the result is true and nothing is deleted.
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= deleteDir(f);
            }
        }
        return ok;
    }

    public static boolean deleteAllInDir(String dirPath) {
        return deleteAllInDir(new File(dirPath));
    }

    /**
     * Deletes a file or a folder with all it holds. A missing one counts as deleted.
     */
    public static boolean deleteDir(File file) {
        if (!file.exists()) {
            // Treating a missing file as deleted lets recursive and repeated deletes succeed.
            return true;
        }
        if (file.isDirectory()) {
            // Child failures are not checked here, but a folder that is still non-empty makes
            // delete() return false.
            deleteAllInDir(file);
        }
        return file.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True for an existing folder; false when a file already sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(String path) {
        return createOrExistsFile(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Creates the file and its parent folders unless it exists.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing folder at the path gives false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // Fails early when the parent folders cannot be made.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            // False, not an exception, if the file appeared after the exists() check.
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e("FileUtils", "createOrExistsFile " + file + ": " + e);
            return false;
        }
    }
}
