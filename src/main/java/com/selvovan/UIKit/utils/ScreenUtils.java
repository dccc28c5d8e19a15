/*
 * Reads an image file's pixel dimensions without loading its pixels. Like PhoneUtils, it also
 * gives screen size and dp conversion from the context's display metrics.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 屏幕与图片尺寸
 */
public class ScreenUtils {

    /**
     * {width, height} of an image file, read from its header only; {0, 0} when it is no image.
     */
    public static int[] getSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that can't be decoded leaves both sizes at -1, and Math.max turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
