/*
 * Sends BLE debug messages to Logcat at debug level under the given tag.
 */
package com.selvovan.ble.base;

import android.util.Log;

public class BleLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
