package com.selvovan.UIKit.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件：扫描入库、宽高、宽高比
 */
public class ImageUtil {

    /**
     * Hands a file, or every file under a folder, to the media scanner, so the media store adds,
     * updates or drops it.
     */
    public static void scanFile(Context context, String path) {
        List<String> paths = new ArrayList<>();
        collectFiles(new File(path), paths);
        if (paths.isEmpty()) {
            // A deleted file: scanning its path removes it from the store.
            paths.add(path);
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, null);
    }

    private static void collectFiles(File file, List<String> out) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    collectFiles(f, out);
                }
            }
        } else if (file.isFile()) {
            out.add(file.getAbsolutePath());
        }
    }

    public static boolean isFileExit(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * {width, height} of an image; {0, 0} when it cannot be read.
     */
    public static int[] getImageWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * {width, height} of a video; {0, 0} when it cannot be read.
     */
    public static int[] getVideoWH(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[]{StringUtils.getParseInt(w, 0), StringUtils.getParseInt(h, 0)};
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The reduced width:height ratio: 1920, 1080 gives "16:9".
     */
    public static String getWHRate(int width, int height) {
        if (width <= 0 || height <= 0) {
            return "";
        }
        int a = width, b = height;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return (width / a) + ":" + (height / a);
    }
}
