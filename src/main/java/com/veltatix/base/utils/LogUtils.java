/*
 * Writes messages to the Android log at error level under one tag.
 */
package com.veltatix.base.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
