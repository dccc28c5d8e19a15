/*
 * Prepares bitmaps for a share thumbnail. It fits a bitmap onto a fixed canvas, checks its
 * compressed size against a limit, scales it, and encodes it to JPEG bytes.
 */
package com.selvovan.UIKit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * 分享缩略图处理
 */
public class BitMapUtils {

    /**
     * The bitmap scaled to fit and centred on a white width x height canvas (the mini program
     * card is 5:4).
     */
    public static Bitmap drawWXMiniBitmap(Bitmap src, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        // The smaller of the two ratios makes the whole image fit. A 1000x500 source on a 500x400
        // canvas gives min(0.5, 0.8) = 0.5, so it is drawn 500x250 at top 75, with white bands
        // above and below.
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        int w = Math.round(src.getWidth() * scale);
        int h = Math.round(src.getHeight() * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        canvas.drawBitmap(src, null, new Rect(left, top, left + w, top + h), null);
        return out;
    }

    /**
     * True when the bitmap compressed as JPEG is larger than maxKb.
     */
    public static boolean isOverSize(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, so the size is checked against the worst case. The
        // bytes are produced only to be counted.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // maxKb counts units of 1024 bytes, so a value of 32 allows up to 32768 bytes.
        return os.size() > maxKb * 1024;
    }

    public static Bitmap setBitmapSize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (needRecycle) {
            // Recycling comes only after compress has written all the bytes. When needRecycle is
            // true, the caller must not use the bitmap again.
            bitmap.recycle();
        }
        return os.toByteArray();
    }
}
