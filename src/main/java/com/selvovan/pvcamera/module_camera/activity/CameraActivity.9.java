package com.selvovan.pvcamera.module_camera.activity;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.widget.BleConnectDialog;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.PopUtil;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.Camera3AParamsView;
import com.selvovan.pvcamera.module_camera.widget.Camera3ASettingLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraActivityLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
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
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener, CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {

    private static final String TAG = CameraActivity.class.getSimpleName();
    private CameraPresenter cameraPresenter;
    private CameraView mCameraView;
    private TouchDragView mTouchDragView;
    private CameraModeSelector mCameraModeSelector;
    private Camera3AParamsView mCamera3AParamsView;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;
    private CameraExposureLayout mCameraExposureView;
    private CameraPanoramicStaticsView mCameraPanoramicStaticsView;
    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;
    private CameraShortcutContainer mCameraShortcutContainer;
    private CameraSlowMotionTimeLayout mCameraSlowMotionTimeLayout;
    private CameraTimeLapseRecordingTimeLayout mCameraTimeLapseRecordingTimeLayout;
    private CameraTimeLapseTimeLayout mCameraTimeLapseTimeLayot;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    private ConstraintLayout mContentRootLayout;
    private CameraTakePhotoCountDownView mCountDownView;
    private CameraGimMKeyFuncShortcutLayout mGimMKeyFuncShortcutMenuView;
    private CameraMovementTimeLapseTimeLayout mMovementTimeLapseTimeLayout;
    private CameraActivityLayout mRootLayout;

    private Camera3ASettingLayout mCamera3ASettingLayout;
    private CameraPanoramaCloneMaskView mPanoramaCloneMaskView;
    private CameraPanoramaTipsView mPanoramaTipsView;
    private CameraPanoramaPhotoPreviewView mPanoramaPhotoPreviewView;
    private PopupWindow mPopupView;

    private boolean mWaitingForTakePanoramaPhoto = false;


    @Subscribe(code = 33 , threadMode = ThreadMode.MAIN)
    public void showScanBlueToothLayout() {
        // A new dialog is built for each event, using the cached orientation.
        BleConnectDialog mBleConnectDialog = new BleConnectDialog(CameraActivity.this, CameraCache.getInstance().getCurrnetOrientation(), false );
        mBleConnectDialog.show(false);
    }

    @Subscribe(code = 37)
    public void showSaveOriginalHelp() {
        // Each event replaces the held popup reference. The popup is built against the camera view
        // with the cached popup rotation.
        mPopupView = PopUtil.creatPopupView(CameraActivity.this,
                getResources().getString(R.string.Quick_Function_13),
                getString(R.string.Quick_Function_14), mCameraView, CameraCache.getInstance().getPopRotation());
    }

    @Subscribe(code = 36)
    public void setPanoramicMode(SparseArray<Object> paramSparseArray) {
        // Any open shortcut menu is closed before the top icon and overlays are refreshed for the
        // new mode.
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopPanoramicModeIcon();
        // Index 0 must hold an Integer, because a missing entry unboxes null and throws. Changing
        // the panoramic mode rebuilds the clone mask and resets the tips to the not-shooting
        // state.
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
        // The shortcut menu is closed and usage is reported. The mode value in the array is not
        // read here.
        mCameraShortcutContainer.resetToDeaultMode();
        UMengEventUtils.toSavePanUse(this);
    }


    @Subscribe(code = 8)
    public void onClick3ASetting() {
        // Toggles the 3A panel on its current visibility. Closing it restores the drag view except
        // in mode 3. Opening it hides both the drag view and the mode selector.
        if (mCamera3ASettingLayout.getVisibility() == View.VISIBLE) {
            // HIDE
            mCamera3ASettingLayout.onShowView(false);
            mCameraBottomMenuLayout.update3AIcon(false);
            mCameraShortcutContainer.resetToDeaultMode();
            if (CameraCache.getInstance().getCurrentCameraMode() != 3) {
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
        // Index 0 must hold a Boolean, because null would throw on unboxing. The exposure view may
        // not exist yet, hence the guard.
        boolean isAutoModel = (Boolean) paramSparseArray.get(0);
        LogUtils.d(TAG, "on3ASettingModeChanged, autoMode = " + isAutoModel);
        if (mCameraExposureView != null) {
            mCameraExposureView.on3ASettingModeChanged(isAutoModel);
        }
    }

    @Subscribe(code = 55, threadMode = ThreadMode.MAIN)
    public void onExposureValueChanged(SparseArray<Object> paramSparseArray) {
        // Index 0 must hold an Integer, because null would throw on unboxing.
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
        // The layout may not exist outside time-lapse recording. The presenter is handed to it
        // along with the time.
        if (mCameraTimeLapseRecordingTimeLayout != null) {
            mCameraTimeLapseRecordingTimeLayout.updateTime(time, cameraPresenter);
        }

    }

    @Override
    public void onUpdateTimeLapseFinish() {
        // Finishing a time lapse goes through the same stop path as an explicit stop request.
        LogUtils.d(TAG, "onUpdateTimeLapseFinish() ... ");
        onSendStopTimeLapsePhotoGraphy();
    }

    /**
     * Runs when the screen turns off and winds down whatever capture is in progress. It keys on
     * the cached status: 0 returns at once, 3 is the photo countdown, 2 is recording and 4 is the
     * panorama shot. While recording it also keys on the cached mode. A status of 2 with a mode
     * other than 1, 2, 3 or 5 changes nothing.
     */
    @Override
    public void onStopVideoRecordForScreenOff() {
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
            // The removal has its own try, so a failure there cannot skip re-showing the drag view
            // and setting the status back to 0.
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
                mMovementTimeLapseTimeLayout.cameraStopMovementTimeLapse();
                mMovementTimeLapseTimeLayout.setVisibility(View.GONE);
                ImageUtil.scanFile(this, FileManager.getCameraRootPath());
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setVisibility(View.VISIBLE);
                mCameraBottomMenuLayout.onChangeCameraMode();
                enableIconClick();

            } else if (2 == mode) {//停止慢动作录制
                mCameraSlowMotionTimeLayout.cameraStopSlowMotion();
                mCameraSlowMotionTimeLayout.setVisibility(View.GONE);
                CameraCache.getInstance().setCameraModeStatus(0);
                mCameraModeSelector.setVisibility(View.VISIBLE);
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
                enableIconClick();
                mCameraBottomMenuLayout.onChangeCameraMode();
            } else if (3 == mode) {//延时摄影录制停止
                hideOrShowTimeLapseTimeLayout(true);
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
                CameraCache.getInstance().setCameraModeStatus(0);
                enableIconClick();
                mCameraModeSelector.setVisibility(View.VISIBLE);
                mCameraBottomMenuLayout.onChangeCameraMode();
                mCameraTimeLapseRecordingTimeLayout.resetStatus();
                // Drops the presenter's queued handler messages before the device-side stop below.
                this.getPresenter().removeHandlerMsg();
                // The device side is stopped only when a device is available. Time-lapse type 1
                // uses the tracking stop and any other type uses the static stop.
                if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    if (1 == CameraCache.getInstance().getTimeLapsePhotographyType()) {
                        DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                    } else {
                        DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                    }
                }
            }
        } else if (4 == status) {//全景拍照停止
            stopAndResetPanoramicPhotoStatus();
            sendPanoramaPhotoMsg(2, 0);
        }
    }

    @Override
    public void onShowPanoramaPhotoPreviewView(boolean isPhotoing, int percent, String photoPath) {
        LogUtils.d(TAG, "onShowPanoramaPhotoPreviewView, showProgressView = " + isPhotoing + " progress = " + percent + " path = " + photoPath);
        // Created lazily and reused across progress updates. The cancel listener removes it and
        // clears the field, so the next call builds a fresh view with the orientation current at
        // that time.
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

        // Added only when not already showing, since a view that already has a parent cannot be
        // added again.
        if (!mPanoramaPhotoPreviewView.isViewShowing()) {
            mRootLayout.addView(mPanoramaPhotoPreviewView);
        }

        // This runs on every call, including progress updates, so the waiting notice is cleared
        // and the mode selector reappears while composing is still under way.
        CameraCache.getInstance().setWaitingNotice(false);
        if (mCameraModeSelector != null) {
            mCameraModeSelector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanoramaAlgorithmEnabled() {
        LogUtils.d(TAG, "PanoramaPhoto, onPanoramaAlgorithmEnabled, mWaitingForTakePanoramaPhoto = " + mWaitingForTakePanoramaPhoto);
        // Only clears the waiting flag; nothing else is triggered from here.
        if (mWaitingForTakePanoramaPhoto) {
            mWaitingForTakePanoramaPhoto = false;
        }

    }

    public void hideTimeLapseSettingView() {
        // Acts only when the cached mode is 3, and tolerates a layout that was never created.
        if (CameraCache.getInstance().getCurrentCameraMode() == 3) {
            if (mCameraTimeLapseTimeLayot != null) {
                mCameraTimeLapseTimeLayot.hideTimeSettingLayout();
            }
        }
    }

    @Subscribe(code = 39)
    public void onSetTimeLapseFrameRatio(SparseArray<Object> paramSparseArray) {
        LogUtils.d(TAG, "onSetTimeLapseFrameRatio() ... ");
        // The frame ratio affects both the time-lapse value shown and the frame-rate item in the
        // top menu, so both are refreshed.
        mCameraTimeLapseTimeLayot.updateTopTimeValue();
        mCameraTopMenuLayout.updateCameraTopFrameRateView();
    }

    /**
     * Each orientation helper tolerates a null view, since these overlays exist only in some
     * modes. Exceptions are printed rather than thrown, so a failing overlay does not propagate
     * out of the rotation handling.
     */
    private void panoramaCloneMaskViewOrientionChanged(int orientation) {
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
        // Nothing to rotate until the 3A params view exists. The content root is passed so the
        // view can place itself within it.
        if (this.mCamera3AParamsView == null)
            return;
        this.mCamera3AParamsView.update3AParmasViewOrientation(orientation, mContentRootLayout);
    }

    public void onPanoramaStaticsViewOrientionChanged(int orientation) {
        if (mCameraPanoramicStaticsView != null) {
            mCameraPanoramicStaticsView.onScreenDirectionChange(orientation);
        }
    }

    /**
     * With hide true, the view is removed and the reference dropped. Otherwise the view is created
     * and added only once, then its text is refreshed on every call from the manager's panoramic
     * mode and photoNum.
     */
    private void showAndHidePanoramicStaticsView(boolean hide, int photoNum) {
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


    /**
     * Any existing mask is discarded first, so a shown mask is always a new instance built for the
     * current orientation. Unless that first removal threw, the else branch below finds the field
     * already null.
     */
    private void showPanoramaCloneMaskView(boolean show) {
        try {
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


    /**
     * This uses the same discard-and-rebuild approach. Clone panorama shows tip 10 before shooting
     * and tip 11 while shooting. Other panorama modes show tip 11 only while shooting and
     * otherwise leave no tips view at all.
     */
    private void showAndHidPanoramaTipsView(boolean isPhotoing, boolean isClonePanoramic) {
        try {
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

}
