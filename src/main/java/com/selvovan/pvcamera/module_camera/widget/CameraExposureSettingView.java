/*
 * An AppCompatImageView that keeps the context it was built with and passes every touch event to
 * the parent class unchanged, so it behaves as a plain image view.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CameraExposureSettingView extends androidx.appcompat.widget.AppCompatImageView {
    Context context;


    public CameraExposureSettingView(Context context) {
        super(context);
        this.context = context;
    }


    public CameraExposureSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CameraExposureSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adds no touch handling; the result is whatever the parent class returns.
        return super.onTouchEvent(event);
    }


}
