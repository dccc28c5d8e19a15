/*
 * Shows a target-follow icon whose image and visibility follow one of four states, and reports
 * taps to a listener. State changes go through setTargeFollowState, which redraws through
 * showTargetFollowView. Taps and setFollowStateDefault pass the listener the state held before any
 * change, and they leave FOLLOW by switching to DEFAULT. The view starts hidden.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;

public class CameraTargetFollowView extends AppCompatImageView {
    /**
     * State 0 hides the view; states 1, 2 and 3 each show their own icon.
     */
    public static final int TARGET_FOLLOW_STATE_HIDE = 0;
    public static final int TARGET_FOLLOW_STATE_DEFAULT = 1;
    public static final int TARGET_FOLLOW_STATE_FOLLOW = 2;
    public static final int TARGET_FOLLOW_STATE_LOST = 3;

    private static final String TAG = CameraTargetFollowView.class.getSimpleName();
    private int mTargetFollowState = TARGET_FOLLOW_STATE_HIDE;
    private TargetFollowStateChangeListener mTargetFollowStateChangeListener = null;

    public CameraTargetFollowView(Context context) {
        super(context);
        initView(context);
    }

    public CameraTargetFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraTargetFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in HIDE or LOST are only logged and otherwise ignored.
                LogUtils.d(TAG, " 178152136914568,onClick, mTargetFollowState = " + mTargetFollowState);
                if (TARGET_FOLLOW_STATE_DEFAULT == mTargetFollowState) {
                    if (null != mTargetFollowStateChangeListener) {
                        // In DEFAULT the listener gets DEFAULT, and the state is left unchanged
                        // here.
                        mTargetFollowStateChangeListener.onTargetFollowStateChanged(mTargetFollowState);
                    }
                } else if (TARGET_FOLLOW_STATE_FOLLOW == mTargetFollowState) {
                    if (null != mTargetFollowStateChangeListener) {
                        // The listener is told FOLLOW before the switch, so it sees the state
                        // being left.
                        mTargetFollowStateChangeListener.onTargetFollowStateChanged(mTargetFollowState);
                    }
                    setTargeFollowState(TARGET_FOLLOW_STATE_DEFAULT);
                }
            }
        });

    }

    /**
     * Takes the same path as a tap in FOLLOW and does nothing in any other state.
     */
    public void setFollowStateDefault() {
        if (TARGET_FOLLOW_STATE_FOLLOW == mTargetFollowState) {
            if (null != mTargetFollowStateChangeListener) {
                mTargetFollowStateChangeListener.onTargetFollowStateChanged(mTargetFollowState);
            }
            setTargeFollowState(TARGET_FOLLOW_STATE_DEFAULT);
        }
    }

    /**
     * 0 and 180 rotate the icon by 270 degrees; all other values show it upright.
     */
    public void onScreenDirectionChange(int orientation){
        switch (orientation) {
            case 0:
            case 180:
                setRotation(270);
                break;
            case 90:
            case 270:
            default:
                setRotation(0);
                break;
        }
    }

    public void setTargeFollowState(int targeFollowState) {
        // A call with the current state returns early, so there is no redraw or image reload.
        if (mTargetFollowState == targeFollowState) {
            return;
        }
        mTargetFollowState = targeFollowState;
        showTargetFollowView();
    }

    public int getTargetFollowState() {
        return mTargetFollowState;
    }

    public boolean isTargetFollowStateFollow() {
        return TARGET_FOLLOW_STATE_FOLLOW == mTargetFollowState;
    }

    private void showTargetFollowView() {
        if (TARGET_FOLLOW_STATE_DEFAULT == mTargetFollowState) {
            setVisibility(VISIBLE);
            setImageResource(R.mipmap.camera_target_follow_state_default);
        } else if (TARGET_FOLLOW_STATE_FOLLOW == mTargetFollowState) {
            setVisibility(VISIBLE);
            setImageResource(R.mipmap.camera_target_follow_state_follow);
        } else if (TARGET_FOLLOW_STATE_LOST == mTargetFollowState) {
            setVisibility(VISIBLE);
            setImageResource(R.mipmap.camera_target_follow_state_lost);
        } else {
            // Any value other than 1, 2 or 3 hides the view and sets the default image for the
            // next show.
            setVisibility(GONE);
            setImageResource(R.mipmap.camera_target_follow_state_default);
        }
    }

    public void setTargetFollowStateChangeListener(TargetFollowStateChangeListener targetFollowStateChangeListener) {
        mTargetFollowStateChangeListener = targetFollowStateChangeListener;
    }

    public interface TargetFollowStateChangeListener {
        void onTargetFollowStateChanged(int state);
    }

}
