package com.selvovan.pvcamera.module_camera.activity;
import android.graphics.SurfaceTexture;
import android.location.Address;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.LocationUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.oplogs.OPLog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraDeviceView;
import com.selvovan.pvcamera.module_camera.widget.CameraGimMKeyFuncShortcutLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraPanoramaPhotoPreviewView;
import com.selvovan.pvcamera.module_camera.widget.CameraTakePhotoCountDownView;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.TouchRectangleView;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.opengl.CameraHandler;

/**
 * The camera screen. It routes gimbal key presses, device connection, panorama and guide events
 * into the camera views and CameraManager state.
 */
public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener,
        TouchDragView.IOnTouchValuechangedListener, CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener,
        ICameraTriggerOrderListener {

    private static final String TAG = CameraActivity.class.getSimpleName();

    private BleDevice mBleDevice;
    private CameraModeSelector mCameraModeSelector;
    private CameraDeviceView mCameraDeviceView;
    private CameraView mCameraView;

    private CameraBottomMenuLayout mCameraBottomMenuLayout;
    private CameraTopMenuLayout mCameraTopMenuLayout;

    private CameraTakePhotoCountDownView mCountDownView;

    private TouchDragView mTouchDragView;
    private CameraGimMKeyFuncShortcutLayout mGimMKeyFuncShortcutMenuView;
    /**
     * When true, the center key sends no guide actions.
     */
    private boolean mIsCameraGuideOneTwoNoFinishFlag = false;

    // 记录当前的智能跟随模式（魔术棒跟随 和 智能跟随模式）
    int mTargetFollowState = 0;

    /**
     * Forwards the rectangle the user draws to the same detection path that key-started follow
     * uses.
     */
    private TouchRectangleView.ThouchGuideListener mThouchGuideListener = (left, top, returnWidth, returnHeight) -> {
        cucalculatTargetCoordinateAndSendMnnDetect(left, top, returnWidth, returnHeight);
    };
    /**
     * Each key handler calls super first. Most then ignore input while the lens view, the shortcut
     * menu or the panorama preview is showing.
     */
    private DevicesBusinessListener.AbsGimKeyFunListener mGimKeyFunListener = new DevicesBusinessListener.AbsGimKeyFunListener() {

        @Override
        public void onShootKeyFun(int takePhotoType) {
            super.onShootKeyFun(takePhotoType);
            LogUtils.d(TAG, "onShootKeyFun, takePhotoType = " + takePhotoType);
            // The top settings are hidden before any early return, so they close even when the
            // press is swallowed by an overlay below.
            showHideTopSettingLayout(false);

            // 如果进入镜片的界面在显示
            if (isIntoLensViewShowing()) {
                return;
            }

            // While the shortcut menu is showing, the shutter only closes it on a single press
            // (type 1). Every other press type is swallowed.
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
            // In photo mode, type 15 starts continuous shooting and type 14 ends it. Other modes
            // react only to a single press.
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
                        // Only non-photo modes drop a repeated single press that comes too
                        // quickly. In photo mode every press reaches the start icon.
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
            if (mGimMKeyFuncShortcutMenuView != null) {
                // The up key drives the menu's onDownEvent, and onDownKeyFun drives onUpEvent.
                // Keep both in step if either is changed.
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

            if (3 == takePhotoType) {
                if (CameraCache.getInstance().getCameraModeStatus() == 0) {
                    int mCamId = CameraManager.getInstance().getCameraFace();
                    SparseArray<Integer> arr = new SparseArray<>(1);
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
                    // Posts event 9 with key 0 holding the face to switch to: face 1 posts {0: 0},
                    // any other face posts {0: 1}; the switch is only done while the mode status
                    // is 0.
                    RxBus.get().post(9, arr);
                }
            } else if (1 == takePhotoType) {
                int cameraMode = CameraManager.getInstance().getCameraMode();
                // Type 1 toggles target follow. If already following, it stops and reports state
                // 1. Otherwise it starts from the fixed 300x300 rectangle at 0,0 and reports state
                // 2. mTargetFollowState is only tracked in gesture mode 0.
                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraMode)) {//目标跟随
                    if (mCameraTargetFollowView.isTargetFollowStateFollow()) {//跟随状态
                        stopSmartTargetFollow(true);
                        onCameraTargetFollowStateChanged(cameraMode, 1);// 关闭了跟随
                        if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                            mTargetFollowState = 0;
                        }
                    } else {// 非跟随状态启动魔术棒模式
                        if (isTouchRectangleAvailable()) {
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

            int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
            if (1 == takePhotoType) {
                //显示功能快捷操作
                if (cameraModeStatus == 0
                        && !mCameraBottomMenuLayout.getLapsePhotographyStatus()
                        && (mCountDownView == null || !mCountDownView.isCountingDown())
                        && !CameraCache.getInstance().isDirectionChanged()
                        && !CameraCache.getInstance().isModeSwitching()) {
                    showHideTopSettingLayout(false);
                    showGimMkeyFuncShortcutMenuView(true);
                } else {
                    CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_53));
                }
            } else if (3 == takePhotoType) {
                //进入相册查看图片
                if (cameraModeStatus != 0) {
                    CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_53));
                } else {
                    RouterUtil.Media.getMediaLibActivity(1);
                }
            } else if (15 == takePhotoType && cameraModeStatus != 0 && mCameraBottomMenuLayout != null) {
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
            if (mTouchDragView != null && !mTouchDragView.isDisableTouch()) {// 没有禁用
                // The zoom-out key passes true as the last argument and the zoom-in key passes
                // false. Type 1 is one step. Types 3 and 2 call the continuous variant with true
                // and false.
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
            if (mCameraDeviceView != null) {
                mCameraDeviceView.updateModeIcon(mode);
            }
        }

        @Override
        public void onBeforeWorkModeChanged(int mode) {
            super.onBeforeWorkModeChanged(mode);
            // Leaving for work mode 1 or 2 stops any follow. State 1 is reported even when nothing
            // was following.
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
                // Runs 100 ms later on the presenter's handler, not inside the detector callback.
                // It forces gesture mode 1, then stops following, then refreshes the top gesture
                // view to match.
                getPresenter().getMessageHandler().postDelayed(() -> {
                    CameraManager.getInstance().setCameraGestureMode(1);
                    stopSmartTargetFollow(true);// 关闭跟随
                    mCameraTopMenuLayout.updateCameraTopGestureView();
                }, 100L);
            }
        }
    };
    private DevicesBusinessListener.AbsDeviceScanConnectListener mDeviceScanConnectListener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
        @Override
        public void onBleOpenState(boolean isOpen) {
            super.onBleOpenState(isOpen);
            // Only this callback hops to the UI thread. It treats both opened and closed Bluetooth
            // as a disconnect.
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
            // The device is stored before connectSuccess and before event 209 is posted, so both
            // can read it.
            mBleDevice = bleDevice;
            connectSuccess(true);
            RxBus.get().post(209, bleDevice);
        }
    };


    private CameraGuideContainer mCameraGuideContainer;
    private DevicesBusinessListener.CameraGuideBleCmdListener mCameraGuideBleCmdListener = new DevicesBusinessListener.CameraGuideBleCmdListener() {
        @Override
        public void onCameraGuideHvChange() {
            // Only the horizontal/vertical change acts, and only while the first guide page is
            // shown. The other guide commands are ignored here.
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
            // The lens-switching guide action is sent only in mode status 0 with the first guide
            // page shown.
            if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_LENS_SWITCHING);
            }
        }
    };

    private CameraTargetFollowView mCameraTargetFollowView;
    /**
     * State 2 means following stopped and state 1 means following started. A start needs an
     * available touch rectangle; otherwise it shows Shooting_Tips_3 instead of the key handler's
     * Shooting_Settings_48.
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

    private LocationUtils.AddressCallback addressCallback = new LocationUtils.AddressCallback() {
        @Override
        public void onGetLocation(double latitude, double longitude) {
            // Only the coordinates are passed on to the camera; the resolved address is ignored.
            CameraManager.getInstance().setLocation(latitude, longitude);
        }

        @Override
        public void onGetAddress(Address address) {
        }
    };


    private CameraPanoramaPhotoPreviewView mPanoramaPhotoPreviewView;
    private DevicesBusinessListener.PanoramaStatusListener mPanoramaStatusListener = new DevicesBusinessListener.PanoramaStatusListener() {
        @Override
        public void onPanoramaStatusChanged(int panoramaStatus) {

            if (panoramaStatus == 0) {
                CameraCache.getInstance().setWaitingNotice(false);
                OPLog.d(TAG, "====== 云台返回状态：开始全景拍照了");

                // Status 4 marks a panorama in progress. The end, error and in-position branches
                // below act only while it is still 4, so a late or repeated gimbal notice has no
                // effect after a reset.
                CameraCache.getInstance().setCameraModeStatus(4);
                // Panoramic mode 3 always forces the first countdown message, even when the
                // countdown mode is not 0. The same flag also tells the tips view whether to show
                // a countdown.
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

                if (4 == CameraCache.getInstance().getCameraModeStatus()) {
                    stopAndResetPanoramicPhotoStatus();
                    // Set only after a reset out of status 4. The in-position branch clears it
                    // again at the start of the next panorama.
                    CameraCache.getInstance().setWaitingNotice(true);//等待通知 通知结束才能判断入镜是否可用
                    mCameraModeSelector.setVisibility(View.GONE);//隐藏底部模式选择界面
                }
                // Called even when the status was no longer 4, so the camera side is stopped
                // whether or not the local state was reset.
                CameraManager.getInstance().stopPanoramaPhoto();
            } else if (panoramaStatus == 2) {

                int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
                String log = "====== 云台返回状态：全景拍照 云台到位置  cameraModeStatus= " + cameraModeStatus;
                OPLog.d(TAG, log);
                if (4 == cameraModeStatus) {
                    CameraCache.getInstance().setWaitingNotice(false);
                    if (CameraManager.getInstance().getCameraPanoramicMode() == 3) {
                        dountDownTakePicture(2);
                    } else {//如果正在倒计时中 不主动进行倒计时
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
            // Resets only if a panorama is still in status 4, so an error after a normal end
            // changes nothing.
            if (4 == CameraCache.getInstance().getCameraModeStatus()) {
                stopAndResetPanoramicPhotoStatus();
            }
        }
    };
    int panoramaPhotoIndex = 0;


    private boolean hasShowMatch = false;
    /**
     * Built during field initialization, so the handler gets this activity before onCreate runs.
     */
    CameraHandler mCameraHandler = new CameraHandler(this);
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
}
