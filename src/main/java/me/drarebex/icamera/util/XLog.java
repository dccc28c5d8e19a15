/*
 * Passes debug and error messages straight to android.util.Log under the caller's tag.
 */
package me.drarebex.icamera.util;

import android.util.Log;

public class XLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
