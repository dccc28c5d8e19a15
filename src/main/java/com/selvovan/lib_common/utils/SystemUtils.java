/*
 * Returns the device model and brand strings read directly from android.os.Build.
 */
package com.selvovan.lib_common.utils;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
