/*
 * Answers whether the active network is available, connected, or connected over Wi-Fi. Each check
 * does a fresh lookup of the application's active NetworkInfo.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvovan.lib_common.utils.AppUtils;

/**
 * 网络状态工具类
 */
public class NetUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network gives null, which every check turns
        // into false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // Available means the network could connect, not that it is connected. isConnected is the
        // stricter check.
        return info != null && info.isAvailable();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWiFi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only the active network is checked, so a Wi-Fi network that is up but is not the default
        // network reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
