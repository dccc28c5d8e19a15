package com.selvovan.lib_common.utils;

/**
 * 设备信息：手机镜头是否进入云台窗口（普通拍摄 / 全景模式）。
 * Nothing in the app sets these flags yet, so both stay false.
 */
public class DeviceInfoHelper {

    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();
    private boolean mDeviceIntoWindow;
    private boolean mPanoramicModeIntoWindow;

    public static DeviceInfoHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDeviceIntoWindow() {
        return mDeviceIntoWindow;
    }

    public boolean isPanoramicModeIntoWindow() {
        return mPanoramicModeIntoWindow;
    }
}
