package com.selvovan.pvcamera.module_camera.activity;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.SparseArray;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.PopUtil;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraContentRotationLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraDeviceView;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraMovementTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraSlowMotionTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTakePhotoCountDownView;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.DeviceReminderLayout;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.TouchRectangleView;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideGestureTipLayout;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideTriggerOrderLayout;

import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraActivity extends AbsMvpActivity<CameraPresenter>
        implements CameraMvpView, CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener,
        CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener,
        ICameraTriggerOrderListener {

    private static final String TAG = CameraActivity.class.getSimpleName();
    private CameraModeSelector mCameraModeSelector;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    private ConstraintLayout mContentRootLayout;
    private CameraDeviceView mCameraDeviceView;
    private CameraContentRotationLayout mCameraTopRootLayout;
    private DeviceReminderLayout mDeviceReminderLayout;
    private CameraTakePhotoCountDownView mCountDownView;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;
    private CameraTargetFollowView mCameraTargetFollowView;
    private TextView mContinuousShootingTv;
    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;
    private CameraSlowMotionTimeLayout mCameraSlowMotionTimeLayout;
    private CameraMovementTimeLapseTimeLayout mMovementTimeLapseTimeLayout;
    private CameraTimeLapseTimeLayout mCameraTimeLapseTimeLayot;
    private CameraTimeLapseRecordingTimeLayout mCameraTimeLapseRecordingTimeLayout;
    private CameraView mCameraView;
    private TouchDragView mTouchDragView;
    private TouchRectangleView mTouchRectangleView;
    private CameraGuideContainer mCameraGuideContainer;
    private CameraGuideGestureTipLayout mCameraGgtLayout;
    private CameraGuideTriggerOrderLayout mCameraGtoLayout;

    int mTargetFollowState = 0;
    private CameraShortcutContainer mCameraShortcutContainer;
    private PopupWindow mPopupView;

    private int cameraVideoResolutionType;
    private int cameraVideoFrameRateType;
    private boolean mIsCameraGuideOneTwoNoFinishFlag = false;
    private boolean mIsGestureOnOffFlag = false;

    /**
     * Selfie mirror switch
     *
     * @param sa SparseArray
     */
    @Subscribe(code = 13)
    public void onSendSelfiemirrorSetting(SparseArray<Object> sa) {
        // The event must carry an Integer at key 0. A missing value fails on unboxing, and the
        // same holds for the other handlers that cast sa.get(0) to int.
        int type = (int) sa.get(0);
        LogUtils.d(TAG, "   onSendSelfiemirrorSetting=   type=" + type);
        mCameraShortcutContainer.resetToDeaultMode();
        UMengEventUtils.toMirroringUse(this);
    }

    @Subscribe(code = 14)
    public void showMirrorHelp() {
        String leftTips = getResources().getString(R.string.Quick_Function_15);
        String stringTips = getString(R.string.Quick_Function_16);
        // The popup is kept in mPopupView so onOrientationChanged can rotate it along with the
        // screen.
        mPopupView = PopUtil.creatPopupView(this, leftTips, stringTips, mCameraView, CameraCache.getInstance().getPopRotation());

    }

    /**
     * Type 0 turns gesture drawing on and any other value turns it off. The detector gets
     * gestureType 1 when smart target follow is on, 0 when off, and always 2 in camera mode 4.
     */
    @Subscribe(code = 17)
    public void gestureSwitch(SparseArray<Object> sa) {
        int type = (int) sa.get(0);

        int mnnDraw = 1;
        int gestureType = CameraManager.getInstance().getSmartTargetFollowSwitch() ? 1 : 0;
        if (type == 0) {
            mnnDraw = 1;
            mIsGestureOnOffFlag = true;
        } else {
            mnnDraw = 0;
            mIsGestureOnOffFlag = false;
        }

        int cameraMode = CameraManager.getInstance().getCameraMode();
        if (4 == cameraMode) {
            gestureType = 2;
        }

        // The gesture tip appears only when drawing is switched on and the guide is not in its
        // unfinished state. Mode 4 uses a different tip text and id.
        if (1 == mnnDraw) {
            if (mCameraGgtLayout != null && !mIsCameraGuideOneTwoNoFinishFlag) {
                if (4 == cameraMode) {
                    mCameraGgtLayout.setTipContent(R.string.Shooting_trigger_6, 101);
                } else {
                    mCameraGgtLayout.setTipContent(R.string.Shooting_trigger_5, 100);
                }
            }
        }
        LogUtils.d(TAG, "onMnnDetectResult, mTouchRectangleView is Gone ,set mTouchRectangleView to Gone");
        // The gesture mode is stored before the detector parameters are set and the shortcut and
        // top menu are refreshed.
        CameraManager.getInstance().setCameraGestureMode(type);
        MnnDetectManager.getInstance().setMnnDetectControlParam(100f, gestureType, mnnDraw, 1);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopGestureView();
        // mTargetFollowState is resynced from the follow view after every gesture switch.
        if (mCameraTargetFollowView.isTargetFollowStateFollow()) {
            mTargetFollowState = 1;
        } else {
            mTargetFollowState = 0;
        }
    }


    @Subscribe(code = 16)
    public void showGestureHelp() {
        int CurrentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        mPopupView = PopUtil.creatGesturePopupView(this, mCameraView, CameraCache.getInstance().getPopRotation(), CurrentCameraMode);
    }


    @Subscribe(code = 15)
    public void sendVideoResolutionFrameRatio(SparseArray<Object> sa) {
        int type = (int) sa.get(0);
        // refresh the top menu icon that matches the current camera mode
        if (CameraCache.getInstance().getCurrentCameraMode() == 2) {
            mCameraTopMenuLayout.updateSlowMotionIcon();
        } else if (CameraCache.getInstance().getCurrentCameraMode() == 5) {
            mCameraTopMenuLayout.updateCameraTopMovementLapseModeIcon();
        } else {
            mCameraTopMenuLayout.updateCameraTopFrameRateView();
        }

        UMengUtils.getInstance().setVideoFrameRateType(cameraVideoFrameRateType);
        UMengUtils.getInstance().setCameraVideoResolution(cameraVideoResolutionType);
        UMengEventUtils.toFPSUse(this);
        LogUtils.d(TAG, " sendVideoFrameRatio=   type=" + type);


    }


    @Subscribe(code = 18)
    public void sendContinuousShooting(SparseArray<Object> sa) {
        int type = (int) sa.get(0);

        LogUtils.d(TAG, "   sendContinuousShooting=   type=" + type);
        // Type 0 starts a four-shot burst and any other value stops it. The mode status is set to
        // 1 before the burst starts and reset to 0 after it stops.
        if (type == 0) {
            CameraCache.getInstance().setCameraModeStatus(1);
            CameraManager.getInstance().startBurstCapture(4, FileManager.getSavedBurstPicturePath(System.currentTimeMillis()), new CameraBurstCaptureListener() {
                @Override
                public void onBurstCaptureStated() {
                    // Touch, the mode selector and the menu icons stay locked from burst start
                    // until onBurstCaptureFinished.
                    LogUtils.d(TAG, "onBurstCaptureStated");
                    mTouchDragView.setDisableTouch(true);
                    disableIconClick();
                }

                @Override
                public void onBurstCaptureProcess(int i) {
                    LogUtils.d(TAG, "onBurstCaptureProcess, statistics = " + i);
                    // Each reported frame updates the counter and plays the shutter sound once.
                    showContinuousShootingPicNum(i);
                    getPresenter().playMediaActionSound(0);
                }

                @Override
                public void onBurstCaptureFinished() {
                    LogUtils.d(TAG, "onImageAvailable  onBurstCaptureFinished");
                    // The media scan runs on the camera root path so the burst files become
                    // visible to other apps. Afterwards the controls locked at burst start are
                    // unlocked again.
                    mContinuousShootingTv.setVisibility(View.GONE);
                    ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
                    mCameraBottomMenuLayout.onChangeCameraMode();
                    enableIconClick();
                    mCameraBottomMenuLayout.resetPhotoModeIcon();
                    mTouchDragView.show();
                }
            });
        } else {
            CameraManager.getInstance().stopBurstCapture();
            CameraCache.getInstance().setCameraModeStatus(0);

        }

    }

    @Subscribe(code = 21)
    public void setAFAndAERegionManually(SparseArray<Object> sa) {
        MeteringRectangle meteringRectangle = (MeteringRectangle) sa.get(0);

        LogUtils.d(TAG, "   setAFAndAERegionManually=   rectangle  =" + meteringRectangle);
        // A null rectangle is ignored, so the current focus and exposure regions stay in place.
        if (meteringRectangle != null) {

            CameraManager.getInstance().setFocusAndExposureWithRegion(meteringRectangle);
        }
    }

    @Subscribe(code = 22)
    public void setAECompensationManually(SparseArray<Object> sa) {
        int aeCompensationValue = (int) sa.get(0);
        LogUtils.d(TAG, "setAECompensationManually aeCompensation = " + aeCompensationValue);
        CameraManager.getInstance().setAeCompensationValue(aeCompensationValue);
    }

    @Subscribe(code = 31)
    public void setLockFocusAndExposure() {
        CameraManager.getInstance().lockFocusAndExposure();
    }

    private void showContinuousShootingPicNum(int picNum) {
        // The counter is made visible on the first reported frame, and onBurstCaptureFinished
        // hides it again.
        if(mContinuousShootingTv.getVisibility()==View.GONE){
            mContinuousShootingTv.setVisibility(View.VISIBLE);
        }
        mContinuousShootingTv.setText(String.valueOf(picNum));
    }

    @Override
    public void onOrientationChanged(int orientation) {


        LogUtils.d(TAG, " camera activity  onOrientationChanged()=" + orientation);

        // Bus subscribers are notified first. The orientation is also cached here, and
        // hideOrShowTimeLapseTimeLayout reads it from the cache.
        RxBus.get().post(401, orientation);
        CameraCache.getInstance().setCurrnetOrientation(orientation);

        mDeviceReminderLayout.onOrientationChanged(orientation, mContentRootLayout);
        onHeadLayoutOrientationChange(orientation);

        mCameraShortcutContainer.updateViewOrientation(orientation);
        mCameraBottomMenuLayout.onScreenDirectionChange(orientation);
        mCameraTopRootLayout.onScreenDirectionChange(orientation);
        // The countdown view may be null, so it is guarded unlike the other child views updated
        // here.
        if (mCountDownView != null) {
            mCountDownView.onScreenDirectionChange(orientation);
        }

        touchViewOrientationChanged(orientation);

        recordViewOrientationChanged(orientation);

        recordSlowMotionViewOrientationChanged(orientation);

        timeLapseViewOrientationChanged(orientation);
        timeLapseViewRecordingOrientationChanged(orientation);

        continuousShootingOrientationChanged(orientation);

        movementTimeLapseTimeViewOrientationChanged(orientation);
        mCameraTargetFollowView.onScreenDirectionChange(orientation);
        setMnnDetectAngleAndFace(orientation);
        mCameraDeviceView.updateViewRoientationChage(orientation);
        panoramaRunningTipsViewOrientionChanged(orientation);//全景提示文字UI方向更改
        panoramaCloneMaskViewOrientionChanged(orientation);//全景MASK UI方向更改
        panoramaPhotoPreviewViewOrientionChanged(orientation);//全景拍照预览UI方向更改
        onPanoramaStaticsViewOrientionChanged(orientation);//全景实时统计采集量数UI方向更改
        gimMKeyFuncShortcutViewOrientionChanged(orientation);
        // mPopupView may still hold an earlier popup. It is rotated with the same getPopRotation
        // value used when it was created.
        PopUtil.updatePopOriention(mPopupView, CameraCache.getInstance().getPopRotation());
        on3AParamsOrientionChanged(orientation);//3A参数面板方向变换

        // The guide layouts are rotated only while visible.
        if (mCameraGuideContainer != null && mCameraGuideContainer.getVisibility() == View.VISIBLE) {
            mCameraGuideContainer.onOrientationChange(orientation);
        }
        if (mCameraGtoLayout != null && mCameraGtoLayout.getVisibility() == View.VISIBLE) {
            mCameraGtoLayout.workDirectionChange(orientation);
        }

        if (mCameraGgtLayout != null && mCameraGgtLayout.getVisibility() == View.VISIBLE) {
            mCameraGgtLayout.workDirectionChange(orientation);
        }

    }

    /**
     * Combines the sensor orientation with the display rotation into the angle and face flag that
     * MnnDetectManager expects. A display rotation outside the four Surface constants leaves
     * orient at 0.
     */
    private void setMnnDetectAngleAndFace(int orientation) {
        int orient = 0;
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                orient = 0;
                break;
            case Surface.ROTATION_90:
                orient = 90;
                break;
            case Surface.ROTATION_180:
                orient = 180;
                break;
            case Surface.ROTATION_270:
                orient = 270;
                break;
        }

        int angle = 0;
        int face = 0;
        // Camera face 0 is sent as face 1 with a mirrored angle. Example: orientation 90 and
        // ROTATION_0 give (90+0)%360=90, then (360-90)%360=270. With ROTATION_90, (90+90)%360=180
        // stays 180.
        if (CameraManager.getInstance().getCameraFace() == 0) {
            face = 1;
            angle = (orientation + orient) % 360;
            // The outer % 360 keeps an angle of 0 at 0 instead of turning it into 360.
            angle = (360 - angle) % 360;
        } else {
            face = 0;
            // Adding 360 keeps the value non-negative before the modulo. Example: orientation 90
            // and ROTATION_270 give (90-270+360)%360=180.
            angle = (orientation - orient + 360) % 360;
        }

        MnnDetectManager.getInstance().setCameraAngleAndFace(angle, face);
    }


    private void setTouchDragViewToHide() {
        float[] left = new float[1];
        float[] top = new float[1];
        float[] width = new float[1];
        float[] height = new float[1];
        left[0] = 0.0f;
        top[0] = 0.0f;
        width[0] = 10.0f;
        height[0] = 10.0f;
        mTouchRectangleView.getVisionDetectInfo(left, top, width, height, false);
    }

    private void continuousShootingOrientationChanged(int orientation) {

        if (mContinuousShootingTv == null) {
            return;
        }
        // 0 and 180 keep the counter upright. Any other value, including ones outside
        // 0/90/180/270, rotates it by 90.
        if (orientation == 180 || orientation == 0) {
            mContinuousShootingTv.setRotation(0.0f);
        } else {
            mContinuousShootingTv.setRotation(90);
        }
    }

    private void timeLapseViewOrientationChanged(int orientation) {
        if (mCameraTimeLapseTimeLayot == null) {
            return;
        }

        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        // The time-lapse settings layout follows rotation only in mode 3 with status 0 while lapse
        // photography is not running. The recording counterpart below needs status 2 instead.
        if (activityStatus == 3 &&
                CameraCache.getInstance().getCameraModeStatus() == 0 &&
                !mCameraBottomMenuLayout.getLapsePhotographyStatus()) {
            mCameraTimeLapseTimeLayot.onOrientationChanged(orientation, mContentRootLayout);
        }
    }

    public void timeLapseViewRecordingOrientationChanged(int orientation) {
        if (mCameraTimeLapseRecordingTimeLayout == null) {
            return;
        }

        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        if (activityStatus == 3 &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            mCameraTimeLapseRecordingTimeLayout.onOrientationChanged(orientation, mContentRootLayout, false);

        }

    }

    private void recordViewOrientationChanged(int orientation) {
        if (mCameraRecordingTimeLayout == null) {
            return;
        }

        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        // Only mode 1 with status 2 rotates the recording time layout. In other states it is left
        // untouched.
        if (activityStatus == 1 &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            mCameraRecordingTimeLayout.onOrientationChanged(orientation, mContentRootLayout);
        }


    }

    private void recordSlowMotionViewOrientationChanged(int orientation) {
        if (mCameraSlowMotionTimeLayout == null) {
            return;
        }

        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        if (activityStatus == 2 &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            //Ui land overturn refresh display
            mCameraSlowMotionTimeLayout.onOrientationChanged(orientation, mContentRootLayout);
        }


    }

    public void touchViewOrientationChanged(int orientation) {
        if (mTouchDragView != null) {
            mTouchDragView.updateOrientation(orientation);
        }
    }

    private void movementTimeLapseTimeViewOrientationChanged(int orientation) {
        if (mMovementTimeLapseTimeLayout == null) {
            return;
        }

        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        if (activityStatus == 5 &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            //Ui land overturn refresh display
            mMovementTimeLapseTimeLayout.onOrientationChanged(orientation, mContentRootLayout);
        }
    }

    private void hideOrShowTimeLapseTimeLayout(boolean isShow) {
        if (mCameraTimeLapseTimeLayot == null) {
            return;
        }
        // Showing reuses onOrientationChanged with the cached orientation, so the layout appears
        // already rotated.
        if (isShow) {
            mCameraTimeLapseTimeLayot.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation(), mContentRootLayout);
        } else {
            mCameraTimeLapseTimeLayot.hideView();
        }
    }


    /**
     * Orientations 90 and 270 flip the top menu by 180 and 0 or 180 resets it to 0. Any other
     * value leaves the current rotation as it is.
     */
    private void onHeadLayoutOrientationChange(int orientation) {
        switch (orientation) {
            case 0:
            case 180:
                mCameraTopMenuLayout.setRotation(0.0f);
                break;
            case 270:
            case 90:
                mCameraTopMenuLayout.setRotation(180);
                break;
            default:
                break;
        }
    }


    /**
     * Home button click
     */
    @Subscribe(code = 19)
    public void onClickHome() {
        LogUtils.d(" CameraActivity .. onClickHome()...");
        // Home goes through the normal back handling, so it exits the same way as the back key.
        onBackPressed();
    }

    @Subscribe(code = 30)
    public void onSendWbSetting(SparseArray<Object> sa) {
        int type = (int) sa.get(0);
        LogUtils.d(" onSendWbSetting...type=" + type);
        UMengEventUtils.toWhiteBalanceUse(this);

    }

    /*********************************************TouchDrag拖动参数更新******************************************************/
    @Override
    public void onTouchValueChange(float value) {
        LogUtils.d(TAG + "onTouchValueChange()... value =" + value);
        // The camera gets the zoom as a float, but the heartbeat gets it truncated to int, so 2.7
        // is sent as 2.
        CameraManager.getInstance().setZoom(value);
        BleHeartbeatManager.getInstance().setZoomFactor((int) (value));
        UMengEventUtils.toZoomUse(this);
    }

    private void enableIconClick() {
        //Enable operation icon
        enableTopLayoutIcons(true);
        enableBottomIcon(true);
        mCameraModeSelector.setDisableTouch(false);
    }

    /**
     * The top icons are switched off directly here. enableIconClick switches them back on through
     * enableTopLayoutIcons, which checks for null.
     */
    private void disableIconClick() {
        //disable operation icon
        enableBottomIcon(false);
        mCameraTopMenuLayout.enableIconClick(false);
        mCameraModeSelector.setDisableTouch(true);
    }

    private void enableBottomIcon(boolean enable) {
        if (mCameraBottomMenuLayout != null) {
            mCameraBottomMenuLayout.disableSettingIconClick(enable);
        }
    }

    private void enableTopLayoutIcons(boolean enable) {
        if (mCameraTopMenuLayout != null) {
            mCameraTopMenuLayout.enableIconClick(enable);
        }
    }

}
