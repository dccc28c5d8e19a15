/*
 * Shows the chosen time-lapse shoot interval and duration in a bar whose arrow toggles a
 * CameraTimeLapseTimeSettingLayout picker inside layoutTimeLapseRoot. The picker is built lazily
 * on the first showTimeSettingLayout call, which the constructor triggers, and it writes its
 * selections back into the two labels through a listener. onOrientationChanged stores the angle
 * and parent, then adjustViewLayout reconstrains, rotates and shows this view and forwards the
 * angle to the picker. adjustViewLayout also runs after every show or hide of the picker, but does
 * nothing until a parent has been supplied.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;

public class CameraTimeLapseTimeLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = CameraTimeLapseTimeLayout.class.getSimpleName();

    private Context mContext;

    private LinearLayout layoutTimeLapseRoot;
    private ImageView ivShootArrow;
    private TextView tvShootInterval;
    private TextView tvShootDuration;

    private CameraTimeLapseTimeSettingLayout mTimeLapseTimeSettingLayout;
    /**
     * Tracks whether the picker is attached, so addView and removeView alternate; adding it twice
     * would fail because a view can have only one parent.
     */
    boolean isShow = false;
    private ConstraintLayout mParentView;
    private int mDisplayOrientation = 0;    // 手机与屏幕角度

    public CameraTimeLapseTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraTimeLapseTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraTimeLapseTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_time_lapse_time_layout, this);

        layoutTimeLapseRoot = view.findViewById(R.id.layout_time_lapse_root);
        ivShootArrow = view.findViewById(R.id.iv_shoot_arrow);
        tvShootInterval = view.findViewById(R.id.tv_shoot_interval);
        tvShootDuration = view.findViewById(R.id.tv_shoot_time);

        ivShootArrow.setOnClickListener(this);

        // Creating the picker here means mTimeLapseTimeSettingLayout is non-null from construction
        // onward, which updateTopTimeValue relies on.
        initData();
    }

    private void initData() {
        showTimeSettingLayout(false);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.iv_shoot_arrow == viewId) {
            // Flips the flag first so it matches the state that showTimeSettingLayout is asked to
            // show.
            isShow = !isShow;
            showTimeSettingLayout(isShow);
        }
    }

    private void showTimeSettingLayout(boolean isShow) {
        if (mTimeLapseTimeSettingLayout == null) {
            // 设置拍摄间隔和时间
            mTimeLapseTimeSettingLayout = new CameraTimeLapseTimeSettingLayout(mContext);
            // The picker is created once and reused. recoverLastValue runs after the listener is
            // set, so any selection callbacks it fires reach the labels.
            mTimeLapseTimeSettingLayout.setScrollPickerViewListener(new CameraTimeLapseTimeSettingLayout.ScrollPickerViewListener() {
                @Override
                public void onShootIntervalSelected(String value) {
                    tvShootInterval.setText(value);
                    LogUtils.d(TAG, " onShootIntervalSelected()...text=" + value);
                }

                @Override
                public void onShootTimeSelected(String value) {
                    tvShootDuration.setText(value);
                    LogUtils.d(TAG, " onShootTimeSelected()...text=" + value);
                }
            });
            mTimeLapseTimeSettingLayout.recoverLastValue();
        }

        // On the first call from initData the picker is not yet a child, and removeView on a
        // non-child leaves the group unchanged.
        if (isShow) {
            layoutTimeLapseRoot.addView(mTimeLapseTimeSettingLayout);
        } else {
            layoutTimeLapseRoot.removeView(mTimeLapseTimeSettingLayout);
        }
        // Relayout after each show or hide, because the wrap-content size changes with the picker.
        adjustViewLayout();
    }

    /**
     * Must be called at least once before any layout change takes effect, since it supplies the
     * parent that adjustViewLayout needs.
     */
    public void onOrientationChanged(int angle, ConstraintLayout parentView) {
        this.mDisplayOrientation = angle;
        mParentView = parentView;
        adjustViewLayout();
    }

    private void adjustViewLayout() {
        if (mParentView == null) return;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.setForceId(false);
        constraintSet.clone(mParentView);
        constraintSet.clear(R.id.time_lapse_time_main_layout);
        // Angles 0 and 180 centre the view vertically between the parent's top and bottom and turn
        // it 270 degrees; other angles pin it to the left, top and right with a 16dp top margin,
        // unrotated.
        boolean isRotated = mDisplayOrientation == 0 || mDisplayOrientation == 180;
        if (isRotated) {
            int screenWidth = PhoneUtils.getScreenWidth(mContext);
            int screenHeight = PhoneUtils.getScreenHeight(mContext);
            int layoutHeight = PhoneUtils.dip2px(mContext, 344);

            constraintSet.connect(R.id.time_lapse_time_main_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.time_lapse_time_main_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        } else {
            int margin = PhoneUtils.dip2px(mContext, 16);
            constraintSet.connect(R.id.time_lapse_time_main_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.time_lapse_time_main_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.time_lapse_time_main_layout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.setMargin(R.id.time_lapse_time_main_layout, ConstraintSet.TOP, margin);
        }
        // Wrap-content in both directions lets the size follow whether the picker is attached.
        constraintSet.constrainWidth(R.id.time_lapse_time_main_layout, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.time_lapse_time_main_layout, ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(mParentView);

        // 更改旋转
        if (isRotated) {
            setRotation(270);
            // Shifts the rotated view 44dp left and makes it visible; the other branch only makes
            // it visible.
            startPopsAnimTrans();
        } else {
            setRotation(0);
            setVisibility(VISIBLE);
        }

        if (mTimeLapseTimeSettingLayout != null) {
            // Keeps the picker's own layout in step with the same angle.
            mTimeLapseTimeSettingLayout.onScreenDirectionChanged(mDisplayOrientation);
        }
    }

    public void hideView(){
        setVisibility(GONE);
    }

    private void startPopsAnimTrans(){
        int transDistance = PhoneUtils.dip2px(mContext, 44);
        ObjectAnimator popsTransAnim = ObjectAnimator
                .ofFloat(this, "translationX", 0, -transDistance);
        // With zero duration the animator ends at once at translationX minus 44dp.
        popsTransAnim.setDuration(0);
        popsTransAnim.setRepeatCount(1);
        popsTransAnim.setRepeatMode(ValueAnimator.RESTART);
        popsTransAnim.start();

        setVisibility(VISIBLE);
    }

    public void hideTimeSettingLayout() {
        // No-op when the picker is already hidden, keeping isShow and the view tree consistent.
        if (isShow) {
            isShow= false;
            showTimeSettingLayout(false);
        }
    }

    public void updateTopTimeValue() {
        // Asks the picker to recompute its interval and duration texts; the picker exists from
        // construction onward.
        mTimeLapseTimeSettingLayout.calculateShootIntervalAndDurationText();
    }
}
