package com.selvovan.pvcamera.module_camera.activity;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.PopUtil;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.DeviceInfoHelper;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.Camera3ASettingLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraActivityLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraGimMKeyFuncShortcutLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.opengl.CameraHandler;
import me.drarebex.icamera.opengl.CameraSurfaceRenderer;
import me.drarebex.icamera.preview.impl.MyGlSurfaceView;
import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView,
        CameraOrientationChangedListener , TouchDragView.IOnTouchValuechangedListener, CameraFunc,
        SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {

    private static final String TAG = CameraActivity.class.getSimpleName();

    private ConstraintLayout mContentRootLayout;
    private CameraView mCameraView;
    private MyGlSurfaceView mGLView;
    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;
    private CameraModeSelector mCameraModeSelector;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;
    private CameraShortcutContainer mCameraShortcutContainer;
    private Camera3ASettingLayout mCamera3ASettingLayout;
    private CameraActivityLayout mRootLayout;
    private TouchDragView mTouchDragView;
    private boolean mIsCameraGuideOneTwoNoFinishFlag = false;
    private CameraGuideContainer mCameraGuideContainer;

    private CameraTargetFollowView mCameraTargetFollowView;
    private CameraTimeLapseRecordingTimeLayout mCameraTimeLapseRecordingTimeLayout;

    private CameraSurfaceRenderer mRenderer;

    private PopupWindow mPopupView;
    private boolean hasShowMatch;
    private CameraGimMKeyFuncShortcutLayout mGimMKeyFuncShortcutMenuView;

    private void showGimMkeyFuncShortcutMenuView(boolean isShow) {
        if (isShow) {
            if (mCameraBottomMenuLayout != null) {
                mCameraBottomMenuLayout.hideTimeLapseTipsSpinDialog();
            }
            if (mGimMKeyFuncShortcutMenuView == null) {
                mGimMKeyFuncShortcutMenuView = new CameraGimMKeyFuncShortcutLayout(this, CameraCache.getInstance().getCurrnetOrientation()
                        , new CameraGimMKeyFuncShortcutLayout.GimMkeyFuncShortcutViewCancelListener() {
                    @Override
                    public void onCancelClick() {
                        // Nulling the field makes the next show build a fresh layout with the
                        // current orientation.
                        mRootLayout.removeView(mGimMKeyFuncShortcutMenuView);
                        mGimMKeyFuncShortcutMenuView.resetGimStatus();
                        mGimMKeyFuncShortcutMenuView = null;
                    }
                });
                mGimMKeyFuncShortcutMenuView.setTag("CameraGimMKeyFuncShortcutLayout");
            }
            // Repeating a show without a hide reuses the same view; addView then throws because
            // the view already has a parent, and the catch keeps that from propagating.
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
        int currnetCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        boolean isAvailable = false;
        // Drag progress up to and including 30.0 still allows the rectangle; 30.1 does not.
        isAvailable = MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(currnetCameraMode)
                && !(CameraCache.getInstance().getTouchDragProgress() > 30.0F);
        return isAvailable;
    }

    private void setGimCameraType() {
        // Any face other than 0 is reported as type 1.
        int type = CameraManager.getInstance().getCameraFace() == 0 ? 0 : 1;
        BleHeartbeatManager.getInstance().setCameraType(type);
    }


    @Subscribe(code = 54, threadMode = ThreadMode.MAIN)
    public void topFlashSwitch(SparseArray<Object> sendObject) {
        if (mCameraShortcutContainer != null) {
            mCameraShortcutContainer.resetToDeaultMode();
        }
    }

    /**
     * Outside camera mode 0 with camera face 1, flash modes 0 and 2 are switched to flash mode 1.
     */
    private void updateFlashTypeAfterModeChange(int cameraMode) {
        int flashMode = CameraManager.getInstance().getCameraFlashMode();
        int cameraFace = CameraManager.getInstance().getCameraFace();

        if (0 != cameraMode &&
                1 == cameraFace &&
                (0 == flashMode || 2 == flashMode)) {
            CameraManager.getInstance().setFlashMode(1);
        }
        // The top flash view is refreshed whether or not the flash mode changed.
        mCameraTopMenuLayout.updateCameraTopFlashView();
    }

    private void updateTopCountDownEnable() {
        if (mCameraTopMenuLayout != null) {
            mCameraTopMenuLayout.updateCameraTopCountDownTimeEnable();
        }
    }

    public void checkCameraIntoLens() {
        // With no heartbeat bean yet, an existing popup is left as it is rather than hidden.
        if (BleHeartbeatManager.getInstance().getBleAppHeartbeatBean() == null) return;
        boolean isIntoLens = false;
        int state = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean().getPs2GimHvState();
        if (state == 1) {
            isIntoLens = true;
        }
        // Any state other than 1 dismisses the popup, even one shown earlier.
        if (isIntoLens == false) {
            hideCameraIntoLensView();
            return;
        }
        // The popup is limited twice: hasShowMatch allows one showing per activity instance, and
        // the stored count allows at most three across launches. With counts 0, 1 and 2 it shows;
        // at 3 it stops.
        if (DeviceInfoHelper.getInstance().isDeviceIntoWindow() && isIntoLens && !hasShowMatch
                && CameraCache.getInstance().getCameraModeStatus() == 0) {
            int showCount = CameraSharePreferenceHelper.getInstance().getSpecialDeviceTipsCount();
            if (showCount < 3) {
                int rotation = CameraCache.getInstance().getPopRotation();
                mPopupView = PopUtil.creatDeviceNoticePopupView(CameraActivity.this, mCameraView, rotation);
                hasShowMatch = true;
                // The count is stored only after the popup is created, so a skipped showing does
                // not use up one of the three.
                CameraSharePreferenceHelper.getInstance().setSpecialDeviceTipsCount(showCount + 1);
            }
        }
    }

    private void hideCameraIntoLensView() {
        if (mPopupView != null) {
            // Nulling after dismissal lets a later check create a new popup.
            if (mPopupView.isShowing()) {
                mPopupView.dismiss();
            }
            mPopupView = null;
        }
    }

    private boolean isIntoLensViewShowing() {
        if (mPopupView != null && mPopupView.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, including return from dialogs; hasShowMatch keeps the lens
        // popup from reappearing each time.
        if (hasFocus) {
            checkGuideOrIntolens();
        }
    }

    @Subscribe(code = 57, threadMode = ThreadMode.MAIN)
    public void topBeautyIconClick() {
        if (mCameraShortcutContainer != null) {
            mCameraShortcutContainer.resetToDeaultMode();
        }
    }


    @Subscribe(code = 58, threadMode = ThreadMode.MAIN)
    public void onBeautyModeOnOff() {
        if (mCameraTopMenuLayout != null) {
            mCameraTopMenuLayout.updateCameraTopBeautyView();
        }
    }

    CameraHandler mCameraHandler;

    public void initCameraGlSurfaceView(){
        if (mGLView == null){
            Log.w("lzq" ,"init glsurfaceview for camera");
            mGLView = (MyGlSurfaceView) findViewById(R.id.cameraSurfaceView);

            CameraManager.getInstance().setCameraPreview(mGLView);

            // Configure the GLSurfaceView.  This will start the Renderer thread, with an
            // appropriate EGL context.
            mGLView.setEGLContextClientVersion(2);     // select GLES 2.0
            mGLView.setConnectionHandler(mCameraHandler);
            mRenderer = new CameraSurfaceRenderer(mCameraHandler);
            mGLView.setRenderer(mRenderer);
            // In this mode a frame is drawn only on requestRender, which onFrameAvailable issues
            // for each new camera frame.
            mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    protected boolean isKeepScreenOn() {
        return true;
    }


    @Override
    public void volumeUpdate(double volume) {
        // Volume reaches the recording layout only while it is visible and the mode status is 2.
        if (mCameraRecordingTimeLayout.getVisibility() == View.VISIBLE &&
                CameraCache.getInstance().getCameraModeStatus() == 2) {
            mCameraRecordingTimeLayout.updateVolumeView(volume);
            LogUtils.d(TAG, "onVolumeChanged, volume=" + volume);
        }
    }

    @Override
    public void videostoped() {
        Log.w("lzqRecord", "recordover: scan");
        ImageUtil.scanFile(BaseApplication.getInstanceApp(), FileManager.getCameraRootPath());
    }

    @Override
    public void handleSetSurfaceTexture(SurfaceTexture surfaceTexture) {
        Log.w("lzq", "handleSetSurfaceTexture ok to open camera :" + Thread.currentThread().getId());
        // The camera manager receives the texture even when it is null; the frame listener is
        // attached only to a non-null one.
        CameraManager.getInstance().onSurfaceAvabile(surfaceTexture);
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    @Override
    public void changeLayout(int w, int h) {
        // For example 1920 by 1080 gives about 1.778. A zero height does not throw but yields
        // Infinity, or NaN when both are zero.
        final double aspectRatio = (double) w / h;
        mCameraView.setAspectRatio(aspectRatio);
    }

    @Override
    public void setSize(String deiceSize) {

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        if (mGLView != null) {
            // The frame callback can arrive off the main thread; requestRender may be called from
            // any thread.
            mGLView.requestRender();
        }
    }


    @Subscribe(code = 56, threadMode = ThreadMode.MAIN)
    public void resetTimeLapseUi(SparseArray<Object> sendObject) {
        // Key 0 must hold a Boolean; a missing entry fails on unboxing and another type fails on
        // the cast.
        boolean isCaptureCanceled = (Boolean) sendObject.get(0);
        if (isCaptureCanceled) {
            // True sets mode status 2, hides the mode selector and disables icons; false restores
            // status 0 and the normal record UI.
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
            // Pending presenter handler messages are cleared so none fire after the reset.
            getPresenter().removeHandlerMsg();
        }
    }

    @Override
    public void onZoomChange(boolean isClearRect) {
        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        // Modes 3 and 4 never forward zoom changes to the drag view, nor does a drag view with
        // touch disabled.
        if (mTouchDragView != null && currentCameraMode != 3
                && currentCameraMode != 4 && !mTouchDragView.isDisableTouch()) {
            mTouchDragView.onCameraFocusChangedOnce(isClearRect);
        }
    }

    /**
     * Code 57 is also handled by topBeautyIconClick; both reset the shortcut container.
     */
    @Subscribe(code = 57, threadMode = ThreadMode.MAIN)
    public void onStartMediaLibResetShortcut() {
        mCameraShortcutContainer.resetToDeaultMode();
    }

    private void hide3ASettingLayout() {
        if (mCamera3ASettingLayout != null && mCamera3ASettingLayout.getVisibility() == View.VISIBLE) {
            mCamera3ASettingLayout.onShowView(false);
            mCameraBottomMenuLayout.update3AIcon(false);
        }
    }

    /**
     * Requires mCameraGuideContainer to be set by checkGuideOrIntolens first; it is dereferenced
     * without a null check. Mode and face are read before the early return.
     */
    public void resetGuideOneCameraStatus() {
        boolean isPhotoMode = CameraManager.getInstance().getCameraMode() == 0 ? true : false;
        boolean isBackCamera = CameraManager.getInstance().getCameraFace() == 0 ? true : false;
        if (mCameraGuideContainer.isResetCurrentGudie() == false) {
            return;
        }
        // The reset flag is cleared before any switching, so the work runs once per flag set even
        // if this method is re-entered.
        mCameraGuideContainer.setResetCurrentGudie(false);

        // Non-photo on the back camera gets both a mode change to 0 and a lens switch; non-photo
        // on the front only changes mode; photo on the back only switches lens; photo on the front
        // changes nothing here.
        if (isPhotoMode == false && isBackCamera) {
            CameraManager.getInstance().setCameraMode(0);
            SparseArray<Object> mSendObject = new SparseArray<>(1);
            mSendObject.put(0, Integer.valueOf(1));
            onSendLensSwitching(mSendObject);
            mCameraGuideContainer.setResetModeAndSwitchLens(true);
            CameraCache.getInstance().setCameraCurrentMode(0);
            mCameraModeSelector.updateUISelectMode();
        } else if (isPhotoMode == false) {
            CameraCache.getInstance().setCameraCurrentMode(0);
            mCameraModeSelector.updateUISelectMode();
        } else if (isBackCamera) {
            SparseArray<Object> mSendObject = new SparseArray<>(1);
            mSendObject.put(0, Integer.valueOf(1));
            onSendLensSwitching(mSendObject);
        }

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
        mIsCameraGuideOneTwoNoFinishFlag = false;
        workCameraGuideTolShowHide(true, 0);
    }

    private void checkGuideOrIntolens() {
        // mCameraGuideContainer is looked up only while a guide is unfinished, so with both guides
        // done it stays null and the lens-popup check runs instead; guides always take precedence
        // over that popup.
        final boolean isFinishFirstGuide = CameraSharePreferenceHelper.getInstance().getCameraGuideOneComplete();
        boolean isFinishSecondGuide = CameraSharePreferenceHelper.getInstance().getCameraGuideTwoComplete();
        if (isFinishFirstGuide == false || isFinishSecondGuide == false) {
            mCameraGuideContainer = (CameraGuideContainer) findViewById(R.id.camera_guide_container);
            mCameraGuideContainer.setCameraThreeListener(this);
            workDevicesBusinessHelperListener(1);
            mCameraGuideContainer.setVisibility(View.VISIBLE);
            // Guide one wins when both are unfinished; guide two's layout action starts only once
            // guide one is complete.
            if (isFinishFirstGuide == false) {
                resetGuideOneCameraStatus();
            } else if (isFinishSecondGuide == false) {
                CameraGuideActionManager.getInstance().sendLayoutGuideAction(CameraGuideActionManager.GUIDE_ACTION_LAYOUT_START);
            }
        } else {
            checkCameraIntoLens();
        }
    }
}
