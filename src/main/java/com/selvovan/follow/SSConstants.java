/*
 * Process-wide mutable state shared by the service and capture code: sizes, the last captured
 * width, the camera-side flag, request codes and the floating-window tag. Nothing is reset except
 * by code, and RecordService.onDestroy ends the process.
 */
package com.selvovan.follow;

public class SSConstants {

    public static int mShowHeight;

    public static int mShowWidth;

    public static int mProduceWidth;

    public static int mProduceHeight;

    public static int srcWidth;

    public static int srcHeight;

    public static float top_present;

    public static float left_present;

    public static int baseDisplayDensity;

    public static boolean testMode;

    /**
     * Width at the last getScreenInfo call; a different current width triggers a capture rebuild.
     */
    public static volatile int lastWidth;

    /**
     * Sent with the capture intent to the client's requestSSPermission.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 2;

    public static final int REQUEST_DIALOG_PERMISSION = 3;

    public static volatile boolean isFollowing = false;

    /**
     * Read and written from binder calls, hence volatile.
     */
    public static volatile boolean isFront = true;

    public static final String TAG_RECORD = "f";

    public static String InitImage = "com.selvovan.follow.init";

    public static int HUAWEI = 1;

    public static int XIAOMI = 2;

    public static int SUMSUNG = 3;

    public static int phoneType = -1;

    public static boolean isHuaWei(){
        return true;
    }

    public static volatile int angles = 270;
}
