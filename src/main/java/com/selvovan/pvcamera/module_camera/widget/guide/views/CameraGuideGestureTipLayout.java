/*
 * Shows a gesture tip banner that hides itself after five seconds or when its close icon is
 * tapped. setTipContent is the entry point. It ignores calls while the tip is visible, records the
 * flag, and makes the view visible. It then lays out the inner frame for the orientation held in
 * CameraCache and schedules mViewHideRunnable. Outside code can call workDirectionChange again to
 * relayout on rotation. workViewHide cancels the pending timer and sets the view GONE, which lets
 * the next setTipContent call through.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

public class CameraGuideGestureTipLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Values passed as gtFlag; only the panoramic value changes the layout, and only in the
     * landscape branch.
     */
    public static final int CAMERA_GUIDE_GT_VIDEO_FLAG = 100;
    public static final int CAMERA_GUIDE_GT_PANORAMIC_FLAG = 101;
    private int mGtFlag;
    private static final int VIEW_SHOW_TIME_DELAY = 5 * 1000;
    private FrameLayout mFlView;

    /**
     * One params object is reused on every layout pass, so each branch must set both gravity and
     * topMargin or the previous pass's value would remain.
     */
    private FrameLayout.LayoutParams mLayoutParams;
    private TextView mTvTip;
    private ImageView mIvClose;

    public CameraGuideGestureTipLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public CameraGuideGestureTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraGuideGestureTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_guide_gesture_tip, this);
        mFlView = rootView.findViewById(R.id.fl_layout_ggt_view);
        mTvTip = rootView.findViewById(R.id.tv_layout_ggt_tip);
        mIvClose = rootView.findViewById(R.id.iv_layout_ggt_close);
        mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        initListener();
    }

    private void initListener() {
        mIvClose.setOnClickListener(this);
    }

    /**
     * A second tip requested while one is showing is dropped, not queued; the text is set after
     * the view is made visible.
     */
    public void setTipContent(int strResId, int gtFlag) {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        mGtFlag = gtFlag;
        workDataShowFun();
        if (null != mTvTip) {
            mTvTip.setText(strResId);
        }
    }

    private void workDataShowFun() {
        setVisibility(View.VISIBLE);
        workDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
        // Only one hide can be pending, because workViewHide removes this runnable before the next
        // showing can schedule it again.
        postDelayed(mViewHideRunnable, VIEW_SHOW_TIME_DELAY);
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_layout_ggt_close == view.getId()) {
            workViewHide();
        }
    }

    public void workDirectionChange(int orientation) {
        // Orientation 0 or 180 counts as portrait; any other value, such as 90 or 270, takes the
        // landscape branch.
        boolean isPortrait = orientation == 0 || orientation == 180;
        int rotation = 0;
        if (isPortrait) {
            mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mLayoutParams.topMargin = 0;
            rotation = 270;
        } else {
            mLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            if (CAMERA_GUIDE_GT_PANORAMIC_FLAG == mGtFlag) {
                // The -97 pixel offset is applied only for the panoramic flag in landscape; every
                // other case resets the margin to 0.
                mLayoutParams.topMargin = - 97;
            } else {
                mLayoutParams.topMargin = 0;
            }
            rotation = 0;
        }
        mFlView.setLayoutParams(mLayoutParams);
        setRotation(rotation);
    }

    /**
     * A single runnable instance is kept so that removeCallbacks can find and cancel exactly the
     * one that was posted.
     */
    private Runnable mViewHideRunnable = () -> workViewHide();

    public void workViewHide() {
        if (getVisibility() == View.VISIBLE) {
            // Removing the timer on a manual close stops the old runnable from later hiding a tip
            // that is shown again within five seconds.
            removeCallbacks(mViewHideRunnable);
            setVisibility(View.GONE);
        }
    }
}
