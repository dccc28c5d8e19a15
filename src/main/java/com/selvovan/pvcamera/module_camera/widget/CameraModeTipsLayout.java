/*
 * Shows a short icon-and-label tip for a camera mode change, a gimbal sport mode toggle or a
 * time-lapse type change, then asks a listener to dismiss it. Each public show method clears
 * pending handler messages, fills the icon and text, and queues a dismiss message 800 ms later. A
 * new tip therefore restarts the timer instead of stacking dismissals. The handler only calls the
 * dismiss listener and never hides the view itself, and detaching from the window drops any
 * pending dismiss.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovan.pvcamera.module_camera.R;

public class CameraModeTipsLayout extends FrameLayout {
    private static final String TAG = CameraModeTipsLayout.class.getSimpleName();

    private static final int MSG_ID_DISMISS_VIEW = 0x01;
    /**
     * Milliseconds between the latest show call and the dismiss callback.
     */
    private static final long DURING_DISMISS_VIEW = 800;

    private Context mContext;

    private TextView tvCameraModeName;

    private ImageView ivCameraModeIcon;

    private CameraModeTipsViewDismissListener mDismissListener;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_ID_DISMISS_VIEW) {
                if(mDismissListener != null) {
                    mDismissListener.onCameraModeTipsViewDismissed();
                }
            }
        }
    };


    public CameraModeTipsLayout(Context context) {
        super(context);
        mContext = context;

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_mode_changed_tips, this);
        ivCameraModeIcon = view.findViewById(R.id.iv_camera_mode_icon);
        tvCameraModeName = view.findViewById(R.id.tv_camera_mode_name);
    }

    /**
     * The second argument selects the panorama sub mode and the third the time-lapse sub mode.
     * Example: mode 3 with third argument 1 shows Shooting_Mode_9 with the trajectory icon, and
     * mode 4 with panorama 2 shows the literal text 240.
     */
    private void showCameraModeTipsView(int cameraMode, int panoramaMode, int subModeTimeLapse) {
        Log.d(TAG, "showCameraModeTipsView, cameraMode = " + cameraMode);

        // Defaults are the photo tip, which also serves mode 0 and any unknown mode.
        String modeName = mContext.getResources().getString(R.string.Shooting_Mode_2);
        int modeIcon = R.mipmap.camera_mode_photo_tips;

        if(0 == cameraMode) {
            modeName = mContext.getResources().getString(R.string.Shooting_Mode_2);
            modeIcon = R.mipmap.camera_mode_photo_tips;
        } else if(1 == cameraMode) {
            modeName = mContext.getResources().getString(R.string.Shooting_Mode_3);
            modeIcon = R.mipmap.camera_mode_video_tips;
        } else if(2 == cameraMode) {
            modeName = mContext.getResources().getString(R.string.Shooting_Mode_4);
            modeIcon = R.mipmap.camera_mode_slowmotion_tips;
        } else if(3 == cameraMode) {
            if(1 == subModeTimeLapse) {
                modeName = mContext.getResources().getString(R.string.Shooting_Mode_9);
                modeIcon = R.mipmap.camera_mode_trajectory_delay_tips;
            } else {
                modeName = mContext.getResources().getString(R.string.Shooting_Mode_5);
                modeIcon = R.mipmap.camera_mode_timelapse_tips;
            }
        } else if(4 == cameraMode) {
            // Panorama values 1 and 2 show fixed text instead of a string resource; any other
            // value uses Shooting_Mode_10.
            if(1 == panoramaMode) {
                modeName = "3X3";
                modeIcon = R.mipmap.camera_mode_panorama_33_tips;
            } else if(2 == panoramaMode) {
                modeName = "240";
                modeIcon = R.mipmap.camera_mode_panorama_240_tips;
            } else {
                modeName = mContext.getResources().getString(R.string.Shooting_Mode_10);
                modeIcon = R.mipmap.camera_mode_panorama_clone_tips;
            }
        } else if(5 == cameraMode) {
            modeName = mContext.getResources().getString(R.string.Shooting_Mode_6);
            modeIcon = R.mipmap.camera_mode_movement_timelapse_tips;
        } else {
            modeName = mContext.getResources().getString(R.string.Shooting_Mode_2);
            modeIcon = R.mipmap.camera_mode_photo_tips;
        }

        ivCameraModeIcon.setImageResource(modeIcon);
        tvCameraModeName.setText(modeName);
    }

    private void showGimSportModeChangedView(int sportMode) {
        Log.d(TAG, "showGimSportModeChangedView, gimSportModeEnabled = " + sportMode);

        String modeName = mContext.getResources().getString(R.string.Shooting_Settings_19_1);
        int modeIcon = R.mipmap.gim_sportmode_enable_tips;

        // Only 0 selects the disabled text and icon; every other number shows the enabled tip.
        if(0 == sportMode) {
            modeName = mContext.getResources().getString(R.string.Shooting_Settings_19_2);
            modeIcon = R.mipmap.gim_sportmode_disable_tips;
        }

        ivCameraModeIcon.setImageResource(modeIcon);
        tvCameraModeName.setText(modeName);
    }

    private void showCameraTimeLapseTypeChangedView(int timeLapseType) {
        Log.d(TAG, "showCameraTimeLapseTypeChangedView, timelapseType = " + timeLapseType);

        String modeName = mContext.getResources().getString(R.string.Shooting_Mode_5);
        int modeIcon = R.mipmap.camera_mode_timelapse_tips;

        // Only 1 selects the trajectory tip; any other value shows the plain time-lapse tip.
        if(1 == timeLapseType) {
            modeName = mContext.getResources().getString(R.string.Shooting_Mode_9);
            modeIcon = R.mipmap.camera_mode_trajectory_delay_tips;
        }

        ivCameraModeIcon.setImageResource(modeIcon);
        tvCameraModeName.setText(modeName);
    }

    public void onShowCameraModeChangedTips(int whichCameraMode, int subMode, int lastSubMode) {
        Log.d(TAG, "onShowCameraModeChangedTips, cameraMode = " + whichCameraMode);
        // Clearing first cancels an earlier tip's pending dismiss so this tip stays up the full
        // 800 ms.
        mHandler.removeCallbacksAndMessages(null);
        showCameraModeTipsView(whichCameraMode, subMode, lastSubMode);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_DISMISS_VIEW), DURING_DISMISS_VIEW);
    }

    public void showGimSportModeChangedTips(int whichMode) {
        Log.d(TAG, "showGimSportModeChangedView, gimSportModeEnabled = " + whichMode);
        mHandler.removeCallbacksAndMessages(null);
        showGimSportModeChangedView(whichMode);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_DISMISS_VIEW), DURING_DISMISS_VIEW);
    }

    public void showCameraTimeLapseTypeChangedTips(int whichMode) {
        Log.d(TAG, "showCameraTimeLapseTypeChangedView, timelapseType = " + whichMode);
        mHandler.removeCallbacksAndMessages(null);
        showCameraTimeLapseTypeChangedView(whichMode);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_DISMISS_VIEW), DURING_DISMISS_VIEW);
    }

    public void setCameraModeTipsViewDismissListener(CameraModeTipsViewDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending dismiss so the listener is not called once the view has left the
        // window.
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface CameraModeTipsViewDismissListener {
        void onCameraModeTipsViewDismissed();
    }

}
