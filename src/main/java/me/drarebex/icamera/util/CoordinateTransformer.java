package me.drarebex.icamera.util;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Maps preview coordinates to the camera's metering space, 0..1000 on both axes. The camera
 * manager scales that space to the sensor's active array.
 */
public class CoordinateTransformer {

    public static final float CAMERA_SPACE = 1000f;
    private final Matrix mPreviewToCamera = new Matrix();

    public CoordinateTransformer(RectF previewRect) {
        mPreviewToCamera.setRectToRect(previewRect, new RectF(0, 0, CAMERA_SPACE, CAMERA_SPACE), Matrix.ScaleToFit.FILL);
    }

    public RectF toCameraSpace(RectF source) {
        RectF result = new RectF();
        mPreviewToCamera.mapRect(result, source);
        return result;
    }
}
