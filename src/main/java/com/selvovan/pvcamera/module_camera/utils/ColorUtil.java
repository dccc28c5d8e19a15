/*
 * Blends two ARGB colors channel by channel, moving a given fraction of the way from the first to
 * the second.
 */
package com.selvovan.pvcamera.module_camera.utils;

import android.graphics.Color;

public class ColorUtil {

    /**
     * 计算两个颜色间的渐变色值
     *
     * @param c1       开始颜色值
     * @param c2       结束颜色值
     * @param fraction 百分比
     * @return 计算后的颜色值
     */
    public static int computeGradientColor(int c1, int c2, float fraction) {
        // Out-of-range fractions are pinned to 0 or 1, so each channel of the result stays between
        // the matching channels of c1 and c2.
        if (fraction < 0) {
            fraction = 0f;
        }
        if (fraction > 1) {
            fraction = 1f;
        }

        // Differences are signed, so a channel can fall as well as rise; for example, red 200 to
        // 100 at fraction 0.25 gives round(200 - 25) = 175.
        int na = Color.alpha(c2) - Color.alpha(c1);
        int nr = Color.red(c2) - Color.red(c1);
        int ng = Color.green(c2) - Color.green(c1);
        int nb = Color.blue(c2) - Color.blue(c1);
        int color = Color.argb((int) Math.round(Color.alpha(c1) + na * fraction),
                (int) Math.round(Color.red(c1) + nr * fraction),
                (int) Math.round(Color.green(c1) + ng * fraction),
                (int) Math.round(Color.blue(c1) + nb * fraction));
        return color;
    }


}
