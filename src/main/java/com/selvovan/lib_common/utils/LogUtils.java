/*
 * Forwards messages to android.util.Log at debug, info, warn and error levels. Every method passes
 * msg through String.valueOf, so a null message is logged as the text "null" rather than handed to
 * Log as null.
 */
package com.selvovan.lib_common.utils;

import android.util.Log;

/**
 * 日志工具类：android.util.Log 的简单封装，单参数方法使用默认 TAG
 */
public class LogUtils {

    private static final String TAG = "PVCamera";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
