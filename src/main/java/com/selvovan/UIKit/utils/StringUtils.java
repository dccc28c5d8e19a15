package com.selvovan.UIKit.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvovan.lib_common.utils.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * The system's label of a permission (e.g. "take pictures and videos"), or the last part of
     * its name ("CAMERA") when the system has no label for it.
     */
    public static String getPermissionName(String permission) {
        PackageManager pm = AppUtils.getApp().getPackageManager();
        try {
            CharSequence label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            if (!TextUtils.isEmpty(label) && !TextUtils.equals(label, permission)) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }

    /**
     * The int in value, or defaultValue when it holds none.
     */
    public static int getParseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isequals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isListValid(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * One decimal: 2.3f gives "2.3", 1f gives "1.0".
     */
    public static String formatFloatValue(float value) {
        return new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * "#.0" pattern: -2f gives "-2.0", 0f gives ".0".
     */
    public static String formatFloat(float value) {
        return new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
