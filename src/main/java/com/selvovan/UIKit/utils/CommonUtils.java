/*
 * Reports facts about the device and the app: whether a given package is installed, the app's
 * version name, the device model and the OS release string.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selvovan.lib_common.utils.AppUtils;

/**
 * 通用信息：应用是否安装、版本、机型
 */
public class CommonUtils {

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, since only whether the lookup throws
            // matters. On newer Android versions the lookup also fails for packages the app does
            // not declare as visible, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersion(context);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
