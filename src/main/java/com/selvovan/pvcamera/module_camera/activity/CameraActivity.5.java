package com.selvovan.pvcamera.module_camera.activity;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.model.PvGimSettingModeHelper;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.panorama.PanoramaManager;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.SystemUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.Camera3ASettingLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraContentRotationLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraTakePhotoCountDownView;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopSettingContentLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideGestureTipLayout;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.veltatix.EffectManager;
import me.drarebex.icamera.opengl.CameraSurfaceRenderer;

/**
 * Camera screen. Mode-dependent view state is driven by the mode stored in CameraCache: 0 photo, 1
 * short video, 2 slow motion, 3 time-lapse, 4 panorama, and 5, which is handled only on mode
 * change.
 */
public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView,
        CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener,
        CameraFunc, SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener,
        ICameraTriggerOrderListener {

    private final static String TAG = CameraActivity.class.getSimpleName();

    private CameraModeSelector mCameraModeSelector;

    private CameraTopSettingContentLayout mTopSettingContainer;
    private ConstraintLayout mSettingShadowLayout;

    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;

    private CameraTargetFollowView mCameraTargetFollowView;

    private Camera3ASettingLayout mCamera3ASettingLayout;

    private CameraContentRotationLayout mCameraTopRootLayout;
    private ConstraintLayout mContentRootLayout;
    private CameraSurfaceRenderer mRenderer;
    private CameraView mCameraView;
    private CameraShortcutContainer mCameraShortcutContainer;
    private TouchDragView mTouchDragView;
    private CameraGuideGestureTipLayout mCameraGgtLayout;
    private CameraTopMenuLayout mCameraTopMenuLayout;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;
    private CameraGuideContainer mCameraGuideContainer;
    private CameraTakePhotoCountDownView mCountDownView;

    private View mTakePhotoMaskCover;

    int panoramaPhotoIndex;

    /**
     * Sets views for the cached mode at startup. Modes outside 0 to 4 leave the views unchanged.
     * Time-lapse and panorama hide the drag bar, and the other modes show it.
     */
    private void initDefaultViewStateWithCameraMode() {
        LogUtils.d(TAG, "initDefaultViewStateWithCameraMode ");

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
            CameraManager.getInstance().getCameraAWbModes(1);
            updateSlowMotionFace();
        } else if (currentCameraMode == 3) {
            // 缩时摄影
            hideOrShowTimeLapseTimeLayout(true);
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
        mSettingShadowLayout = (ConstraintLayout) findViewById(R.id.camera_setting_layout_bottom_shadow);
        mSettingShadowLayout.setOnClickListener(view -> showHideTopSettingLayout(false));

        // The rotating top root is one screen height tall and 44 dp wider than that. For example,
        // a 1080 px height at density 3 gives 1080 + 132 = 1212 px wide.
        int parentScreenHeight = ScreenUtils.getScreenHeight(this);
        mCameraTopRootLayout = (CameraContentRotationLayout) findViewById(R.id.camera_top_root_layout);
        int dip2px = PhoneUtils.dip2px(this, 44.0F);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(parentScreenHeight + dip2px, parentScreenHeight);
        mCameraTopRootLayout.setLayoutParams(layoutParams);

        mCameraTopMenuLayout.initTopContentIcons();
    }

    private void initContentRootLayout() {
        mContentRootLayout = findViewById(R.id.content_root_layout);
        // While the 3A panel is open, a touch anywhere on the content closes it and is consumed by
        // returning true. Otherwise the touch passes through.
        mContentRootLayout.setOnTouchListener((view, motionEvent) -> {
            if (mCamera3ASettingLayout.getVisibility() == View.VISIBLE) {
                mCamera3ASettingLayout.onShowView(false);
                mCameraBottomMenuLayout.update3AIcon(false);
                mCameraShortcutContainer.resetToDeaultMode();

                // 缩时摄影和全景模式下不显示画面控制条
                int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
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
        showHideTopSettingLayout(true);
    }

    /**
     * The panel is built when shown and dropped when hidden, so each show starts a fresh instance.
     * Showing twice without a hide makes addView throw because the view already has a parent, and
     * that is caught here. Hiding when nothing is shown leaves the shadow as it is.
     */
    private void showHideTopSettingLayout(boolean show) {
        try {
            if (show) {
                mSettingShadowLayout.setVisibility(View.VISIBLE);

                if (mTopSettingContainer == null) {
                    mTopSettingContainer = new CameraTopSettingContentLayout(this);
                }
                // The panel is rotated to the cached orientation so that it opens matching the
                // current device rotation.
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
        LogUtils.d(TAG, "onCameraModeChangedNotify == ");
        if (mCameraGgtLayout != null) {
            mCameraGgtLayout.workViewHide();
        }

        if (mRenderer != null) {
            // The switching flag is set before the blur starts so that it is already on while the
            // blurred frames render.
            CameraCache.getInstance().setModeSwitching(true);
            mRenderer.useBlur(true, CameraCache.getInstance().getCurrentCameraMode());
        }

        mCameraBottomMenuLayout.onChangeCameraMode();
        mCameraTopMenuLayout.initTopContentIcons();

        // 跟随中切换模式时暂停向mnn发送摄像头数据
        if (mCameraTargetFollowView != null && mCameraTargetFollowView.isTargetFollowStateFollow()) {
            // While a target is being followed, frames to mnn are paused for 1000 ms around the
            // mode switch and then re-enabled from the main handler, even if the mode changes
            // again meanwhile.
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

            if (mRenderer != null) {
                mRenderer.useBeauty(true);
            }

            if (currentCameraMode == 1) {
                String deviceModel = SystemUtils.getDeviceModel();
                String deviceBrand = SystemUtils.getDeviceBrand();

                // In short video, beauty and filter are forced off when the frame rate type is 16,
                // the resolution is 1, or the brand and model pair is one of those listed.
                if (CameraCache.getInstance().getCameraVideoFrameRateType() == 16
                        || CameraCache.getInstance().getCameraVideoResolution() == 1
                        || deviceModel.equals("HMA-AL00") && deviceBrand.equals("HUAWEI")
                        || deviceModel.equals("LON-AL00") && deviceBrand.equals("HUAWEI")
                        || deviceModel.equals("V2072A") && deviceBrand.equals("vivo")
                        || deviceModel.equals("V2046A") && deviceBrand.equals("vivo")
                        || deviceModel.equals("V2134A") && deviceBrand.equals("vivo")) {

                    // 关闭美颜
                    if (CameraCache.getInstance().getCameraBeautyIsOn()) {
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

        // The camera mode is applied once here and, after the views are updated, a second time
        // below.
        CameraManager.getInstance().changeCameraMode(currentCameraMode);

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

        // When the first guide asked to reset the mode and switch lens, its one-shot flag is
        // consumed and the second changeCameraMode call is skipped for this switch only.
        if(mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()
                && mCameraGuideContainer.isResetModeAndSwitchLens()) {
            mCameraGuideContainer.setResetModeAndSwitchLens(false);
        } else {
            CameraManager.getInstance().changeCameraMode(currentCameraMode);
        }

        int gimWorkMode = PvGimSettingModeHelper.getInstance().getGimWorkModeWithCameraMode(currentCameraMode);
        // Follow with photo or short video forces gimbal work mode 0, but only when the mode
        // mapped from the camera mode is not already a follow mode. All other cases send the
        // mapped mode with false.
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

        onCameraTargetFollowStateChanged(currentCameraMode, 1);
        // 当前模式不支持跟随时关闭smart follow
        stopSmartTargetFollow(!MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(currentCameraMode));

        // 切换模式后更新闪光灯档位
        updateFlashTypeAfterModeChange(currentCameraMode);

        int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();

        // 展示提示框
        if (mCameraView != null) {
            mCameraView.showCameraModeChangedTipsView(currentCameraMode, cameraPanoramicMode, 0);
        }
        mCameraBottomMenuLayout.update3AIcon(false);

        // The per-mode status, the waiting notice and the direction-changed flag are cleared last,
        // after every view and device update has run.
        CameraCache.getInstance().setCameraModeStatus(0);
        CameraCache.getInstance().setWaitingNotice(false);

        CameraCache.getInstance().setDirectionChanged(false);
    }

    /**
     * Slow motion disables the lens switch icon. The gimbal camera type is only sent when face 0
     * is in use and the camera is already open.
     */
    private void updateSlowMotionFace() {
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

        // A non-zero countdown mode delays the shot through the countdown view. Zero shoots
        // immediately.
        if (CameraManager.getInstance().getCameraCountDownMode() != 0) {
            dountDownTakePicture(0);
        } else {
            takePicture();
        }
    }

    @Subscribe(code = 26, threadMode = ThreadMode.MAIN)
    public void onStopPanoramicPhoto() {
        if (mCountDownView != null && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
        }

        stopAndResetPanoramicPhotoStatus();

        sendPanoramaPhotoMsg(2, 0);
    }

    /**
     * Returns to idle status 0 and restarts the shot index at 0. It brings back the selector and
     * icon clicks, restores the tips for the current panoramic mode, and stops the panorama
     * engine.
     */
    private void stopAndResetPanoramicPhotoStatus() {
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
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }

        UMengEventUtils.toPanoramaUse(this, "Panorama_Use");

        CameraCache.getInstance().setCameraModeStatus(4);

        int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
        if (CameraManager.getInstance().getCameraCountDownMode() != 0
                && cameraPanoramicMode != 3) {

            mCameraShortcutContainer.resetToDeaultMode();
            mCameraModeSelector.setVisibility(View.GONE);
            dountDownTakePicture(0);

        } else {
            CameraCache.getInstance().setCameraModeStatus(4);
            mCameraShortcutContainer.resetToDeaultMode();
            mCameraModeSelector.setVisibility(View.GONE);
        }

        hide3ASettingLayout();
        disableIconClick();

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
        // Key 0 holds the selected time-lapse type index, shown against mode 3.
        int index = (int) event.get(0);
        mCameraView.showCameraTimeLapseTypeChangedView(3, index);
        UMengEventUtils.toMotionLapseClick(this);
    }

    /**
     * Plays sound 0 and shows the mask cover for 100 ms to give a shutter flash.
     */
    private void showFlashViewWhenTakePhoto() {
        // 播放拍照声音
        getPresenter().playMediaActionSound(0);

        mTakePhotoMaskCover.setVisibility(View.VISIBLE);
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTakePhotoMaskCover.setVisibility(View.GONE);
            }
        }, 100L);
    }

    /**
     * Sound 1 marks the start of recording and 2 marks the end.
     */
    private void playVideoSound(boolean isStart) {
        int type = 2;
        if (isStart) {
            type = 1;
        }

        getPresenter().playMediaActionSound(type);
    }
}
