/*
 * Builds file paths under the app's external files folder, or the internal files folder when there
 * is none. Every folder getter goes through getSaveDir, which creates the folder on demand. Camera
 * files are named prefix + time + suffix inside PVCamera/Camera. Uri lookups resolve a file, media
 * or document Uri to a path through the content resolver's DATA column. The context comes from
 * AppUtils.getApp(), so AppUtils.init must already have run.
 */
package com.selvovan.lib_common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.selvovan.lib_common.contants.FileTypeConstant;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;

import java.io.File;

/**
 * 文件路径管理：所有目录都在应用的外部文件目录下（没有外部存储时用内部 files 目录）
 */
public class FileManager {

    private static String getRootPath() {
        Context context = AppUtils.getApp();
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the internal folder.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /**
     * The folder root/name, created when missing.
     */
    public static String getSaveDir(String name) {
        // name may contain separators; the result of mkdirs is ignored, so the returned path can
        // name a folder that does not exist.
        File dir = new File(getRootPath(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * name + ".mp4" in the ad folder: "ad_file" gives ".../advertise/ad_file.mp4".
     */
    public static String getAdvertiseVideoPath(String name) {
        // Only the path is built and the folder created; the file itself is not.
        return getSaveDir("advertise") + File.separator + name + ".mp4";
    }

    /**
     * name + ".png" in the ad folder: "ad_file" gives ".../advertise/ad_file.png".
     */
    public static String getAdvertiseImagePath(String name) {
        return getSaveDir("advertise") + File.separator + name + ".png";
    }

    public static String getApkDownLoadDir() {
        return getSaveDir("apk");
    }

    /**
     * Photos and videos of the app; the media library scans this folder.
     */
    public static String getMediaRootPath() {
        return getSaveDir("PVCamera");
    }

    public static String getCameraRootPath() {
        // getSaveDir creates both levels in one mkdirs call.
        return getSaveDir("PVCamera" + File.separator + "Camera");
    }

    public static String getMnnModelDir() {
        return getSaveDir("mnn_model");
    }

    public static String getPosterDir() {
        return getSaveDir("poster");
    }

    public static String getVideoEditDir() {
        return getSaveDir("video_edit");
    }

    public static String getOtaRootPath() {
        return getSaveDir("ota");
    }

    public static String getAvatarPath(String name) {
        return getSaveDir("avatar") + File.separator + name;
    }

    public static String getCompressJpgImagePath(String name) {
        return getSaveDir("compress") + File.separator + name + ".jpg";
    }

    private static File getSavedMediaFile(String prefix, long time, String suffix) {
        // Only the parent folder is created here. Example: time 123 with suffix ".jpg" gives the
        // prefix followed by "123.jpg".
        return new File(getCameraRootPath(), prefix + time + suffix);
    }

    public static File getSavedPictureFile(long time) {
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_PICTURE_PREFIX, time, ".jpg");
    }

    public static File getSavedPanoramaPhotoFile(long time) {
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_PANORAMA_PICTURE_PREFIX, time, ".jpg");
    }

    public static File getSavedVideoFile(long time) {
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_VIDEO_PREFIX, time, ".mp4");
    }

    public static File getSavedSlowVideoFile(long time) {
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_SLOW_VIDEO_PREFIX, time, ".mp4");
    }

    public static File getSavedTimeLapseVideoFile(long time) {
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_TIME_LAPSE_VIDEO_PREFIX, time, ".mp4");
    }

    public static File getSavedMovementTimeLapseVideoFile(long time) {
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_MOVEMENT_TIME_LAPSE_VIDEO_PREFIX, time, ".mp4");
    }

    /**
     * The base path of a burst; the capture appends "_1.jpg", "_2.jpg", ...
     */
    public static String getSavedBurstPicturePath(long time) {
        // The suffix is empty, so the path ends right after the time.
        return getSavedMediaFile(FileTypeConstant.MEDIA_FILE_TYPE_BURST_PICTURE_PREFIX, time, "").getAbsolutePath();
    }

    public static boolean deleteInnerMediaFile(String path) {
        File file = new File(path);
        // False both when the file is missing and when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * The file path behind a file, media or document Uri; null when it cannot be found.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path, so no query is needed.
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:42" names a row of the images table; "video:" and "audio:" ids name rows of their own tables.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri images = ContentUris.withAppendedId(table, Long.parseLong(split[1]));
            return queryDataColumn(context, images);
        }
        // Other Uris, such as plain content Uris, are queried directly; a provider without a DATA
        // column yields null.
        return queryDataColumn(context, uri);
    }

    /**
     * The file behind a media Uri; null when the store has no path for it.
     */
    public static File getMediaUri2File(Uri uri) {
        String path = getImageAbsolutePath(AppUtils.getApp(), uri);
        return path == null ? null : new File(path);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        // try-with-resources closes the cursor. Only the first row's DATA value is read; a failed
        // query is logged and gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e("FileManager", "queryDataColumn " + uri + ": " + e);
        }
        return null;
    }
}
