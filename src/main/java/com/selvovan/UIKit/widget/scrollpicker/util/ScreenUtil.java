/*
 * Converts dp to px with the system display density from Resources.getSystem(), so no Context is
 * needed; 0.5 is added before the cast to round.
 */
package com.selvovan.UIKit.widget.scrollpicker.util;

import android.content.res.Resources;

/**
 * 不依赖 Context 的尺寸换算（使用系统显示密度）。
 */
public class ScreenUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
