package com.selvovan.lib_common.utils;

/**
 * 设备信息：手机镜头是否进入云台窗口（普通拍摄 / 全景模式）。
 * Nothing in the app reports this state yet, so both answers stay false.
 */
public class DeviceInfoHelper {

    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();

    public static DeviceInfoHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDeviceIntoWindow() {
        return false;
    }

    public boolean isPanoramicModeIntoWindow() {
        return false;
    }
}
