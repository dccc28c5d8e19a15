/*
 * Declares the camera control surface that callers program against. It covers setup and activity
 * hooks, opening and closing, per-mode size and aspect ratio, and int-coded modes such as flash,
 * grid and countdown. It also covers zoom, manual EV, ISO, shutter and white balance with their
 * ranges, photo, burst and panorama capture, several kinds of video recording, and listener
 * registration. Most settings are get/set pairs of ints or booleans. Results come back through
 * listener objects, which are either set ahead of time with the set...Listener calls or passed
 * into each capture or record call.
 */
package me.drarebex.icamera.manager;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Range;

import java.io.File;

import me.drarebex.icamera.config.size.AspectRatio;
import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.listener.Camera3AChangedListener;
import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.listener.CameraCloseListener;
import me.drarebex.icamera.listener.CameraMnnDetectResultListener;
import me.drarebex.icamera.listener.CameraOpenListener;
import me.drarebex.icamera.listener.CameraPhotoListener;
import me.drarebex.icamera.listener.CameraPreviewBitmapListener;
import me.drarebex.icamera.listener.CameraPreviewListener;
import me.drarebex.icamera.listener.CameraSizeListener;
import me.drarebex.icamera.listener.CameraVideoListener;
import me.drarebex.icamera.listener.MediaRecorderVolumeChangedListener;
import me.drarebex.icamera.preview.CameraPreview;

public interface ICameraManager {
    void init();
    int getCameraMode();
    void setCameraMode(int cameraMode);
    int getCameraFace();
    /**
     * Takes the wanted face as an int instead of toggling, so the caller chooses which camera to
     * switch to.
     */
    void switchCamera(int cameraFace);
    /**
     * Both arguments are doubles, so only the caller keeps the order of latitude first, then
     * longitude.
     */
    void setLocation(double latitude, double longitude);
    void setMediaQuality(int itemId);
    /**
     * Takes a camera mode, so each mode can answer with its own ratio; getSize is keyed the same
     * way.
     */
    AspectRatio getAspectRatio(int cameraMode);

    void onActivityCreated();
    void onActivityResumed();
    void onActivityPaused();

    /**
     * Returns nothing, so open success, failure and session setup are reported only through the
     * CameraOpenListener given to setCameraOpenedListener; isCameraOpened offers a polling check.
     */
    void openCamera();
    void closeCamera();
    void releaseCamera();
    boolean isCameraOpened();

    int getCameraBeautyMode();
    int getCameraSaveOriginalMode();
    void setCameraSaveOriginalMode(int cameraSaveOriginalMode);
    /**
     * Returns the modes the device offers, from which a value for setCameraAwbMode is picked.
     */
    int[] getCameraAwbAvailableModes();
    int getCameraAwbMode();
    void setCameraAwbMode(int awbMode);
    int getCameraSizeRatio();

    void setCameraSizeRatio(int cameraSizeRatio);
    Size getSize(int cameraMode);
    /**
     * Size listeners are added rather than set, so several can be registered; the remove call
     * takes no argument and drops them all.
     */
    void addCameraSizeListener(CameraSizeListener cameraSizeListener);
    void removeCameraSizeListeners();

    void setCameraFlashMode(int flashMode);
    int getCameraFlashMode();
    int getCameraGridMode();
    void setCameraGridMode(int cameraGridMode);
    int getCameraCountDownMode();
    void setCameraCountDownMode(int cameraCountDownMode);

    int getCameraGestureMode();

    void setCameraGestureMode(int cameraGestureMode);

    int getCameraPanoramicMode();
    void setCameraPanoramicMode(int cameraPanoramicMode);
    boolean getCamearMirrorMode();
    void setCameraMirrorMode(boolean cameraMirrorMode);

    /**
     * Zoom is a float, and getMaxZoom gives the upper bound for a value passed to setZoom.
     */
    float getMaxZoom();
    float getZoom();
    void setZoom(float zoom);
    float getWideAngleMultiple();
    float getLongFocusMultiple();
    float getCurrentFovValue();

    boolean isCameraManualWhiteBalanceSupported();
    /**
     * Unlike the other setters this one returns a boolean; isCameraManualWhiteBalanceSupported and
     * getWhiteBalanceTemperatureRange let a caller check support and bounds first.
     */
    boolean setWhiteBalanceTemperature(int temperature);
    void setCameraPreview(CameraPreview cameraPreview);
    void setCameraPreviewListener(CameraPreviewListener cameraPreviewListener);
    /**
     * Takes its listener per call, so each request gets its own callback with the Bitmap and its
     * Size.
     */
    void getCameraPreviewBitmap(CameraPreviewBitmapListener cameraPreviewBitmapListener);
    void setCameraMnnDetectResultListener(CameraMnnDetectResultListener cameraMnnDetectResultListener);
    void setCameraOpenedListener(CameraOpenListener cameraOpenedListener);
    void setCameraClosedListener(CameraCloseListener cameraClosedListener);
    void setMediaRecorderVolumeChangedListener(MediaRecorderVolumeChangedListener mediaRecorderVolumeChangedListener);
    void removeAllListeners();
    void setAuto3ASetting(boolean auto3AEnable);
    boolean isAuto3ASetting();
    boolean isManualExposureTimeSupported();
    boolean isManualISOSettingSupported();
    void resumePreview();
    void setCamera3AChangedListener(Camera3AChangedListener camera3AChanged3AChangedListener);

    /**
     * The target File and the listener come with each call, so each capture's bytes, file, width
     * and height go to the listener passed for that capture.
     */
    void takePicture(File file, CameraPhotoListener cameraPhotoListener);
    void takePanoramaPicture(File file, CameraPhotoListener cameraPhotoListener);
    void startPanoramaPhoto();
    void stopPanoramaPhoto();
    int getJpegOrientation();
    /**
     * The interval comes as a String while the count is an int; progress counts arrive through
     * onBurstCaptureProcess on the given listener.
     */
    void startBurstCapture(int photoCount, String photoInterval, CameraBurstCaptureListener cameraBurstCaptureListener);

    void stopBurstCapture();
    /**
     * The caller supplies the width, height, frame rate and bit rate for this recording; start,
     * stop with the file, and errors go to the given listener.
     */
    void startVideoRecord(File nextVideoFileName, CameraVideoListener cameraVideoListener, int recordingWidth, int recordingHeight, float videoFrameRate, int videoBitRate);

    void stopVideoRecord();
    void startTimeLapseVideoRecord(float captureRate, File file, CameraVideoListener cameraVideoListener);
    void stopTimeLapseVideoRecord(boolean bIsSave);
    int getTimeLapseVideoProfile();
    void setTimeLapseVideoProfile(int timeLapseVideoProfileId);
    void startHighSpeedVideoRecord(File file, CameraVideoListener cameraVideoListener);
    void stopHighSpeedVideoRecord();
    int getVideoProfile();
    void setVideoProfile(int videoProfileId);
    boolean isVideoRecording();


    int getCurrentEvValue();
    void setAeCompensationValue(int currentEvValue);
    /**
     * The EV and ISO ranges are Integer ranges and the shutter range is a Long range, matching the
     * int and long types of their setters.
     */
    Range<Integer> getEVRange();

    int getCurrentISOValue();
    void setISOValue(int currentISOValue);
    int getISOValue();
    Range<Long> getShutterRange();
    long getCurrentShutterValue();
    void setShutterValue(long currentShutterValue);
    long getShutterValue();
    Range<Integer> getISORange();
    Range<Integer> getWhiteBalanceTemperatureRange();
    /**
     * Takes a camera2 MeteringRectangle, whose coordinates are in sensor active array space rather
     * than view pixels.
     */
    void setFocusAndExposureWithRegion(MeteringRectangle meteringRectangle);
    void lockFocusAndExposure();
    void onSurfaceTextureAvaliable(SurfaceTexture surfaceTexture);
    boolean getSendCameraDataToMnnEnable();

    void setSendCameraDataToMnnEnable(boolean sendCameraDataToMnnEnable);

    boolean getSmartTargetFollowSwitch();

    void setSmartTargetFollowSwitch(boolean smartTargetFollowSwitch);

    void saveCameraSettingData();

    int getSlowMotionVideoProfile();

    void setSlowMotionVideoProfile(int slowMotionVideoProfileId);

    int getMovementTimeLapseVideoProfile();

    void setMovementTimeLapseVideoProfile(int movementTimeLapseVideoProfileId);

    int getMovementTimeLapseFrameSpeed();

    void setMovementTimeLapseFrameSpeed(int movementTimeLapseFrameSpeed);

    void startMovementTimeLapseVideoRecord(File checkVideoFile, CameraVideoListener cameraVideoListener);

    void stopMovementTimeLapseVideoRecord();

    boolean isVoiceEnable();

    void setVoiceEnable(boolean enable);

    void setDisplayOrientation(int dip);

    void setVideoFileSize(long videoFileSize);
    void setVideoDuration(int videoDuration);
    //设置是否自动对焦
    void setAutoFocus(boolean autoFocus);
    boolean isAutoFocus();

    void changeCameraMode(int mode);
}
