package com.selvovan.pvcamera.module_camera.activity;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.model.PVCameraPanoModeHelper;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.panorama.PanoramaManager;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.oplogs.OPLog;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraTakePhotoCountDownView;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;

import java.io.File;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.listener.CameraPhotoListener;
import me.drarebex.icamera.listener.CameraVideoListener;
import me.drarebex.icamera.listener.MediaRecorderVolumeChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView,
        CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener,
        CameraFunc, SurfaceTexture.OnFrameAvailableListener,
        CameraView.OnZoomControlChangeListener,
        ICameraTriggerOrderListener {
    private static final String TAG = CameraActivity.class.getSimpleName();

    private CameraTakePhotoCountDownView mCountDownView;


    private ConstraintLayout mContentRootLayout;
    private CameraBottomMenuLayout mCameraBottomMenuLayout;
    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;
    private CameraShortcutContainer mCameraShortcutContainer;
    private TouchDragView mTouchDragView;
    private CameraModeSelector mCameraModeSelector;
    private CameraGuideContainer mCameraGuideContainer;
    int panoramaPhotoIndex;


    private void playMnnDetectResultSound() {
        getPresenter().playMediaActionSound(3);
    }


    /**
     * Each shot of a panorama sequence goes through here. panoramaPhotoIndex counts the shots
     * already delivered, so 0 means this is the first shot of the sequence.
     */
    private void takePanoramaPhoto() {
        showFlashViewWhenTakePhoto();
        File file = FileManager.getSavedPanoramaPhotoFile(System.currentTimeMillis());
        CameraManager.getInstance().takePicture(file, new CameraPhotoListener() {
            @Override
            public void onPictureTaken(byte[] data, File file, int width, int height) {
                Log.d("lzqpic", "PanoramaPhoto, onPictureTaken width = " + width + ",height = " + height);
                // The file is registered with the media scanner before any status check, so a shot
                // that arrives after the sequence was left still shows up in the gallery.
                ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());
                int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
                // The sequence only continues while the mode status is 4; any other value means it
                // was stopped and the frame is not used.
                if (cameraModeStatus != 4) {
                    return;
                }
                int panoramaMode = CameraManager.getInstance().getCameraPanoramicMode();
                // Stitching is started once, on the first frame, using the panoramic mode read at
                // that moment.
                if (panoramaPhotoIndex == 0) {
                    PanoramaManager.getInstance().startPanorama(panoramaMode);
                }
                // Status is read again because startPanorama may run long enough for the sequence
                // to be stopped in the meantime.
                cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
                if (cameraModeStatus != 4) {
                    return;
                }
                // The index is raised before the data is sent, so the first frame goes out as 1.
                // With a count of 3, frames 1 and 2 ask for another shot and frame 3 ends the
                // sequence.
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
                    // The static hint shows the number of the next shot, one above the frame just
                    // taken.
                    showAndHidePanoramicStaticsView(false, panoramaPhotoIndex + 1);
                    sendPanoramaPhotoMsg(1, panoramaPhotoIndex);
                } else {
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
        // faceFront is 1 only when the camera face reports 0, and 0 for every other face value.
        if (0 == type) {
            int panoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
            int faceFront = 1;
            if (CameraManager.getInstance().getCameraFace() != 0) {
                faceFront = 0;
            }
            int currentFov = CameraManager.getInstance().getCurrentFovValue();
            PVCameraPanoModeHelper.getInstance().getPanoramaRollPitchYawArray(panoramicMode, faceFront, currentFov);
            // Start sends false and end sends true to the same control call. Type 1 carries the
            // shot number in flag, and 0 is used for the first positioning before any shot.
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
        // This adds the countdown view to the layout. Cancel and finish both remove it again,
        // which matters because the same instance is re-added next time and Android refuses to add
        // a view that still has a parent.
        getCountDownView();
        checkGuideGesureType(panoramaStatus);
        mCountDownView.startCountDown(new CameraTakePhotoCountDownView.OnCountDownListener() {
            @Override
            public void onCountDownStarted() {
                mCountDownView.setCountingDown(true);
                LogUtils.d(TAG, "onCountDownStarted");
                mCameraModeSelector.setDisableTouch(true);
            }

            @Override
            public void onCountDownCancel() {
                LogUtils.d(TAG, "onCountDownCancel");
                // Camera mode 1 is the recording branch, so the record icon set for the pending
                // recording is put back.
                if (CameraCache.getInstance().getCurrentCameraMode() == 1) {
                    mCameraBottomMenuLayout.updateRecordIcon(false);
                }
                mCountDownView.setCountingDown(false);
                mCountDownView.removeListener();
                mContentRootLayout.removeView(mCountDownView);
                mCameraModeSelector.setDisableTouch(false);
                enableIconClick();
                // In panorama mode (4) the drag view stays hidden after a cancel.
                if (CameraCache.getInstance().getCurrentCameraMode() != 4) {
                    mTouchDragView.show();
                }
                CameraCache.getInstance().setCameraModeStatus(0);
            }

            @Override
            public void onCountDownFinished() {
                LogUtils.d(TAG, "onCountDownFinished");
                mContentRootLayout.removeView(mCountDownView);
                mCameraModeSelector.setDisableTouch(false);
                // The branch runs by camera mode: 0 takes a photo, 4 continues the panorama, 1
                // starts recording. Any other mode only removes the view.
                if (CameraCache.getInstance().getCurrentCameraMode() == 0) {
                    mTouchDragView.show();
                    enableIconClick();
                    takePicture();
                } else if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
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
        if (CameraCache.getInstance().getCurrentCameraMode() == 0) {//普通拍照
            // Status 1 marks a countdown started by gesture. Setting the guide flag here lets
            // onCaptureEnd or onVideoRecordStart send the matching completion action later.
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
        if (mCountDownView == null) {
            mCountDownView = new CameraTakePhotoCountDownView(CameraActivity.this);
        }
        // The view is 120 x 202 dp and centred. At 3x density on a 1080 px screen with a 2000 px
        // content area it is 360 x 606 px, with leftMargin 360 and topMargin 697. The horizontal
        // centre uses the screen width and the vertical centre uses the measured content height.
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
        // Status 1 marks a photo capture in progress. Both the failure and end callbacks put it
        // back to 0 and re-enable the controls.
        CameraCache.getInstance().setCameraModeStatus(1);
        showFlashViewWhenTakePhoto();
        disableIconClick();
        File picturesFile = FileManager.getSavedPictureFile(System.currentTimeMillis());
        LogUtils.d(TAG, "takePicture, file path = " + picturesFile.getAbsolutePath());
        CameraManager.getInstance().takePicture(picturesFile, new CameraPhotoListener() {
            @Override
            public void onPictureTaken(byte[] data, File file, int width, int height) {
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
                if (null != mCameraGuideContainer && mCameraGuideContainer.isShowFirstGuide() && mCameraGuideContainer.isPhotoByGesture()) {
                    CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO_COMPLETE);
                }
            }
        });
    }

    @Subscribe(code = 6, threadMode = ThreadMode.MAIN)
    public void onSendStartRecord() {
        // The free space check runs before the idle check, so the low-storage toast shows even
        // while something else is in progress.
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            CameraToastTipManager.getInstance().showShort(getString(R.string.Shooting_Settings_75));
            return;
        }
        UMengEventUtils.toVideoUse(this, "Video_Use");
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStartRecord=");
        // A recording only starts from the idle status 0. Setting 2 right away makes any second
        // start request during the delay below return here.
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

        // The recorder starts 850 ms after the start sound is requested and the UI has switched to
        // its recording state.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                File videoFile = FileManager.getSavedVideoFile(System.currentTimeMillis());
                CameraManager.getInstance().startVideoRecord(videoFile, new CameraVideoListener() {
                    @Override
                    public void onVideoRecordStart() {
                        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, startVideoRecord = start... =");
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
                        // A null file returns before any UI or status reset.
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
                        // Status goes back to 0 only after the UI is restored, so a new start
                        // cannot arrive while the controls are still in recording state.
                        CameraCache.getInstance().setCameraModeStatus(0);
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
        // Stop is ignored only when the status is idle. The UI and status are reset by the
        // recorder's stop or error callback, not here.
        if (CameraCache.getInstance().getCameraModeStatus() == 0) {
            return;
        }
        LogUtils.d(TAG, "onStopVideoRecordForScreenOff, onSendStopRecord click button...  ");
        playVideoSound(false);
        CameraManager.getInstance().stopVideoRecord();
    }


    @Subscribe(code = 52, threadMode = ThreadMode.MAIN)
    public void onCancleStopRecord() {
        // Cancelling fires onCountDownCancel, which removes the view and sets the status back to
        // 0. Nothing happens when no countdown is running.
        if (null != mCountDownView && mCountDownView.isCountingDown()) {
            mCountDownView.cancelCountDown();
        }
    }
}
