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
import android.location.Address;
import android.util.Log;
import android.util.SparseArray;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.lib_common.oplogs.OPLog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.UMengUtils;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Range;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.widget.BleConnectTipDialog;
import com.selvovan.UIKit.model.BeautyModule;
import com.selvovan.ble.base.BleManager;
import me.drarebex.icamera.veltatix.EffectManager;
import me.drarebex.icamera.sp.CameraSharePreferenceHelper;
import com.selvovan.UIKit.model.PvGimSettingModeHelper;
import com.selvovan.UIKit.panorama.PanoramaManager;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.SystemUtils;
import com.google.gson.Gson;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.model.PVCameraPanoModeHelper;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.lib_common.FileManager;
import java.io.File;
import me.drarebex.icamera.listener.CameraPhotoListener;
import me.drarebex.icamera.listener.CameraVideoListener;
import me.drarebex.icamera.listener.MediaRecorderVolumeChangedListener;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.Display;
import android.view.Surface;
import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import com.selvovan.UIKit.ble.widget.BleConnectDialog;
import android.opengl.GLSurfaceView;
import com.selvovan.lib_common.utils.DeviceInfoHelper;

/**
 * Implements the MVP view for CameraPresenter and also acts as orientation, zoom-drag,
 * frame-available and guide trigger-order listener. As CameraFunc it receives the surface texture,
 * layout ratio and recorder callbacks from the camera side.
 */
public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener, CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {

    /**
     * Outermost layout. The display-cutout insets are applied to it as padding, and the panorama
     * statics view, the panorama preview view and the gimbal shortcut menu are added to and
     * removed from it at runtime.
     */
    private CameraActivityLayout mRootLayout;
    /**
     * resetToDeaultMode is called on it before almost every capture or settings action, so an open
     * shortcut panel is put back in its default state before the preview UI changes.
     */
    private CameraShortcutContainer mCameraShortcutContainer;

    private CameraView mCameraView;
    /**
     * Full-screen cover made visible for 100 ms by showFlashViewWhenTakePhoto to give a shutter
     * flash effect.
     */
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

    /**
     * Zoom drag control. It is hidden in modes 3 and 4 and while the 3A panel or a time-lapse is
     * running, and shown again when those end.
     */
    private TouchDragView mTouchDragView;
    /**
     * Draws the tracked target box. Its width and height are the view frame that
     * processTargetFollow and cucalculatTargetCoordinateAndSendMnnDetect use to map between view
     * pixels and detector frame pixels.
     */
    private TouchRectangleView mTouchRectangleView;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    /**
     * Created when the settings panel is shown and set back to null when it is hidden, so a
     * non-null value means the panel is currently attached to mCameraTopRootLayout.
     */
    private CameraTopSettingContentLayout mTopSettingContainer;
    private CameraModeSelector mCameraModeSelector;
    private CameraPanoramicStaticsView mCameraPanoramicStaticsView;
    private CameraExposureLayout mCameraExposureView;

    /**
     * Created lazily by getCountDownView. It is added to mContentRootLayout at each countdown
     * start and removed again in onCountDownFinished or onCountDownCancel.
     */
    private CameraTakePhotoCountDownView mCountDownView;
    private CameraPanoramaPhotoPreviewView mPanoramaPhotoPreviewView;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;

    private DeviceReminderLayout mDeviceReminderLayout;
    private TextView mContinuousShootingTv;
    private ConstraintLayout mSettingShadowLayout;

    /**
     * Gimbal device taken from the launching intent, the helper or a connect callback. It is set
     * back to null on disconnect, and processTargetFollow only sends box data to the gimbal while
     * it is non-null.
     */
    private BleDevice mBleDevice;
    private ConstraintLayout mContentRootLayout;
    private CameraSurfaceRenderer mRenderer;
    private MyGlSurfaceView mGLView;
    private Camera3ASettingLayout mCamera3ASettingLayout;
    private Camera3AParamsView mCamera3AParamsView;

    /**
     * Holds the single popup this screen keeps a reference to. Help, gesture-help, camera-error
     * and device-notice popups all overwrite it, and isIntoLensViewShowing and
     * hideCameraIntoLensView act on whichever one it holds.
     */
    private PopupWindow mPopupView;

    /**
     * Only looked up in checkGuideOrIntolens when one of the two guides is not yet complete. It
     * stays null otherwise, which is why every use is null-checked.
     */
    private CameraGuideContainer mCameraGuideContainer;
    private CameraGuideTriggerOrderLayout mCameraGtoLayout;
    private CameraGuideGestureTipLayout mCameraGgtLayout;
    private int cameraVideoResolutionType;
    private int cameraVideoFrameRateType;
    /**
     * Set by a manual follow stop. While it is true, processTargetFollow treats tracking results
     * as a stop, and the first such result clears it again.
     */
    boolean mManualStopTargetFollow = false;
    private boolean mWaitingForTakePanoramaPhoto = false;
    private static final String TAG = CameraActivity.class.getSimpleName();
    private static final int VIDEO_START_DELAY_TIME = 850;

    /**
     * True while guide one or guide two is incomplete. While it is true, the center key does not
     * update the trigger-order tips and gestureSwitch does not set gesture tip text.
     */
    private boolean mIsCameraGuideOneTwoNoFinishFlag = false;
    /**
     * Mirrors the gesture switch from gestureSwitch (type 0 sets it). While it is true, onStart
     * resends the detector angle and face for the current orientation.
     */
    private boolean mIsGestureOnOffFlag = false;
    // panorama status sent to the gimbal
    private static final int SEND_GIM_PANORAMA_STATUS_INIT = 0;
    private static final int SEND_GIM_PANORAMA_STATUS_RUNNING = 1;
    private static final int SEND_GIM_PANORAMA_STATUS_FINISH = 2;

    /**
     * Cached in initActions from getPresenter(). It serves as the mode selector's index listener
     * and is passed to the time-lapse layout.
     */
    private CameraPresenter cameraPresenter;
    private CameraOpenListener mCameraOpenListener = new CameraOpenListener() {
        @Override
        public void onCameraOpened(int cameraId) {
            // Opening re-enables the mode selector that onSendLensSwitching disabled during the
            // switch.
            mCameraModeSelector.setDisableTouch(false);
        }

        @Override
        public void onCameraOpenError(final Throwable e) {
            // Only a throwable whose message equals the string "5" shows the blocking error popup.
            // Its callback finishes the activity. A null message or any other message only
            // re-enables the selector below.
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
            mCameraModeSelector.setDisableTouch(false);
        }

        @Override
        public void onCreateSessionEnd() {
            if (mRenderer != null) {
                mRenderer.useBlur(false, CameraCache.getInstance().getCurrentCameraMode());
            }
            if (CameraCache.getInstance().isAfterBlurExecute()) {
                ((CameraPresenter) getPresenter()).getMessageHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Argument 1 marks a gesture-triggered countdown: checkGuideGesureType
                        // reports it to the guide, and onCountDownFinished takes a photo in mode 0
                        // or starts recording in mode 1.
                        dountDownTakePicture(1);
                        CameraCache.getInstance().setAfterBlurExecute(false);
                        CameraCache.getInstance().setModeSwitching(false);
                    }
                }, 100);
            } else {
                CameraCache.getInstance().setModeSwitching(false);
            }
        }
    };
    /**
     * Close events are accepted and ignored.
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
            // Results with avalible other than 1 are dropped whole, so neither tracking nor
            // gestures see them.
            if (result != null && result.avalible == 1) {
                //process any target follow event
                int cameraCurrentMode = CameraCache.getInstance().getCurrentCameraMode();
                // Tracking is handled before gesture dispatch, so the box and gimbal data follow
                // the frame even when the same result also carries a gesture command.
                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraCurrentMode)) {
                    processTargetFollow(result);
                }

                //dispatch to listener
                int gestureType = result.command_hand_status;
                LogUtils.d(TAG, "onMnnDetectResult, command_hand_status = " + gestureType);
                // Only command_hand_status 1 is passed to the dispatcher. It picks among the
                // mMnnDetectResultDispather methods below for the current mode.
                if (gestureType == 1) {
                    MnnDetectManager.getInstance().dispatchMnnDetectResult(result, cameraCurrentMode);
                }
            }
        }
    };

    /**
     * Maps detector gestures to capture actions. Each handler hides the settings panel and gimbal
     * shortcut menu, checks free space and busy state, and then either switches mode and defers
     * the capture until the session is rebuilt, or starts a 1-second gesture countdown.
     */
    private MnnDetectResultDispather mMnnDetectResultDispather = new MnnDetectResultDispather() {

        @Override
        public void onTakePhoto() {
            // 1. no photo event in guide\region.
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                // While the first guide is shown, the gesture is dropped when a gesture photo was
                // already taken, or when the guide does not enable photo while a jump-over click
                // is in progress.
                if (!(mCameraGuideContainer.onGestureEnablePhoto() || !mCameraGuideContainer.isDuringPhotoClickJumpOver()) || mCameraGuideContainer.isPhotoByGesture()) {
                    return;
                }
            }

            // 2. umeng.
            UMengEventUtils.toVUse(CameraActivity.this);

            // Checked before any UI is touched, so a full disk leaves menus and state unchanged
            // and only shows the toast.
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

            playMnnDetectResultSound();
            // 6. 执行拍照操作
            if (CameraManager.getInstance().getCameraMode() != 0) {
                // 6.1 切换拍照模式
                CameraCache.getInstance().setCameraCurrentMode(0);
                // After the mode is set to 0 and the selector refreshed, the photo is not taken
                // here. The flag set below makes onCreateSessionEnd start the countdown once the
                // new photo session exists.
                mCameraModeSelector.updateUISelectMode();
                if (mRenderer != null) {
                    mRenderer.useBeauty(true);
                }
                // Cleared again by onCreateSessionEnd after use and by onPause, so a pending
                // gesture capture cannot fire after the screen is left.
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
                // During the first guide, a start-video gesture is only accepted at the guide step
                // that allows it.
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
            // Same deferral as onTakePhoto but for mode 1. When already in video mode, the
            // countdown finish calls onSendStartRecord.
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
                // Only reached in video mode while recording, so a stop gesture in any other mode
                // or while idle is ignored after the menus are hidden.
                mCameraBottomMenuLayout.updateRecordIcon(false);
                playMnnDetectResultSound();
                if (mCameraGuideContainer != null) {
                    // Tells the guide the stop came from a gesture. onVideoRecordStop reads
                    // getStopVideoByGesture to decide whether the guide must reload.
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
            // The follow gesture only makes a sound when the track status changed since the last
            // result and the camera status is 0, so repeated results while following stay silent.
            int cameraMode = CameraCache.getInstance().getCameraModeStatus();
            if (checkToPlaySoundForFollowGesture(result) && cameraMode == 0) {
                playMnnDetectResultSound();
            }
            // The gimbal is put into follow work mode whenever the follow gesture arrives and it
            // is not already in one.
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
                // Panorama capture needs the gimbal to move between shots, so no device means only
                // a toast.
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
            // Only panoramic modes 1 and 2 are started by gesture, through the same entry as the
            // on-screen start icon. Mode 3 and others are ignored here.
            if ((1 == cameraPanoramicMode || 2 == cameraPanoramicMode) && mCameraBottomMenuLayout != null) {
                playMnnDetectResultSound();
                mCameraBottomMenuLayout.onDeviceClickStartIcon();
            }
        }
    };
    /**
     * Last track status seen, normally 0 or 1. checkToPlaySoundForFollowGesture compares each
     * result against it, and the follow handlers set it directly when gesture mode is 0.
     */
    int mTargetFollowState = 0;

    private TouchRectangleView.ThouchGuideListener mThouchGuideListener = (left, top, returnWidth, returnHeight) -> {
        // Called when the user draws a box on mTouchRectangleView, and passes the drawn box in
        // view pixels.
        cucalculatTargetCoordinateAndSendMnnDetect(left, top, returnWidth, returnHeight);
    };
    /**
     * Handles the gimbal's physical keys. takePhotoType values used here are 1 single press, 2 and
     * 3 further press kinds, 14 long-press release and 15 long press. The handlers give the lens
     * popup, the shortcut menu and the panorama preview priority over capture.
     */
    private DevicesBusinessListener.AbsGimKeyFunListener mGimKeyFunListener = new DevicesBusinessListener.AbsGimKeyFunListener() {

        @Override
        public void onShootKeyFun(int takePhotoType) {
            super.onShootKeyFun(takePhotoType);
            LogUtils.d(TAG, "onShootKeyFun, takePhotoType = " + takePhotoType);
            showHideTopSettingLayout(false);

            // 如果进入镜片的界面在显示
            if (isIntoLensViewShowing()) {
                return;
            }

            // While the shortcut menu is open, the shutter only closes it, and only for a single
            // press, and never captures.
            if (mGimMKeyFuncShortcutMenuView != null && mGimMKeyFuncShortcutMenuView.isViewShowing()) {
                LogUtils.d(TAG, "onShootKeyFun, mGimMKeyFuncShortcutMenuView is showing!!!");
                //只有快门键才关闭
                if (1 == takePhotoType) {//单快门按下
                    showGimMkeyFuncShortcutMenuView(false);
                }
                return;
            }
            if (mPanoramaPhotoPreviewView != null && mPanoramaPhotoPreviewView.isViewShowing()) {
                LogUtils.d(TAG, "onShootKeyFun, mPanoramaPhotoPreviewView is showing!!!");
                return;
            }

            // 没有检查是否存储空间不足（存储空间不足拍照无效）
            int cameraMode = CameraManager.getInstance().getCameraMode();
            // In photo mode a long press starts continuous shooting and its release stops it. In
            // other modes only a single press acts, and NoFastClickUtil drops presses that come
            // too quickly after the previous one so a recording is not started and stopped by a
            // double press.
            if (0 == cameraMode) {// 只有拍照模式才能拍照，我们的产品里录像在非录像界面不能开启录像的
                if (15 == takePhotoType) {//快门长按
                    mCameraBottomMenuLayout.onGimClickContinuousShoot(true);
                } else if (14 == takePhotoType) {//长按释放
                    mCameraBottomMenuLayout.onGimClickContinuousShoot(false);
                } else if (1 == takePhotoType) {//单快门按下
                    if (mCameraBottomMenuLayout != null) {
                        mCameraBottomMenuLayout.onDeviceClickStartIcon();
                    }
                }
            } else {
                if (1 == takePhotoType) {//单快门按下
                    if (mCameraBottomMenuLayout != null) {
                        if (!NoFastClickUtil.isFastClick()) {
                            mCameraBottomMenuLayout.onDeviceClickStartIcon();
                        }
                    }
                }
            }
        }

        @Override
        public void onUpKeyFun(int takePhotoType) {
            super.onUpKeyFun(takePhotoType);
            LogUtils.d(TAG, "onFrontKeyFun, pressState = " + takePhotoType);
            // Direction keys only drive the shortcut menu. With no menu they do nothing beyond
            // logging.
            if (mGimMKeyFuncShortcutMenuView != null) {
                mGimMKeyFuncShortcutMenuView.onDownEvent();
            }
        }

        @Override
        public void onDownKeyFun(int takePhotoType) {
            super.onDownKeyFun(takePhotoType);
            LogUtils.d(TAG, "onBehindKeyFun, pressState = " + takePhotoType);
            if (mGimMKeyFuncShortcutMenuView != null) {
                mGimMKeyFuncShortcutMenuView.onUpEvent();
            }

        }

        @Override
        public void onLeftKeyFun(int takePhotoType) {
            super.onLeftKeyFun(takePhotoType);
            LogUtils.d(TAG, "onLeftKeyFun, pressState = " + takePhotoType);
            if (mGimMKeyFuncShortcutMenuView != null) {
                mGimMKeyFuncShortcutMenuView.onLeftEvent();
            }
        }

        @Override
        public void onRightKeyFun(int takePhotoType) {
            super.onRightKeyFun(takePhotoType);
            LogUtils.d(TAG, "onRightKeyFun, pressState = " + takePhotoType);
            if (mGimMKeyFuncShortcutMenuView != null) {
                mGimMKeyFuncShortcutMenuView.onRightEvent();
            }
        }

        @Override
        public void onCenterKeyFun(int takePhotoType) {
            super.onCenterKeyFun(takePhotoType);
            LogUtils.d(TAG, "onCenterKeyFun,pressState = " + takePhotoType);
            // 教学相关
            if (!mIsCameraGuideOneTwoNoFinishFlag) {
                // The trigger-order tips are updated only after both guides are finished. Press 1
                // passes 100 and press 2 passes 101, the same content values
                // workCameraGuideTolShowHide schedules.
                if (1 == takePhotoType) {
                    workCameraGuideTolShowHide(false, 100);

                } else if (2 == takePhotoType) {
                    workCameraGuideTolShowHide(false, 101);
                }
            }
            showHideTopSettingLayout(false);// 隐藏设置界面

            // 如果进入镜片的界面在显示
            if (isIntoLensViewShowing()) {
                return;
            }
            if (mGimMKeyFuncShortcutMenuView != null && mGimMKeyFuncShortcutMenuView.isViewShowing()) {
                if (1 == takePhotoType) {
                    showGimMkeyFuncShortcutMenuView(false);
                }
                return;
            }

            // Press 3 switches lens, and only when the status is 0. The target face is posted on
            // RxBus code 9, which onSendLensSwitching in this class handles.
            if (3 == takePhotoType) {
                if (CameraCache.getInstance().getCameraModeStatus() == 0) {
                    int mCamId = CameraManager.getInstance().getCameraFace();
                    SparseArray<Integer> arr = new SparseArray<>(1);
                    // Face 1 switches to 0 except in slow-motion mode 2, where the return leaves
                    // the lens unchanged. Any other face switches to 1.
                    if (mCamId == 1) {//前置 切换后置
                        /**
                         * 如果当前用户模式（如延时摄影的鸟巢模式等如果不为默认模式，则不进行摄像机的切换）
                         */
                        if (CameraCache.getInstance().getCurrentCameraMode() == 2) {
                            return;
                        }
                        arr.put(0, 0);
                    } else {
                        arr.put(0, 1);
                    }
                    RxBus.get().post(9, arr);
                }
            } else if (1 == takePhotoType) {
                // Press 1 toggles target follow for modes that support it: a following view is
                // stopped, otherwise a centred 300x300 box is sent when isTouchRectangleAvailable
                // allows it. Unsupported modes only get a toast.
                int cameraMode = CameraManager.getInstance().getCameraMode();
                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraMode)) {//目标跟随
                    if (mCameraTargetFollowView.isTargetFollowStateFollow()) {//跟随状态
                        stopSmartTargetFollow(true);
                        onCameraTargetFollowStateChanged(cameraMode, 1);// 关闭了跟随
                        if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                            mTargetFollowState = 0;
                        }
                    } else {// 非跟随状态启动魔术棒模式
                        if (isTouchRectangleAvailable()) {
                            // Passing 0,0 for the position makes
                            // cucalculatTargetCoordinateAndSendMnnDetect centre the 300x300 box in
                            // the rectangle view.
                            cucalculatTargetCoordinateAndSendMnnDetect(0, 0, 300, 300);
                            onCameraTargetFollowStateChanged(cameraMode, 2);// 启动跟随
                            if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                                mTargetFollowState = 1;
                            }
                            showHideTopSettingLayout(false);// 隐藏界面
                        } else {
                            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_48));
                        }
                    }
                } else {
                    CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_48));
                }
            } else if (2 == takePhotoType) {
                int cameraMode = CameraManager.getInstance().getCameraMode();
                // Press 2 only stops an active follow and never starts one.
                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraMode) && mCameraTargetFollowView.isTargetFollowStateFollow()) {
                    stopSmartTargetFollow(true);
                    onCameraTargetFollowStateChanged(cameraMode, 1);
                    if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                        mTargetFollowState = 0;
                    }
                }
            }
        }

        @Override
        public void onFunctionKeyFun(int takePhotoType) {
            super.onFunctionKeyFun(takePhotoType);
            LogUtils.d(TAG, "onFunctionKeyFun, pressState = " + takePhotoType);
            showHideTopSettingLayout(false);

            // 如果进入镜片的界面在显示
            if (isIntoLensViewShowing()) {
                return;
            }
            if (mGimMKeyFuncShortcutMenuView != null && mGimMKeyFuncShortcutMenuView.isViewShowing()) {
                LogUtils.d(TAG, "onFunctionKeyFun, mGimMKeyFuncShortcutMenuView is showing!!!");
                if (1 == takePhotoType) {
                    showGimMkeyFuncShortcutMenuView(false);
                }
                return;
            }
            if (mPanoramaPhotoPreviewView != null && mPanoramaPhotoPreviewView.isViewShowing()) {
                LogUtils.d(TAG, "onFunctionKeyFun, mPanoramaPhotoPreviewView is showing!!!");
                return;
            }

            // Read once here and used by all three press kinds below.
            int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
            if (1 == takePhotoType) {
                //显示功能快捷操作
                if (cameraModeStatus == 0
                        && !mCameraBottomMenuLayout.getLapsePhotographyStatus()
                        && (mCountDownView == null || !mCountDownView.isCountingDown())
                        && !CameraCache.getInstance().isDirectionChanged()
                        && !CameraCache.getInstance().isModeSwitching()) {
                    // The shortcut menu opens only in photo mode and when idle, with no time-lapse
                    // photography, no countdown, no pending direction change and no mode switch in
                    // progress. Otherwise a toast explains it is unavailable.
                    showHideTopSettingLayout(false);
                    showGimMkeyFuncShortcutMenuView(true);
                } else {
                    CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_53));
                }
            } else if (3 == takePhotoType) {
                //进入相册查看图片
                if (cameraModeStatus != 0) {
                    // Press 3 opens the media library only when idle.
                    CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_53));
                } else {
                    RouterUtil.Media.getMediaLibActivity(1);
                }
            } else if (15 == takePhotoType && cameraModeStatus != 0 && mCameraBottomMenuLayout != null) {
                // Press 15 while a capture is running goes to the start icon, the same entry used
                // for on-screen start and stop.
                mCameraBottomMenuLayout.onDeviceClickStartIcon();
            }
        }

        @Override
        public void onZoomOutKeyFun(int zoomKeyType) {
            super.onZoomOutKeyFun(zoomKeyType);
            LogUtils.d(TAG, "onZoomOutKeyFun, pressState = " + zoomKeyType);
            if (mGimMKeyFuncShortcutMenuView != null && mGimMKeyFuncShortcutMenuView.isViewShowing()) {
                LogUtils.d(TAG, "onZoomOutKeyFun, mGimMKeyFuncShortcutMenuView is showing!!!");
                return;
            }
            // Zoom type 1 is one step, 3 starts continuous change and 2 stops it. The last
            // argument true marks this zoom-out key, and onZoomInKeyFun passes false.
            if (mTouchDragView != null && !mTouchDragView.isDisableTouch()) {// 没有禁用
                if (1 == zoomKeyType) {
                    mTouchDragView.onCameraFocusChangedOnce(true);
                } else if (3 == zoomKeyType) {
                    mTouchDragView.onCameraFocusContinuousChanged(true, true);
                } else if (2 == zoomKeyType) {
                    mTouchDragView.onCameraFocusContinuousChanged(false, true);
                }
            }
        }

        @Override
        public void onZoomInKeyFun(int zoomKeyType) {
            super.onZoomInKeyFun(zoomKeyType);
            LogUtils.d(TAG, "onZoomInKeyFun, pressState = " + zoomKeyType);
            if (mGimMKeyFuncShortcutMenuView != null && mGimMKeyFuncShortcutMenuView.isViewShowing()) {
                LogUtils.d(TAG, "onZoomInKeyFun, mGimMKeyFuncShortcutMenuView is showing!!!");
                return;
            }
            if (mTouchDragView != null && !mTouchDragView.isDisableTouch()) {// 没有禁用放大缩小
                if (1 == zoomKeyType) {
                    mTouchDragView.onCameraFocusChangedOnce(false);
                } else if (3 == zoomKeyType) {
                    mTouchDragView.onCameraFocusContinuousChanged(true, false);
                } else if (2 == zoomKeyType) {
                    mTouchDragView.onCameraFocusContinuousChanged(false, false);
                }
            }
        }

        @Override
        public void onAfterWorkModeChanged(int mode) {
            super.onAfterWorkModeChanged(mode);
            LogUtils.d(TAG, "onAfterWorkModeChanged    workMode=" + mode);
            // Runs after the gimbal changed work mode, so the device icon shows the new mode.
            if (mCameraDeviceView != null) {
                mCameraDeviceView.updateModeIcon(mode);
            }
        }

        @Override
        public void onBeforeWorkModeChanged(int mode) {
            super.onBeforeWorkModeChanged(mode);
            // Before the gimbal enters work mode 1 or 2, an active follow is stopped and the
            // follow button is reset to state 1 even when no follow was running.
            if (2 == mode || 1 == mode) {
                // 关闭智能跟随
                if (mCameraTargetFollowView != null && mCameraTargetFollowView.isTargetFollowStateFollow()) {
                    stopSmartTargetFollow(true);
                }
                onCameraTargetFollowStateChanged(CameraManager.getInstance().getCameraMode(), 1);
            }
        }

        @Override
        public void onSportModeChange(int sportModeType) {
            super.onSportModeChange(sportModeType);
            LogUtils.d(TAG, "onSportModeChange,sportMode=" + sportModeType);
            if (mCameraView != null) {
                mCameraView.showGimSportModeChangedView(sportModeType);
            }
        }
    };
    private MnnDetectManager.MnnDetectStatusChangedListener mMnnDetectStatusChangedListener = new MnnDetectManager.MnnDetectStatusChangedListener() {
        @Override
        public void onMnnDetectedClosed() {
            if (mCameraTopMenuLayout != null) {
                // Waits 100 ms, then sets gesture mode 1, which gestureSwitch treats as off (0 is
                // on), stops follow and refreshes the gesture icon. Nothing happens before the top
                // menu exists.
                getPresenter().getMessageHandler().postDelayed(() -> {
                    CameraManager.getInstance().setCameraGestureMode(1);
                    stopSmartTargetFollow(true);// 关闭跟随
                    mCameraTopMenuLayout.updateCameraTopGestureView();
                }, 100L);
            }
        }
    };

    /**
     * Registered in onResume and removed in onPause, so coordinates only reach
     * CameraManager.setLocation while the screen is in front. Address results are ignored.
     */
    private LocationUtils.AddressCallback addressCallback = new LocationUtils.AddressCallback() {
        @Override
        public void onGetLocation(double latitude, double longitude) {
            CameraManager.getInstance().setLocation(latitude, longitude);
        }

        @Override
        public void onGetAddress(Address address) {
        }
    };


    /**
     * Limits the device notice popup in checkCameraIntoLens to once per activity instance, on top
     * of its persisted count limit.
     */
    private boolean hasShowMatch = false;
    /**
     * Bluetooth on/off, connect exceptions, connect failures and disconnects all run
     * disconnectSuccess. A successful connect stores the device, shows the connect tip dialog and
     * posts the device on RxBus code 209.
     */
    private DevicesBusinessListener.AbsDeviceScanConnectListener mDeviceScanConnectListener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
        @Override
        public void onBleOpenState(boolean isOpen) {
            super.onBleOpenState(isOpen);
            // Runs for either value of isOpen and is posted to the UI thread, so turning Bluetooth
            // on also runs the disconnect handling.
            runOnUiThread(() -> disconnectSuccess());
        }

        @Override
        public void onDeviceConnectException(BleDevice bleDevice, int errorCode) {
            super.onDeviceConnectException(bleDevice, errorCode);
            disconnectSuccess();
        }

        @Override
        public void onDeviceConnectFail(BleDevice bleDevice) {
            super.onDeviceConnectFail(bleDevice);
            disconnectSuccess();
        }

        @Override
        public void onDeviceDisconnected(BleDevice bleDevice) {
            super.onDeviceDisconnected(bleDevice);
            disconnectSuccess();
        }

        @Override
        public void onDeviceConnectSuccess(BleDevice bleDevice) {
            super.onDeviceConnectSuccess(bleDevice);
            // Stored before connectSuccess so the tip dialog it builds gets this device.
            mBleDevice = bleDevice;
            connectSuccess(true);
            RxBus.get().post(209, bleDevice);
        }
    };
    /**
     * Only the horizontal/vertical change command is used. It is forwarded to the guide only while
     * the first guide is showing, and the other commands are accepted and ignored.
     */
    private DevicesBusinessListener.CameraGuideBleCmdListener mCameraGuideBleCmdListener = new DevicesBusinessListener.CameraGuideBleCmdListener() {
        @Override
        public void onCameraGuideHvChange() {
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_HV_CHANGE);
            }

        }

        @Override
        public void onCameraGuideGimBack() {
        }

        @Override
        public void onCameraGuideDcDown() {
        }

        @Override
        public void onCameraGuideDcLeft() {
        }

        @Override
        public void onCameraGuideDcRight() {
        }

        @Override
        public void onCameraGuideDcUp() {
        }
    };

    // 切换前后摄像头的回调
    private DevicesBusinessListener.CameraGuideFrontRearCamerasListener mCameraGuideFrontRearCamerasListener = () -> {
        // 镜片选择切换
        if (CameraCache.getInstance().getCameraModeStatus() == 0) {
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_LENS_SWITCHING);
            }
        }
    };
    /**
     * State 2 means the follow button was turned off and 1 that it was turned on. Turning on sends
     * a centred 300x300 box when isTouchRectangleAvailable allows it, otherwise a toast.
     */
    private CameraTargetFollowView.TargetFollowStateChangeListener mTargetFollowStateChangeListener = (state) -> {// 跟随按钮更改状态监听
        if (2 == state) {// 停止了跟随
            stopSmartTargetFollow(true);
            if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                mTargetFollowState = 0;
            }
            showHideTopSettingLayout(false);// 隐藏界面

        } else if (1 == state) {// 进入了跟随
            if (isTouchRectangleAvailable()) {
                cucalculatTargetCoordinateAndSendMnnDetect(0, 0, 300, 300);
                if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                    mTargetFollowState = 1;
                }
                showHideTopSettingLayout(false);// 隐藏界面
            } else {
                CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Tips_3));
            }
        }
    };
    /**
     * Reacts to gimbal panorama status 0 start, 1 end and 2 arrived at the next shot position.
     * Together with takePanoramaPhoto and sendPanoramaPhotoMsg this forms the shot loop: params
     * sent, gimbal moves, status 2, photo, next params, until the count is reached.
     */
    private DevicesBusinessListener.PanoramaStatusListener mPanoramaStatusListener = new DevicesBusinessListener.PanoramaStatusListener() {
        @Override
        public void onPanoramaStatusChanged(int panoramaStatus) {

            if (panoramaStatus == 0) {
                CameraCache.getInstance().setWaitingNotice(false);
                OPLog.d(TAG, "====== 云台返回状态：开始全景拍照了");

                // Status 4 marks a running panorama. Every later step checks it, so a stop
                // anywhere ends the loop.
                CameraCache.getInstance().setCameraModeStatus(4);
                // Clone mode 3 counts down before each shot. Its first shot parameters are sent
                // here, as they are when no countdown is configured. In the other case the
                // countdown started in onSendPanoramicPhoto sends them when it finishes.
                boolean needCountdown = CameraManager.getInstance().getCameraPanoramicMode() == 3;
                if (CameraManager.getInstance().getCameraCountDownMode() == 0
                        || needCountdown) {
                    sendPanoramaPhotoMsg(1, 0);
                }
                showAndHidPanoramaTipsView(true, needCountdown);
                showAndHidePanoramicStaticsView(false, 1);
                CameraManager.getInstance().startPanoramaPhoto();

            } else if (panoramaStatus == 1) {
                OPLog.d(TAG, "====== 云台返回状态：结束全景拍照了");

                // Cleanup runs only when this screen still thinks a panorama is running. The
                // waiting flag stays set and the mode selector hidden until
                // onShowPanoramaPhotoPreviewView clears and restores them.
                if (4 == CameraCache.getInstance().getCameraModeStatus()) {
                    stopAndResetPanoramicPhotoStatus();
                    CameraCache.getInstance().setWaitingNotice(true);//等待通知 通知结束才能判断入镜是否可用
                    mCameraModeSelector.setVisibility(View.GONE);//隐藏底部模式选择界面
                }
                CameraManager.getInstance().stopPanoramaPhoto();
            } else if (panoramaStatus == 2) {

                int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
                String log = "====== 云台返回状态：全景拍照 云台到位置  cameraModeStatus= " + cameraModeStatus;
                OPLog.d(TAG, log);
                // A stale arrival after a stop is ignored, because status 4 is required.
                if (4 == cameraModeStatus) {
                    CameraCache.getInstance().setWaitingNotice(false);
                    if (CameraManager.getInstance().getCameraPanoramicMode() == 3) {
                        // Argument 2 makes onCountDownFinished call takePanoramaPhoto instead of
                        // sending first-shot params.
                        dountDownTakePicture(2);
                    } else {//如果正在倒计时中 不主动进行倒计时
                        // Without clone mode the photo is taken at once, unless the initial start
                        // countdown is still running.
                        if (mCountDownView != null && mCountDownView.isCountingDown()) {
                            Log.d(TAG, " ...... onPanoramaStatusChanged().....isCountdingDown");
                        } else {
                            takePanoramaPhoto();
                        }
                    }
                }
            }
        }

        @Override
        public void onPanoramaStatusError() {
            OPLog.d(TAG, "====== 全景拍照重试错误! 结束拍照");
            // A gimbal retry error ends a running panorama with the same reset as a user stop.
            if (4 == CameraCache.getInstance().getCameraModeStatus()) {
                stopAndResetPanoramicPhotoStatus();
            }
        }
    };
    DevicesBusinessListener.GimDirectionChangeListener mGimDirectionChangeListener = new DevicesBusinessListener.GimDirectionChangeListener() {
        @Override
        public void onGimDirectionChanged(int direction) {
            // The into-lens check is skipped while the guide container is visible.
            if (mCameraGuideContainer == null || mCameraGuideContainer.getVisibility() != View.VISIBLE) {
                /**
                 * 用户检查是否拍到自己
                 */
                checkCameraIntoLens();
            }
        }
    };
    /**
     * Number of panorama frames already taken in the current run. It is reset to 0 by
     * stopAndResetPanoramicPhotoStatus, and takePanoramaPhoto compares it with the mode's picture
     * count.
     */
    int panoramaPhotoIndex = 0;
    /**
     * Shared handler passed to both the GL view and the renderer in initCameraGlSurfaceView.
     */
    CameraHandler mCameraHandler = new CameraHandler(this);

    private boolean checkToPlaySoundForFollowGesture(MnnDetectResult result) {
        // Returns true only on a change and stores the new value. From 0, a result of 1 returns
        // true, and the next result of 1 returns false.
        if (mTargetFollowState == result.command_track_status) {
            return false;
        }
        mTargetFollowState = result.command_track_status;
        return true;
    }


    private void processTargetFollow(MnnDetectResult result) {
        // Tracking draws into mTouchRectangleView, so nothing is done until it exists.
        if(null == mTouchRectangleView) {
            return;
        }

            // Tracking is applied only when the result reports a non-zero track status, detection
            // is enabled and the follow was not stopped by hand. Any other case goes to the stop
            // branch at the end.
            if (result.command_track_status != 0 && MnnDetectManager.getInstance().isMnnDetectEnabled() &&
                    !mManualStopTargetFollow) {  //!! 非手动停止

                if (!CameraManager.getInstance().getSmartTargetFollowSwitch()) {
                    CameraManager.getInstance().setSmartTargetFollowSwitch(true);
                }

                int followState;
                int viewWidth = (int) mTouchRectangleView.getWidth();
                int viewHeight = (int) mTouchRectangleView.getHeight();


                //检测帧宽固定为640，帧高随画幅比例变化
                int frameHeight = 480;

                // The detector frame is 640 wide and its height follows the size ratio: 0 gives
                // 480, 1 gives 360, 2 gives 320, 3 gives 640, and any other value keeps 480.
                int videoResolution = CameraManager.getInstance().getCameraSizeRatio();
                if (0 == videoResolution) {
                    frameHeight = 480;
                } else if (1 == videoResolution) {
                    frameHeight = 360;
                } else if (2 == videoResolution) {
                    frameHeight = 320;
                } else if (3 == videoResolution) {
                    frameHeight = 640;
                }


                // Scales detector pixels to view pixels. A 1920x1080 view with ratio 1 gives
                // scaleX 3 and scaleY 3, so a result x of 100 becomes 300 view pixels.
                float scaleX = viewWidth * 1.0f / 640;
                float scaleY = viewHeight * 1.0f / frameHeight;


                float x1 = result.x * scaleX;
                float y1 = result.y * scaleY;
                float w1 = result.w * scaleX;
                float h1 = result.h * scaleY;

                // A score of 40 or less is a low-score warning and a score up to 55 is a lost
                // target. A score of 50 gives follow state 3, 30 gives 1 and 70 gives 2.
                boolean isScoreLowWarning = result.score - 40.0f <= 0;

                //目标跟丢状态
                boolean isLoseTarget = result.score - 55.0f <= 0;


                LogUtils.d(TAG, "onMnnDetectResult, x1 = " + x1 +
                        " y1 = " + y1 + " w1 = " + w1 + " h1 = " + h1 + "  目标跟丢 = " + isLoseTarget);


                float[] x = new float[1];
                float[] y = new float[1];
                float[] w = new float[1];
                float[] h = new float[1];

                x[0] = x1;
                y[0] = y1;
                w[0] = w1;
                h[0] = h1;


                // The warning is checked first, so follow state 3 is only reached for scores above
                // 40 and up to 55.
                if (isScoreLowWarning) {
                    followState = 1;
                } else if (isLoseTarget) {
                    followState = 3;
                } else {
                    followState = 2;
                }

                // The follow button and guide get the state before the box is drawn. During the
                // first guide, only state 2 with a gesture-started follow sends the guide's
                // start-follow action.
                int cameraMode = CameraManager.getInstance().getCameraMode();
                onCameraTargetFollowStateChanged(cameraMode, followState);

                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraMode)) {
                    if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                        boolean onGesturStartFllow = mCameraGuideContainer.onGestureStartFollow();
                        if (onGesturStartFllow && followState == 2) {
                            Log.v("find_gesture", " guide ..send start follow Aciton ....");
                            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_FOLLOW);
                        }
                    }
                }


                // One-element arrays are the form getVisionDetectInfo takes. The lost flag passes
                // through with the view-scaled box.
                mTouchRectangleView.getVisionDetectInfo(x, y, w, h, isLoseTarget);


                //发送对应给gimbal


                if (mBleDevice != null) {


                    int currnetORientation = CameraCache.getInstance().getCurrnetOrientation();

                    LogUtils.d(TAG, "currnetORientation = " + currnetORientation);

                    // Converts the detector box to per-mille of the frame, rotated to the screen
                    // orientation. With frame height 480 and x 320, y 120, w 64, h 96 the
                    // per-mille values are 500, 250, 100 and 200. Orientation 270 uses them
                    // unrotated (500, 250, 100, 200), and orientations other than 0, 90, 180 and
                    // 270 send all zeros.
                    int xPos = 0;
                    int yPos = 0;
                    int wFrameWidth = 0;
                    int hFrameHeight = 0;


                    //按当前方向把检测框换算成千分比坐标
                    if (currnetORientation == 270) {
                        xPos = (int) ((result.x / 640.0f) * 1000);
                        yPos = (int) ((result.y / (float) frameHeight) * 1000);
                        wFrameWidth = (int) ((result.w / 640.0f) * 1000);
                        hFrameHeight = (int) ((result.h / (float) frameHeight) * 1000);

                    } else if (currnetORientation == 0) {

                        // Orientation 0 swaps the axes. In the example, yPos is 500, hFrameHeight
                        // is 100 and wFrameWidth is 200, and xPos is 1000 minus y 250 minus width
                        // 200, giving 550.
                        yPos = (int) ((result.x / 640.0f) * 1000);
                        hFrameHeight = (int) ((result.w / 640.0f) * 1000);
                        wFrameWidth = (int) ((result.h / (float) frameHeight) * 1000);
                        xPos = 1000 - (int) ((result.y / (float) frameHeight) * 1000) - wFrameWidth;


                    } else if (currnetORientation == 90) {

                        // Orientation 90 mirrors both axes without swapping. In the example, xPos
                        // is 1000 minus 500 minus 100, giving 400, and yPos is 1000 minus 250
                        // minus 200, giving 550.
                        xPos = 1000 - (int) ((result.x / 640.0f) * 1000) - (int) ((result.w / 640.0f) * 1000);
                        yPos = 1000 - (int) ((result.y / (float) frameHeight) * 1000) - (int) ((result.h / (float) frameHeight) * 1000);

                        wFrameWidth = (int) ((result.w / 640.0f) * 1000);
                        hFrameHeight = (int) ((result.h / (float) frameHeight) * 1000);

                    } else if (currnetORientation == 180) {

                        // Orientation 180 swaps the axes and mirrors the other way. In the
                        // example, xPos is 250, hFrameHeight is 100, wFrameWidth is 200 and yPos
                        // is 1000 minus 500 minus 100, giving 400.
                        xPos = (int) ((result.y / (float) frameHeight) * 1000);
                        hFrameHeight = (int) ((result.w / 640.0f) * 1000);
                        wFrameWidth = (int) ((result.h / (float) frameHeight) * 1000);
                        yPos = 1000 - (int) ((result.x / 640.0f) * 1000) - hFrameHeight;
                    }

                    LogUtils.d("lzqInitFlag", "sendBlePosFun: xPos = " + xPos + " yPos = " + yPos + " wFrameWidth = " + wFrameWidth + " hFrameHeight = " + hFrameHeight + " lostTarget = " + isLoseTarget + " initFlag = " + result.initFlag);
                    // The four per-mille values go into sendGimTargetFollowState's first four
                    // parameters in this order, with the lost flag as mandatory and initFlag as
                    // the last argument.
                    sendGimTargetFollowState(xPos, yPos, wFrameWidth, hFrameHeight, isLoseTarget, result.initFlag);
                }


            } else {//停止跟踪时候，需要跟新UI.

                // Any non-tracking result clears the manual-stop flag, so the next tracking result
                // is accepted again.
                mManualStopTargetFollow = false;
                setTouchDragViewToHide();
                boolean smartTargetFollowSwitch = CameraManager.getInstance().getSmartTargetFollowSwitch();

                // Only a real stop (track status 0) while the switch is on resets the follow
                // button to 1, turns the switch off and sends a zero box with mandatory true.
                // Later stop results see the switch off and only redraw the hidden box.
                if (result.command_track_status == 0 && smartTargetFollowSwitch) {

                    int cameraMode = CameraManager.getInstance().getCameraMode();
                    onCameraTargetFollowStateChanged(cameraMode, 1);

                    CameraManager.getInstance().setSmartTargetFollowSwitch(false);
                    sendGimTargetFollowState(0, 0, 0, 0, true, 0);
                }
            }
    }

    private void cucalculatTargetCoordinateAndSendMnnDetect(int touchX, int touchY, int wPx, int hPx) {



        // Only logged. The mapping below uses the view's width and height, not its position.
        int viewWidth = (int) mTouchRectangleView.getX();
        int viewHeight = (int) mTouchRectangleView.getY();

        int width = (int) mTouchRectangleView.getWidth();
        int height = (int) mTouchRectangleView.getHeight();

        LogUtils.d(TAG, "cucalculatTargetCoordinateAndSendMnnDetect, viewX = " + viewWidth + " viewY = " + viewHeight + " viewWidth = " + width + " viewHeight = " + height);

        int x, y;
        // A width or height of 0 falls back to 300 pixels. A touch position of 0 means no position
        // was given, and that axis is centred: (width - w) / 2. A real touch at exactly x 0 is
        // therefore treated as a centre request too.
        int w = wPx == 0 ? 300 : wPx;
        int h = hPx == 0 ? 300 : hPx;

        //未给出位置时框居中
        x = touchX == 0 ? (width - w) / 2 : touchX;
        y = touchY == 0 ? (height - h) / 2 : touchY;


        int frameHeight = 480;

        int videoResolution = CameraManager.getInstance().getCameraSizeRatio();
        if (0 == videoResolution) {
            frameHeight = 480;
        } else if (1 == videoResolution) {
            frameHeight = 360;
        } else if (2 == videoResolution) {
            frameHeight = 320;
        } else if (3 == videoResolution) {
            frameHeight = 640;
        }

        // Inverse of the scaling in processTargetFollow. In a 1920x1080 view with ratio 0 (480
        // high), scaleX is 3 and scaleY is 2.25, so a centred default box at 810,390 becomes 270
        // by about 173.3 detector pixels.
        float scaleX = width * 1.0f / 640;
        float scaleY = height * 1.0f / frameHeight;


        float x1 = x / scaleX;
        float y1 = y / scaleY;
        float w1 = w / scaleX;
        float h1 = h / scaleY;

        // Dividing by the frame size cancels the scale, so each fraction equals the view value
        // over the view size. In the example, x is 810 / 1920, about 0.422, and w is 300 / 1920,
        // about 0.156.
        float[] xArrays = new float[1];
        float[] yArrays = new float[1];
        float[] wArrays = new float[1];
        float[] hArrays = new float[1];

        //计算比例
        xArrays[0] = x1 / 640;
        yArrays[0] = y1 / frameHeight;
        wArrays[0] = w1 / 640;
        hArrays[0] = h1 / frameHeight;


        int cameraGestureMode = CameraManager.getInstance().getCameraGestureMode();
        // The detector is told a touch is active only when gesture mode is 0, which is the
        // gesture-on value.
        int isTouchNow = cameraGestureMode == 0 ? 1 : 0;

        LogUtils.d(TAG, " 发送 2   坐标位置：  touchRectangleView,calculat  x1 = " + xArrays[0]
                + " y1 = " + yArrays[0] + "  w1 = " + wArrays[0] + "  h1 = " + hArrays[0] +
                " frameWidth = 640 frameHeight = " + frameHeight);

        //云台不在跟随模式时切换到跟随模式
        if (!DevicesBusinessHelper.getInstance().isGimFollowWorkMode()) {
            Log.w("lzqSend", "gim work mode 1132");
            DevicesBusinessHelper.getInstance().setGimWorkMode(0, true);
        }


        // Setting the switch before sending means a later track status 0 makes processTargetFollow
        // reset the follow button and send the zero box to the gimbal.
        CameraManager.getInstance().setSmartTargetFollowSwitch(true);


        //原始图像的实际大小
        MnnDetectManager.getInstance().sendTouchRectangleData(xArrays[0], yArrays[0], wArrays[0], hArrays[0],
                100.0f, 1,
                isTouchNow, 1,
                640, frameHeight);

        // Only in gesture mode 0 is the last track state set to 1, so the next follow gesture
        // sound is judged against a running follow.
        if (cameraGestureMode == 0) {
            mTargetFollowState = 1;
        }
    }

    @Override
    protected CameraPresenter createPresenter(Context context) {
        return new CameraPresenter(context);
    }

    @Override
    protected int getLayoutResId() {
        // Called before the layout is inflated, so the window is already full screen when the
        // content view is set.
        NavigationBarUtil.showFullScreen(getWindow());
        return R.layout.activity_camera;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Runs during activity creation and finds the views, builds the GL preview and overlays,
        // and registers camera and detector listeners. Several steps depend on this order, noted
        // below.
        Log.w(TAG,"--------------- a  new  life -----------------");
        View decorView = getWindow().getDecorView();
        // On API 28 and later, the cutout safe insets become padding on the root layout. The
        // listener runs after mRootLayout is assigned further down, because insets are dispatched
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//全面屏适配
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    int leftInset = displayCutout.getSafeInsetLeft();
                    int topInset = displayCutout.getSafeInsetTop();
                    int rightInset = displayCutout.getSafeInsetRight();
                    int bottomInset = displayCutout.getSafeInsetBottom();

                    mRootLayout.setPadding(leftInset, topInset, rightInset, bottomInset);
                }
                // Consuming the insets stops them from being passed on to child views after the
                // padding is applied.
                return insets.consumeSystemWindowInsets();
            });

        }

        // Reads the device from the intent first, so workConnectState in initData can prefer it
        // over the helper's device.
        getIntentData();
        mRootLayout = findViewById(R.id.activity_root_view);
        mCameraView = findViewById(R.id.cv);
        // The GL view is handed to CameraManager as its preview before initCamera runs.
        initCameraGlSurfaceView();
        CameraManager.getInstance().initCamera();
        //初始化预览图像的大小
        CameraManager.getInstance().initVideoResolutionFrame();

        mCameraTopMenuLayout = findViewById(R.id.top_menu_layout);
        mCameraBottomMenuLayout = findViewById(R.id.bottom_menu_layout);
        mCameraModeSelector = findViewById(R.id.camera_mode_selecter);
        mContinuousShootingTv = findViewById(R.id.camera_continuous_shooting_tv);
        // Runs before mTouchDragView is looked up below, so at this point only the heartbeat zoom
        // factor is reset to 10.
        initTouchDragView();

        mCameraRecordingTimeLayout = findViewById(R.id.recording_time_layout);
        mCameraSlowMotionTimeLayout = findViewById(R.id.recording_slow_motion_time_layout);
        mCameraTimeLapseRecordingTimeLayout = findViewById(R.id.recording_time_lapse_layout);
        mCameraTimeLapseTimeLayot = findViewById(R.id.time_lapse_time_main_layout);
        mCameraShortcutContainer = findViewById(R.id.camera_shortcut_layout);
        mMovementTimeLapseTimeLayout = findViewById(R.id.movement_time_lapse_time_main_layout);

        //guide
        mCameraGtoLayout = findViewById(R.id.camera_guide_tol_layout);
        mCameraGgtLayout = findViewById(R.id.camera_guide_ggt_layout);

        // The grid overlay starts in the stored grid mode and is later changed through RxBus code
        // 12.
        mGridLinesView = new GridLinesView(this);
        mGridLinesView.setLineMode(CameraManager.getInstance().getCameraGridMode());
        mGridLinesView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCameraView.addView(mGridLinesView);

        //矩形框触摸
        mTouchRectangleView = new TouchRectangleView(this);

        mTouchRectangleView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mCameraView.addCameraTouchRectangleView(mTouchRectangleView);

        //曝光测量布局
        mCameraExposureView = new CameraExposureLayout(this);
        mCameraView.addCameraExposureView(mCameraExposureView);

        // From here on, a box drawn by the user goes straight to
        // cucalculatTargetCoordinateAndSendMnnDetect.
        mTouchRectangleView.setThouchGuideListener(mThouchGuideListener);


        CameraManager.getInstance().setCameraOpenedListener(mCameraOpenListener);


        CameraManager.getInstance().setCameraClosedListener(mCameraCloseListener);
        // The dispatcher gets gesture commands that mCameraMnnDetectResultListener forwards.
        // removeListeners sets it back to null in onDestroy.
        MnnDetectManager.getInstance().setMnnDetectResultDispather(mMnnDetectResultDispather);

        CameraManager.getInstance().setCameraMnnDetectResultListener(mCameraMnnDetectResultListener);

        mCameraView.setCameraSizeChangeListener();
        mCameraView.setCameraOrientationChangedListener(this);

        initContentRootLayout();

        mTouchDragView = findViewById(R.id.touch_zoom_view);
        mTouchDragView.setIOnTouchValuechangedListener(this);
        mTouchDragView.setRootLayout(mContentRootLayout);

        // The drag view is oriented from the cached orientation because no orientation callback
        // has arrived yet for this instance.
        mTouchDragView.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation());

        initTopSettingLayouts();
        initDefaultViewStateWithCameraMode();

        mCameraTargetFollowView = findViewById(R.id.iv_smart_follow);
        mCameraTargetFollowView.setTargetFollowStateChangeListener(mTargetFollowStateChangeListener);

        int cameraMode = CameraManager.getInstance().getCameraMode();
        // Starts the follow button at state 1, or 0 when the mode does not support follow.
        onCameraTargetFollowStateChanged(cameraMode, 1);

        //全景Clone引导Mask View
        if (4 == cameraMode) {
            // A panorama started in clone mode 3 shows the clone guide mask at once, without
            // waiting for a mode-change notification.
            int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
            if (3 == cameraPanoramicMode) {
                showPanoramaCloneMaskView(true);
            }
        }

        mCameraDeviceView = findViewById(R.id.device_status_layout);

        mCamera3ASettingLayout = findViewById(R.id.camera_3a_setting_view);
        mCamera3AParamsView = findViewById(R.id.params_3a_view);

        mTakePhotoMaskCover = findViewById(R.id.view_flash_cover);

        CameraToastTipManager.getInstance().init(this);

        mDeviceReminderLayout = findViewById(R.id.device_reminder_layout);

        // Called here and again in onCreate after super returns; both guard on the view existing.
        mCameraView.onActivityCreated();
        mCameraView.setOnZoomControlChangeListener(this);

        setEventKey();
    }

    private void getIntentData() {


        Intent intent = getIntent();
        if (intent != null) {
            // Intent extra set by the screen that already connected a gimbal. It may be absent, in
            // which case workConnectState asks the helper.
            mBleDevice = getIntent().getParcelableExtra("ble_had_connect_device");
        }
    }

    /**
     * Pushes the follow flag, time-lapse type and camera mode to UMengUtils so later events carry
     * them.
     */
    private void setEventKey() {
        UMengUtils.getInstance().setFollowMode(mManualStopTargetFollow);
        UMengUtils.getInstance().setTimeLapsePhotographyType(CameraCache.getInstance().getTimeLapsePhotographyType());
        UMengUtils.getInstance().setCurrentCameraMode(CameraCache.getInstance().getCurrentCameraMode());
    }

    private void stopSmartTargetFollow(boolean manual) {
        // A manual stop sets the flag that makes processTargetFollow ignore tracking, sends
        // detector params with follow 2 in panorama and 0 otherwise and palm on only in gesture
        // mode 0, hides the box, resets the button and sends a zero box with mandatory true to the
        // gimbal.
        if (manual) {
            mManualStopTargetFollow = true;
            int palmGestureOnOff = CameraManager.getInstance().getCameraGestureMode() == 0 ? 1 : 0;
            int cameraMode = CameraManager.getInstance().getCameraMode();
            int smartTagetFollow = 4 == cameraMode ? 2 : 0;
            MnnDetectManager.getInstance().setMnnDetectControlParam(100.0F, smartTagetFollow, palmGestureOnOff, 1);
            CameraManager.getInstance().setSmartTargetFollowSwitch(false);
            setTouchDragViewToHide();

            onCameraTargetFollowStateChanged(cameraMode, 1);
            sendGimTargetFollowState(0, 0, 0, 0, true, 0);
        } else {
            // A non-manual call only resends detector params with the current follow switch (1 on,
            // 0 off) and leaves UI and gimbal unchanged. onCameraModeChangedNotify uses it for
            // modes that support follow.
            int smartTagetFollow = CameraManager.getInstance().getSmartTargetFollowSwitch() ? 1 : 0;
            int palmGestureOnOff = CameraManager.getInstance().getCameraGestureMode() == 0 ? 1 : 0;
            MnnDetectManager.getInstance().setMnnDetectControlParam(100.0F, smartTagetFollow, palmGestureOnOff, 1);
        }
    }

    private void sendGimTargetFollowState(int mHeadInitType, int mHeadInitSpeed, int mTargetFollowStype, int mHeadTurn, boolean mandatory, int turnRecordOnOff) {

        // Camera type is 1 for face 1 and 0 otherwise. Zoom is sent as a tenths integer truncated
        // toward zero, so 2.37 becomes 23.
        int mCameraType = CameraManager.getInstance().getCameraFace() == 1 ? 1 : 0;
        int cameraZoom = (int) (CameraManager.getInstance().getZoom() * 10.0F);
        // Always mandatory when camera data is not being sent to MNN
        boolean mandatoryState = !CameraManager.getInstance().getSendCameraDataToMnnEnabled() ? true : mandatory;
        // The sixth argument passed through is mandatoryState, forced true while camera frames are
        // not being sent to the detector.
        DevicesBusinessHelper.getInstance().sendGimTargetFollowData(mHeadInitType, mHeadInitSpeed, mTargetFollowStype, mHeadTurn, mandatoryState, mCameraType, cameraZoom, 0, turnRecordOnOff);
    }

    private void initTouchDragView() {
        // Reads the zoom capabilities of the current lens and sets the drag view's range. It also
        // resets the heartbeat zoom to 10, which is 1.0 in the tenths scale onTouchValueChange
        // uses.
        int cameraType = CameraManager.getInstance().getCameraFace();
        float mZoom = CameraManager.getInstance().getMaxZoom(cameraType);
        float mWideAngel = CameraManager.getInstance().getWideAngleMultiple();
        float mLongFocus = CameraManager.getInstance().getLongFocusMultiple();
        if (null != mTouchDragView) {
            // A multiple of -1.0f means the lens is absent. Both present gives mode 3, telephoto
            // only gives 2, wide only keeps 1, and neither gives 0.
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
            // The wide multiple is rounded up and the telephoto multiple truncated to tenths, so
            // 0.5 gives 5 and 2.5 gives 25.
            int wideAngel = (int) Math.ceil(mWideAngel * 10);
            int longFocus = (int) (mLongFocus * 10);
            mTouchDragView.initDragViewModeAndValue(mDragViewMode, (int) mZoom, wideAngel, longFocus);
        }
        BleHeartbeatManager.getInstance().setZoomFactor(10);
    }

    @Override
    protected void initActions() {
        cameraPresenter = getPresenter();
        // The presenter becomes the selector's index listener before the selector refreshes its
        // mode, so the refresh reaches the presenter.
        mCameraModeSelector.setOnSelectorIndexChangeListener(cameraPresenter);
        mCameraModeSelector.updateCameraSelectMode();
    }

    @Override
    protected void initData() {
        // A null range, such as when the camera cannot report one, leaves the exposure view at its
        // defaults.
        Range<Integer> range = getPresenter().getCameraExposureRange();
        if (range != null) {
            mCameraExposureView.initExposureRange(range.getLower(), range.getUpper());
        }
        // Runs after initView, so mCameraDeviceView exists when the icon is set.
        workConnectState();

        if (null != mCamera3AParamsView && mCamera3AParamsView.notSupported()) {
            mCamera3AParamsView.setVisibility(View.GONE);
        }

        boolean isCameraGuideOneComplete = CameraSharePreferenceHelper.getInstance().getCameraGuideOneComplete();
        boolean isCameraGuideTwoComplete = CameraSharePreferenceHelper.getInstance().getCameraGuideTwoComplete();
        // With both guides done, the trigger-order tips are scheduled. Otherwise the flag blocks
        // them until onCameraTriggerOrderTwoFinish.
        if (isCameraGuideOneComplete && isCameraGuideTwoComplete) {
            mIsCameraGuideOneTwoNoFinishFlag = false;
            workCameraGuideTolShowHide(true, 0);
        } else {
            mIsCameraGuideOneTwoNoFinishFlag = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the RxBus subscriber methods and two device listeners for the whole activity
        // life. onDestroy unregisters the bus, and removeListeners removes the scan listener and
        // clears the direction listeners.
        super.onCreate(savedInstanceState);
        if (null != mCameraView) {
            mCameraView.onActivityCreated();
        }
        RxBus.get().register(this);
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(mDeviceScanConnectListener);
        DevicesBusinessHelper.getInstance().addGimDirectionChangeListener(mGimDirectionChangeListener);
    }

    public void workDevicesBusinessHelperListener(int cameraPageValue) {
        // Clears the panorama status, key, guide command and lens-switch listeners first, so only
        // the set for the given page is active afterwards. Page 0 is normal shooting, 1 the guide,
        // 2 the guide with lens switching, and any other value leaves all four cleared.
        DevicesBusinessHelper.getInstance().setPanoramaPhotographyStatusListener(null);
        DevicesBusinessHelper.getInstance().removeGimKeyFunListener(mGimKeyFunListener);

        DevicesBusinessHelper.getInstance().setCameraGuideBleCmdListener(null);
        DevicesBusinessHelper.getInstance().setCameraGuideFrontRearCamerasListener(null);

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
        // Normal-page listeners are restored on each start, since onStop removes the key listener.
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
        // The screen is forced to landscape on every resume, and rotation is then handled through
        // onOrientationChanged rather than a configuration change.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        BeautyModule confige = new BeautyModule();
        // Effects are created on resume and released on the GL thread in onPause, so they exist
        // only while the screen is resumed.
        EffectManager.getInstance().initEffect(this, confige.getFilters(), confige.getColorCorrection());

        if (null != mGLView) {
            mGLView.onResume();
        }
        // Resumed after the GL view, whose renderer provides the surface the camera opens onto.
        CameraManager.getInstance().onActivityResumed();

        BleManager.getInstance().revertHeadSet();

        LocationUtils.getInstance(this).setAddressCallback(addressCallback);
        if (mTopSettingContainer != null && mTopSettingContainer.getVisibility() == View.VISIBLE) {
            // Refreshes general settings only if the panel was left open when the screen was
            // paused.
            mTopSettingContainer.updateGeneralSettingView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording.
        if (CameraCache.getInstance().isRecording()) {
            return;
        }
        if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide()) {
            // During the first guide, back becomes the guide's jump-over action instead of closing
            // the screen.
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_START_JUMPOVER);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, "camera onPause");
        // Queued before mGLView.onPause so the renderer pause and effect release run on the GL
        // thread while it still runs.
        mGLView.queueEvent(() -> {
            mRenderer.notifyPausing();
            // 释放特效资源
            EffectManager.getInstance().releaseEffects();
        });
        mGLView.onPause();
        CameraManager.getInstance().onActivityPaused();
        // An active follow is stopped by hand so the gimbal gets the zero box before the screen
        // goes away.
        if (mCameraTargetFollowView.isTargetFollowStateFollow()) {
            stopSmartTargetFollow(true);
        }
        initTouchDragView();
        hide3ASettingLayout();
        // A running countdown is cancelled. If the guide was waiting for a gesture photo or video,
        // it is told to reload that step.
        if (null != mCountDownView && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
            if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide()) {
                if (mCameraGuideContainer.onGestureEnablePhoto() || mCameraGuideContainer.onGestureEnableStartVideo()) {
                    CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_ERROR_RELOAD);
                }
            }
        }
        // Leaving in panorama mode stops any running panorama and tells the gimbal to end it.
        if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
            onStopPanoramicPhoto();
        }
        BleManager.getInstance().clearHeadSet();
        // Saves the time-lapse interval and duration indices so the next session starts with them.
        CameraSharePreferenceHelper.getInstance().setCameraTimelapseIndex(CameraCache.getInstance().getTimeLapseIntervalIndex(), CameraCache.getInstance().getTimeLapseDurationIndex());
        // Drops any capture a gesture queued behind the mode switch, so returning to the screen
        // does not start it.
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
        // Pairs with onStart, which adds these again through workDevicesBusinessHelperListener(0).
        DevicesBusinessHelper.getInstance().removeGimKeyFunListener(mGimKeyFunListener);
        MnnDetectManager.getInstance().removeMnnDetectStatusChangedListener(mMnnDetectStatusChangedListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the trigger-order layout's work before the rest of the teardown.
        if (null != mCameraGtoLayout) {
            mCameraGtoLayout.onDestroy();
        }
        //关闭手势
        closeMnnGestureDetectAndSmartFollow();

        // Also removed in onStop. Removing it again covers a destroy that runs without a prior
        // stop.
        MnnDetectManager.getInstance().removeMnnDetectStatusChangedListener(mMnnDetectStatusChangedListener);

        RxBus.get().unRegister(this);
        CameraToastTipManager.getInstance().onDestroy();
        mCameraView.setCameraOrientationChangedListener(null);
        mTouchDragView.setIOnTouchValuechangedListener(null);

        // Camera settings are saved before the camera is released below.
        CameraManager.getInstance().saveCameraSettingData();

        removeListeners();
        if (null != mPopupView) {
            if (mPopupView.isShowing()) {
                mPopupView.dismiss();
            }
            mPopupView = null;
        }

        // Dismisses whatever popup mPopupView still holds.
        hideCameraIntoLensView();

        CameraManager.getInstance().releaseCamera();
        // CameraCache is a singleton that outlives this activity, so status and the switching,
        // waiting and direction flags are reset for the next instance.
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
                // Full mode schedules tip 100 after 180000 ms (3 minutes) and tip 101 after 300000
                // ms (5 minutes). Otherwise the given content is shown at once.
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
        // Turns gestures off (1 is off, see gestureSwitch) before the manual follow stop, so the
        // detector params sent by the stop have palm off.
        CameraManager.getInstance().setCameraGestureMode(1);

        stopSmartTargetFollow(true);

        mCameraTopMenuLayout.updateCameraTopGestureView();
        mCameraShortcutContainer.resetToDeaultMode();
    }

    private void onCameraTargetFollowStateChanged(int mardId, int state) {
        LogUtils.d(TAG, "onCameraTargetFollowStateChanged, cameraMode = " + mardId + " targetFollowState = " + state);
        // The button shows the requested state only for modes that support follow, otherwise 0.
        // The requested state is always recorded for UMengUtils.
        if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(mardId)) {
            mCameraTargetFollowView.setTargeFollowState(state);
        } else {
            mCameraTargetFollowView.setTargeFollowState(0);
        }
        UMengUtils.getInstance().setTargetFollowState(state);
    }

    private void removeListeners() {
        // Clears all CameraManager listeners and the detector dispatcher, then each device
        // listener this screen set through DevicesBusinessHelper.
        CameraManager.getInstance().removeAllListeners();
        MnnDetectManager.getInstance().setMnnDetectResultDispather(null);

        DevicesBusinessHelper.getInstance().removeTimeLapseStatusListener();
        DevicesBusinessHelper.getInstance().removePanoramaPhotographyStatusListener();
        DevicesBusinessHelper.getInstance().clearGimDirectionChangeListener();
        DevicesBusinessHelper.getInstance().clearConnectedStateDialogListener();
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(mDeviceScanConnectListener);
        DevicesBusinessHelper.getInstance().setCameraGuideBleCmdListener(null);
        DevicesBusinessHelper.getInstance().setCameraGuideFrontRearCamerasListener(null);
    }

    private void workConnectState() {
        // A device passed in the intent takes priority over the one the helper holds.
        if (null == mBleDevice) {
            mBleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        }

        if (null != mBleDevice) {
            // No dialog at startup, unlike the connect callback, which passes true.
            connectSuccess(false);
        } else {
            // With no device the icon shows disconnected.
            mCameraDeviceView.updateLayoutIcon(false);
        }
    }

    private void connectSuccess(boolean isShowDialog) {
        // The dialog is built with mBleDevice, so callers set it first.
        if (isShowDialog) {
            BleConnectTipDialog tipDialog = new BleConnectTipDialog(this, CameraCache.getInstance().getCurrnetOrientation(), mBleDevice, true);
            tipDialog.setOwnerActivity(this);
            tipDialog.show(false);
        }
        mCameraDeviceView.updateLayoutIcon(true);

        // The gimbal heartbeat gets the current lens type so it matches the active camera.
        setGimCameraType();
    }

    private void disconnectSuccess() {
        // Always shows the disconnected tip with the device that was connected, then clears it.
        BleConnectTipDialog tipDialog = new BleConnectTipDialog(this, CameraCache.getInstance().getCurrnetOrientation(), mBleDevice, false);
        tipDialog.setOwnerActivity(this);
        tipDialog.show(false);
        mBleDevice = null;
        mCameraDeviceView.updateLayoutIcon(false);

        int currentMode = CameraCache.getInstance().getCameraModeStatus();
        // A running panorama is reset. A recording in mode 3, 2 or 1 is stopped through its own
        // stop handler, so the file is finalised. A photo or countdown in progress is left
        // running.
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
        // Any pending direction change is dropped, since it came from the now-gone device.
        CameraCache.getInstance().setDirectionChanged(false);
    }

    private void initDefaultViewStateWithCameraMode() {
        LogUtils.d(TAG, "initDefaultViewStateWithCameraMode ");

        // Sets the starting views for the restored mode without triggering a mode change. Mode 0
        // matches the first if and then falls through the else-if chain without a match, so it is
        // handled only once.
        mCameraBottomMenuLayout.onChangeCameraMode();
        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        if (currentCameraMode == 0) {
            // 拍照
            resetTimeLapsePhotographyViews();
            mTouchDragView.show();
        }
        if (currentCameraMode == 1) {
            // 小视频
            resetTimeLapsePhotographyViews();
            mTouchDragView.show();
        } else if (currentCameraMode == 2) {
            // 慢动作
            resetTimeLapsePhotographyViews();
            mTouchDragView.show();
            // Slow motion also loads the auto white-balance modes with argument 1 and refreshes
            // the lens type.
            CameraManager.getInstance().getCameraAWbModes(1);
            updateSlowMotionFace();
        } else if (currentCameraMode == 3) {
            // 缩时摄影
            hideOrShowTimeLapseTimeLayout(true);
            // Time-lapse shows its time layout and hides the zoom drag view.
            if (mTouchDragView != null) {
                mTouchDragView.hide();
            }
        } else if (currentCameraMode == 4) {
            // 全景模式
            resetTimeLapsePhotographyViews();
            if (mTouchDragView != null) {
                mTouchDragView.hide();
            }
        }
    }

    private void initTopSettingLayouts() {
        // Tapping the shadow under the settings panel closes the panel.
        mSettingShadowLayout = findViewById(R.id.camera_setting_layout_bottom_shadow);
        mSettingShadowLayout.setOnClickListener(view -> showHideTopSettingLayout(false));

        int parentScreenHeight = ScreenUtils.getScreenHeight(this);
        mCameraTopRootLayout = findViewById(R.id.camera_top_root_layout);
        int dip2px = PhoneUtils.dip2px(this, 44.0F);
        // The top root is screen height plus 44 dp wide and screen height tall, so it can be
        // rotated for portrait orientations. With a 1080 px screen height and a density of 3, that
        // is about 1212 by 1080.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(parentScreenHeight + dip2px, parentScreenHeight);
        mCameraTopRootLayout.setLayoutParams(layoutParams);

        mCameraTopMenuLayout.initTopContentIcons();
    }

    private void initContentRootLayout() {
        mContentRootLayout = findViewById(R.id.content_root_layout);
        // A touch on the content area while the 3A panel is open only closes the panel and is
        // consumed. Otherwise false lets the touch reach other handlers.
        mContentRootLayout.setOnTouchListener((view, motionEvent) -> {
            if (mCamera3ASettingLayout.getVisibility() == View.VISIBLE) {
                mCamera3ASettingLayout.onShowView(false);
                mCameraBottomMenuLayout.update3AIcon(false);
                mCameraShortcutContainer.resetToDeaultMode();

                // 缩时摄影和全景模式下不显示画面控制条
                int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
                // The drag view comes back except in time-lapse and panorama, where it stays
                // hidden.
                if (currentCameraMode != 3 && currentCameraMode != 4) {
                    mTouchDragView.show();
                }
                return true;
            }

            return false;
        });
    }

    @Subscribe(code = 34, threadMode = ThreadMode.MAIN)
    public void showTopSettingLayout(SparseArray<Object> objectSparseArray) {
        // RxBus code 34 opens the settings panel.
        showHideTopSettingLayout(true);
    }

    private void showHideTopSettingLayout(boolean show) {
        try {
            // Showing sets the container's rotation to the current orientation and attaches it.
            // Hiding does nothing when no container exists, otherwise it detaches it and drops it.
            // Exceptions from attach or detach are caught and printed.
            if (show) {
                mSettingShadowLayout.setVisibility(View.VISIBLE);

                if (mTopSettingContainer == null) {
                    mTopSettingContainer = new CameraTopSettingContentLayout(this);
                }
                mTopSettingContainer.setRotation(CameraCache.getInstance().getCurrnetOrientation());

                mCameraTopRootLayout.addView(mTopSettingContainer);
            } else {
                if (mTopSettingContainer != null) {
                    mSettingShadowLayout.setVisibility(View.GONE);

                    mCameraTopRootLayout.removeView(mTopSettingContainer);
                    mTopSettingContainer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraModeChangedNotify() {
        // Runs after the mode selector changed the current mode in CameraCache. It blurs the
        // preview while the session changes, updates beauty and filters, applies the new mode to
        // the camera, sets the views for the mode, sets the gimbal work mode, resets follow and
        // flash, and puts the status back to 0.
        LogUtils.d(TAG, "onCameraModeChangedNotify == ");
        if (mCameraGgtLayout != null) {
            mCameraGgtLayout.workViewHide();
        }

        if (mRenderer != null) {
            // Blur and the switching flag stay on until mCameraOpenListener.onCreateSessionEnd
            // clears them once the new session exists.
            CameraCache.getInstance().setModeSwitching(true);
            mRenderer.useBlur(true, CameraCache.getInstance().getCurrentCameraMode());
        }

        mCameraBottomMenuLayout.onChangeCameraMode();
        mCameraTopMenuLayout.initTopContentIcons();

        // 跟随中切换模式时暂停向mnn发送摄像头数据
        if (mCameraTargetFollowView != null && mCameraTargetFollowView.isTargetFollowStateFollow()) {
            // While following, detector input pauses for 1000 ms during the switch, which also
            // forces mandatory gimbal sends in sendGimTargetFollowState.
            CameraManager.getInstance().setSendCameraDataToMnnEnabled(false);
            AppUtils.getMainHandler().postDelayed(() -> {
                // 恢复数据到mnn
                CameraManager.getInstance().setSendCameraDataToMnnEnabled(true);
            }, 1000L);
        }

        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();

        // 切到拍照和小视频时显示美颜
        if (currentCameraMode == 0
                || currentCameraMode == 1) {

            // Beauty is enabled in photo and video modes and disabled in all others.
            if (mRenderer != null) {
                mRenderer.useBeauty(true);
            }

            if (currentCameraMode == 1) {
                String deviceModel = SystemUtils.getDeviceModel();
                String deviceBrand = SystemUtils.getDeviceBrand();

                // Video mode turns beauty and the filter off when the frame-rate type is 16, the
                // resolution is 1, or the device matches one of the listed model and brand pairs.
                // RxBus code 58 makes onBeautyModeOnOff refresh the top beauty icon.
                if (CameraCache.getInstance().getCameraVideoFrameRateType() == 16
                        || CameraCache.getInstance().getCameraVideoResolution() == 1
                        || deviceModel.equals("HMA-AL00") && deviceBrand.equals("HUAWEI")
                        || deviceModel.equals("LON-AL00") && deviceBrand.equals("HUAWEI")
                        || deviceModel.equals("V2072A") && deviceBrand.equals("vivo")
                        || deviceModel.equals("V2046A") && deviceBrand.equals("vivo")
                        || deviceModel.equals("V2134A") && deviceBrand.equals("vivo")) {

                    // 关闭美颜
                    if (CameraCache.getInstance().getCameraBeautyIsOn()) {
                        // The beauty flag and icon change only if beauty was on. The filter is
                        // reset to index 0 every time.
                        CameraCache.getInstance().setCameraBeautyIsOn(false);
                        RxBus.get().post(58);
                        EffectManager.getInstance().enableBeauty(false);
                    }

                    // 关闭滤镜
                    CameraCache.getInstance().setCameraFilterSelectIndex(0);
                    EffectManager.getInstance().switchFilter(0);
                }

            }

        } else {
            if (mRenderer != null) {
                mRenderer.useBeauty(false);
            }
        }

        // Applies the new mode to the camera before the view updates below.
        CameraManager.getInstance().changeCameraMode(currentCameraMode);

        // Each mode gets its own view set. Photo, video, slow motion and movement time-lapse show
        // the drag view, time-lapse and panorama hide it, slow motion disables the lens-switch
        // icon and the others enable it. Modes without a branch get no view changes.
        if (currentCameraMode == 0) {
            // 拍照
            resetTimeLapsePhotographyViews();
            mTouchDragView.show();
            resetVideoModeViews();
            resetPanoramicPhotoModeViews();
            mCameraBottomMenuLayout.updateSwitchIconEnable(true);
            UMengEventUtils.toPhotoClick(this);
        } else if (currentCameraMode == 1) {
            // 小视频
            resetTimeLapsePhotographyViews();
            mTouchDragView.show();
            resetPanoramicPhotoModeViews();
            mCameraBottomMenuLayout.updateSwitchIconEnable(true);

            UMengEventUtils.toVideoClick(this);
        } else if (currentCameraMode == 2) {
            // 慢动作
            resetTimeLapsePhotographyViews();
            mTouchDragView.show();
            resetVideoModeViews();
            updateSlowMotionFace();
            resetPanoramicPhotoModeViews();
            UMengEventUtils.toSlowMotionClick(this);
        } else if (currentCameraMode == 3) {
            // 缩时摄影
            resetVideoModeViews();
            hideOrShowTimeLapseTimeLayout(true);

            if (mTouchDragView != null) {
                initTouchDragView();
                mTouchDragView.hide();
            }

            resetPanoramicPhotoModeViews();
            mCameraBottomMenuLayout.updateSwitchIconEnable(true);
            UMengEventUtils.toTimeLapseClick(this);
        } else if (currentCameraMode == 4) {
            // 全景模式
            resetTimeLapsePhotographyViews();
            mTouchDragView.hide();
            resetVideoModeViews();

            // 判断是否显示仿影模式的半透明遮罩
            boolean isCloneMode = CameraManager.getInstance().getCameraPanoramicMode() == 3;
            // Clone panorama 3 shows the clone mask and the idle clone tip. Other panorama modes
            // remove both.
            showPanoramaCloneMaskView(isCloneMode);
            showAndHidPanoramaTipsView(false, isCloneMode);

            updateTopCountDownEnable();
            mCameraBottomMenuLayout.updateSwitchIconEnable(true);

            UMengEventUtils.toPanoramaClick(this);
        } else if (currentCameraMode == 5) {
            resetTimeLapsePhotographyViews();
            resetVideoModeViews();
            mTouchDragView.show();
            resetPanoramicPhotoModeViews();
            mCameraBottomMenuLayout.updateSwitchIconEnable(true);
        }

        // When resetGuideOneCameraStatus marked a guide reset, this pass clears the mark and skips
        // the changeCameraMode call in the else branch.
        if(mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()
                && mCameraGuideContainer.isResetModeAndSwitchLens()) {
            mCameraGuideContainer.setResetModeAndSwitchLens(false);
        } else {
            CameraManager.getInstance().changeCameraMode(currentCameraMode);
        }

        // Photo or video mode with an active follow keeps the gimbal in a follow work mode and
        // forces mode 0 when the mapped mode is not a follow mode. Every other case sends the work
        // mode mapped from the camera mode, with false as the second argument.
        int gimWorkMode = PvGimSettingModeHelper.getInstance().getGimWorkModeWithCameraMode(currentCameraMode);
        if (mCameraTargetFollowView.isTargetFollowStateFollow()
                && (currentCameraMode == 0
                || 1 == currentCameraMode)) {

            if (!PvGimSettingModeHelper.getInstance().isGimFollowWorkMode(gimWorkMode)) {
                Log.w("gimSend", "gim work mode 1910");
                DevicesBusinessHelper.getInstance().setGimWorkMode(0, true);
            }
            UMengEventUtils.toFollowModeUser(this);
        } else {
            Log.w("gimSend", "gim work mode 1914");
            DevicesBusinessHelper.getInstance().setGimWorkMode(gimWorkMode, false);
        }

        // The button goes back to state 1. Modes without follow support get a full manual stop,
        // while others only resend detector params with the current switch.
        onCameraTargetFollowStateChanged(currentCameraMode, 1);
        // 当前模式不支持跟随时关闭smart follow
        stopSmartTargetFollow(!MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(currentCameraMode));

        // 切换模式后更新闪光灯档位
        updateFlashTypeAfterModeChange(currentCameraMode);

        // Read after the switch so the tip shows the panorama mode when the new mode is 4.
        int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();

        // 展示提示框
        if (mCameraView != null) {
            mCameraView.showCameraModeChangedTipsView(currentCameraMode, cameraPanoramicMode, 0);
        }
        mCameraBottomMenuLayout.update3AIcon(false);

        // A mode change always ends in the idle status with no waiting notice and no pending
        // direction change.
        CameraCache.getInstance().setCameraModeStatus(0);
        CameraCache.getInstance().setWaitingNotice(false);

        CameraCache.getInstance().setDirectionChanged(false);
    }

    private void updateSlowMotionFace() {
        // The heartbeat lens type is updated only when the back camera (face 0) is already open.
        // The lens-switch icon is disabled either way.
        if (CameraManager.getInstance().getCameraFace() == 0
                && CameraManager.getInstance().isCameraOpened()) {
            setGimCameraType();
        }

        mCameraBottomMenuLayout.updateSwitchIconEnable(false);
    }

    private void resetPanoramicPhotoModeViews() {
        showPanoramaCloneMaskView(false);
        showAndHidPanoramaTipsView(false, false);
    }

    private void resetVideoModeViews() {
        if (mCameraRecordingTimeLayout != null) {
            mCameraRecordingTimeLayout.setVisibility(View.GONE);
        }
    }

    private void resetTimeLapsePhotographyViews() {
        hideOrShowTimeLapseTimeLayout(false);
        initTouchDragView();
    }

    @Subscribe(code = 50, threadMode = ThreadMode.MAIN)
    public void onCameraModeChangedByGimShortcutMenu(SparseArray<Object> event) {
        // RxBus code 50 sends the new mode at index 0. It is stored and shown on the selector, and
        // beauty is on only for modes 0 and 1.
        int mode = (int) event.get(0);
        CameraCache.getInstance().setCameraCurrentMode(mode);
        mCameraModeSelector.updateUISelectMode();
        if (mode == 1 || mode == 0) {
            if (mRenderer != null) {
                mRenderer.useBeauty(true);
            }
        } else {
            if (mRenderer != null) {
                mRenderer.useBeauty(false);
            }
        }
    }

    /* 处理拍照命令 */
    @Subscribe(code = 5, threadMode = ThreadMode.MAIN)
    public void onSendTakePicture() {
        // RxBus code 5 takes a photo: it checks free space, uses the press to cancel a running
        // countdown, ignores it while pictures are being taken, and otherwise counts down when a
        // countdown mode is set or shoots at once.
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }

        UMengEventUtils.toPhotoUse(this, "Photo_Use");

        if (mCountDownView != null && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
            return;
        }

        CameraCache.getInstance().getCameraModeStatus();
        if (CameraCache.getInstance().isTakingPictures()) {
            return;
        }

        // Argument 0 marks a normal countdown. onCountDownFinished takes the photo in mode 0.
        if (CameraManager.getInstance().getCameraCountDownMode() != 0) {
            dountDownTakePicture(0);
        } else {
            takePicture();
        }
    }

    @Subscribe(code = 26, threadMode = ThreadMode.MAIN)
    public void onStopPanoramicPhoto() {
        // RxBus code 26 stops a panorama. A running countdown is cancelled, local state is reset
        // and the gimbal is told to end with type 2.
        if (mCountDownView != null && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
        }

        stopAndResetPanoramicPhotoStatus();

        sendPanoramaPhotoMsg(2, 0);
    }

    private void stopAndResetPanoramicPhotoStatus() {
        // Puts the panorama state back to idle: status 0, frame count 0, selector visible, icons
        // enabled, statics view removed, idle tips restored and the panorama processing stopped.
        // Callers that also need the gimbal stopped send type 2 themselves.
        CameraCache.getInstance().setCameraModeStatus(0);
        panoramaPhotoIndex = 0;
        mCameraModeSelector.setVisibility(View.VISIBLE);
        mCameraBottomMenuLayout.onChangeCameraMode();

        enableIconClick();

        showAndHidePanoramicStaticsView(true, 0);
        // 停止拍摄后恢复起初状态
        showAndHidPanoramaTipsView(false, CameraManager.getInstance().getCameraPanoramicMode() == 3);

        PanoramaManager.getInstance().stopPanorama();
    }

    @Subscribe(code = 25, threadMode = ThreadMode.MAIN)
    public void onSendPanoramicPhoto() {
        // RxBus code 25 starts a panorama. Status 4 is set before the gimbal is asked, so its
        // status callbacks are accepted. Type 0 is sent last, and the gimbal answers through
        // mPanoramaStatusListener.
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }

        UMengEventUtils.toPanoramaUse(this, "Panorama_Use");

        CameraCache.getInstance().setCameraModeStatus(4);

        int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
        // A countdown runs before the first shot only when a countdown mode is set and the mode is
        // not clone 3, since clone counts down before each shot instead.
        if (CameraManager.getInstance().getCameraCountDownMode() != 0
                && cameraPanoramicMode != 3) {

            mCameraShortcutContainer.resetToDeaultMode();
            mCameraModeSelector.setVisibility(View.GONE);
            // Argument 0 makes the countdown finish send the first-shot params instead of taking a
            // photo.
            dountDownTakePicture(0);

        } else {
            CameraCache.getInstance().setCameraModeStatus(4);
            mCameraShortcutContainer.resetToDeaultMode();
            mCameraModeSelector.setVisibility(View.GONE);
        }

        hide3ASettingLayout();
        disableIconClick();

        // Sent even while the countdown runs, so the gimbal can report start status 0 during it.
        sendPanoramaPhotoMsg(0, 0);
    }

    @Subscribe(code = 53, threadMode = ThreadMode.MAIN)
    public void onCanclePanoramicPhotoCountDown() {
        if (mCountDownView != null && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
        }
        stopAndResetPanoramicPhotoStatus();
    }

    @Subscribe(code = 44, threadMode = ThreadMode.MAIN)
    public void onCameraTimeLapseTypeChanged(SparseArray<Object> event) {
        int index = (int) event.get(0);
        mCameraView.showCameraTimeLapseTypeChangedView(3, index);
        UMengEventUtils.toMotionLapseClick(this);
    }

    private void showFlashViewWhenTakePhoto() {
        // 播放拍照声音
        getPresenter().playMediaActionSound(0);

        // The shutter sound plays first, then the cover shows for 100 ms on the main thread.
        mTakePhotoMaskCover.setVisibility(View.VISIBLE);
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTakePhotoMaskCover.setVisibility(View.GONE);
            }
        }, 100L);
    }

    private void playVideoSound(boolean isStart) {
        // Sound type 1 is for start and 2 for stop. The other types used here are 0 shutter, 3
        // gesture accepted and 4 countdown tick.
        int type = 2;
        if (isStart) {
            type = 1;
        }

        getPresenter().playMediaActionSound(type);
    }


    private void playMnnDetectResultSound() {
        getPresenter().playMediaActionSound(3);
    }


    private void takePanoramaPhoto() {
        // Takes one panorama frame into a timestamped file. On success it passes the frame data on
        // and either sends the next shot's params or ends the run. On failure it resets and ends.
        showFlashViewWhenTakePhoto();
        File file = FileManager.getSavedPanoramaPhotoFile(System.currentTimeMillis());
        CameraManager.getInstance().takePicture(file, new CameraPhotoListener() {
            @Override
            public void onPictureTaken(byte[] data, File file, int width, int height) {
                Log.d("lzqpic", "PanoramaPhoto, onPictureTaken width = " + width + ",height = " + height);
                // Each frame is scanned into the media store before the status check, so frames
                // taken just before a stop are still saved.
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());
                // Status 4 is checked before and after starting the panorama processing, because a
                // stop can arrive between them. A stopped run neither counts nor forwards the
                // frame.
                int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
                if (cameraModeStatus != 4) {
                    return;
                }
                int panoramaMode = CameraManager.getInstance().getCameraPanoramicMode();
                // Processing starts on the first frame of a run, before its data is sent.
                if (panoramaPhotoIndex == 0) {
                    PanoramaManager.getInstance().startPanorama(panoramaMode);
                }
                cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
                if (cameraModeStatus != 4) {
                    return;
                }
                // The index is 1-based when sent. With a count of 3, frame 1 sends params (1,1)
                // and the statics view shows 2, frame 2 sends (1,2) and shows 3, and frame 3 is
                // not below 3, so type 2 ends the run.
                panoramaPhotoIndex++;
                int panoramaPhotoCount = PVCameraPanoModeHelper.getInstance().getPVCameraPanoPictureCount(panoramaMode);
                Log.d(TAG, "PanoramaPhoto, panoramaMode = " + panoramaMode + " panoramaPhotoCount = " + panoramaPhotoCount + " panoramaPhotoIndex = " + panoramaPhotoIndex);
                // 抛出生成全景的消息
                PanoramaManager.getInstance().sendPanoramaRgbaData(panoramaPhotoIndex, width, height, data);
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("====== 全景拍照成功  第 ")
                        .append(panoramaPhotoIndex).append(" 张图片")
                        .append("  一共要拍").append(panoramaPhotoCount).append(" 张图片");
                OPLog.d(TAG, logMsg.toString());
                if (panoramaPhotoIndex < panoramaPhotoCount) {
                    //不是最后一个回显示下一个静态提示界面
                    int status = CameraCache.getInstance().getCameraModeStatus();
                    Log.d(TAG, "PanoramaPhoto, onPictureTaken,2222");
                    if (status != 4) {
                        return;
                    }
                    showAndHidePanoramicStaticsView(false, panoramaPhotoIndex + 1);
                    sendPanoramaPhotoMsg(1, panoramaPhotoIndex);
                } else {
                    // After the last frame the gimbal is told to end. The result is shown later
                    // through onShowPanoramaPhotoPreviewView.
                    sendPanoramaPhotoMsg(2, 0);
                }
            }

            @Override
            public void onCaptureFailed(Throwable tr) {
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("====== 全景拍照失败  第 ")
                        .append(panoramaPhotoIndex).append(" 张图片");
                OPLog.d(TAG, logMsg.toString());
                stopAndResetPanoramicPhotoStatus();
                sendPanoramaPhotoMsg(2, 0);
            }

            @Override
            public void onCaptureEnd() {

            }
        });
    }

    // type: 0 start, 1 send params for the next shot, 2 end
    private void sendPanoramaPhotoMsg(int type, int flag) {
        // Type 0 computes the angle array for the mode, with faceFront 1 when the camera face is 0
        // and 0 otherwise and the current field of view, then starts with false. Type 2 ends with
        // true. Type 1 sends the mode, shot flag and orientation for the next position. Other
        // types do nothing.
        if (0 == type) {
            int panoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
            int faceFront = 1;
            if (CameraManager.getInstance().getCameraFace() != 0) {
                faceFront = 0;
            }
            float currentFov = CameraManager.getInstance().getCurrentFovValue();
            PVCameraPanoModeHelper.getInstance().getPanoramaRollPitchYawArray(panoramicMode, faceFront, currentFov);
            DevicesBusinessHelper.getInstance().controlPanoramaPhotography(false);


        } else if (2 == type) {
            DevicesBusinessHelper.getInstance().controlPanoramaPhotography(true);

        } else if (1 == type) {
            int panoramaMode = CameraManager.getInstance().getCameraPanoramicMode();
            DevicesBusinessHelper.getInstance().sendPanoramaPhotographyParams(panoramaMode, flag, CameraCache.getInstance().getCurrnetOrientation());
        }
    }


    //倒计时拍照
    private void dountDownTakePicture(int panoramaStatus) {
        // The status argument is 0 for a normal or panorama-start countdown, 1 for a gesture
        // countdown and 2 for a clone panorama shot at its position. It is passed to the view and
        // decides what onCountDownFinished does in mode 4.
        getCountDownView();
        checkGuideGesureType(panoramaStatus);
        mCountDownView.startCountDown(new CameraTakePhotoCountDownView.OnCountDownListener() {
            @Override
            public void onCountDownStarted() {
                // Counting marks the view as busy and locks the mode selector until finish or
                // cancel.
                mCountDownView.setCountingDown(true);
                LogUtils.d(TAG, "onCountDownStarted");
                mCameraModeSelector.setDisableTouch(true);
            }

            @Override
            public void onCountDownCancel() {
                LogUtils.d(TAG, "onCountDownCancel");
                // Cancel puts a video record icon back, detaches the view, unlocks all icons,
                // shows the drag view except in panorama, and sets the status to 0, which also
                // ends a panorama whose countdown was cancelled.
                if (CameraCache.getInstance().getCurrentCameraMode() == 1) {
                    mCameraBottomMenuLayout.updateRecordIcon(false);
                }
                mCountDownView.setCountingDown(false);
                mCountDownView.removeListener();
                mContentRootLayout.removeView(mCountDownView);
                mCameraModeSelector.setDisableTouch(false);
                enableIconClick();
                if (CameraCache.getInstance().getCurrentCameraMode() != 4) {
                    mTouchDragView.show();
                }
                CameraCache.getInstance().setCameraModeStatus(0);
            }

            @Override
            public void onCountDownFinished() {
                LogUtils.d(TAG, "onCountDownFinished");
                // The view is detached first, then the capture for the current mode runs. Modes 2,
                // 3 and 5 only unlock the selector, and their icons stay as they were.
                mContentRootLayout.removeView(mCountDownView);
                mCameraModeSelector.setDisableTouch(false);
                if (CameraCache.getInstance().getCurrentCameraMode() == 0) {
                    mTouchDragView.show();
                    enableIconClick();
                    takePicture();
                } else if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
                    // Status 0 is the start countdown and sends the first-shot params so the
                    // gimbal moves. Any other status is a clone shot and takes the photo now.
                    if (panoramaStatus == 0) {
                        sendPanoramaPhotoMsg(1, 0);
                    } else {
                        takePanoramaPhoto();
                    }
                } else if (CameraCache.getInstance().getCurrentCameraMode() == 1) {
                    mTouchDragView.show();
                    enableIconClick();
                    onSendStartRecord();
                }

                // Cleared last so isCountingDown stays true while the capture above starts.
                mCountDownView.setCountingDown(false);
                mCountDownView.removeListener();
            }

            @Override
            public void onPlayCountSound() {
                getPresenter().playMediaActionSound(4);
            }
        }, panoramaStatus);
    }

    private void checkGuideGesureType(int status) {
        // Only status 1 (gesture) during the first guide marks the capture as gesture-made and
        // sends the guide's photo or record action. Other statuses and modes do nothing.
        if (CameraCache.getInstance().getCurrentCameraMode() == 0) {//普通拍照
            if (status == 1) {
                if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide()) {
                    mCameraGuideContainer.setPhotoByGesture(true);
                    CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO);
                }
            }
        } else if (CameraCache.getInstance().getCurrentCameraMode() == 1) {
            if (status == 1) {
                if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide()) {
                    mCameraGuideContainer.setRecordByGesure(true);
                    CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_RECORD);
                }
            }
        }
    }

    private void getCountDownView() {
        // Builds or reuses the countdown view and attaches it centred in the content area, then
        // orients it. Each call attaches it again, so every countdown path must detach it in
        // finish or cancel.
        if (mCountDownView == null) {
            mCountDownView = new CameraTakePhotoCountDownView(CameraActivity.this);
        }
        // The box is 120 by 202 dp. On a 2400 px wide screen with density 3 and a 1080 px content
        // height it is 360 by 606, with left margin (2400 - 360) / 2 = 1020 and top margin (1080 -
        // 606) / 2 = 237.
        int width = PhoneUtils.dip2px(CameraActivity.this, 120);
        int height = PhoneUtils.dip2px(CameraActivity.this, 202);
        int screenWidth = PhoneUtils.getScreenWidth(CameraActivity.this);
        int contentHeight = mContentRootLayout.getHeight();

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
        layoutParams.leftToLeft = R.id.content_root_layout;
        layoutParams.topToTop = R.id.content_root_layout;
        layoutParams.topMargin = (contentHeight - height) / 2;
        layoutParams.leftMargin = (screenWidth - width) / 2;
        mCountDownView.setLayoutParams(layoutParams);

        mContentRootLayout.addView(mCountDownView);
        mCountDownView.onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }

    //拍照
    private void takePicture() {
        // Status 1 blocks other photo requests until the capture ends or fails, and both callbacks
        // put it back to 0 and unlock the icons.
        CameraCache.getInstance().setCameraModeStatus(1);
        showFlashViewWhenTakePhoto();
        disableIconClick();
        File picturesFile = FileManager.getSavedPictureFile(System.currentTimeMillis());
        LogUtils.d(TAG, "takePicture, file path = " + picturesFile.getAbsolutePath());
        CameraManager.getInstance().takePicture(picturesFile, new CameraPhotoListener() {
            @Override
            public void onPictureTaken(byte[] data, File file, int width, int height) {
                // Scans the saved file into the media store. UI state is restored in onCaptureEnd,
                // not here.
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());
            }

            @Override
            public void onCaptureFailed(Throwable tr) {
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setDisableTouch(false);
                enableIconClick();
            }

            @Override
            public void onCaptureEnd() {
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setDisableTouch(false);
                enableIconClick();
                // If the guide photo was taken by gesture, the guide is told the photo step is
                // complete.
                if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide() && mCameraGuideContainer.isPhotoByGesture()) {
                    CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO_COMPLETE);
                }
            }
        });
    }

    @Subscribe(code = 6, threadMode = ThreadMode.MAIN)
    public void onSendStartRecord() {
        // RxBus code 6 starts normal video. Status must be 0 and is set to 2 at once, so repeated
        // requests during the start delay are rejected.
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }
        UMengEventUtils.toVideoUse(this, "Video_Use");
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartRecord=");
        if (CameraCache.getInstance().getCameraModeStatus() != 0) {
            return;
        }
        CameraCache.getInstance().setCameraModeStatus(2);
        hide3ASettingLayout();
        mCameraBottomMenuLayout.updateRecordIcon(true);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraModeSelector.setVisibility(View.GONE);
        disableIconClick();
        playVideoSound(true);

        // Recording starts 850 ms later, after the start sound and UI changes. The status already
        // shows recording during that gap.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File videoFile = FileManager.getSavedVideoFile(System.currentTimeMillis());
                CameraManager.getInstance().startVideoRecord(videoFile, new CameraVideoListener() {
                    @Override
                    public void onVideoRecordStart() {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startVideoRecord = start... =");
                        // The timer is placed for the orientation at recording start and begins at
                        // 0.
                        mCameraRecordingTimeLayout.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation(), mContentRootLayout);
                        mCameraRecordingTimeLayout.updateTimeValue(0);
                        if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide() && mCameraGuideContainer.isRecordByGesure()) {
                            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_RECORD_COMPLETE);
                        }
                    }

                    @Override
                    public void onVideoRecordStop(File file) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startVideoRecord = stop...  ");
                        Log.w("lzqRecord", "onVideoRecordStop file :" + new Gson().toJson(file));
                        // A null file returns here without the UI reset below.
                        if (file == null) {
                            return;
                        }
                        Log.w("lzqRecord", "onVideoRecordStop");
                        mCameraRecordingTimeLayout.cameraStopRecording();
                        mCameraRecordingTimeLayout.setVisibility(View.GONE);
                        ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);

                        enableIconClick();
                        mCameraBottomMenuLayout.onChangeCameraMode();
                        CameraCache.getInstance().setCameraModeStatus(0);
                        // During the first guide, a stop that the guide did not get as a gesture
                        // reloads the guide's video step.
                        if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide() && (mCameraGuideContainer.onGestureEnableStartVideo() || mCameraGuideContainer.onGestureEnableStopVideo()) && !mCameraGuideContainer.getStopVideoByGesture()) {
                            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_ERROR_RELOAD);
                        }
                    }

                    @Override
                    public void onVideoRecordError(Throwable tr) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startVideoRecord = error");
                        mCameraRecordingTimeLayout.cameraStopRecording();
                        mCameraRecordingTimeLayout.setVisibility(View.GONE);
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraBottomMenuLayout.onChangeCameraMode();
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        enableIconClick();
                        CameraCache.getInstance().setCameraModeStatus(0);
                    }
                }, CameraCache.getInstance().getCurrnetOrientation());

                CameraManager.getInstance().setMediaRecorderVolumeChangedListener(new MediaRecorderVolumeChangedListener() {
                    @Override
                    public void onVolumeChanged(double valume) {
                    }
                });

            }
        }, 850);
    }

    @Subscribe(code = 7, threadMode = ThreadMode.MAIN)
    public void onSendStopRecord() {
        // RxBus code 7 stops recording when the status is not 0. The UI is reset in
        // onVideoRecordStop, which runs once the recorder has stopped.
        if (CameraCache.getInstance().getCameraModeStatus() == 0) {
            return;
        }
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStopRecord click button...  ");
        playVideoSound(false);
        CameraManager.getInstance().stopVideoRecord();
    }


    @Subscribe(code = 52, threadMode = ThreadMode.MAIN)
    public void onCancleStopRecord() {
        if (null != mCountDownView && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
        }
    }

    //慢动作  开始录制
    @Subscribe(code = 27, threadMode = ThreadMode.MAIN)
    public void onSendStartSlowMotionRecord() {
        // RxBus code 27 starts slow motion. Like normal video, status 2 is set before the 850 ms
        // start delay, and the high-speed recorder writes to its own file.
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartSlowMotionRecord=");
        //1  判断存储空间是否足够
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }
        //2 相机模式
        UMengEventUtils.toSlowMotionUse(this, "Slowmotion_Use");
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (cameraModeStatus != 0) {
            return;
        }

        // Set before the delay so a second start request is rejected by the status check above.
        CameraCache.getInstance().setCameraModeStatus(2);//录制中
        mCameraBottomMenuLayout.updateRecordIcon(true);
        mCameraShortcutContainer.resetToDeaultMode();  //如果当前菜单是打开的，则关闭设置界面，回到拍摄界面
        mCameraSlowMotionTimeLayout.showSlowMotionTimeView(true, mContentRootLayout);
        mCameraModeSelector.setVisibility(View.GONE);

        disableIconClick();
        playVideoSound(true);
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File savedVideoFile = FileManager.getSavedSlowVideoFile(System.currentTimeMillis()); //真正的保存
                CameraManager.getInstance().startHighSpeedVideoRecord(savedVideoFile, new CameraVideoListener() {

                    @Override
                    public void onVideoRecordStart() {
                        mCameraSlowMotionTimeLayout.updateTimeValue(0);
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startHighSpeedVideoRecord = start... =");
                    }

                    @Override
                    public void onVideoRecordStop(File file) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startHighSpeedVideoRecord = stop... =");
                        mCameraSlowMotionTimeLayout.cameraStopSlowMotion();
                        mCameraSlowMotionTimeLayout.showSlowMotionTimeView(false, mContentRootLayout);
                        ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());

                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        enableIconClick();
                        CameraCache.getInstance().setCameraModeStatus(0);
                    }

                    @Override
                    public void onInfo(int flag) {
                        // Flag 801 stops the slow-motion recording through the normal stop path
                        // and shows a toast. Other flags are ignored.
                        if (flag == 801) {
                            onSendStopSlowMotionRecord();
                            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_77));
                        }
                    }

                    @Override
                    public void onVideoRecordError(Throwable error) {
                        //关闭相机录影，关闭时间显示
                        //状态的修改
                        mCameraSlowMotionTimeLayout.cameraStopSlowMotion();
                        mCameraSlowMotionTimeLayout.showSlowMotionTimeView(false, mContentRootLayout);
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        enableIconClick();
                        CameraCache.getInstance().setCameraModeStatus(0);
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startHighSpeedVideoRecord = error=" + error.getMessage());
                    }
                });
            }
        }, 850);
    }

    //慢动作 停止录制
    @Subscribe(code = 28)
    public void onSendStopSlowMotionRecord() {
        // RxBus code 28 stops slow motion. The UI reset happens in onVideoRecordStop.
        LogUtils.d(TAG, "   onSendStopSlowMotionRecord=");
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (cameraModeStatus == 0) {
            return;
        }
        playVideoSound(false);
        CameraManager.getInstance().stopHighSpeedVideoRecord();
    }

    //延时时间摄影 开始录制
    @Subscribe(code = 23, threadMode = ThreadMode.MAIN)
    public void onSendStartTimeLapsePhotoGraphy(Integer type) {
        // RxBus code 23 starts time-lapse. Type 0 only puts the UI into the recording state and
        // starts no recorder. Any other type also starts recording right away (delay 0) with the
        // configured interval and frame speed.
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartTimeLapsePhotoGraphy");
        //0  友盟统计
        UMengEventUtils.toTimeLapseUse(this, "Timelapse_Use");

        //1 相机模式
        CameraCache.getInstance().setCameraModeStatus(2); //延时摄影中
        // The Integer type is unboxed for this comparison.
        if (type == 0) {
            mCameraShortcutContainer.resetToDeaultMode();
            mCameraModeSelector.setDisableTouch(true);
            mCameraModeSelector.setVisibility(View.GONE);
            mTouchDragView.hide();
            disableIconClick();
            hideOrShowTimeLapseTimeLayout(false);
            mCameraTimeLapseRecordingTimeLayout.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation(), mContentRootLayout, true);
            return;
        }
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraModeSelector.setDisableTouch(true);
        mCameraModeSelector.setVisibility(View.GONE);
        mTouchDragView.hide();
        disableIconClick();
        mCameraBottomMenuLayout.updateRecordIcon(true);
        hideOrShowTimeLapseTimeLayout(false);
        mCameraTimeLapseRecordingTimeLayout.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation(), mContentRootLayout, true);
        playVideoSound(true);

        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File savedVideoFile = FileManager.getSavedTimeLapseVideoFile(System.currentTimeMillis()); //真正的保存目录
                // The presenter's countdown drives onUpdateTimeLapseValue and finally
                // onUpdateTimeLapseFinish.
                getPresenter().setTimeLapseCountDown();
                CameraManager.getInstance().startVideoRecord(savedVideoFile, new CameraVideoListener() {
                    @Override
                    public void onVideoRecordStart() {
                    }

                    @Override
                    public void onVideoRecordStop(File file) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, time lapse photography, onVideoRecordStop");
                        // The UI reset and the gimbal stop below run only when a file came back.
                        if (file == null) {
                            return;
                        }
                        //当前模式为时间延时
                        if (CameraCache.getInstance().getCurrentCameraMode() == 3) {
                            hideOrShowTimeLapseTimeLayout(true);
                        }
                        ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());
                        CameraCache.getInstance().setCameraModeStatus(0);

                        enableIconClick();
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        mCameraBottomMenuLayout.onChangeCameraMode();
                        mCameraTimeLapseRecordingTimeLayout.resetStatus();
                        getPresenter().removeHandlerMsg();

                        // The gimbal stops the time-lapse type that was running, trace for type 1
                        // and static otherwise. Without a device only a toast is shown.
                        if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                            //只停止拍摄就好
                            if (1 == CameraCache.getInstance().getTimeLapsePhotographyType()) {
                                //追踪摄影
                                DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                            } else {
                                //静态摄影
                                DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                            }
                        } else {
                            CameraToastTipManager.getInstance().showShort(getString(R.string.Equipment_Tips_4));
                        }
                    }

                    @Override
                    public void onVideoRecordError(Throwable error) {
                        // Errors reset the same UI and stop the gimbal like a normal stop.
                        hideOrShowTimeLapseTimeLayout(true);
                        CameraCache.getInstance().setCameraModeStatus(0);
                        mCameraBottomMenuLayout.onChangeCameraMode();
                        mCameraTimeLapseRecordingTimeLayout.resetStatus();

                        enableIconClick();
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        getPresenter().removeHandlerMsg();

                        if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                            //只停止拍摄就好
                            if (1 == CameraCache.getInstance().getTimeLapsePhotographyType()) {
                                //追踪摄影
                                DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                            } else {
                                //静态摄影
                                DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                            }
                        } else {
                            CameraToastTipManager.getInstance().showShort(getString(R.string.Equipment_Tips_4));
                        }
                    }
                }, CameraCache.getInstance().getCurrnetOrientation()
                        , CameraCache.getInstance().getTimeLapseIntervalValue()
                        , CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());  //设置帧率
            }
        }, 0);
    }

    //延时时间摄影 停止录制
    @Subscribe(code = 24, threadMode = ThreadMode.MAIN)
    public void onSendStopTimeLapsePhotoGraphy() {
        // RxBus code 24 stops time-lapse. Unlike video, the UI resets here at once, before the
        // recorder confirms, and onVideoRecordStop repeats it.
        LogUtils.d(TAG, "onSendStopTimeLapseotoGraphy");
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (cameraModeStatus == 0) {
            return;
        }
        hideOrShowTimeLapseTimeLayout(true);
        CameraCache.getInstance().setCameraModeStatus(0);

        enableIconClick();
        mCameraBottomMenuLayout.updateRecordIcon(false);
        mCameraModeSelector.setVisibility(View.VISIBLE);
        mCameraBottomMenuLayout.onChangeCameraMode();
        mCameraTimeLapseRecordingTimeLayout.resetStatus();

        playVideoSound(false);
        CameraManager.getInstance().stopVideoRecord();//停掉视频录制
    }

    //移动时间延时录影  开始录影
    @Subscribe(code = 41)
    public void onSendStartMovementTimeLapsePhotoGraphy() {
        //1  判断存储空间是否足够
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            // With no free space, RxBus code 42 runs the stop handler, which returns at once when
            // the status is still 0.
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            RxBus.get().post(42);
            return;
        }
        //2 相机模式
        UMengEventUtils.toMoveTimeWrapUse(this, "Timewrap_Use");
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraModeSelector.setDisableTouch(true);
        mCameraModeSelector.setVisibility(View.GONE);
        mTouchDragView.hide();
        disableIconClick();
        playVideoSound(true);
        // Movement time-lapse sets status 2 only in onVideoRecordStart, so during the 850 ms delay
        // the status keeps its previous value.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File savedVideoFile = FileManager.getSavedMovementTimeLapseVideoFile(System.currentTimeMillis()); //真正的保存目录
                CameraManager.getInstance().startVideoRecord(savedVideoFile, new CameraVideoListener() {
                    @Override
                    public void onVideoRecordStart() {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartMovementTimeLapsePhotoGraphy， onVideoRecordStart");
                        CameraCache.getInstance().setCameraModeStatus(2);//移动延时录影
                        mCameraBottomMenuLayout.updateRecordIcon(true);
                        mMovementTimeLapseTimeLayout.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation(), mContentRootLayout);
                        mMovementTimeLapseTimeLayout.setVisibility(View.VISIBLE);
                        mMovementTimeLapseTimeLayout.updateTime(0);
                    }

                    @Override
                    public void onVideoRecordStop(File file) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartMovementTimeLapsePhotoGraphy， onVideoRecordStop");
                        mMovementTimeLapseTimeLayout.cameraStopMovementTimeLapse();
                        mMovementTimeLapseTimeLayout.setVisibility(View.GONE);
                        ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());
                        CameraCache.getInstance().setCameraModeStatus(0);
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        enableIconClick();
                    }

                    @Override
                    public void onVideoRecordError(Throwable error) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartMovementTimeLapsePhotoGraphy， onVideoRecordError");
                        mMovementTimeLapseTimeLayout.cameraStopMovementTimeLapse();
                        mMovementTimeLapseTimeLayout.setVisibility(View.GONE);
                        CameraCache.getInstance().setCameraModeStatus(0);
                        mCameraBottomMenuLayout.updateRecordIcon(false);
                        mCameraModeSelector.setVisibility(View.VISIBLE);
                        enableIconClick();
                    }

                }, CameraCache.getInstance().getCurrnetOrientation()
                        , CameraCache.getInstance().getTimeLapseIntervalValue()
                        , CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());  //设置帧率
            }
        }, 850);
    }

    //移动时间延时录影  停止录影
    @Subscribe(code = 42)
    public void onSendStopMovementTimeLapsePhotoGraphy() {
        // RxBus code 42 stops movement time-lapse unless idle. The UI reset is in
        // onVideoRecordStop.
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (cameraModeStatus == 0) {
            return;
        }
        playVideoSound(false);
        CameraManager.getInstance().stopVideoRecord();//停掉视频录制
    }

    //旋转摄像头
    @Subscribe(code = 9, threadMode = ThreadMode.MAIN)
    public void onSendLensSwitching(SparseArray<Object> object) {
        // RxBus code 9 switches to the face at index 0, only while a camera is open. The selector
        // stays locked until mCameraOpenListener.onCameraOpened unlocks it.
        if (CameraManager.getInstance().isCameraOpened()) {
            int type = (int) object.get(0);
            LogUtils.d(TAG, "   onSendRotatingCamera（）type = " + type);
            mCameraModeSelector.setDisableTouch(true);
            CameraManager.getInstance().switchCamera(type);
            CameraCache.getInstance().setCameraModeStatus(0);

            initTouchDragView();

            setMnnDetectAngleAndFace(CameraCache.getInstance().getCurrnetOrientation());

            mCameraShortcutContainer.resetToDeaultMode();  //如果当前菜单是打开的，则关闭设置界面，回到拍摄界面
            // Each lens has its own sizes, so the resolution frames are rebuilt. In video mode the
            // new profile is cached for the mode.
            CameraManager.getInstance().initVideoResolutionFrame();
            //存储给未录影记录视频配置
            if (CameraCache.getInstance().getCurrentCameraMode() == 1) {
                int videoProfile = CameraManager.getInstance().getVideoProfile();
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(videoProfile);
            }
            // Frame-rate type 16 or resolution 1 turn beauty and the filter off, as in
            // onCameraModeChangedNotify.
            if (CameraCache.getInstance().getCameraVideoFrameRateType() == 16
                    || CameraCache.getInstance().getCameraVideoResolution() == 1) {
                if (CameraCache.getInstance().getCameraBeautyIsOn()) {
                    CameraCache.getInstance().setCameraBeautyIsOn(false);
                    RxBus.get().post(58);
                    EffectManager.getInstance().enableBeauty(false);
                }
                CameraCache.getInstance().setCameraFilterSelectIndex(0);
                EffectManager.getInstance().switchFilter(0);

            }

            // A lens switch always resets follow by hand and updates the heartbeat lens type,
            // flash icon and 3A panel.
            onCameraTargetFollowStateChanged(CameraManager.getInstance().getCameraMode(), 1);
            stopSmartTargetFollow(true);
            setGimCameraType();


            mCameraTopMenuLayout.updateCameraTopFlashView();
            mCamera3ASettingLayout.onShowView(false);
            mCameraBottomMenuLayout.update3AIcon(false);
        } else {
            LogUtils.d(TAG, "   onSendRotatingCamera, the camera is not opened, switch camera fail!");
        }

        // The event is logged even when the switch was refused because no camera was open.
        UMengEventUtils.toCameraUse(this);
    }

    //设置闪光灯
    @Subscribe(code = 10)
    public void onSendFlashSetting(SparseArray<Object> object) {
        // RxBus code 10 refreshes the top flash icon after the flash setting changed.
        int type = (int) object.get(0);
        LogUtils.d(TAG, "   onSendFlash=   type=" + type);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopFlashView();
    }

    //设置倒计时
    @Subscribe(code = 11)
    public void onSendCountdownSetting(SparseArray<Object> object) {
        // RxBus code 11 refreshes the countdown icon after the countdown setting changed.
        int type = (int) object.get(0);
        LogUtils.d(TAG, "   onSendCountdown=   type=" + type);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopCountDownTimeView();
    }

    //控制网格线
    @Subscribe(code = 12)
    public void onSendGridLineSetting(SparseArray<Object> object) {
        // RxBus code 12 sets the grid line mode from index 0.
        int type = (int) object.get(0);
        if (mGridLinesView != null) {
            mGridLinesView.setLineMode(type);
        }
        mCameraShortcutContainer.resetToDeaultMode();
        LogUtils.d(TAG, "   onSendGridLineSetting=   type=" + type);
    }

    /**
     * Selfie mirror switch
     *
     * @param sa SparseArray
     */
    @Subscribe(code = 13)
    public void onSendSelfiemirrorSetting(SparseArray<Object> sa) {
        // RxBus code 13 closes the shortcut panel and logs the mirror event.
        int type = (int) sa.get(0);
        LogUtils.d(TAG, "   onSendSelfiemirrorSetting=   type=" + type);
        mCameraShortcutContainer.resetToDeaultMode();
        UMengEventUtils.toMirroringUse(this);
    }

    @Subscribe(code = 14)
    public void showMirrorHelp() {
        // RxBus code 14 shows the mirror help popup and keeps it in mPopupView so rotation updates
        // reach it.
        String leftTips = getResources().getString(R.string.Quick_Function_15);
        String stringTips = getString(R.string.Quick_Function_16);
        mPopupView = PopUtil.creatPopupView(this, leftTips, stringTips, mCameraView, CameraCache.getInstance().getPopRotation());

    }

    @Subscribe(code = 17)
    public void gestureSwitch(SparseArray<Object> sa) {
        // RxBus code 17 turns gestures on for type 0 and off for any other type. The type is
        // stored as the gesture mode, so 0 is on and 1 is off everywhere else in this class.
        int type = (int) sa.get(0);

        int mnnDraw = 1;
        // The follow value sent to the detector is 1 when the follow switch is on and 0 otherwise,
        // or 2 in panorama mode.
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

        // With gestures on and both guides finished, the gesture tip is set for panorama or for
        // other modes.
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
        CameraManager.getInstance().setCameraGestureMode(type);
        MnnDetectManager.getInstance().setMnnDetectControlParam(100f, gestureType, mnnDraw, 1);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopGestureView();
        // The last track state is synced to the button, so the next follow gesture sound is judged
        // correctly.
        if (mCameraTargetFollowView.isTargetFollowStateFollow()) {
            mTargetFollowState = 1;
        } else {
            mTargetFollowState = 0;
        }
    }


    @Subscribe(code = 16)
    public void showGestureHelp() {
        // RxBus code 16 shows the gesture help for the current mode.
        int CurrentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        mPopupView = PopUtil.creatGesturePopupView(this, mCameraView, CameraCache.getInstance().getPopRotation(), CurrentCameraMode);
    }


    @Subscribe(code = 15)
    public void sendVideoResolutionFrameRatio(SparseArray<Object> sa) {
        // RxBus code 15 refreshes the icon that matches the mode, slow motion or movement
        // time-lapse or else the frame rate, and records the new frame rate and resolution.
        int type = (int) sa.get(0);
        // refresh the top menu icon that matches the current camera mode
        if (CameraCache.getInstance().getCurrentCameraMode() == 2) {
            mCameraTopMenuLayout.updateSlowMotionIcon();
        } else if (CameraCache.getInstance().getCurrentCameraMode() == 5) {
            mCameraTopMenuLayout.updateCameraTopMovementLapseModeIcon();
        } else {
            mCameraTopMenuLayout.updateCameraTopFrameRateView();
        }

        UMengUtils.getInstance().setVideoFrameRateType(CameraCache.getInstance().getCameraVideoFrameRateType());
        UMengUtils.getInstance().setCameraVideoResolution(CameraCache.getInstance().getCameraVideoResolution());
        UMengEventUtils.toFPSUse(this);
        LogUtils.d(TAG, " sendVideoFrameRatio=   type=" + type);


    }


    @Subscribe(code = 18)
    public void sendContinuousShooting(SparseArray<Object> sa) {
        // RxBus code 18 starts burst capture for type 0, locking touch and icons until it
        // finishes, and stops it for any other type, putting the status back to 0.
        int type = (int) sa.get(0);

        LogUtils.d(TAG, "   sendContinuousShooting=   type=" + type);
        if (type == 0) {
            CameraCache.getInstance().setCameraModeStatus(1);
            CameraManager.getInstance().startBurstCapture(4, FileManager.getSavedBurstPicturePath(System.currentTimeMillis()), new CameraBurstCaptureListener() {
                @Override
                public void onBurstCaptureStated() {
                    LogUtils.d(TAG, "onBurstCaptureStated");
                    mTouchDragView.setDisableTouch(true);
                    disableIconClick();
                }

                @Override
                public void onBurstCaptureProcess(int i) {
                    LogUtils.d(TAG, "onBurstCaptureProcess, statistics = " + i);
                    // Each processed picture shows the running count and plays the shutter sound.
                    showContinuousShootingPicNum(i);
                    getPresenter().playMediaActionSound(0);
                }

                @Override
                public void onBurstCaptureFinished() {
                    LogUtils.d(TAG, "onImageAvailable  onBurstCaptureFinished");
                    mContinuousShootingTv.setVisibility(View.GONE);
                    // The camera root path is scanned once after the burst, rather than each file.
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
        // RxBus code 21 applies focus and exposure to the region at index 0. A null region is
        // ignored.
        MeteringRectangle meteringRectangle = (MeteringRectangle) sa.get(0);

        LogUtils.d(TAG, "   setAFAndAERegionManually=   rectangle  =" + meteringRectangle);
        if (meteringRectangle != null) {

            CameraManager.getInstance().setFocusAndExposureWithRegion(meteringRectangle);
        }
    }

    @Subscribe(code = 22)
    public void setAECompensationManually(SparseArray<Object> sa) {
        // RxBus code 22 sets exposure compensation from index 0.
        int aeCompensationValue = (int) sa.get(0);
        LogUtils.d(TAG, "setAECompensationManually aeCompensation = " + aeCompensationValue);
        CameraManager.getInstance().setAeCompensationValue(aeCompensationValue);
    }

    @Subscribe(code = 31)
    public void setLockFocusAndExposure() {
        // RxBus code 31 locks focus and exposure.
        CameraManager.getInstance().lockFocusAndExposure();
    }

    private void showContinuousShootingPicNum(int picNum) {
        // The count view appears on the first burst picture and is hidden again in
        // onBurstCaptureFinished.
        if(mContinuousShootingTv.getVisibility()==View.GONE){
            mContinuousShootingTv.setVisibility(View.VISIBLE);
        }
        mContinuousShootingTv.setText(String.valueOf(picNum));
    }

    @Override
    public void onOrientationChanged(int orientation) {


        // Called by mCameraView with the device orientation in degrees.
        LogUtils.d(TAG, " camera activity  onOrientationChanged()=" + orientation);

        // Posted on RxBus code 401 and stored in CameraCache before the views update, so views
        // that read the cached orientation see the new value.
        RxBus.get().post(401, orientation);
        CameraCache.getInstance().setCurrnetOrientation(orientation);

        mDeviceReminderLayout.onOrientationChanged(orientation, mContentRootLayout);
        onHeadLayoutOrientationChange(orientation);

        mCameraShortcutContainer.updateViewOrientation(orientation);
        mCameraBottomMenuLayout.onScreenDirectionChange(orientation);
        mCameraTopRootLayout.onScreenDirectionChange(orientation);
        if (mCountDownView != null) {
            mCountDownView.onScreenDirectionChange(orientation);
        }

        // The recording and time layouts below update only when their mode and status match, so
        // idle layouts are not moved.
        touchViewOrientationChanged(orientation);

        recordViewOrientationChanged(orientation);

        recordSlowMotionViewOrientationChanged(orientation);

        timeLapseViewOrientationChanged(orientation);
        timeLapseViewRecordingOrientationChanged(orientation);

        continuousShootingOrientationChanged(orientation);

        movementTimeLapseTimeViewOrientationChanged(orientation);
        mCameraTargetFollowView.onScreenDirectionChange(orientation);
        // The detector angle follows the new orientation and lens, see setMnnDetectAngleAndFace.
        setMnnDetectAngleAndFace(orientation);
        mCameraDeviceView.updateViewRoientationChage(orientation);
        panoramaRunningTipsViewOrientionChanged(orientation);//全景提示文字UI方向更改
        panoramaCloneMaskViewOrientionChanged(orientation);//全景MASK UI方向更改
        panoramaPhotoPreviewViewOrientionChanged(orientation);//全景拍照预览UI方向更改
        onPanoramaStaticsViewOrientionChanged(orientation);//全景实时统计采集量数UI方向更改
        gimMKeyFuncShortcutViewOrientionChanged(orientation);
        // The popup in mPopupView uses the cached popup rotation, not the raw orientation.
        PopUtil.updatePopOriention(mPopupView, CameraCache.getInstance().getPopRotation());
        on3AParamsOrientionChanged(orientation);//3A参数面板方向变换

        // Guide layouts update only while visible.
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

    private void setMnnDetectAngleAndFace(int orientation) {
        // Combines the device orientation with the display rotation into the angle the detector
        // should rotate frames by, and reports the lens as face 1 for the back camera and 0
        // otherwise.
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
        // Back camera: angle = (360 - (orientation + display) % 360) % 360. With orientation 90
        // and display 90 that is 180, and with 0 and 0 it is 0.
        if (CameraManager.getInstance().getCameraFace() == 0) {
            face = 1;
            angle = (orientation + orient) % 360;
            angle = (360 - angle) % 360;
        } else {
            face = 0;
            // Other lenses: angle = (orientation - display + 360) % 360. With orientation 90 and
            // display 90 that is 0, and with 270 and 90 it is 180.
            angle = (orientation - orient + 360) % 360;
        }

        MnnDetectManager.getInstance().setCameraAngleAndFace(angle, face);
    }


    private void setTouchDragViewToHide() {
        // Sends a 10 by 10 box at the origin with the lost flag false, the value this class passes
        // whenever tracking stops.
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
        // The burst count stays upright at 0 and 180 and is turned 90 degrees for any other
        // orientation.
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
        // The setting layout follows orientation only in time-lapse mode while idle and not
        // shooting.
        if (activityStatus == 3 &&
                CameraCache.getInstance().getCameraModeStatus() == 0 &&
                !mCameraBottomMenuLayout.getLapsePhotographyStatus()) {
            mCameraTimeLapseTimeLayot.onOrientationChanged(orientation, mContentRootLayout);
        }
    }

    public void timeLapseViewRecordingOrientationChanged(int orientation) {
        // The running time-lapse timer follows orientation only while time-lapse is recording, and
        // passes false where the start passes true.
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

        // The video timer is only moved while video is recording.
        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        if (activityStatus == 1 &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            mCameraRecordingTimeLayout.onOrientationChanged(orientation, mContentRootLayout);
        }


    }

    private void recordSlowMotionViewOrientationChanged(int orientation) {
        if (mCameraSlowMotionTimeLayout == null) {
            return;
        }

        // The slow-motion timer is only moved while slow motion is recording.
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

        // The movement time-lapse timer is only moved while that mode is recording.
        int activityStatus = CameraCache.getInstance().getCurrentCameraMode();
        if (activityStatus == 5 &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            //Ui land overturn refresh display
            mMovementTimeLapseTimeLayout.onOrientationChanged(orientation, mContentRootLayout);
        }
    }

    private void hideOrShowTimeLapseTimeLayout(boolean isShow) {
        // Showing places the layout for the cached orientation, and hiding calls its hideView.
        if (mCameraTimeLapseTimeLayot == null) {
            return;
        }
        if (isShow) {
            mCameraTimeLapseTimeLayot.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation(), mContentRootLayout);
        } else {
            mCameraTimeLapseTimeLayot.hideView();
        }
    }


    private void onHeadLayoutOrientationChange(int orientation) {
        // The top menu is unrotated at 0 and 180, turned 180 at 90 and 270, and left as is for
        // other values.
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
        // RxBus code 19 goes through onBackPressed, so the recording and guide checks apply to the
        // home button too.
        LogUtils.d(" CameraActivity .. onClickHome()...");
        onBackPressed();
    }

    @Subscribe(code = 30)
    public void onSendWbSetting(SparseArray<Object> sa) {
        // RxBus code 30 only logs the white-balance setting.
        int type = (int) sa.get(0);
        LogUtils.d(" onSendWbSetting...type=" + type);
        UMengEventUtils.toWhiteBalanceUse(this);

    }

    /*********************************************TouchDrag拖动参数更新******************************************************/
    @Override
    public void onTouchValueChange(float value) {
        LogUtils.d(TAG + "onTouchValueChange()... value =" + value);
        // value is already the zoom ratio times ten (see TouchDragView); the heartbeat gets it
        // truncated to int, so 27.4 is sent as 27.
        CameraManager.getInstance().setZoom(value);
        // The cast truncates, so the heartbeat never gets the fractional part.
        BleHeartbeatManager.getInstance().setZoomFactor((int) (value));
        UMengEventUtils.toZoomUse(this);
    }

    private void enableIconClick() {
        //Enable operation icon
        enableTopLayoutIcons(true);
        enableBottomIcon(true);
        mCameraModeSelector.setDisableTouch(false);
    }

    private void disableIconClick() {
        //disable operation icon
        enableBottomIcon(false);
        mCameraTopMenuLayout.enableIconClick(false);
        mCameraModeSelector.setDisableTouch(true);
    }

    private void enableBottomIcon(boolean enable) {
        // The flag is passed unchanged to disableSettingIconClick, so callers pass true to enable.
        if (mCameraBottomMenuLayout != null) {
            mCameraBottomMenuLayout.disableSettingIconClick(enable);
        }
    }

    private void enableTopLayoutIcons(boolean enable) {
        if (mCameraTopMenuLayout != null) {
            mCameraTopMenuLayout.enableIconClick(enable);
        }
    }


    @Subscribe(code = 33 , threadMode = ThreadMode.MAIN)
    public void showScanBlueToothLayout() {
        // RxBus code 33 opens the Bluetooth connect dialog in the current orientation.
        BleConnectDialog mBleConnectDialog = new BleConnectDialog(CameraActivity.this, CameraCache.getInstance().getCurrnetOrientation(), false );
        mBleConnectDialog.show(false);
    }

    @Subscribe(code = 37)
    public void showSaveOriginalHelp() {
        // RxBus code 37 shows the save-original help popup.
        mPopupView = PopUtil.creatPopupView(CameraActivity.this,
                getResources().getString(R.string.Quick_Function_13),
                getString(R.string.Quick_Function_14), mCameraView, CameraCache.getInstance().getPopRotation());
    }

    @Subscribe(code = 36)
    public void setPanoramicMode(SparseArray<Object> paramSparseArray) {
        // RxBus code 36 changes the panoramic mode from index 0. Clone mode 3 shows the mask and
        // idle tip, any other mode removes them, and the countdown and gesture icons are refreshed
        // for the mode.
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopPanoramicModeIcon();
        int panoramicMode = (Integer) paramSparseArray.get(0);
        // mode 3 is the clone panorama
        boolean isPanoramicCloneEnabled = 3 == panoramicMode;
        showPanoramaCloneMaskView(isPanoramicCloneEnabled);
        showAndHidPanoramaTipsView(false, isPanoramicCloneEnabled);
        mCameraView.showCameraModeChangedTipsView(4, panoramicMode, 0);
        mCameraTopMenuLayout.updateCameraTopCountDownTimeEnable();
        mCameraTopMenuLayout.updateCameraTopGestureView();
    }

    @Subscribe(code = 38)
    public void setSaveOriginalMode(SparseArray<Object> paramSparseArray) {
        // RxBus code 38 closes the shortcut panel and logs the save-original event.
        mCameraShortcutContainer.resetToDeaultMode();
        UMengEventUtils.toSavePanUse(this);
    }


    @Subscribe(code = 8)
    public void onClick3ASetting() {
        // Toggles the 3A panel on its current visibility. Closing it restores the drag view except
        // in modes 3 and 4. Opening it hides both the drag view and the mode selector.
        if (mCamera3ASettingLayout.getVisibility() == View.VISIBLE) {
            // HIDE
            mCamera3ASettingLayout.onShowView(false);
            mCameraBottomMenuLayout.update3AIcon(false);
            mCameraShortcutContainer.resetToDeaultMode();
            int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
            if (currentCameraMode != 3 && currentCameraMode != 4) {
                mTouchDragView.show();
            }
        } else {
            // SHOW
            mCameraShortcutContainer.resetToDeaultMode();
            mTouchDragView.hide();
            mCameraModeSelector.setVisibility(View.GONE);
            mCamera3ASettingLayout.onShowView(true);
            mCameraBottomMenuLayout.update3AIcon(true);
        }
    }

    @Subscribe(code = 51, threadMode = ThreadMode.MAIN)
    public void on3ASettingModeChanged(SparseArray<Object> paramSparseArray) {
        // RxBus code 51 switches the exposure view between auto and manual.
        boolean isAutoModel = (Boolean) paramSparseArray.get(0);
        LogUtils.d(TAG, "on3ASettingModeChanged, autoMode = " + isAutoModel);
        if (mCameraExposureView != null) {
            mCameraExposureView.on3ASettingModeChanged(isAutoModel);
        }
    }

    @Subscribe(code = 55, threadMode = ThreadMode.MAIN)
    public void onExposureValueChanged(SparseArray<Object> paramSparseArray) {
        // RxBus code 55 shows a new exposure value.
        int exposureValue = (Integer) paramSparseArray.get(0);
        LogUtils.d(TAG, "onExposureValueChanged, exposureValue = " + exposureValue);
        if (mCameraExposureView != null) {
            mCameraExposureView.onExposureValueChanged(exposureValue);
        }
    }

    /**
     * 延时摄影
     */
    @Override
    public void onUpdateTimeLapseValue(int time) {
        // Called by the presenter's time-lapse countdown. The layout also gets the presenter.
        if (mCameraTimeLapseRecordingTimeLayout != null) {
            mCameraTimeLapseRecordingTimeLayout.updateTime(time, cameraPresenter);
        }

    }

    @Override
    public void onUpdateTimeLapseFinish() {
        // The presenter's countdown ran out, so time-lapse stops through the normal stop handler.
        LogUtils.d(TAG, "onUpdateTimeLapseFinish() ... ");
        onSendStopTimeLapsePhotoGraphy();
    }

    @Override
    public void onStopVideoRecordForScreenOff() {
        // Called when the screen turns off during a capture. It ends whatever the status says is
        // running: status 3 a countdown, status 2 a recording for the current mode, status 4 a
        // panorama. Status 0 and 1 are left alone.
        int status = CameraCache.getInstance().getCameraModeStatus();
        int mode = CameraCache.getInstance().getCurrentCameraMode();
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, cameraStatus = " + status + "  cameraMode = " + mode);
        if (status == 0) {
            return;
        }
        // status 3: photo count down running
        if (3 == status) {
            if (mCountDownView != null) {
                mCountDownView.cancelCountDown();
            }
            // The countdown view may already be detached, so exceptions are caught.
            try {
                mContentRootLayout.removeView(mCountDownView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mTouchDragView != null) {
                mTouchDragView.show();
            }

            CameraCache.getInstance().setCameraModeStatus(0);
            return;
        }

        // status 2: recording
        if (2 == status) {
            // Each recording mode stops its recorder, hides its timer, scans the camera root
            // folder and puts the idle UI back. Time-lapse also stops the presenter countdown and
            // the gimbal.
            if (1 == mode) {//普通视频录制
                CameraManager.getInstance().stopVideoRecord();
                mCameraRecordingTimeLayout.cameraStopRecording();
                mCameraRecordingTimeLayout.setVisibility(View.GONE);
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setVisibility(View.VISIBLE);
                enableIconClick();
                mCameraBottomMenuLayout.onChangeCameraMode();
            } else if (5 == mode) {//移动延时录制停止
                CameraManager.getInstance().stopVideoRecord();
                mMovementTimeLapseTimeLayout.cameraStopMovementTimeLapse();
                mMovementTimeLapseTimeLayout.setVisibility(View.GONE);
                ImageUtil.scanFile(this, FileManager.getCameraRootPath());
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setVisibility(View.VISIBLE);
                mCameraBottomMenuLayout.onChangeCameraMode();
                enableIconClick();

            } else if (2 == mode) {//停止慢动作录制
                CameraManager.getInstance().stopHighSpeedVideoRecord();
                mCameraSlowMotionTimeLayout.cameraStopSlowMotion();
                mCameraSlowMotionTimeLayout.setVisibility(View.GONE);
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setVisibility(View.VISIBLE);
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
                enableIconClick();
                mCameraBottomMenuLayout.onChangeCameraMode();
            } else if (3 == mode) {//延时摄影录制停止
                CameraManager.getInstance().stopVideoRecord();
                hideOrShowTimeLapseTimeLayout(true);
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
                CameraCache.getInstance().setCameraModeStatus(0);
                enableIconClick();
                mCameraModeSelector.setVisibility(View.VISIBLE);
                mCameraBottomMenuLayout.onChangeCameraMode();
                mCameraTimeLapseRecordingTimeLayout.resetStatus();
                this.getPresenter().removeHandlerMsg();
                if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    if (1 == CameraCache.getInstance().getTimeLapsePhotographyType()) {
                        DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                    } else {
                        DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                    }
                }
            }
        } else if (4 == status) {//全景拍照停止
            // A running panorama is reset locally and the gimbal is told to end.
            stopAndResetPanoramicPhotoStatus();
            sendPanoramaPhotoMsg(2, 0);
        }
    }

    @Override
    public void onShowPanoramaPhotoPreviewView(boolean isPhotoing, int percent, String photoPath) {
        // Shows the panorama result overlay. isPhotoing true shows the compose progress percent,
        // false shows the finished photo at photoPath.
        LogUtils.d(TAG, "onShowPanoramaPhotoPreviewView, showProgressView = " + isPhotoing + " progress = " + percent + " path = " + photoPath);
        // Created once per result. Its cancel button detaches it and drops it, so the next result
        // builds a new view.
        if (mPanoramaPhotoPreviewView == null) {
            mPanoramaPhotoPreviewView = new CameraPanoramaPhotoPreviewView(CameraActivity.this, CameraCache.getInstance().getCurrnetOrientation(),
                    new CameraPanoramaPhotoPreviewView.PanoramaPhotoPreviewCancelListener() {
                        @Override
                        public void onCancelClick() {
                            mRootLayout.removeView(mPanoramaPhotoPreviewView);
                            mPanoramaPhotoPreviewView = null;
                        }
                    });
            mPanoramaPhotoPreviewView.setTag("CameraPanoramaPhotoPreviewView");
        }
        if (isPhotoing) {
            mPanoramaPhotoPreviewView.onShowPhotoComposeLayout(percent);
        } else {
            mPanoramaPhotoPreviewView.onShowPhotoPreviewLayout(photoPath);
        }

        // Attached only when not already showing, so progress updates reuse the same view.
        if (!mPanoramaPhotoPreviewView.isViewShowing()) {
            mRootLayout.addView(mPanoramaPhotoPreviewView);
        }

        // Clears the waiting flag and brings back the selector that the panorama end had hidden.
        CameraCache.getInstance().setWaitingNotice(false);
        if (mCameraModeSelector != null) {
            mCameraModeSelector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanoramaAlgorithmEnabled() {
        LogUtils.d(TAG, "PanoramaPhoto, onPanoramaAlgorithmEnabled, mWaitingForTakePanoramaPhoto = " + mWaitingForTakePanoramaPhoto);
        if (mWaitingForTakePanoramaPhoto) {
            mWaitingForTakePanoramaPhoto = false;
        }

    }

    public void hideTimeLapseSettingView() {
        // Only time-lapse mode has the setting layout to hide.
        if (CameraCache.getInstance().getCurrentCameraMode() == 3) {
            if (mCameraTimeLapseTimeLayot != null) {
                mCameraTimeLapseTimeLayot.hideTimeSettingLayout();
            }
        }
    }

    @Subscribe(code = 39)
    public void onSetTimeLapseFrameRatio(SparseArray<Object> paramSparseArray) {
        // RxBus code 39 refreshes the time-lapse time values and the frame-rate icon.
        LogUtils.d(TAG, "onSetTimeLapseFrameRatio() ... ");
        mCameraTimeLapseTimeLayot.updateTopTimeValue();
        mCameraTopMenuLayout.updateCameraTopFrameRateView();
    }

    private void panoramaCloneMaskViewOrientionChanged(int orientation) {
        // Exceptions from the mask's rotation are caught and printed.
        try {
            if (this.mPanoramaCloneMaskView != null) {
                this.mPanoramaCloneMaskView.onScreenDirectionChange(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void panoramaPhotoPreviewViewOrientionChanged(int orientation) {
        try {
            if (this.mPanoramaPhotoPreviewView != null) {
                this.mPanoramaPhotoPreviewView.onScreenDirectionChange(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void panoramaRunningTipsViewOrientionChanged(int orientation) {
        try {
            if (this.mPanoramaTipsView != null) {
                this.mPanoramaTipsView.onScreenDirectionChange(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gimMKeyFuncShortcutViewOrientionChanged(int orientation) {
        try {
            if (this.mGimMKeyFuncShortcutMenuView != null) {
                this.mGimMKeyFuncShortcutMenuView.onScreenDirectionChange(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3A参数变化，方向
     */
    private void on3AParamsOrientionChanged(int orientation) {
        // The 3A params view is placed for the new orientation inside the content area.
        if (this.mCamera3AParamsView == null)
            return;
        this.mCamera3AParamsView.update3AParmasViewOrientation(orientation, mContentRootLayout);
    }

    public void onPanoramaStaticsViewOrientionChanged(int orientation) {
        if (mCameraPanoramicStaticsView != null) {
            mCameraPanoramicStaticsView.onScreenDirectionChange(orientation);
        }
    }

    private void showAndHidePanoramicStaticsView(boolean hide, int photoNum) {
        // Passing true detaches and drops the view. false creates it on first use in the current
        // orientation and shows the mode's text for the given shot number, which is 1 at start and
        // the next shot's number after each frame.
        Log.d(TAG, "showAndHidePanoramicStaticsView,finished = " + hide + " index = " + photoNum);
        if (hide) {
            try {
                if (mCameraPanoramicStaticsView != null) {
                    mRootLayout.removeView(mCameraPanoramicStaticsView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCameraPanoramicStaticsView != null) {
                mCameraPanoramicStaticsView = null;
            }
        } else {
            if (mCameraPanoramicStaticsView == null) {
                mCameraPanoramicStaticsView = new CameraPanoramicStaticsView(this, CameraCache.getInstance().getCurrnetOrientation());
                mRootLayout.addView(mCameraPanoramicStaticsView);
            }
            int panoramicModeType = CameraManager.getInstance().getCameraPanoramicMode();
            mCameraPanoramicStaticsView.updataViewText(panoramicModeType, photoNum);
        }

    }


    private void showPanoramaCloneMaskView(boolean show) {
        try {
            // Any existing mask is always removed first, so a newly shown mask is built for the
            // current orientation.
            if (mPanoramaCloneMaskView != null) {
                mCameraView.removeView(mPanoramaCloneMaskView);
            }
            mPanoramaCloneMaskView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (show) {
                if (mPanoramaCloneMaskView == null) {
                    mPanoramaCloneMaskView = new CameraPanoramaCloneMaskView(CameraActivity.this, CameraCache.getInstance().getCurrnetOrientation());
                }
                mCameraView.addView(mPanoramaCloneMaskView);
            } else {
                if (mPanoramaCloneMaskView != null) {
                    mCameraView.removeView(mPanoramaCloneMaskView);
                }
                mPanoramaCloneMaskView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showAndHidPanoramaTipsView(boolean isPhotoing, boolean isClonePanoramic) {
        try {
            // The tip view is rebuilt each time for the current orientation. Clone mode shows
            // Shooting_Tips_11 while shooting and Shooting_Tips_10 while idle, and other modes
            // show Shooting_Tips_11 only while shooting.
            if (mPanoramaTipsView != null) {
                mCameraView.removeView(mPanoramaTipsView);
            }
            mPanoramaTipsView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isClonePanoramic) {
                int tipsResId = isPhotoing ? R.string.Shooting_Tips_11 : R.string.Shooting_Tips_10;
                if (mPanoramaTipsView == null) {
                    mPanoramaTipsView = new CameraPanoramaTipsView(CameraActivity.this,
                            CameraCache.getInstance().getCurrnetOrientation(), tipsResId);
                }
                mCameraView.addView(mPanoramaTipsView);
            } else {
                if (isPhotoing) {
                    if (mPanoramaTipsView == null) {
                        mPanoramaTipsView = new CameraPanoramaTipsView(CameraActivity.this,
                                CameraCache.getInstance().getCurrnetOrientation(), R.string.Shooting_Tips_11);
                    }
                    mCameraView.addView(mPanoramaTipsView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGimMkeyFuncShortcutMenuView(boolean isShow) {
        // Showing hides the time-lapse tip dialog, builds the menu if needed, closes the shortcut
        // panel and attaches the menu. Hiding detaches the menu, resets the gimbal status and
        // drops it.
        if (isShow) {
            if (mCameraBottomMenuLayout != null) {
                mCameraBottomMenuLayout.hideTimeLapseTipsSpinDialog();
            }
            // The menu's own cancel button does the same cleanup as hiding, so the key handlers
            // find it null afterwards.
            if (mGimMKeyFuncShortcutMenuView == null) {
                mGimMKeyFuncShortcutMenuView = new CameraGimMKeyFuncShortcutLayout(this, CameraCache.getInstance().getCurrnetOrientation()
                        , new CameraGimMKeyFuncShortcutLayout.GimMkeyFuncShortcutViewCancelListener() {
                    @Override
                    public void onCancelClick() {
                        mRootLayout.removeView(mGimMKeyFuncShortcutMenuView);
                        mGimMKeyFuncShortcutMenuView.resetGimStatus();
                        mGimMKeyFuncShortcutMenuView = null;
                    }
                });
                mGimMKeyFuncShortcutMenuView.setTag("CameraGimMKeyFuncShortcutLayout");
            }
            try {
                mCameraShortcutContainer.resetToDeaultMode();
                mRootLayout.addView(mGimMKeyFuncShortcutMenuView);
                mGimMKeyFuncShortcutMenuView.setViewShowingState(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (mGimMKeyFuncShortcutMenuView != null) {
                    mRootLayout.removeView(mGimMKeyFuncShortcutMenuView);
                    mGimMKeyFuncShortcutMenuView.resetGimStatus();
                    mGimMKeyFuncShortcutMenuView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isTouchRectangleAvailable() {
        // Drawing or starting a follow box needs a mode that supports follow and a zoom drag
        // progress of at most 30: 30 is allowed, 30.5 is not.
        int currnetCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        boolean isAvailable = false;
        isAvailable = MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(currnetCameraMode)
                && !(CameraCache.getInstance().getTouchDragProgress() > 30.0F);
        return isAvailable;
    }

    private void setGimCameraType() {
        // Sends 0 for face 0 and 1 for any other face to the heartbeat.
        int type = CameraManager.getInstance().getCameraFace() == 0 ? 0 : 1;
        BleHeartbeatManager.getInstance().setCameraType(type);
    }


    @Subscribe(code = 54, threadMode = ThreadMode.MAIN)
    public void topFlashSwitch(SparseArray<Object> sendObject) {
        // RxBus code 54 only closes the shortcut panel after a flash toggle.
        if (mCameraShortcutContainer != null) {
            mCameraShortcutContainer.resetToDeaultMode();
        }
    }

    /**
     * Outside camera mode 0 with camera face 1, flash modes 0 and 2 are switched to flash mode 1.
     */
    private void updateFlashTypeAfterModeChange(int cameraMode) {
        // For example, in video mode on face 1 with flash mode 2, the flash becomes mode 1. The
        // top icon is refreshed either way.
        int flashMode = CameraManager.getInstance().getCameraFlashMode();
        int cameraFace = CameraManager.getInstance().getCameraFace();

        if (0 != cameraMode &&
                1 == cameraFace &&
                (0 == flashMode || 2 == flashMode)) {
            CameraManager.getInstance().setFlashMode(1);
        }
        mCameraTopMenuLayout.updateCameraTopFlashView();
    }

    private void updateTopCountDownEnable() {
        // Called on entering panorama so the countdown icon matches whether that panoramic mode
        // allows it.
        if (mCameraTopMenuLayout != null) {
            mCameraTopMenuLayout.updateCameraTopCountDownTimeEnable();
        }
    }

    public void checkCameraIntoLens() {
        // No heartbeat yet means nothing is known, so nothing changes.
        if (BleHeartbeatManager.getInstance().getBleAppHeartbeatBean() == null) return;
        boolean isIntoLens = false;
        // Heartbeat state 1 means the gimbal reports into-lens. Any other value dismisses whatever
        // popup mPopupView holds.
        int state = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean().getPs2GimHvState();
        if (state == 1) {
            isIntoLens = true;
        }
        if (isIntoLens == false) {
            hideCameraIntoLensView();
            return;
        }
        // The notice needs a device flagged for it, the once-per-instance flag clear and an idle
        // camera.
        if (DeviceInfoHelper.getInstance().isDeviceIntoWindow() && isIntoLens && !hasShowMatch
                && CameraCache.getInstance().getCameraModeStatus() == 0) {
            int showCount = CameraSharePreferenceHelper.getInstance().getSpecialDeviceTipsCount();
            // The persisted count limits the notice to three showings in total: a count of 2 shows
            // it and stores 3, after which it never shows again.
            if (showCount < 3) {
                int rotation = CameraCache.getInstance().getPopRotation();
                mPopupView = PopUtil.creatDeviceNoticePopupView(CameraActivity.this, mCameraView, rotation);
                hasShowMatch = true;
                CameraSharePreferenceHelper.getInstance().setSpecialDeviceTipsCount(showCount + 1);
            }
        }
    }

    private void hideCameraIntoLensView() {
        // Dismisses and drops whichever popup mPopupView holds, not only the into-lens notice.
        if (mPopupView != null) {
            if (mPopupView.isShowing()) {
                mPopupView.dismiss();
            }
            mPopupView = null;
        }
    }

    private boolean isIntoLensViewShowing() {
        // True for any showing popup in mPopupView. The shoot, center and function keys are
        // ignored while it is true.
        if (mPopupView != null && mPopupView.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the guide or the into-lens check runs again.
        if (hasFocus) {
            checkGuideOrIntolens();
        }
    }

    @Subscribe(code = 57, threadMode = ThreadMode.MAIN)
    public void topBeautyIconClick() {
        // RxBus code 57 closes the shortcut panel.
        if (mCameraShortcutContainer != null) {
            mCameraShortcutContainer.resetToDeaultMode();
        }
    }


    @Subscribe(code = 58, threadMode = ThreadMode.MAIN)
    public void onBeautyModeOnOff() {
        // RxBus code 58, also posted by this class when beauty is forced off, refreshes the top
        // beauty icon.
        if (mCameraTopMenuLayout != null) {
            mCameraTopMenuLayout.updateCameraTopBeautyView();
        }
    }

    public void initCameraGlSurfaceView(){
        // Builds the GL preview only once. The view is given to CameraManager as its preview, and
        // the shared handler links the view and the renderer.
        if (mGLView == null){
            Log.w("lzq" ,"init glsurfaceview for camera");
            mGLView = findViewById(R.id.cameraSurfaceView);

            CameraManager.getInstance().setCameraPreview(mGLView);

            // Configure the GLSurfaceView.  This will start the Renderer thread, with an
            // appropriate EGL context.
            mGLView.setEGLContextClientVersion(2);     // select GLES 2.0
            mGLView.setConnectionHandler(mCameraHandler);
            mRenderer = new CameraSurfaceRenderer(mCameraHandler);
            mGLView.setRenderer(mRenderer);
            // Frames are drawn only on request, and onFrameAvailable requests one for each camera
            // frame.
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    protected boolean isKeepScreenOn() {
        // Keeps the screen on for the whole life of this activity.
        return true;
    }


    @Override
    public void volumeUpdate(double volume) {
        // The volume meter updates only while the video timer is visible and the status is
        // recording.
        if (mCameraRecordingTimeLayout.getVisibility() == View.VISIBLE &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            mCameraRecordingTimeLayout.updateVolumeView(volume);
            LogUtils.d(TAG, "onVolumeChanged, volume=" + volume);
        }
    }

    @Override
    public void videostoped() {
        Log.w("lzqRecord", "recordover: scan");
        // Scans the camera root folder so the finished recording appears in the media store.
        ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
    }

    @Override
    public void handleSetSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Gets the surface texture from the GL side, hands it to CameraManager to open the preview
        // on, and registers this activity for its frame callbacks. A null texture is still passed
        // on, but no listener is set.
        Log.w("lzq", "handleSetSurfaceTexture ok to open camera :" + Thread.currentThread().getId());
        CameraManager.getInstance().onSurfaceAvabile(surfaceTexture);
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    @Override
    public void changeLayout(int w, int h) {
        // The preview keeps the camera's width over height ratio: 1920 by 1080 gives about 1.78.
        final double aspectRatio = (double) w / h;
        mCameraView.setAspectRatio(aspectRatio);
    }

    @Override
    public void setSize(String deiceSize) {

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        // Each new camera frame asks the GL view for one render, which suits
        // RENDERMODE_WHEN_DIRTY.
        if (mGLView != null) {
            mGLView.requestRender();
        }
    }


    @Subscribe(code = 56, threadMode = ThreadMode.MAIN)
    public void resetTimeLapseUi(SparseArray<Object> sendObject) {
        // RxBus code 56 sends a boolean. true puts the time-lapse UI into the recording state with
        // status 2, and false restores the idle UI with status 0 and stops the presenter
        // countdown.
        boolean isCaptureCanceled = (Boolean) sendObject.get(0);
        if (isCaptureCanceled) {
            CameraCache.getInstance().setCameraModeStatus(2);
            mCameraShortcutContainer.resetToDeaultMode();
            mCameraModeSelector.setVisibility(View.GONE);
            disableIconClick();
            hideOrShowTimeLapseTimeLayout(false);
            mCameraTimeLapseRecordingTimeLayout.onOrientationChanged(CameraCache.getInstance().
                    getCurrnetOrientation(), mContentRootLayout, true);
        } else {
            CameraCache.getInstance().setCameraModeStatus(0);
            hideOrShowTimeLapseTimeLayout(true);
            enableIconClick();
            mCameraBottomMenuLayout.updateRecordIcon(false);
            mCameraModeSelector.setVisibility(View.VISIBLE);
            mCameraBottomMenuLayout.onChangeCameraMode();
            mCameraTimeLapseRecordingTimeLayout.resetStatus();
            getPresenter().removeHandlerMsg();
        }
    }

    @Override
    public void onZoomChange(boolean isClearRect) {
        // A pinch zoom from mCameraView moves the drag view one step, except in time-lapse and
        // panorama or while touch is disabled.
        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        if (mTouchDragView != null && currentCameraMode != 3
                && currentCameraMode != 4 && !mTouchDragView.isDisableTouch()) {
            mTouchDragView.onCameraFocusChangedOnce(isClearRect);
        }
    }

    @Subscribe(code = 57, threadMode = ThreadMode.MAIN)
    public void onStartMediaLibResetShortcut() {
        // Second RxBus code 57 handler, which also closes the shortcut panel.
        mCameraShortcutContainer.resetToDeaultMode();
    }

    private void hide3ASettingLayout() {
        // Only acts while the 3A panel is visible, and also resets its bottom icon.
        if (mCamera3ASettingLayout != null && mCamera3ASettingLayout.getVisibility() == View.VISIBLE) {
            mCamera3ASettingLayout.onShowView(false);
            mCameraBottomMenuLayout.update3AIcon(false);
        }
    }

    public void resetGuideOneCameraStatus() {
        // Prepares the camera for guide one: photo mode on face 1, gestures off and the follow
        // button at its default. It runs only when the guide asked for a reset, and clears that
        // request first.
        boolean isPhotoMode = CameraManager.getInstance().getCameraMode() == 0 ? true : false;
        boolean isBackCamera = CameraManager.getInstance().getCameraFace() == 0 ? true : false;
        if (mCameraGuideContainer.isResetCurrentGudie() == false) {
            return;
        }
        mCameraGuideContainer.setResetCurrentGudie(false);

        // Not in photo mode and on face 0: the mode is set to 0 and the lens switched to 1, and
        // the guide reset mark makes the coming onCameraModeChangedNotify skip its else-branch
        // changeCameraMode call.
        if (isPhotoMode == false && isBackCamera) {
            CameraManager.getInstance().setCameraMode(0);
            SparseArray<Object> mSendObject = new SparseArray<>(1);
            mSendObject.put(0, Integer.valueOf(1));
            onSendLensSwitching(mSendObject);
            mCameraGuideContainer.setResetModeAndSwitchLens(true);
            CameraCache.getInstance().setCameraCurrentMode(0);
            mCameraModeSelector.updateUISelectMode();
        } else if (isPhotoMode == false) {
            // Not in photo mode but already on face 1: only the mode changes.
            CameraCache.getInstance().setCameraCurrentMode(0);
            mCameraModeSelector.updateUISelectMode();
        } else if (isBackCamera) {
            // Photo mode on face 0: only the lens switches to 1.
            SparseArray<Object> mSendObject = new SparseArray<>(1);
            mSendObject.put(0, Integer.valueOf(1));
            onSendLensSwitching(mSendObject);
        }

        // Gestures are turned off through gestureSwitch with type 1, the same path as the menu.
        if (CameraManager.getInstance().getCameraGestureMode() == 0) {
            SparseArray<Object> mSendObject = new SparseArray<>(1);
            mSendObject.put(0, Integer.valueOf(1));
            gestureSwitch(mSendObject);
        }

        if (mCameraTargetFollowView != null) {
            mCameraTargetFollowView.setFollowStateDefault();
        }
    }

    @Override
    public void onCameraTriggerOrderTwoFinish() {
        // Guide two finished, so the trigger-order tips are allowed and scheduled.
        mIsCameraGuideOneTwoNoFinishFlag = false;
        workCameraGuideTolShowHide(true, 0);
    }

    private void checkGuideOrIntolens() {
        // With either guide incomplete, the guide container is shown and the guide device
        // listeners replace the normal ones. Guide one resets the camera, and guide two starts its
        // layout guide. With both guides done, only the into-lens check runs.
        final boolean isFinishFirstGuide = CameraSharePreferenceHelper.getInstance().getCameraGuideOneComplete();
        boolean isFinishSecondGuide = CameraSharePreferenceHelper.getInstance().getCameraGuideTwoComplete();
        if (isFinishFirstGuide == false || isFinishSecondGuide == false) {
            mCameraGuideContainer = findViewById(R.id.camera_guide_container);
            mCameraGuideContainer.setCameraThreeListener(this);
            workDevicesBusinessHelperListener(1);
            mCameraGuideContainer.setVisibility(View.VISIBLE);
            if (isFinishFirstGuide == false) {
                resetGuideOneCameraStatus();
            } else if (isFinishSecondGuide == false) {
                // Guide one is done, so guide two starts with its layout action.
                CameraGuideActionManager.getInstance().sendLayoutGuideAction(CameraGuideActionManager.GUIDE_ACTION_LAYOUT_START);
            }
        } else {
            checkCameraIntoLens();
        }
    }

}
