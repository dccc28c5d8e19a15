/*
 * Produces a copy of a loaded image with rounded corners, for Glide's request pipeline. The
 * constructor converts a corner radius given in dp into pixels once. transform paints the source
 * through a shader onto a bitmap taken from Glide's pool. equals, hashCode and updateDiskCacheKey
 * all depend on that pixel radius, so Glide caches results made with different radii separately.
 */
package com.selvovan.UIKit.glide.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transform that rounds the corners of the image, radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Fixed identifier mixed into hashCode and the disk cache key, so this transform's cached
     * results are not confused with another transform's.
     */
    private static final String ID = "com.selvovan.UIKit.glide.transform.GlideRoundTransform";

    private final float radius;

    public GlideRoundTransform(int dp) {
        // Uses the system display density. For example, density 3.0 and dp 8 give a radius of 24
        // pixels.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result has the source's own width and height, not outWidth and outHeight.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP on both axes; the rectangle drawn is exactly the bitmap's size, so the shader
        // never needs to repeat the edge pixels.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their pixel radius is equal, so equal dp values on the same
        // device compare equal.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is appended as text; for example, a radius of 24 pixels gives the ID followed
        // by "24.0".
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
