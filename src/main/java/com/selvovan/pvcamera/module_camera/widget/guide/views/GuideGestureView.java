/*
 * Shows a blinking gesture hint: init inflates the layout, builds 110 dp square layout params for
 * the hint, places and rotates it for the cached orientation, wires its click and starts an
 * endless alpha blink. onOrientationChange later moves the hint through workGestureLayout and
 * animates its rotation, and detaching cancels the blink.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.lib_common.utils.ScreenUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

/**
 * 手势引导，显示内容
 */

public class GuideGestureView extends ConstraintLayout {

    private Context mContext;

    private ConstraintLayout mGestureLayout;

    private ConstraintLayout.LayoutParams mLayoutParams;

    private ObjectAnimator mAlphaAnimation;

    public GuideGestureView(Context context) {
        super(context);
        init(context);
    }

    public GuideGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_camera_guide_gesture, this);
        mGestureLayout = findViewById(R.id.guide_gesture_content_layout);
        initGestureLayout();
        mGestureLayout.setOnClickListener(v -> {
            // Clicks for which NoFastClickUtil.isFastClick(500) is true are dropped; others send
            // the gesture switch-on action to CameraGuideActionManager.
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_SWITCH_ON);
        });
        initOrientation();
        startAnimation(mGestureLayout);
    }

    private void initGestureLayout() {
        int dimensionPixelOffset = ScreenUtils.dpToPx(getContext(), 110);
        mLayoutParams = new LayoutParams(dimensionPixelOffset, dimensionPixelOffset);
        // 0 is ConstraintLayout's parent id, so the hint is pinned to the parent's start, top and
        // bottom and ends at guide_gesture_space; verticalBias then picks its height within that
        // span.
        mLayoutParams.startToStart = 0;
        mLayoutParams.topToTop = 0;
        mLayoutParams.bottomToBottom = 0;
        mLayoutParams.endToEnd = R.id.guide_gesture_space;
    }

    private void initOrientation() {
        int currentOrientation = CameraCache.getInstance().getCurrnetOrientation();
        // Cached orientations 0 and 180 count as portrait. The initial rotation 270 is the same
        // angle as the -90 that onOrientationChange animates to for portrait.
        boolean orientation = currentOrientation == 0 || currentOrientation == 180;
        workGestureLayout(orientation);
        mGestureLayout.setRotation(orientation ? 270 : 0);
    }

    public void onOrientationChange(boolean isPortrait) {
        workGestureLayout(isPortrait);
        ObjectAnimator objectAnimator;
        if (isPortrait) {
            // Each rotation animation starts from a fixed angle, not from the current rotation.
            objectAnimator = ObjectAnimator.ofFloat(mGestureLayout, "rotation", 0, -90f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(mGestureLayout, "rotation", -90, 0f);
        }
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    private void workGestureLayout(boolean isPortrait) {
        if (mLayoutParams != null) {
            // Portrait puts the hint a quarter of the way down its span and landscape three
            // quarters; init creates mLayoutParams before the first call.
            mLayoutParams.verticalBias = isPortrait ? 0.25f : 0.75f;
            mGestureLayout.setLayoutParams(mLayoutParams);
        }
    }

    private void startAnimation(View view) {
        if (mAlphaAnimation == null) {
            // Blinks 1 to 0 to 1 once per second and restarts forever; the animator is created
            // once and reused.
            mAlphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1, 0f, 1f);
        }
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mAlphaAnimation.setRepeatMode(ValueAnimator.RESTART);

        mAlphaAnimation.start();
    }

    private void stopAnimation() {
        if (mAlphaAnimation != null) {
            mAlphaAnimation.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the infinite blink once the view leaves the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
