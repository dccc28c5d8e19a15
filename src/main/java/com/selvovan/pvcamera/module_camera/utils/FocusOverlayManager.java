/*
 * Singleton that turns a tap point in preview pixels into a Camera2 MeteringRectangle used as a
 * focus area. Until onPreviewChanged supplies the real size, a 1920x1080 preview is assumed; that
 * method also rebuilds the CoordinateTransformer. getFocusArea stores the tap and builds a square
 * one fifth of the preview width around it. It keeps the square inside the preview, maps it to
 * camera space and wraps it with weight 1000. The rectangle is built from the shared mFocusRect,
 * which each call overwrites.
 */
package com.selvovan.pvcamera.module_camera.utils;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.params.MeteringRectangle;

import me.drarebex.icamera.util.CoordinateTransformer;

public class FocusOverlayManager {

    private static final String TAG = FocusOverlayManager.class.getSimpleName();

    private Rect mPreviewRect = new Rect(0,0,1920,1080);
    private CoordinateTransformer mTransformer = new CoordinateTransformer(new RectF(mPreviewRect));
    private Rect mFocusRect = new Rect();
    private FocusOverlayManager() {

    }

    public static FocusOverlayManager getInstance() {
        return Holder.intance;
    }

    private static class Holder {
        static FocusOverlayManager intance = new FocusOverlayManager();
    }

    /**
     * Last tap position, set by getFocusArea and read by calcTapAreaForCamera2.
     */
    int currentX;
    int currentY;

    public MeteringRectangle getFocusArea(int x, int y) {
        this.currentX = x;
        this.currentY = y;
        return calcTapAreaForCamera2(mPreviewRect.width() / 5, 1000);
    }

    public void onPreviewChanged(int width,int height){
        mPreviewRect = new Rect(0,0,width,height);
        mTransformer = new CoordinateTransformer(new RectF(mPreviewRect));
    }

    private MeteringRectangle calcTapAreaForCamera2(int areaSize, int weight) {
        // The square is shifted, not shrunk, to stay inside the preview; with 1920x1080 and
        // areaSize 384, a tap at (100, 50) gives left clamp(-92, 0, 1536) = 0 and top clamp(-142,
        // 0, 696) = 0.
        int left = clamp((int) currentX - areaSize / 2, mPreviewRect.left, mPreviewRect.right - areaSize);
        int top = clamp((int) currentY - areaSize / 2, mPreviewRect.top, mPreviewRect.bottom - areaSize);

        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        RectF cameraSpace = mTransformer.toCameraSpace(rectF);
        toFocusRect(cameraSpace);
        return new MeteringRectangle(mFocusRect, weight);
    }

    private void toFocusRect(RectF rect) {
        mFocusRect.left = Math.round(rect.left);
        mFocusRect.top = Math.round(rect.top);
        mFocusRect.right = Math.round(rect.right);
        mFocusRect.bottom = Math.round(rect.bottom);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }
}
