/*
 * Converts dp to pixels using the system density, and reads the screen height in pixels.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 换算（按系统屏幕密度）
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.625 is 26.25 + 0.5, which gives 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
