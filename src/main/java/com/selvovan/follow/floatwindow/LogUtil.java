/*
 * Static helpers that log error and debug messages under the single FloatWindow tag.
 */
package com.selvovan.follow.floatwindow;

import android.util.Log;

class LogUtil {
    private static final String TAG = "FloatWindow";
    static void e(String msg) {
        Log.e(TAG, msg);
    }
    static void d(String msg) {
        Log.d(TAG, msg);
    }
}
