/*
 * A ConstraintLayout whose direct children can be rotated to a given screen orientation, while the
 * container itself stays unrotated.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CameraContentRotationLayout extends ConstraintLayout {

    public CameraContentRotationLayout(Context context) {
        super(context);
    }

    public CameraContentRotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraContentRotationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Rotates every direct child to the given screen orientation
    public void onScreenDirectionChange(int orientation){
        int childCount = this.getChildCount();
        if (childCount <= 0)return;
        for (int i = 0; i < childCount; i++) {
            // The value is applied as a rotation in degrees about each child's own pivot. For
            // example, 90 turns every child a quarter turn clockwise.
            this.getChildAt(i).setRotation(orientation);
        }
    }


}
