package com.selvovan.pvcamera.module_camera.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.util.Range;
import android.view.View;
import android.widget.PopupWindow;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.widget.BleConnectTipDialog;
import com.selvovan.UIKit.model.BeautyModule;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.LocationUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.Camera3AParamsView;
import com.selvovan.pvcamera.module_camera.widget.CameraDeviceView;
import com.selvovan.pvcamera.module_camera.widget.CameraExposureLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraTakePhotoCountDownView;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopSettingContentLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.DeviceReminderLayout;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideTriggerOrderLayout;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.veltatix.EffectManager;
import me.drarebex.icamera.opengl.CameraSurfaceRenderer;
import me.drarebex.icamera.preview.impl.MyGlSurfaceView;
import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener, CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {
    private static final String TAG = CameraActivity.class.getSimpleName();
    private CameraPresenter cameraPresenter;

    private BleDevice mBleDevice;
    private Camera3AParamsView mCamera3AParamsView;
    private CameraDeviceView mCameraDeviceView;
    private CameraExposureLayout mCameraExposureView;
    private CameraGuideTriggerOrderLayout mCameraGtoLayout;
    private CameraGuideContainer mCameraGuideContainer;
    private CameraModeSelector mCameraModeSelector;
    private CameraShortcutContainer mCameraShortcutContainer;
    private CameraTargetFollowView mCameraTargetFollowView;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    private CameraView mCameraView;
    private CameraTakePhotoCountDownView mCountDownView;
    private DeviceReminderLayout mDeviceReminderLayout;
    private MyGlSurfaceView mGLView;
    private PopupWindow mPopupView;
    private CameraSurfaceRenderer mRenderer;
    private CameraTopSettingContentLayout mTopSettingContainer;
    private TouchDragView mTouchDragView;

    boolean mManualStopTargetFollow = false;
    private boolean mIsCameraGuideOneTwoNoFinishFlag = false;
    private boolean mIsGestureOnOffFlag = false;

    private DevicesBusinessListener.AbsGimKeyFunListener mGimKeyFunListener;
    private MnnDetectManager.MnnDetectStatusChangedListener mMnnDetectStatusChangedListener;
    private DevicesBusinessListener.AbsDeviceScanConnectListener mDeviceScanConnectListener;
    private DevicesBusinessListener.CameraGuideBleCmdListener mCameraGuideBleCmdListener;
    private DevicesBusinessListener.CameraGuideFrontRearCamerasListener mCameraGuideFrontRearCamerasListener;
    private LocationUtils.AddressCallback addressCallback;
    private DevicesBusinessListener.PanoramaStatusListener mPanoramaStatusListener;
    DevicesBusinessListener.GimDirectionChangeListener mGimDirectionChangeListener;

    /**
     * A manual stop records the stop, turns the follow switch off, hides the drag view, shows
     * follow state 1 and sends all-zero head data as mandatory. A non-manual call only refreshes
     * the detection parameters from the current switches.
     */
    private void stopSmartTargetFollow(boolean manual) {
        if (manual) {
            mManualStopTargetFollow = true;
            // The mapping is inverted. Gesture mode 0 sends palm gesture flag 1, and any other
            // mode sends 0.
            int palmGestureOnOff = CameraManager.getInstance().getCameraGestureMode() == 0 ? 1 : 0;
            int cameraMode = CameraManager.getInstance().getCameraMode();
            // With manual stop, the follow value sent to detection is 2 in camera mode 4 and 0 in
            // every other mode. The automatic branch sends 1 or 0 from the follow switch instead.
            int smartTagetFollow = 4 == cameraMode ? 2 : 0;
            MnnDetectManager.getInstance().setMnnDetectControlParam(100.0F, smartTagetFollow, palmGestureOnOff, 1);
            CameraManager.getInstance().setSmartTargetFollowSwitch(false);
            setTouchDragViewToHide();

            onCameraTargetFollowStateChanged(cameraMode, 1);
            sendGimTargetFollowState(0, 0, 0, 0, true, 0);
        } else {
            int smartTagetFollow = CameraManager.getInstance().getSmartTargetFollowSwitch() ? 1 : 0;
            int palmGestureOnOff = CameraManager.getInstance().getCameraGestureMode() == 0 ? 1 : 0;
            MnnDetectManager.getInstance().setMnnDetectControlParam(100.0F, smartTagetFollow, palmGestureOnOff, 1);
        }
    }

    private void sendGimTargetFollowState(int mHeadInitType, int mHeadInitSpeed, int mTargetFollowStype, int mHeadTurn, boolean mandatory, int turnRecordOnOff) {

        // Camera face 1 is sent as type 1. Every other face is sent as 0.
        int mCameraType = CameraManager.getInstance().getCameraFace() == 1 ? 1 : 0;
        // Zoom is sent as a tenths integer and truncated. For example, zoom 2.35 becomes 23.
        int cameraZoom = (int) (CameraManager.getInstance().getZoom() * 10.0F);
        // Always mandatory when camera data is not being sent to MNN
        boolean mandatoryState = !CameraManager.getInstance().getSendCameraDataToMnnEnabled() ? true : mandatory;
        DevicesBusinessHelper.getInstance().sendGimTargetFollowData(mHeadInitType, mHeadInitSpeed, mTargetFollowStype, mHeadTurn, mandatoryState, mCameraType, cameraZoom, 0, turnRecordOnOff);
    }

    private void initTouchDragView() {
        int cameraType = CameraManager.getInstance().getCameraFace();
        float mZoom = CameraManager.getInstance().getMaxZoom(cameraType);
        float mWideAngel = CameraManager.getInstance().getWideAngleMultiple();
        float mLongFocus = CameraManager.getInstance().getLongFocusMultiple();
        if (null != mTouchDragView) {
            // A multiple of -1 means the lens is absent. Modes are: wide and long focus gives 3,
            // long focus only gives 2, wide only gives 1, and neither gives 0.
            boolean hasWideCamera = mWideAngel != -1.0f;
            boolean hasLongFocus = mLongFocus != -1.0f;

            int mDragViewMode = 1;
            if (hasWideCamera && hasLongFocus) {
                mDragViewMode = 3;
            } else if (!hasWideCamera && hasLongFocus) {
                mDragViewMode = 2;
            } else if (!hasWideCamera) {
                mDragViewMode = 0;
            }
            // The wide-angle multiple rounds up but long focus truncates. For example, 0.55 gives
            // 6 and 2.56 gives 25. The max zoom is also truncated by the int cast.
            int wideAngel = (int) Math.ceil(mWideAngel * 10);
            int longFocus = (int) (mLongFocus * 10);
            mTouchDragView.initDragViewModeAndValue(mDragViewMode, (int) mZoom, wideAngel, longFocus);
        }
        // This runs even when the drag view is null.
        BleHeartbeatManager.getInstance().setZoomFactor(10);
    }

    @Override
    protected void initActions() {
        cameraPresenter = getPresenter();
        mCameraModeSelector.setOnSelectorIndexChangeListener(cameraPresenter);
        mCameraModeSelector.updateCameraSelectMode();
    }

    @Override
    protected void initData() {
        Range<Integer> range = getPresenter().getCameraExposureRange();
        // With a null range the exposure view is not initialised here.
        if (range != null) {
            mCameraExposureView.initExposureRange(range.getLower(), range.getUpper());
        }
        workConnectState();

        if (null != mCamera3AParamsView && mCamera3AParamsView.notSupported()) {
            mCamera3AParamsView.setVisibility(View.GONE);
        }

        boolean isCameraGuideOneComplete = CameraSharePreferenceHelper.getInstance().getCameraGuideOneComplete();
        boolean isCameraGuideTwoComplete = CameraSharePreferenceHelper.getInstance().getCameraGuideTwoComplete();
        // The delayed guide content is scheduled only when both guides are already complete.
        // Otherwise the flag records that they are unfinished.
        if (isCameraGuideOneComplete && isCameraGuideTwoComplete) {
            mIsCameraGuideOneTwoNoFinishFlag = false;
            workCameraGuideTolShowHide(true, 0);
        } else {
            mIsCameraGuideOneTwoNoFinishFlag = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mCameraView) {
            mCameraView.onActivityCreated();
        }
        // RxBus is unregistered in onDestroy. The two helper listeners are removed in
        // removeListeners.
        RxBus.get().register(this);
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(mDeviceScanConnectListener);
        DevicesBusinessHelper.getInstance().addGimDirectionChangeListener(mGimDirectionChangeListener);
    }

    public void workDevicesBusinessHelperListener(int cameraPageValue) {
        DevicesBusinessHelper.getInstance().setPanoramaPhotographyStatusListener(null);
        DevicesBusinessHelper.getInstance().removeGimKeyFunListener(mGimKeyFunListener);

        DevicesBusinessHelper.getInstance().setCameraGuideBleCmdListener(null);
        DevicesBusinessHelper.getInstance().setCameraGuideFrontRearCamerasListener(null);

        // All page-specific listeners are cleared above first, so only the set for this page stays
        // registered and the key listener is never added twice. Any value other than 0, 1 or 2
        // leaves them all cleared.
        switch (cameraPageValue) {
            case 0:
                DevicesBusinessHelper.getInstance().setPanoramaPhotographyStatusListener(mPanoramaStatusListener);
                DevicesBusinessHelper.getInstance().addGimKeyFunListener(mGimKeyFunListener);
                break;
            case 1:
                DevicesBusinessHelper.getInstance().setCameraGuideBleCmdListener(mCameraGuideBleCmdListener);
                break;
            case 2://前后摄像头
                DevicesBusinessHelper.getInstance().setCameraGuideBleCmdListener(mCameraGuideBleCmdListener);
                DevicesBusinessHelper.getInstance().setCameraGuideFrontRearCamerasListener(mCameraGuideFrontRearCamerasListener);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w(TAG, "camera onStart");
        // Page 0 is the default set. onStop removes the key listener and the MNN listener that are
        // added here.
        workDevicesBusinessHelperListener(0);
        MnnDetectManager.getInstance().addMnnDetectStatusChangedListener(mMnnDetectStatusChangedListener);
        if (mIsGestureOnOffFlag) {
            setMnnDetectAngleAndFace(CameraCache.getInstance().getCurrnetOrientation());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w(TAG, "camera onResume");
        // Landscape is only requested when it is not already the requested orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        BeautyModule confige = new BeautyModule();
        // Effects are initialised on every resume and released on the GL thread in onPause.
        EffectManager.getInstance().initEffect(this, confige.getFilters(), confige.getColorCorrection());

        if (null != mGLView) {
            mGLView.onResume();
        }
        CameraManager.getInstance().onActivityResumed();

        BleManager.getInstance().revertHeadSet();

        LocationUtils.getInstance(this).setAddressCallback(addressCallback);
        if (mTopSettingContainer != null && mTopSettingContainer.getVisibility() == View.VISIBLE) {
            mTopSettingContainer.updateGeneralSettingView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording. During the first guide it skips the guide instead of
        // leaving the activity.
        if (CameraCache.getInstance().isRecording()) {
            return;
        }
        if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide()) {
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_START_JUMPOVER);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "camera onPause");
        // The renderer pause and the effect release are queued to run on the GL thread, and they
        // are queued before mGLView.onPause() so that the request reaches the render thread before
        // it is paused.
        mGLView.queueEvent(() -> {
            mRenderer.notifyPausing();
            // 释放特效资源
            EffectManager.getInstance().releaseEffects();
        });
        mGLView.onPause();
        CameraManager.getInstance().onActivityPaused();
        // An active follow is stopped as a manual stop when the activity pauses. The drag view is
        // then re-initialised from the current lens multiples.
        if (mCameraTargetFollowView.isTargetFollowStateFollow()) {
            stopSmartTargetFollow(true);
        }
        initTouchDragView();
        hide3ASettingLayout();
        // If a guide step was waiting on a gesture-triggered photo or video, cancelling the
        // countdown makes the guide reload.
        if (null != mCountDownView && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
            if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide()) {
                if (mCameraGuideContainer.onGestureEnablePhoto() || mCameraGuideContainer.onGestureEnableStartVideo()) {
                    CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_ERROR_RELOAD);
                }
            }
        }
        // In camera mode 4 the panoramic shot is stopped on pause.
        if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
            onStopPanoramicPhoto();
        }
        BleManager.getInstance().clearHeadSet();
        // The time-lapse indexes are persisted on every pause.
        CameraSharePreferenceHelper.getInstance().setCameraTimelapseIndex(CameraCache.getInstance().getTimeLapseIntervalIndex(), CameraCache.getInstance().getTimeLapseDurationIndex());
        CameraCache.getInstance().setAfterBlurExecute(false);

        LocationUtils.getInstance(this).removeAddressCallback(addressCallback);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.d(TAG, "横屏");
        } else {
            LogUtils.d(TAG, "竖屏");
        }
    }

    @Override
    protected void onNewIntent(Intent nIntent) {
        super.onNewIntent(nIntent);
    }

    @Override
    protected void onStop() {
        DevicesBusinessHelper.getInstance().removeGimKeyFunListener(mGimKeyFunListener);
        MnnDetectManager.getInstance().removeMnnDetectStatusChangedListener(mMnnDetectStatusChangedListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != mCameraGtoLayout) {
            mCameraGtoLayout.onDestroy();
        }
        //关闭手势
        closeMnnGestureDetectAndSmartFollow();

        MnnDetectManager.getInstance().removeMnnDetectStatusChangedListener(mMnnDetectStatusChangedListener);

        RxBus.get().unRegister(this);
        CameraToastTipManager.getInstance().onDestroy();
        // The orientation and drag callbacks are detached before teardown continues.
        mCameraView.setCameraOrientationChangedListener(null);
        mTouchDragView.setIOnTouchValuechangedListener(null);

        // Settings are saved before the camera is released below.
        CameraManager.getInstance().saveCameraSettingData();

        removeListeners();
        if (null != mPopupView) {
            if (mPopupView.isShowing()) {
                mPopupView.dismiss();
            }
            mPopupView = null;
        }

        hideCameraIntoLensView();

        CameraManager.getInstance().releaseCamera();
        if (CameraCache.getInstance().getCameraModeStatus() != 0) {
            CameraCache.getInstance().setCameraModeStatus(0);   // 清除模式工作状态
        }

        CameraCache.getInstance().setModeSwitching(false);
        CameraCache.getInstance().setWaitingNotice(false);
        CameraCache.getInstance().setDirectionChanged(false);

        super.onDestroy();
    }

    private void workCameraGuideTolShowHide(boolean showGtoFull, int dataType) {
        if (null != mCameraGtoLayout) {
            if (showGtoFull) {
                // Both delays count from this call: content 100 appears after 3 minutes and
                // content 101 after 5 minutes. Posting on the layout runs them on the UI thread.
                mCameraGtoLayout.postDelayed(() -> {
                    mCameraGtoLayout.updateShowContent(100);
                }, 180000L);
                mCameraGtoLayout.postDelayed(() -> {
                    mCameraGtoLayout.updateShowContent(101);
                }, 300000L);
            } else {
                mCameraGtoLayout.updateShowContent(dataType);
            }
        }
    }

    private void closeMnnGestureDetectAndSmartFollow() {
        // The gesture mode must be set to 1 before stopSmartTargetFollow runs, because that method
        // derives the palm gesture flag from it: mode 1 gives a flag of 0, so detection is told to
        // turn palm gestures off.
        CameraManager.getInstance().setCameraGestureMode(1);

        stopSmartTargetFollow(true);

        mCameraTopMenuLayout.updateCameraTopGestureView();
        mCameraShortcutContainer.resetToDeaultMode();
    }

    private void onCameraTargetFollowStateChanged(int mardId, int state) {
        LogUtils.d(TAG, "onCameraTargetFollowStateChanged, cameraMode = " + mardId + " targetFollowState = " + state);
        // The view shows the given state only if the mode supports target follow, and 0 otherwise.
        // Analytics always receives the raw state.
        if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(mardId)) {
            mCameraTargetFollowView.setTargeFollowState(state);
        } else {
            mCameraTargetFollowView.setTargeFollowState(0);
        }
        UMengUtils.getInstance().setTargetFollowState(state);
    }

    private void removeListeners() {
        CameraManager.getInstance().removeAllListeners();
        MnnDetectManager.getInstance().setMnnDetectResultDispather(null);

        DevicesBusinessHelper.getInstance().removeTimeLapseStatusListener();
        DevicesBusinessHelper.getInstance().removePanoramaPhotographyStatusListener();
        DevicesBusinessHelper.getInstance().clearGimDirectionChangeListener();
        DevicesBusinessHelper.getInstance().clearConnectedStateDialogListener();
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(mDeviceScanConnectListener);
    }

    private void workConnectState() {
        // A device that is already held is kept. The helper is queried only when none is held.
        if (null == mBleDevice) {
            mBleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        }

        if (null != mBleDevice) {
            // On the initial check the connect dialog is not shown.
            connectSuccess(false);
        } else {
            mCameraDeviceView.updateLayoutIcon(false);
        }
    }

    private void connectSuccess(boolean isShowDialog) {
        if (isShowDialog) {
            BleConnectTipDialog tipDialog = new BleConnectTipDialog(this, CameraCache.getInstance().getCurrnetOrientation(), mBleDevice, true);
            tipDialog.setOwnerActivity(this);
            tipDialog.show(false);
        }
        mCameraDeviceView.updateLayoutIcon(true);

        setGimCameraType();
    }

    private void disconnectSuccess() {
        // The dialog is built with mBleDevice before it is cleared below.
        BleConnectTipDialog tipDialog = new BleConnectTipDialog(this, CameraCache.getInstance().getCurrnetOrientation(), mBleDevice, false);
        tipDialog.setOwnerActivity(this);
        tipDialog.show(false);
        mBleDevice = null;
        mCameraDeviceView.updateLayoutIcon(false);

        // Mode status 4 resets the panoramic shot. Status 2 stops the capture that matches the
        // current camera mode: 3 is time-lapse, 2 is slow motion and 1 is recording.
        int currentMode = CameraCache.getInstance().getCameraModeStatus();
        if (4 == currentMode) {
            stopAndResetPanoramicPhotoStatus();
        } else if (2 == currentMode) {
            int type = CameraCache.getInstance().getCurrentCameraMode();
            if (type == 3) {
                onSendStopTimeLapsePhotoGraphy();
            } else if (type == 2) {
                onSendStopSlowMotionRecord();
            } else if (type == 1) {
                onSendStopRecord();
            }
        }
        if (null != mDeviceReminderLayout) {
            mDeviceReminderLayout.resetLayoutCache();
        }
        CameraCache.getInstance().setDirectionChanged(false);
    }
}
