/*
 * Shows a pulsing lens-switch button for the camera guide. A click, unless NoFastClickUtil rejects
 * it as too fast, sends the lens-switch action to CameraGuideActionManager. The button's starting
 * rotation comes from the cached camera orientation, and later changes arrive through
 * onOrientationChange. The alpha pulse starts during init and is cancelled when the view leaves
 * the window.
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
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

public class GuideSwitchLensView extends ConstraintLayout {
    private Context mContext;
    private ConstraintLayout mSwitchLayout;
    private ObjectAnimator alphaAnimation;


    public GuideSwitchLensView(Context context) {
        super(context);
        init(context);
    }

    public GuideSwitchLensView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideSwitchLensView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so inflation, click wiring, rotation and the pulse happen
     * once per instance however the view is created.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_camera_guide_switch_lens_shadow, this);

        mSwitchLayout = findViewById(R.id.guide_switch_lens_button_layout);
        mSwitchLayout.setOnClickListener(v -> {
            // Returns without sending when isFastClick(500) reports true, which drops rapid repeat
            // taps.
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }

            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_LENS_SWITCHING);
        });

        initOritation();

        startAnimation(mSwitchLayout);
    }

    /**
     * Only 0 and 180 count as landscape and turn the button 90 degrees; any other value, such as
     * 90, leaves it at 0.
     */
    private void initOritation() {
        int currnetOrientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean isLandscape = false;
        if (currnetOrientation == 0 || currnetOrientation == 180) {
            isLandscape = true;
        }
        mSwitchLayout.setRotation(isLandscape ? 90.0F : 0.0F);
    }

    /**
     * Each call builds a new 500 ms animator with a fixed start angle, so it assumes the button
     * currently sits at the opposite angle.
     */
    public void onOrientationChange(boolean isLandscape) {
        ObjectAnimator animator = isLandscape ?
                ObjectAnimator.ofFloat(mSwitchLayout, "rotation", 0.0F, 90.0F) :
                ObjectAnimator.ofFloat(mSwitchLayout, "rotation", 90.0F, 0.0F);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * The animator is created once and reused. Each one-second cycle fades from 1 to 0 and back to
     * 1, restarting until cancelled.
     */
    private void startAnimation(View view) {
        if (alphaAnimation == null) {
            alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
        }
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimation.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimation.start();
    }

    //停止动画
    private void stopAnimation() {
        if (null != alphaAnimation) {
            alphaAnimation.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the infinite pulse from running on after the view is gone.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
