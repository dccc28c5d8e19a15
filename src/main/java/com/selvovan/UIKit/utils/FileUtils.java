package com.selvovan.UIKit.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.selvovan.lib_common.utils.AppUtils;

/**
 * 分享用文件工具：文件 Uri、系统分享、Base64 图片
 */
public class FileUtils {

    public static Uri getUriFromPath(String path) {
        return com.selvovan.lib_common.utils.FileUtils.getUriFromPath(path, AppUtils.getApp());
    }

    public static Uri getVideoUri(String path) {
        return getUriFromPath(path);
    }

    private static void share(Activity activity, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, getUriFromPath(path));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the system share sheet for a video file.
     */
    public static void shareBySystem(Activity activity, String path) {
        share(activity, path, "video/*");
    }

    public static void shareImageBySystem(Activity activity, String path) {
        share(activity, path, "image/*");
    }

    /**
     * Saves the bitmap to path and returns path.
     */
    public static String bitmap2Path(Bitmap bitmap, String path) {
        com.selvovan.lib_common.utils.FileUtils.saveBitmap(bitmap, path);
        return path;
    }

    /**
     * Decodes a Base64 image (the part after "base64," of a data URL); null when it is none.
     */
    public static Bitmap stringToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
