/*
 * Subclasses FrameLayout and adds no state of its own; its four constructors pass their arguments
 * straight to FrameLayout's matching constructors.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CameraActivityLayout extends FrameLayout {

    public CameraActivityLayout(Context context) {
        super(context);
    }

    public CameraActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraActivityLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns FrameLayout's own result, so touches are consumed or passed on exactly as in the
     * base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
