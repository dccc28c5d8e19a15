package com.selvovan.pvcamera.module_camera.activity;

import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.Camera3ASettingLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraMovementTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraSlowMotionTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.GridLinesView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;

import java.io.File;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.listener.CameraVideoListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.veltatix.EffectManager;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener,
        TouchDragView.IOnTouchValuechangedListener, CameraFunc, SurfaceTexture.OnFrameAvailableListener,
        CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {

    private static final String TAG = CameraActivity.class.getSimpleName();

    private GridLinesView mGridLinesView;                //网格线
    private TouchDragView mTouchDragView;                //对焦控制
    private CameraTopMenuLayout mCameraTopMenuLayout;//上方菜单
    private CameraShortcutContainer mCameraShortcutContainer; //快捷菜单
    private CameraBottomMenuLayout mCameraBottomMenuLayout;//下方菜单
    private CameraModeSelector mCameraModeSelector;   //相机模式切换
    private CameraTimeLapseRecordingTimeLayout mCameraTimeLapseRecordingTimeLayout; //时间延时
    private CameraSlowMotionTimeLayout mCameraSlowMotionTimeLayout; //慢动作
    private CameraMovementTimeLapseTimeLayout mMovementTimeLapseTimeLayout;//移动时间延时
    private Camera3ASettingLayout mCamera3ASettingLayout; //3A设置界面
    private ConstraintLayout mContentRootLayout;

    //慢动作  开始录制
    @Subscribe(code = 27, threadMode = ThreadMode.MAIN)
    public void onSendStartSlowMotionRecord() {
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartSlowMotionRecord=");
        //1  判断存储空间是否足够
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }
        //2 相机模式
        UMengEventUtils.toSlowMotionUse(this, "Slowmotion_Use");
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        // Only an idle camera may start slow motion. A status of 2 means a capture is already
        // running or pending, so a repeated start event does nothing. The storage check and the
        // usage event above still run first.
        if (cameraModeStatus != 0) {
            return;
        }

        // Status goes to 2 before the delayed start, so a second start event within the next 850
        // ms sees a busy camera.
        CameraCache.getInstance().setCameraModeStatus(2);//录制中
        mCameraBottomMenuLayout.updateRecordIcon(true);
        mCameraShortcutContainer.resetToDeaultMode();  //如果当前菜单是打开的，则关闭设置界面，回到拍摄界面
        mCameraSlowMotionTimeLayout.showSlowMotionTimeView(true, mContentRootLayout);
        mCameraModeSelector.setVisibility(View.GONE);

        disableIconClick();
        playVideoSound(true);
        // Recording starts 850 ms after the start sound and the UI lock. The file name takes its
        // timestamp when the runnable runs, not when the event arrived.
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

                    // The stop and error callbacks undo the same set of start steps: timer layout,
                    // record icon, mode selector and icon clicks, then status 0 last.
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
                        // Only flag 801 is handled. It goes through the normal stop handler, so
                        // the sound and the recorder stop as they would for a user stop, and then
                        // a tip is shown. Other flags are ignored.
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
        LogUtils.d(TAG, "   onSendStopSlowMotionRecord=");
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        // Status 0 means there is nothing to stop. The recorder's stop callback, not this method,
        // restores the UI and status.
        if (cameraModeStatus == 0) {
            return;
        }
        playVideoSound(false);
        CameraManager.getInstance().stopHighSpeedVideoRecord();
    }

    //延时时间摄影 开始录制
    @Subscribe(code = 23, threadMode = ThreadMode.MAIN)
    public void onSendStartTimeLapsePhotoGraphy(Integer type) {
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartTimeLapsePhotoGraphy");
        //0  友盟统计
        UMengEventUtils.toTimeLapseUse(this, "Timelapse_Use");

        //1 相机模式
        CameraCache.getInstance().setCameraModeStatus(2); //延时摄影中
        // The type must be non-null to unbox. Type 0 only locks the UI and shows the timer layout
        // in the current orientation. It marks status 2 but starts no recording, plays no sound
        // and leaves the record icon unchanged.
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

        // A delay of 0 still defers the start to a later pass of the main loop, after the UI
        // changes above.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File savedVideoFile = FileManager.getSavedTimeLapseVideoFile(System.currentTimeMillis()); //真正的保存目录
                // The presenter's countdown starts before recording. removeHandlerMsg in the stop
                // and error callbacks clears it.
                getPresenter().setTimeLapseCountDown();
                CameraManager.getInstance().startVideoRecord(savedVideoFile, new CameraVideoListener() {
                    @Override
                    public void onVideoRecordStart() {
                    }

                    @Override
                    public void onVideoRecordStop(File file) {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, time lapse photography, onVideoRecordStop");
                        // A null file returns before any reset, so status 2 and the locked UI stay
                        // as they are.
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

                        // With the device available, its matching capture is stopped: type 1 stops
                        // trace time-lapse, and any other value stops static time-lapse. Without
                        // the device only a tip is shown.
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
        LogUtils.d(TAG, "onSendStopTimeLapseotoGraphy");
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (cameraModeStatus == 0) {
            return;
        }
        // The UI and status are reset here before the recorder stops. The stop callback then
        // repeats the same resets and also stops the device capture.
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
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            // Posting 42 sends the stop event. Status is still 0 at this point, so that handler
            // returns without touching the recorder.
            RxBus.get().post(42);
            return;
        }
        //2 相机模式
        UMengEventUtils.toMoveTimeWrapUse(this, "Timewrap_Use");
        // The record icon and status 2 are set only once the recorder reports a start, not here.
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraModeSelector.setDisableTouch(true);
        mCameraModeSelector.setVisibility(View.GONE);
        mTouchDragView.hide();
        disableIconClick();
        playVideoSound(true);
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
        // Status stays 0 until onVideoRecordStart, so a stop arriving during the 850 ms delay
        // returns here without stopping anything.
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
        // If the camera is not open, nothing is switched and only a log line is written. The usage
        // event at the end runs in both cases.
        if (CameraManager.getInstance().isCameraOpened()) {
            // Key 0 must hold an Integer, or the cast and unboxing throw.
            int type = (int) object.get(0);
            LogUtils.d(TAG, "   onSendRotatingCamera（）type = " + type);
            mCameraModeSelector.setDisableTouch(true);
            CameraManager.getInstance().switchCamera(type);
            // After a switch, status is forced to 0 whatever its value was before.
            CameraCache.getInstance().setCameraModeStatus(0);

            initTouchDragView();

            setMnnDetectAngleAndFace(CameraCache.getInstance().getCurrnetOrientation());

            mCameraShortcutContainer.resetToDeaultMode();  //如果当前菜单是打开的，则关闭设置界面，回到拍摄界面
            CameraManager.getInstance().initVideoResolutionFrame();
            //存储给未录影记录视频配置
            if (CameraCache.getInstance().getCurrentCameraMode() == 1) {
                int videoProfile = CameraManager.getInstance().getVideoProfile();
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(videoProfile);
            }
            // Frame rate type 16 or resolution 1 resets the filter to index 0. It also turns
            // beauty off, announced with event 58, but only if beauty was on.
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

            // Target following is reset and smart following stopped on every switch, before the
            // gimbal camera type is set.
            onCameraTargetFollowStateChanged(CameraManager.getInstance().getCameraMode(), 1);
            stopSmartTargetFollow(true);
            setGimCameraType();


            mCameraTopMenuLayout.updateCameraTopFlashView();
            // The 3A panel is closed and its icon cleared, after the flash view is refreshed for
            // the new lens.
            mCamera3ASettingLayout.onShowView(false);
            mCameraBottomMenuLayout.update3AIcon(false);
        } else {
            LogUtils.d(TAG, "   onSendRotatingCamera, the camera is not opened, switch camera fail!");
        }

        UMengEventUtils.toCameraUse(this);
    }

    //设置闪光灯
    @Subscribe(code = 10)
    public void onSendFlashSetting(SparseArray<Object> object) {
        // Key 0 must hold an Integer. The type is only logged here; the top flash view is
        // refreshed without it.
        int type = (int) object.get(0);
        LogUtils.d(TAG, "   onSendFlash=   type=" + type);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopFlashView();
    }

    //设置倒计时
    @Subscribe(code = 11)
    public void onSendCountdownSetting(SparseArray<Object> object) {
        // Key 0 must hold an Integer. The type is only logged here; the countdown view is
        // refreshed without it.
        int type = (int) object.get(0);
        LogUtils.d(TAG, "   onSendCountdown=   type=" + type);
        mCameraShortcutContainer.resetToDeaultMode();
        mCameraTopMenuLayout.updateCameraTopCountDownTimeView();
    }

    //控制网格线
    @Subscribe(code = 12)
    public void onSendGridLineSetting(SparseArray<Object> object) {
        int type = (int) object.get(0);
        // The grid view may be null, in which case no line mode is set. The shortcut menu closes
        // either way.
        if (mGridLinesView != null) {
            mGridLinesView.setLineMode(type);
        }
        mCameraShortcutContainer.resetToDeaultMode();
        LogUtils.d(TAG, "   onSendGridLineSetting=   type=" + type);
    }
}
