package com.selvovan.pvcamera.module_camera.activity;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.LocationUtils;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.PopUtil;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.mnndetect.MnnDetectResult;
import com.selvovan.mnndetect.listener.MnnDetectResultDispather;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.Camera3AParamsView;
import com.selvovan.pvcamera.module_camera.widget.Camera3ASettingLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraActivityLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraContentRotationLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraDeviceView;
import com.selvovan.pvcamera.module_camera.widget.CameraExposureLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraGimMKeyFuncShortcutLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraMovementTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraPanoramaCloneMaskView;
import com.selvovan.pvcamera.module_camera.widget.CameraPanoramaPhotoPreviewView;
import com.selvovan.pvcamera.module_camera.widget.CameraPanoramaTipsView;
import com.selvovan.pvcamera.module_camera.widget.CameraPanoramicStaticsView;
import com.selvovan.pvcamera.module_camera.widget.CameraRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraSlowMotionTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTakePhotoCountDownView;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopSettingContentLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.DeviceReminderLayout;
import com.selvovan.pvcamera.module_camera.widget.GridLinesView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.TouchRectangleView;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideGestureTipLayout;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideTriggerOrderLayout;
import me.drarebex.icamera.listener.CameraCloseListener;
import me.drarebex.icamera.listener.CameraMnnDetectResultListener;
import me.drarebex.icamera.listener.CameraOpenListener;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraErrorPopViewCallback;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.opengl.CameraHandler;
import me.drarebex.icamera.opengl.CameraSurfaceRenderer;
import me.drarebex.icamera.preview.impl.MyGlSurfaceView;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener, CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {

    private CameraActivityLayout mRootLayout;
    private CameraShortcutContainer mCameraShortcutContainer;

    private CameraView mCameraView;
    private View mTakePhotoMaskCover;
    private GridLinesView mGridLinesView;
    private CameraMovementTimeLapseTimeLayout mMovementTimeLapseTimeLayout;
    private CameraTimeLapseTimeLayout mCameraTimeLapseTimeLayot;
    private CameraSlowMotionTimeLayout mCameraSlowMotionTimeLayout;
    private CameraTimeLapseRecordingTimeLayout mCameraTimeLapseRecordingTimeLayout;
    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;
    private CameraTargetFollowView mCameraTargetFollowView;
    private CameraDeviceView mCameraDeviceView;
    private CameraContentRotationLayout mCameraTopRootLayout;

    private CameraPanoramaTipsView mPanoramaTipsView;
    private CameraPanoramaCloneMaskView mPanoramaCloneMaskView;
    private CameraGimMKeyFuncShortcutLayout mGimMKeyFuncShortcutMenuView;

    private TouchDragView mTouchDragView;
    private TouchRectangleView mTouchRectangleView;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    private CameraTopSettingContentLayout mTopSettingContainer;
    private CameraModeSelector mCameraModeSelector;
    private CameraPanoramicStaticsView mCameraPanoramicStaticsView;
    private CameraExposureLayout mCameraExposureView;

    private CameraTakePhotoCountDownView mCountDownView;
    private CameraPanoramaPhotoPreviewView mPanoramaPhotoPreviewView;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;

    private DeviceReminderLayout mDeviceReminderLayout;
    private TextView mContinuousShootingTv;
    private ConstraintLayout mSettingShadowLayout;

    private BleDevice mBleDevice;
    private ConstraintLayout mContentRootLayout;
    private CameraSurfaceRenderer mRenderer;
    private MyGlSurfaceView mGLView;
    private Camera3ASettingLayout mCamera3ASettingLayout;
    private Camera3AParamsView mCamera3AParamsView;

    private PopupWindow mPopupView;

    private CameraGuideContainer mCameraGuideContainer;
    private CameraGuideTriggerOrderLayout mCameraGtoLayout;
    private CameraGuideGestureTipLayout mCameraGgtLayout;
    private int cameraVideoResolutionType;
    private int cameraVideoFrameRateType;
    boolean mManualStopTargetFollow = false;
    private boolean mWaitingForTakePanoramaPhoto = false;
    private static final String TAG = CameraActivity.class.getSimpleName();
    private static final int VIDEO_START_DELAY_TIME = 850;

    private boolean mIsCameraGuideOneTwoNoFinishFlag = false;
    private boolean mIsGestureOnOffFlag = false;
    // panorama status sent to the gimbal
    private static final int SEND_GIM_PANORAMA_STATUS_INIT = 0;
    private static final int SEND_GIM_PANORAMA_STATUS_RUNNING = 1;
    private static final int SEND_GIM_PANORAMA_STATUS_FINISH = 2;

    private CameraPresenter cameraPresenter;
    private CameraOpenListener mCameraOpenListener = new CameraOpenListener() {
        @Override
        public void onCameraOpened(int cameraId) {
            mCameraModeSelector.setDisableTouch(false);
        }

        @Override
        public void onCameraOpenError(final Throwable e) {
            // Only an open error whose message is exactly the text "5" shows the error popup. Its
            // callback finishes this activity, while any other error only unlocks the mode
            // selector below.
            String cameraOpenErrorCode = String.valueOf(5);
            if (cameraOpenErrorCode.equals(e.getMessage())) {
                int rotation = CameraCache.getInstance().getPopRotation();
                PopUtil.creatCameraErrorPopupView(CameraActivity.this, mCameraView, rotation, new CameraErrorPopViewCallback() {
                    @Override
                    public void callback() {
                        CameraActivity.this.finish();
                    }
                });
            }
            // Touch is unlocked on the error path as well as in onCameraOpened, so a failed open
            // does not leave the mode selector locked.
            mCameraModeSelector.setDisableTouch(false);
        }

        @Override
        public void onCreateSessionEnd() {
            if (mRenderer != null) {
                mRenderer.useBlur(false, CameraCache.getInstance().getCurrentCameraMode());
            }
            // onTakePhoto and onStartVideo set this flag when a gesture forces a mode switch. The
            // capture they deferred starts here, 100 ms after the new session exists, with a 1
            // second countdown.
            if (CameraCache.getInstance().isAfterBlurExecute()) {
                ((CameraPresenter) getPresenter()).getMessageHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dountDownTakePicture(1);
                        // Both flags are cleared only after the deferred countdown has started, so
                        // the mode still counts as switching until then.
                        CameraCache.getInstance().setAfterBlurExecute(false);
                        CameraCache.getInstance().setModeSwitching(false);
                    }
                }, 100);
            } else {
                // Without a deferred capture, the switch ends as soon as the session is created.
                CameraCache.getInstance().setModeSwitching(false);
            }
        }
    };
    /**
     * Closing the camera needs no UI work in this activity, so the key is ignored.
     */
    private CameraCloseListener mCameraCloseListener = key -> {
    };

    private CameraMnnDetectResultListener mCameraMnnDetectResultListener = new CameraMnnDetectResultListener() {

        @Override
        public void onMnnDetectStarted() {
            LogUtils.d(TAG, "onMnnDetectStarted");
        }

        @Override
        public void onMnnDetectFinished() {
            LogUtils.d(TAG, "onMnnDetectFinished");
        }

        @Override
        public void onMnnDetectResult(MnnDetectResult result) {
            LogUtils.d(TAG, "onMnnDetectResult");
            // Null results and results whose avalible is not 1 are ignored completely, both for
            // follow and for gestures.
            if (result != null && result.avalible == 1) {
                //process any target follow event
                int cameraCurrentMode = CameraCache.getInstance().getCurrentCameraMode();
                // Target follow runs for every valid result, whatever the hand status, as long as
                // the current mode allows it.
                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraCurrentMode)) {
                    processTargetFollow(result);
                }

                //dispatch to listener
                int gestureType = result.command_hand_status;
                LogUtils.d(TAG, "onMnnDetectResult, command_hand_status = " + gestureType);
                // Only hand status 1 reaches the gesture dispatcher. Other statuses still drive
                // target follow above.
                if (gestureType == 1) {
                    MnnDetectManager.getInstance().dispatchMnnDetectResult(result, cameraCurrentMode);
                }
            }
        }
    };

    private MnnDetectResultDispather mMnnDetectResultDispather = new MnnDetectResultDispather() {

        @Override
        public void onTakePhoto() {
            // 1. no photo event in guide\region.
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                // While the first guide shows, the photo goes ahead only if isPhotoByGesture is
                // false and either onGestureEnablePhoto is true or isDuringPhotoClickJumpOver is
                // false.
                if (!(mCameraGuideContainer.onGestureEnablePhoto() || !mCameraGuideContainer.isDuringPhotoClickJumpOver()) || mCameraGuideContainer.isPhotoByGesture()) {
                    return;
                }
            }

            // 2. umeng.
            UMengEventUtils.toVUse(CameraActivity.this);

            // The free space check comes before any menu is hidden, so a full phone leaves the UI
            // untouched apart from the toast.
            if (!PhoneMemoryUtils.checkFreeSpace()) {
                CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
                return;
            }

            // 3. 禁用顶部菜单点击
            showHideTopSettingLayout(false);
            showGimMkeyFuncShortcutMenuView(false);

            // 3. 录制中 or 拍摄中
            if (CameraCache.getInstance().isRecording() || CameraCache.getInstance().isTakingPictures()) {
                return;
            }

            // 4. 拍摄倒数图像中，本次点击停止拍摄
            if (mCountDownView != null && mCountDownView.isCountingDown()) {
                mCountDownView.cancelCountDown();
                return;
            }

            // 5. 隐藏3A指示图
            mCameraShortcutContainer.resetToDeaultMode();
            hide3ASettingLayout();

            // The sound plays only once every guard has passed, so ignored gestures stay silent.
            playMnnDetectResultSound();
            // 6. 执行拍照操作
            if (CameraManager.getInstance().getCameraMode() != 0) {
                // 6.1 切换拍照模式
                CameraCache.getInstance().setCameraCurrentMode(0);
                mCameraModeSelector.updateUISelectMode();
                if (mRenderer != null) {
                    mRenderer.useBeauty(true);
                }
                CameraCache.getInstance().setAfterBlurExecute(true);//等待blur运行完毕后，start拍照

            } else {
                // 6.2 倒数 1 秒
                dountDownTakePicture(1);
            }
        }

        @Override
        public void onStartVideo() {
            // 1. no video event in guide
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                // While the first guide shows, starting video by gesture depends only on
                // onGestureEnableStartVideo.
                if (!mCameraGuideContainer.onGestureEnableStartVideo()) {
                    return;
                }
            }

            // 2. umeng.
            UMengEventUtils.toLUse(CameraActivity.this);
            // 3. check free space
            if (!PhoneMemoryUtils.checkFreeSpace()) {
                CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
                return;
            }

            // 4. 禁用顶部菜单点击
            showHideTopSettingLayout(false);
            showGimMkeyFuncShortcutMenuView(false);

            // 5. 录制中 or 拍摄中
            if (CameraCache.getInstance().isRecording() || CameraCache.getInstance().isTakingPictures()) {
                return;
            }

            // 6. 拍摄倒数图像中，本次点击停止拍摄
            if (mCountDownView != null && mCountDownView.isCountingDown()) {
                mCountDownView.cancelCountDown();
                return;
            }

            // 7. 隐藏3A指示图
            mCameraShortcutContainer.resetToDeaultMode();
            hide3ASettingLayout();

            // 8. 执行录像操作
            playMnnDetectResultSound();
            // Same deferral as the photo path: a switch to mode 1 waits for the new session. When
            // mode 1 is already active, recording begins through the same 1 second countdown as a
            // photo.
            if (CameraManager.getInstance().getCameraMode() != 1) {
                // 6.1 切换录像模式
                CameraCache.getInstance().setCameraCurrentMode(1);
                mCameraModeSelector.updateUISelectMode();
                if (mRenderer != null) {
                    mRenderer.useBeauty(true);
                }
                CameraCache.getInstance().setAfterBlurExecute(true);//等待blur运行完毕后，start录像
            } else {
                // 6.2 倒数 1 秒
                dountDownTakePicture(1);
            }
        }

        @Override
        public void onStopVideo() {
            // 1. no stop video event in guide
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                if (!mCameraGuideContainer.onGestureEnableStopVideo()) {
                    return;
                }
            }
            // 2 隐藏菜单
            showHideTopSettingLayout(false);
            showGimMkeyFuncShortcutMenuView(false);
            // 3. 仅在摄录模式中才能处理本手势，并且需要正在录制中
            if (CameraManager.getInstance().getCameraMode() == 1 && CameraCache.getInstance().isRecording()) {
                // The record icon is reset before the stop is sent.
                mCameraBottomMenuLayout.updateRecordIcon(false);
                playMnnDetectResultSound();
                if (mCameraGuideContainer != null) {
                    // The guide is told about the stop only when its first guide is showing and
                    // the recording was started by gesture.
                    if (mCameraGuideContainer.isShowFirstGuide() && mCameraGuideContainer.isRecordByGesure()) {
                      mCameraGuideContainer.onStopVideoByGesture(true);
                        CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_STOP_RECORD);
                    }
                }
                onSendStopRecord();
            }
        }

        @Override
        public void onSmartTargetFollow(MnnDetectResult result) {
            UMengEventUtils.toFollowUse(CameraActivity.this);
            // 1 禁用顶部菜单点击
            showHideTopSettingLayout(false);
            showGimMkeyFuncShortcutMenuView(false);
            // This reads getCameraModeStatus, not getCurrentCameraMode. The sound needs both mode
            // status 0 and a passing follow gesture check.
            int cameraMode = CameraCache.getInstance().getCameraModeStatus();
            if (checkToPlaySoundForFollowGesture(result) && cameraMode == 0) {
                playMnnDetectResultSound();
            }
            // The gimbal work mode is set only when it is not already in follow mode, so repeated
            // follow gestures do not resend it.
            if (!DevicesBusinessHelper.getInstance().isGimFollowWorkMode()) {
                DevicesBusinessHelper.getInstance().setGimWorkMode(0, true);
            }
        }

        @Override
        public void onStartPanoramaPhoto() {
            // 1. umeng.
            UMengEventUtils.toVUse(CameraActivity.this);
            // 2. check free space
            if (!PhoneMemoryUtils.checkFreeSpace()) {
                CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
                return;
            }

            // 2. 禁用顶部菜单点击
            showHideTopSettingLayout(false);

            // 2. 设备是否可用
            if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                CameraToastTipManager.getInstance().showShort(getString(R.string.Equipment_Tips_4));
                return;
            }
            // 2. 全景图预览的预览中
            if (mPanoramaPhotoPreviewView != null && mPanoramaPhotoPreviewView.isViewShowing()) {
                LogUtils.d(TAG, "onStartPanoramaPhoto, mPanoramaPhotoPreviewView is showing!!!");
                return;
            }

            //disable gimmkey event
            showGimMkeyFuncShortcutMenuView(false);

            // 3. 执行全景拍摄
            int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
            // Only panoramic modes 1 and 2 start a shot, through the same entry as the device
            // start button. Any other mode returns silently after the menus are hidden.
            if ((1 == cameraPanoramicMode || 2 == cameraPanoramicMode) && mCameraBottomMenuLayout != null) {
                playMnnDetectResultSound();
                mCameraBottomMenuLayout.onDeviceClickStartIcon();
            }
        }
    };
    int mTargetFollowState = 0;
    private TouchRectangleView.ThouchGuideListener mThouchGuideListener;
    private DevicesBusinessListener.AbsGimKeyFunListener mGimKeyFunListener;
    private MnnDetectManager.MnnDetectStatusChangedListener mMnnDetectStatusChangedListener;
    private LocationUtils.AddressCallback addressCallback;
    private boolean hasShowMatch;
    private DevicesBusinessListener.AbsDeviceScanConnectListener mDeviceScanConnectListener;
    private DevicesBusinessListener.CameraGuideBleCmdListener mCameraGuideBleCmdListener;
    private DevicesBusinessListener.CameraGuideFrontRearCamerasListener mCameraGuideFrontRearCamerasListener;
    private CameraTargetFollowView.TargetFollowStateChangeListener mTargetFollowStateChangeListener;

    private DevicesBusinessListener.PanoramaStatusListener mPanoramaStatusListener;
    DevicesBusinessListener.GimDirectionChangeListener mGimDirectionChangeListener;
    int panoramaPhotoIndex;
    CameraHandler mCameraHandler;

}
