/*
 * Offers one shared entry point for the camera: almost every call is passed to an ICameraManager
 * delegate built by the creator from ConfigurationProvider, and a fixed fallback is returned, or
 * the call is skipped, when no delegate exists. Most methods reach the delegate through
 * getCameraManager, which builds it on first use from the application context. The lifecycle,
 * preview, location, release and lens-multiple hooks read the field directly, so they never start
 * that build. Per-facing capability queries go straight to ConfigurationProvider without touching
 * the delegate. initVideoResolutionFrame turns the provider's profile maps into boolean flags that
 * the isResolution getters report, so those getters mean something only after it has run, and they
 * reflect the facing that was current at that moment.
 */
package me.drarebex.icamera.manager.impl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.CamcorderProfile;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Range;

import com.google.gson.Gson;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.SystemUtils;

import java.io.File;
import java.util.Set;

import me.drarebex.icamera.config.ConfigurationProvider;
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
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.ICameraManager;
import me.drarebex.icamera.preview.CameraPreview;

/**
 * Singleton facade; callers obtain it through getInstance and never construct it themselves, since
 * every piece of state lives on that one instance.
 */
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * The back-end delegate. It is null until init runs, and most methods reach it only through
     * getCameraManager, which fills it in on demand.
     */
    private ICameraManager cameraManager;

    private CameraPreview cameraPreview;
    /**
     * Holder idiom: the JVM loads and initializes LazyHolder only on the first getInstance call,
     * and class initialization runs once under the JVM's own lock, so exactly one instance is
     * created without explicit synchronization.
     */
    static class LazyHolder {
        private static CameraManager mInstance = new CameraManager();
    }
    public static CameraManager getInstance() {
        return CameraManager.LazyHolder.mInstance;
    }
    /**
     * Prepares the provider's camera2 data before asking its creator for a delegate bound to
     * context, so the creator runs against a prepared provider. Calling init again replaces the
     * current delegate with a fresh one.
     */
    public void init(Context context) {
        ConfigurationProvider.get().prepareCamera2();
        cameraManager = ConfigurationProvider.get().getCameraManagerCreator().create(context);
    }
    /**
     * Builds the delegate on first use from the application context. It can still return null if
     * the creator yields null, which is why each caller tests the result rather than assuming the
     * build succeeded.
     */
    private ICameraManager getCameraManager() {
        if (cameraManager == null) {
            init(AppUtils.getApp());
        }
        return cameraManager;
    }
    public void initCameraConfiguration() { }
    /**
     * Follows the pattern most methods below share: go through getCameraManager, log an error and
     * skip or return a fallback when the result is null, otherwise forward to the delegate. This
     * forwards to the delegate's own init and is separate from init(Context), which creates the
     * delegate.
     */
    public void initCamera() {
        if (getCameraManager() == null) {
            Log.e(TAG, "initCamera, cameraManager is null");
            return;
        }
        cameraManager.init();
    }
    public void openCamera() {
        if (getCameraManager() == null) {
            Log.e(TAG, "openCamera, cameraManager is null");
            return;
        }
        cameraManager.openCamera();
    }
    public boolean isCameraOpened() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isCameraOpened, cameraManager is null");
            return false;
        }
        return cameraManager.isCameraOpened();
    }
    /**
     * With no delegate, the provider's configured default face is returned, so callers still get a
     * usable facing value.
     */
    public int getCameraFace() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraFace, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraFace();
        }
        return cameraManager.getCameraFace();
    }
    /**
     * The fallback is the provider's default mode, matching what a newly built delegate would be
     * expected to start from.
     */
    public int getCameraMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraMode, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraMode();
        }
        return cameraManager.getCameraMode();
    }

    public int getCameraGridMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraGridMode, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraGrideMode();
        }
        return cameraManager.getCameraGridMode();
    }

    public void setCameraGridMode(int gridMode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraGridMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraGridMode(gridMode);
    }
    public void setCameraBeautyMode(int mode) {}

    /**
     * The fallback is a one-element array holding 0, so callers iterating the result always get at
     * least one entry instead of an empty array.
     */
    public int[] getCameraAwbAvailableModes() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraAwbAvailableModes, cameraManager is null");
            return new int[] {0};
        }
        return cameraManager.getCameraAwbAvailableModes();
    }

    /**
     * With no delegate, the provider's default AWB mode is returned in place of a live value.
     */
    public int getCameraAwbMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraAwbMode, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraAwbMode();
        }
        return cameraManager.getCameraAwbMode();
    }

    public void setCameraAwbMode(int awbMode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraAwbMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraAwbMode(awbMode);
    }

    /**
     * Reports false with no delegate, so UI that hides manual white balance on false hides it
     * until a delegate exists.
     */
    public boolean isCameraManualWhiteBalanceSupported() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isCameraManualWhiteBalanceSupported, cameraManager is null");
            return false;
        }
        return cameraManager.isCameraManualWhiteBalanceSupported();
    }

    /**
     * Returns false when there is no delegate, so callers can tell the temperature was not
     * applied; otherwise it returns the delegate's own success result.
     */
    public boolean setWhiteBalanceTemperature(int whiteBalanceTemperature) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setWhiteBalanceTemperature, cameraManager is null");
            return false;
        }
        return cameraManager.setWhiteBalanceTemperature(whiteBalanceTemperature);
    }

    /**
     * Without a delegate it returns a fixed 1000 to 15000 range, giving a temperature control
     * bounds to draw before the camera is ready.
     */
    public Range<Integer> getWhiteBalanceTemperatureRange() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getWhiteBalanceTemperatureRange, cameraManager is null");
            return new Range<>(1000, 15000);
        }
        return cameraManager.getWhiteBalanceTemperatureRange();
    }

    public int getCameraBeautyMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraBeautyMode, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraBeautyMode();
        }
        return cameraManager.getCameraBeautyMode();
    }

    public int getCameraFlashMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraFlashMode, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraFlashMode();
        }
        return cameraManager.getCameraFlashMode();
    }

    public void setCameraFlashMode(int flashMode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraFlashMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraFlashMode(flashMode);
    }

    public void saveCameraSettingData() {
        if (getCameraManager() == null) {
            Log.e(TAG, "saveCameraSettingData, cameraManager is null");
            return;
        }
        cameraManager.saveCameraSettingData();
    }

    public void switchCamera(int face) {
        if (getCameraManager() == null) {
            Log.e(TAG, "switchCamera, cameraManager is null");
            return;
        }
        cameraManager.switchCamera(face);
    }

    public void setVoiceEnable(boolean voice) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setVoiceEnable, cameraManager is null");
            return;
        }
        cameraManager.setVoiceEnable(voice);
    }

    /**
     * Falls back to the provider's configured flag rather than a hard-coded value.
     */
    public boolean isVoiceEnable() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isVoiceEnable, cameraManager is null");
            return ConfigurationProvider.get().isVoiceEnable();
        }
        return cameraManager.isVoiceEnable();
    }

    public boolean isAutoFocus() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isAutoFocus, cameraManager is null");
            return ConfigurationProvider.get().isAutoFocus();
        }
        return cameraManager.isAutoFocus();
    }

    /**
     * Ends in the same delegate call as setCameraFlashMode, so the two setters have the same
     * effect.
     */
    public void setFlashMode(int flashMode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setFlashMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraFlashMode(flashMode);
    }

    public void setZoom(float zoom) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setZoom, cameraManager is null");
            return;
        }
        cameraManager.setZoom(zoom);
    }

    /**
     * With no delegate both getZoom and getMaxZoom return 1.0f, so current and maximum zoom are
     * equal and a zoom control has no range to move through.
     */
    public float getZoom() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getZoom, cameraManager is null");
            return 1.0f;
        }
        return cameraManager.getZoom();
    }

    public float getMaxZoom() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getMaxZoom, cameraManager is null");
            return 1.0f;
        }
        return cameraManager.getMaxZoom();
    }

    /**
     * Toggles automatic 3A on the delegate; isAuto3ASetting below falls back to the provider's
     * configured value when there is no delegate.
     */
    public void setAuto3ASetting(boolean auto3A) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setAuto3ASetting, cameraManager is null");
            return;
        }
        cameraManager.setAuto3ASetting(auto3A);
    }

    public boolean isAuto3ASetting() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isAuto3ASetting, cameraManager is null");
            return ConfigurationProvider.get().isAuto3ASetting();
        }
        return cameraManager.isAuto3ASetting();
    }

    /**
     * The AE compensation value goes through unchanged; its valid bounds come from
     * getAeCompensationRange or getEVRange.
     */
    public void setAeCompensationValue(int aeValue) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setAeCompensationValue, cameraManager is null");
            return;
        }
        cameraManager.setAeCompensationValue(aeValue);
    }

    public void lockFocusAndExposure() {
        if (getCameraManager() == null) {
            Log.e(TAG, "lockFocusAndExposure, cameraManager is null");
            return;
        }
        cameraManager.lockFocusAndExposure();
    }

    /**
     * Both manual-support checks report false without a delegate, so manual ISO and shutter
     * controls read as unavailable until one exists.
     */
    public boolean isManualISOSettingSupported() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isManualISOSettingSupported, cameraManager is null");
            return false;
        }
        return cameraManager.isManualISOSettingSupported();
    }

    public boolean isManualExposureTimeSupported() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isManualExposureTimeSupported, cameraManager is null");
            return false;
        }
        return cameraManager.isManualExposureTimeSupported();
    }

    /**
     * Returns 0 with no delegate, a value that does not lie inside the fallback ISO range of 100
     * to 1000 given by getISORange.
     */
    public int getISOValue() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getISOValue, cameraManager is null");
            return 0;
        }
        return cameraManager.getISOValue();
    }

    public void setISOValue(int isoValue) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setISOValue, cameraManager is null");
            return;
        }
        cameraManager.setISOValue(isoValue);
    }

    public long getShutterValue() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getShutterValue, cameraManager is null");
            return 0L;
        }
        return cameraManager.getShutterValue();
    }

    public void setShutterValue(long shutterValue) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setShutterValue, cameraManager is null");
            return;
        }
        cameraManager.setShutterValue(shutterValue);
    }

    /**
     * The shot count, save path and listener go to the delegate unchanged; results reach the
     * caller only through the listener.
     */
    public void startBurstCapture(int nums, String fileSavePath, CameraBurstCaptureListener listener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "startBurstCapture, cameraManager is null");
            return;
        }
        cameraManager.startBurstCapture(nums, fileSavePath, listener);
    }

    public void stopBurstCapture() {
        if (getCameraManager() == null) {
            Log.e(TAG, "stopBurstCapture, cameraManager is null");
            return;
        }
        cameraManager.stopBurstCapture();
    }

    /**
     * The ratio is an index, and the fallback is the provider's default preview ratio index.
     */
    public int getCameraSizeRatio() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraSizeRatio, cameraManager is null");
            return ConfigurationProvider.get().getDefaultPreviewSizeRatio();
        }
        return cameraManager.getCameraSizeRatio();
    }

    public void setCameraSizeRatio(int index) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraSizeRatio, cameraManager is null");
            return;
        }
        cameraManager.setCameraSizeRatio(index);
    }

    public void setMediaQuality(int quality) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setMediaQuality, cameraManager is null");
            return;
        }
        cameraManager.setMediaQuality(quality);
    }

    /**
     * Without a delegate it returns the provider's default preview size for argument 1, whatever
     * type was asked for.
     */
    public Size getSize(int type) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setMediaQuality, cameraManager is null");
            return ConfigurationProvider.get().getDefaultPreviewSize(1);
        }
        return cameraManager.getSize(type);
    }

    /**
     * Reads the field directly with no guard, so a delegate must already exist through init or an
     * earlier guarded call.
     */
    public AspectRatio getAspectRatio(int index) {
        return cameraManager.getAspectRatio(index);
    }

    public void addCameraSizeListener(CameraSizeListener sizeListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "addCameraSizeListener, cameraManager is null");
            return;
        }
        cameraManager.addCameraSizeListener(sizeListener);
    }

    public void removeCameraSizeListeners() {
        if (getCameraManager() == null) {
            Log.e(TAG, "removeCameraSizeListeners, cameraManager is null");
            return;
        }
        cameraManager.removeCameraSizeListeners();
    }

    /**
     * Also unguarded: the listener is handed to the delegate field as it stands, so a delegate
     * must already be in place.
     */
    public void setCameraPreviewListener(CameraPreviewListener previewListener) {
        cameraManager.setCameraPreviewListener(previewListener);
    }

    /**
     * The file and listener go to the delegate unchanged; the outcome arrives through the
     * listener.
     */
    public void takePicture(final File file, final CameraPhotoListener pictureListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "takePicture, cameraManager is null");
            return;
        }
        cameraManager.takePicture(file, pictureListener);
    }

    /**
     * Panorama capture is split into start, stop and takePanoramaPicture calls, each forwarded
     * separately to the delegate.
     */
    public void startPanoramaPhoto() {
        if (getCameraManager() == null) {
            Log.e(TAG, "startPanoramaPhoto, cameraManager is null");
            return;
        }
        cameraManager.startPanoramaPhoto();
    }

    public void stopPanoramaPhoto() {
        if (getCameraManager() == null) {
            Log.e(TAG, "stopPanoramaPhoto, cameraManager is null");
            return;
        }
        cameraManager.stopPanoramaPhoto();
    }

    public void takePanoramaPicture(final File file, final CameraPhotoListener pictureListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "takePanoramaPicture, cameraManager is null");
            return;
        }
        cameraManager.takePanoramaPicture(file, pictureListener);
    }

    /**
     * Size and duration limits are stored on the delegate for later recordings; this class does
     * not check them.
     */
    public void setVideoFileSize(long size) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setVideoFileSize, cameraManager is null");
            return;
        }
        cameraManager.setVideoFileSize(size);
    }

    public void setVideoDuration(int durationSecond) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setVideoDuration, cameraManager is null");
            return;
        }
        cameraManager.setVideoDuration(durationSecond);
    }

    /**
     * Short form that fills captureFrameRate with -1.0F and endFrameNumbers with -1 before
     * delegating to the five-argument form.
     */
    public void startVideoRecord(final File videoFile, final CameraVideoListener videoListener,
                                 int profile) {
        startVideoRecord(videoFile, videoListener, profile, -1.0F, -1);
    }

    /**
     * The frame rate sent to the delegate comes from isVideo60Fps, which reads the stored video
     * profile, not the cameraProfile argument. For example, a stored profile of 5 sends 60 and a
     * stored profile of 4 sends 30, whatever cameraProfile holds, so setVideoProfile must be
     * called before recording.
     */
    public void startVideoRecord(final File videoFile, final CameraVideoListener videoListener,
                                 int cameraProfile, float captureFrameRate, int endFrameNumbers) {
        if (getCameraManager() == null) {
            Log.e(TAG, "startVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.startVideoRecord(videoFile, videoListener, cameraProfile, isVideo60Fps() ? 60 : 30, captureFrameRate, endFrameNumbers);
    }

    public void stopVideoRecord() {
        if (getCameraManager() == null) {
            Log.e(TAG, "stopVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.stopVideoRecord();
    }

    /**
     * Reports false with no delegate, so a caller checking for an active recording sees none.
     */
    public boolean isVideoRecording() {
        if (getCameraManager() == null) {
            Log.e(TAG, "isVideoRecording, cameraManager is null");
            return false;
        }
        return cameraManager.isVideoRecording();
    }

    /**
     * High-speed recording has its own start and stop pair on the delegate, separate from the
     * normal record path.
     */
    public void startHighSpeedVideoRecord(final File videoFile, final CameraVideoListener videoListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "startHighSpeedVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.startHighSpeedVideoRecord(videoFile, videoListener);
    }

    public void stopHighSpeedVideoRecord() {
        if (getCameraManager() == null) {
            Log.e(TAG, "stopHighSpeedVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.stopHighSpeedVideoRecord();
    }

    /**
     * The frame rate goes to the delegate as given; this class neither clamps nor checks it.
     */
    public void startTimeLapseVideoRecord(float frameRate, final File videoFile,
                                          final CameraVideoListener videoListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "startTimeLapseVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.startTimeLapseVideoRecord(frameRate, videoFile, videoListener);
    }

    /**
     * Always passes true as the delegate's single argument; the other stop methods take none.
     */
    public void stopTimeLapseVideoRecord() {
        if (getCameraManager() == null) {
            Log.e(TAG, "stopTimeLapseVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.stopTimeLapseVideoRecord(true);
    }

    public void startMovementTimeLapseVideoRecord(final File videoFile, final CameraVideoListener videoListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "startMovementTimeLapseVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.startMovementTimeLapseVideoRecord(videoFile, videoListener);
    }

    public void stopMovementTimeLapseVideoRecord() {
        if (getCameraManager() == null) {
            Log.e(TAG, "stopMovementTimeLapseVideoRecord, cameraManager is null");
            return;
        }
        cameraManager.stopMovementTimeLapseVideoRecord();
    }

    /**
     * Unguarded: it calls the delegate field directly, so it relies on a delegate already
     * existing.
     */
    public void resumePreview() {
        cameraManager.resumePreview();
    }

    public void closeCamera() {
        if (getCameraManager() == null) {
            Log.e(TAG, "closeCamera, cameraManager is null");
            return;
        }
        cameraManager.closeCamera();
    }

    /**
     * Reads the field directly, so a release before any init does nothing instead of building a
     * delegate only to release it.
     */
    public void releaseCamera() {
        if (cameraManager != null) {
            cameraManager.releaseCamera();
        }
    }

    /**
     * Forwards to the delegate's setCameraMode; changeCameraMode below forwards to a different
     * delegate method.
     */
    public void setCameraMode(int mode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "changeCameraMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraMode(mode);
    }

    public void injectSurefaceReceive(CameraFunc surface) { }

    public void changeCameraMode(int mode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "changeCameraMode, cameraManager is null");
            return;
        }
        cameraManager.changeCameraMode(mode);
    }

    /**
     * The metering rectangle is passed as given; any conversion into sensor coordinates is left to
     * the delegate.
     */
    public void setFocusAndExposureWithRegion(MeteringRectangle meteringRectangle) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setFocusAndExposureWithRegion, cameraManager is null");
            return;
        }
        cameraManager.setFocusAndExposureWithRegion(meteringRectangle);
    }

    /**
     * This and the following per-facing capability queries read ConfigurationProvider directly, so
     * they answer without a delegate and do not trigger getCameraManager's lazy build.
     */
    public ArrayMap<Integer, Size> getCameraPictureRatios(int facing) {
        return ConfigurationProvider.get().getCameraPictureRatios(facing);
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraVideoProfile(int facing) {
        return ConfigurationProvider.get().getCameraVideoProfile(facing);
    }

    public boolean isSlowMotionModeSupport(int cameraFace) {
        return ConfigurationProvider.get().isSlowMotionSupport(cameraFace);
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraSlowMotionProfile(int facing) {
        return ConfigurationProvider.get().getCameraSlowMotionProfile(facing);
    }

    public boolean isTimeLapseModeSupport(int cameraFace) {
        return ConfigurationProvider.get().isTimeLapseModeSupport(cameraFace);
    }

    public boolean isMovementTimeLapseModeSupport(int cameraFace) {
        return ConfigurationProvider.get().isMovementTimeLapseModeSupport(cameraFace);
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraTimeLapseProfile(int facing) {
        return ConfigurationProvider.get().getCameraTimeLapseProfile(facing);
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraMovementTimeLapseProfile(int facing) {
        return ConfigurationProvider.get().getCameraMovementTimeLapseProfile(facing);
    }

    public void setMovementTimeLapseFrameSpeed(int movementTimeLapseFrameSpeed) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setMovementTimeLapseFrameSpeed, cameraManager is null");
            return;
        }
        cameraManager.setMovementTimeLapseFrameSpeed(movementTimeLapseFrameSpeed);
    }

    /**
     * Returns 5 with no delegate, in place of the delegate's stored frame speed.
     */
    public int getMovementTimeLapseFrameSpeed() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getMovementTimeLapseFrameSpeed, cameraManager is null");
            return 5;
        }
        return cameraManager.getMovementTimeLapseFrameSpeed();
    }

    public boolean isFlashSupport(int cameraFace) {
        return ConfigurationProvider.get().isFlashSupport(cameraFace);
    }

    /**
     * Returns the active sensor area for the given facing from the provider, independent of which
     * camera is open.
     */
    public Rect getSensorInfoActiveArraySize(int cameraFace) {
        return ConfigurationProvider.get().getSensorInfoActiveArraySize(cameraFace);
    }

    public Range<Integer> getAeCompensationRange(int cameraFace) {
        return ConfigurationProvider.get().getAeCompensationRange(cameraFace);
    }

    /**
     * The EV, ISO and shutter getters each return a fixed range with no delegate: -4 to 4, 100 to
     * 1000, and 30L to 1000L.
     */
    public Range<Integer> getEVRange() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getEVRange, cameraManager is null");
            return new Range<>(-4, 4);
        }
        return cameraManager.getEVRange();
    }

    public Range<Integer> getISORange() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getISORange, cameraManager is null");
            return new Range<>(100, 1000);
        }
        return cameraManager.getISORange();
    }

    public Range<Long> getShutterRange() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getShutterRange, cameraManager is null");
            return new Range<>(30L, 1000L);
        }
        return cameraManager.getShutterRange();
    }

    /**
     * Per-facing AWB modes from the provider; getCameraAwbAvailableModes above instead asks the
     * delegate.
     */
    public int[] getCameraAWbModes(int facing) {
        return ConfigurationProvider.get().getAwbAvailableModes(facing);
    }

    public boolean isWideAngleCameraSupport(int cameraFace) {
        return ConfigurationProvider.get().isWideAngleCameraSupport(cameraFace);
    }

    /**
     * This overload reads the provider's maximum for a given facing, while getMaxZoom() asks the
     * delegate for its current camera.
     */
    public float getMaxZoom(int cameraFace) {
        return ConfigurationProvider.get().getMaxZoom(cameraFace);
    }

    /**
     * Capability flags, each true when the provider's profile map for the mode holds the matching
     * key. They are written only by initVideoResolutionFrame and read false on a fresh instance.
     */
    private boolean ResolutionFrame_720_24;
    private boolean ResolutionFrame_1080_24;
    private boolean ResolutionFrame_2160_24;

    private boolean ResolutionFrame_720_30;
    private boolean ResolutionFrame_720_60;

    private boolean ResolutionFrame_1080_30;
    private boolean ResolutionFrame_1080_60;

    private boolean ResolutionFrame_2160_30;
    private boolean ResolutionFrame_2160_60;

    /**
     * Slow-motion flags taken from keys 9 to 12. The 2160 pair below is not assigned by
     * initVideoResolutionFrame, so those two keep the value false a new instance starts with.
     */
    private boolean ResolutionFrame_720_120;
    private boolean ResolutionFrame_720_240;

    private boolean ResolutionFrame_1080_120;
    private boolean ResolutionFrame_1080_240;

    private boolean ResolutionFrame_2160_120;
    private boolean ResolutionFrame_2160_240;

    /**
     * Time-lapse flags taken from keys 13 to 21, three per resolution.
     */
    private boolean Resolution_time_lapse_720_24, Resolution_time_lapse_720_30,
            Resolution_time_lapse_720_60,
            Resolution_time_lapse_1080_24, Resolution_time_lapse_1080_30,
            Resolution_time_lapse_1080_60,
            Resolution_time_lapse_2160_24, Resolution_time_lapse_2160_30, Resolution_time_lapse_2160_60;

    /**
     * Movement time-lapse flags taken from key 22 for 720 and key 23 for 1080.
     */
    private boolean Resolution_movement_time_lapse_1080;
    private boolean Resolution_movement_time_lapse_720;

    /**
     * These getters return whatever the last run of initVideoResolutionFrame stored and do no
     * computation of their own.
     */
    public boolean isResolutionFrame_720_24() {
        return ResolutionFrame_720_24;
    }

    public boolean isResolutionFrame_1080_24() {
        return ResolutionFrame_1080_24;
    }

    public boolean isResolutionFrame_2160_24() {
        return ResolutionFrame_2160_24;
    }

    public boolean isResolutionFrame_720_30() {
        return ResolutionFrame_720_30;
    }

    public boolean isResolutionFrame_720_60() {
        return ResolutionFrame_720_60;
    }

    public boolean isResolutionFrame_1080_30() {
        return ResolutionFrame_1080_30;
    }

    public boolean isResolutionFrame_1080_60() {
        return ResolutionFrame_1080_60;
    }

    public boolean isResolutionFrame_2160_30() {
        return ResolutionFrame_2160_30;
    }

    public boolean isResolutionFrame_2160_60() {
        return ResolutionFrame_2160_60;
    }

    public boolean isResolutionFrame_720_120() {
        return ResolutionFrame_720_120;
    }

    public boolean isResolutionFrame_720_240() {
        return ResolutionFrame_720_240;
    }

    public boolean isResolutionFrame_1080_120() {
        return ResolutionFrame_1080_120;
    }

    public boolean isResolutionFrame_1080_240() {
        return ResolutionFrame_1080_240;
    }

    public boolean isResolutionFrame_2160_120() {
        return ResolutionFrame_2160_120;
    }

    public boolean isResolutionFrame_2160_240() {
        return ResolutionFrame_2160_240;
    }

    public boolean isResolution_time_lapse_720_24() {
        return Resolution_time_lapse_720_24;
    }

    public boolean isResolution_time_lapse_720_30() {
        return Resolution_time_lapse_720_30;
    }

    public boolean isResolution_time_lapse_720_60() {
        return Resolution_time_lapse_720_60;
    }

    public boolean isResolution_time_lapse_1080_24() {
        return Resolution_time_lapse_1080_24;
    }

    public boolean isResolution_time_lapse_1080_30() {
        return Resolution_time_lapse_1080_30;
    }

    public boolean isResolution_time_lapse_1080_60() {
        return Resolution_time_lapse_1080_60;
    }

    public boolean isResolution_time_lapse_2160_24() {
        return Resolution_time_lapse_2160_24;
    }

    public boolean isResolution_time_lapse_2160_30() {
        return Resolution_time_lapse_2160_30;
    }

    public boolean isResolution_time_lapse_2160_60() {
        return Resolution_time_lapse_2160_60;
    }

    /**
     * The getter names add a p suffix but read the same 720 and 1080 fields.
     */
    public boolean isResolution_movement_time_lapse_720p() {
        return Resolution_movement_time_lapse_720;
    }

    public boolean isResolution_movement_time_lapse_1080p() {
        return Resolution_movement_time_lapse_1080;
    }

    /**
     * Recomputes every flag that initVideoResolutionFrame assigns from four provider maps, in
     * order: normal video, slow motion, time lapse, then movement time lapse. Device-model
     * overrides are applied after each set of lookups so they take precedence. Call it after the
     * facing changes, because most of the maps are read for the facing current at the time of the
     * call.
     */
    public void initVideoResolutionFrame() {

        // Reads the normal video profiles for the current facing. If this map is null the method
        // returns at once, leaving every flag, including the slow and time-lapse ones, at its
        // previous value.
        ArrayMap<Integer, CamcorderProfile> mCamcorderProfileArrayMap = getCameraVideoProfile(getCameraFace());
        Log.w("devPre", "cameraid:"+getCameraFace());
        // Logs the whole profile map as JSON for diagnosis.
        Log.w("devPre", "相机兼容 cameraVideoProfile : " + new Gson().toJson(mCamcorderProfileArrayMap));
        if (mCamcorderProfileArrayMap == null) return;
        // Keys 0 to 8 follow the pattern key = 3 × resolution row + rate column, with rows 720,
        // 1080 and 2160 and columns 24, 30 and 60. For example, 1080 at 30 is 3 × 1 + 1 = 4. An
        // empty map makes all nine flags false.
        Set<Integer> keyVideoSet = mCamcorderProfileArrayMap.keySet();
        ResolutionFrame_720_24 = keyVideoSet.contains(0);
        ResolutionFrame_720_30 = keyVideoSet.contains(1);
        ResolutionFrame_720_60 = keyVideoSet.contains(2);

        ResolutionFrame_1080_24 = keyVideoSet.contains(3);
        ResolutionFrame_1080_30 = keyVideoSet.contains(4);
        ResolutionFrame_1080_60 = keyVideoSet.contains(5);

        ResolutionFrame_2160_24 = keyVideoSet.contains(6);
        ResolutionFrame_2160_30 = keyVideoSet.contains(7);
        ResolutionFrame_2160_60 = keyVideoSet.contains(8);
        // Device-specific: this model's back camera only offers 1080p
        if (getCameraFace() == 0 && SystemUtils.getDeviceModel().contains("A5260")){
            // Runs after the key lookups, so it overrides them. Only the 1080 flags keep their
            // map-derived values in this case.
            ResolutionFrame_2160_24 = false;
            ResolutionFrame_2160_30 = false;
            ResolutionFrame_2160_60 = false;

            ResolutionFrame_720_24 = false;
            ResolutionFrame_720_30 = false;
            ResolutionFrame_720_60 = false;
        }
        Log.d("devPre", "CameraFace()= "+ CameraManager.getInstance().getCameraFace() + "Video--> ResolutionFrame_720_30= " + ResolutionFrame_720_30 + " ResolutionFrame_720_60= " +  ResolutionFrame_720_60 + " ResolutionFrame_1080_30= " + ResolutionFrame_1080_30 + " ResolutionFrame_1080_60= " + ResolutionFrame_1080_60+ " ResolutionFrame_2160_30= " + ResolutionFrame_2160_30 + " ResolutionFrame_2160_60= " + ResolutionFrame_2160_60);

        // The slow-motion map is always fetched for facing 1, not for getCameraFace(), so these
        // flags do not follow the current facing. Unlike the first map it is read without a null
        // check, so the provider must return a map, possibly empty.
        ArrayMap<Integer, CamcorderProfile> mCamcorderProfileArrayMapSlow = getCameraSlowMotionProfile(1);
        Set<Integer> keyVideoSetSlow = mCamcorderProfileArrayMapSlow.keySet();
        // Keys 9 and 10 are 720 at 120 and 240, and keys 11 and 12 are 1080 at the same two rates.
        ResolutionFrame_720_120 = keyVideoSetSlow.contains(9);
        ResolutionFrame_720_240 = keyVideoSetSlow.contains(10);

        ResolutionFrame_1080_120 = keyVideoSetSlow.contains(11);
        ResolutionFrame_1080_240 = keyVideoSetSlow.contains(12);
        Log.w("devDevice", "model:"+SystemUtils.getDeviceModel());
        // Exact model-string matches, unlike the contains test used above. Each branch clears all
        // four slow-motion flags after the lookups, so on a match the map contents are ignored.
        if (SystemUtils.getDeviceModel().equals("M2007J22G")){
            ResolutionFrame_720_120 = false;
            ResolutionFrame_720_240 = false;
            ResolutionFrame_1080_120 = false;
            ResolutionFrame_1080_240 = false;
        }

        else if (SystemUtils.getDeviceModel().equals("ELE-AL00")){
            ResolutionFrame_720_120 = false;
            ResolutionFrame_720_240 = false;
            ResolutionFrame_1080_120 = false;
            ResolutionFrame_1080_240 = false;
        }

        // The log also prints ResolutionFrame_2160_120, which this method does not assign.
        Log.w("devSlow", "Slow ----> "+"  ResolutionFrame_720_120= " + ResolutionFrame_720_120 + " ResolutionFrame_1080_120= "+ ResolutionFrame_1080_120 + " ResolutionFrame_2160_120= "+ ResolutionFrame_2160_120 + " ResolutionFrame_720_240 =" + ResolutionFrame_720_240 + " ResolutionFrame_1080_240= " + ResolutionFrame_1080_240);


        // The time-lapse map for the current facing, again read without a null check. Keys follow
        // 13 + 3 × row + column, so 1080 at 30 is 13 + 3 × 1 + 1 = 17, which is also the fallback
        // time-lapse profile below.
        ArrayMap<Integer, CamcorderProfile> mCamcorderProfileArrayMapTimeLapse = getCameraTimeLapseProfile(getCameraFace());
        Set<Integer> keyVideoSetTimeLapse = mCamcorderProfileArrayMapTimeLapse.keySet();

        Resolution_time_lapse_720_24 = keyVideoSetTimeLapse.contains(13);
        Resolution_time_lapse_720_30 = keyVideoSetTimeLapse.contains(14);
        Resolution_time_lapse_720_60 = keyVideoSetTimeLapse.contains(15);

        Resolution_time_lapse_1080_24 = keyVideoSetTimeLapse.contains(16);
        Resolution_time_lapse_1080_30 = keyVideoSetTimeLapse.contains(17);
        Resolution_time_lapse_1080_60 = keyVideoSetTimeLapse.contains(18);

        Resolution_time_lapse_2160_24 = keyVideoSetTimeLapse.contains(19);
        Resolution_time_lapse_2160_30 = keyVideoSetTimeLapse.contains(20);
        Resolution_time_lapse_2160_60 = keyVideoSetTimeLapse.contains(21);

        LogUtils.d("frame_status", "  TIME_LAPSE :  Resolution_time_lapse_720_24=" + Resolution_time_lapse_720_24 + " Resolution_time_lapse_720_30=" + Resolution_time_lapse_720_30 + " Resolution_time_lapse_720_60=" + Resolution_time_lapse_720_60
                + " Resolution_time_lapse_1080_24=" + Resolution_time_lapse_1080_24 + " Resolution_time_lapse_1080_30=" + Resolution_time_lapse_1080_30 + " Resolution_time_lapse_1080_60=" + Resolution_time_lapse_1080_60
                + " Resolution_time_lapse_2160_24=" + Resolution_time_lapse_2160_24 + " Resolution_time_lapse_2160_30=" + Resolution_time_lapse_2160_30 + " Resolution_time_lapse_2160_60=" + Resolution_time_lapse_2160_60);

        // The movement time-lapse map for the current facing; only keys 22 and 23 are examined.
        ArrayMap<Integer, CamcorderProfile> movementTimeLapseMap = getCameraMovementTimeLapseProfile(getCameraFace());
        Set<Integer> movementTimeLapseSet = movementTimeLapseMap.keySet();

        Resolution_movement_time_lapse_720 = movementTimeLapseSet.contains(22);
        Resolution_movement_time_lapse_1080 = movementTimeLapseSet.contains(23);

        LogUtils.d("frame_status", "  MOVEMENT_TIME_LAPSE :  Resolution_movement_time_lapse_720=" + Resolution_movement_time_lapse_720 + " Resolution_movement_time_lapse_1080=" + Resolution_movement_time_lapse_1080);

    }

    // Profiles 2, 5 and 8 are the 60 fps video profiles
    public boolean isVideo60Fps(){
        // Reads the profile through getVideoProfile, so with no delegate it sees the fallback 4
        // and returns false. startVideoRecord turns the result into 60 or 30.
        int videoProfile = getVideoProfile();
        return
                videoProfile == 2
                        || videoProfile == 5
                        || videoProfile == 8;
    }

    public void setCameraMirrorMode(boolean mirror) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraMirrorMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraMirrorMode(mirror);
    }

    /**
     * Reports false with no delegate; otherwise forwards to the delegate's mirror getter.
     */
    public boolean getCameraMirrorMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraMirrorMode, cameraManager is null");
            return false;
        }
        return cameraManager.getCamearMirrorMode();
    }

    public void setCameraCountDownMode(int mode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraCountDownMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraCountDownMode(mode);
    }

    /**
     * The countdown fallback is 0, and the gesture fallback below is 1.
     */
    public int getCameraCountDownMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraCountDownMode, cameraManager is null");
            return 0;
        }
        return cameraManager.getCameraCountDownMode();
    }

    public void setCameraGestureMode(int mode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraGestureMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraGestureMode(mode);
    }

    public int getCameraGestureMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraGestureMode, cameraManager is null");
            return 1;
        }
        return cameraManager.getCameraGestureMode();
    }

    public void setSmartTargetFollowSwitch(boolean enabled) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setSmartTargetFollowSwitch, cameraManager is null");
            return;
        }
        cameraManager.setSmartTargetFollowSwitch(enabled);
    }

    public boolean getSmartTargetFollowSwitch() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getSmartTargetFollowSwitch, cameraManager is null");
            return false;
        }
        return cameraManager.getSmartTargetFollowSwitch();
    }

    /**
     * Stores the normal video profile key on the delegate; isVideo60Fps and startVideoRecord read
     * it back through getVideoProfile.
     */
    public void setVideoProfile(int videoProfile) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setVideoProfile, cameraManager is null");
            return;
        }
        cameraManager.setVideoProfile(videoProfile);
    }

    /**
     * Returns 4 without a delegate, the key initVideoResolutionFrame reads as 1080 at 30, so
     * isVideo60Fps yields false.
     */
    public int getVideoProfile() {
        if (getCameraManager() == null) {
            Log.e(TAG, "setVideoProfile, cameraManager is null");
            return 4;
        }
        return cameraManager.getVideoProfile();
    }

    public void setSlowVideoProfile(int videoProfile) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setSlowVideoProfile, cameraManager is null");
            return;
        }
        cameraManager.setSlowMotionVideoProfile(videoProfile);
    }

    /**
     * The slow-motion fallback 9 is the key initVideoResolutionFrame reads as 720 at 120.
     */
    public int getSlowVideoProfile() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getSlowVideoProfile, cameraManager is null");
            return 9;
        }
        return cameraManager.getSlowMotionVideoProfile();
    }

    public void setTimeLapseVideoProfile(int videoProfile) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setTimeLapseVideoProfile, cameraManager is null");
            return;
        }
        cameraManager.setTimeLapseVideoProfile(videoProfile);
    }

    /**
     * The fallback 17 is the key read as time-lapse 1080 at 30.
     */
    public int getTimeLapseVideoProfile() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getTimeLapseVideoProfile, cameraManager is null");
            return 17;
        }
        return cameraManager.getTimeLapseVideoProfile();
    }

    public void setMovementTimeLapseVideoProfile(int videoProfile) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setMovementTimeLapseVideoProfile, cameraManager is null");
            return;
        }
        cameraManager.setMovementTimeLapseVideoProfile(videoProfile);
    }

    /**
     * The fallback 22 is the key read as movement time-lapse 720.
     */
    public int getMovementTimeLapseVideoProfile() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getMovementTimeLapseVideoProfile, cameraManager is null");
            return 22;
        }
        return cameraManager.getMovementTimeLapseVideoProfile();
    }

    public void setCameraMnnDetectResultListener(CameraMnnDetectResultListener listener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraMnnDetectResultListener, cameraManager is null");
            return;
        }
        cameraManager.setCameraMnnDetectResultListener(listener);
    }

    public void setMediaRecorderVolumeChangedListener(MediaRecorderVolumeChangedListener listener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setMediaRecorderVolumeChangedListener, cameraManager is null");
            return;
        }
        cameraManager.setMediaRecorderVolumeChangedListener(listener);
    }

    /**
     * The orientation value goes to the delegate unchanged.
     */
    public void setDisplayOrientation(int orientation) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setDisplayOrientation, cameraManager is null");
            return;
        }
        cameraManager.setDisplayOrientation(orientation);
    }

    public int getCameraPanoramicMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraPanoramicMode, cameraManager is null");
            return ConfigurationProvider.get().getDefaultCameraPanoramicMode();
        }
        return cameraManager.getCameraPanoramicMode();
    }

    public void setCameraPanoramicMode(int mode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraPanoramicMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraPanoramicMode(mode);
    }

    public void setCameraSaveOriginalMode(int mode) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraSaveOriginalMode, cameraManager is null");
            return;
        }
        cameraManager.setCameraSaveOriginalMode(mode);
    }

    /**
     * Returns 1 when there is no delegate.
     */
    public int getCameraSaveOriginalMode() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraSaveOriginalMode, cameraManager is null");
            return 1;
        }
        return cameraManager.getCameraSaveOriginalMode();
    }

    /**
     * Returns nothing directly: the bitmap arrives through the listener, and with no delegate the
     * listener is never called.
     */
    public void getCameraPreviewBitmap(CameraPreviewBitmapListener cameraPreviewBitmapListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCameraPreviewBitmap, cameraManager is null");
            return;
        }
        cameraManager.getCameraPreviewBitmap(cameraPreviewBitmapListener);
    }

    public void setCamera3AChangedListener(Camera3AChangedListener listener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCamera3AChangedListener, cameraManager is null");
            return;
        }
        cameraManager.setCamera3AChangedListener(listener);
    }

    /**
     * Returns 0 with no delegate. The current ISO, shutter and FOV getters below have no guard and
     * call the delegate field directly.
     */
    public int getCurrentEvValue() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getCurrentEvValue, cameraManager is null");
            return 0;
        }
        return cameraManager.getCurrentEvValue();
    }

    public int getCurrentISOValue() {
        return cameraManager.getCurrentISOValue();
    }

    public long getCurrentShutterValue() {
        return cameraManager.getCurrentShutterValue();
    }

    public float getCurrentFovValue() {
        return cameraManager.getCurrentFovValue();
    }

    public void setCameraOpenedListener(CameraOpenListener listener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraOpenedListener, cameraManager is null");
            return;
        }
        cameraManager.setCameraOpenedListener(listener);
    }

    public void setCameraClosedListener(CameraCloseListener closeListener) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setCameraClosedListener, cameraManager is null");
            return;
        }
        cameraManager.setCameraClosedListener(closeListener);
    }

    public void setSendCameraDataToMnnEnabled(boolean sendCameraDataToMnnEnabled) {
        if (getCameraManager() == null) {
            Log.e(TAG, "setSendCameraDataToMnnEnable, cameraManager is null");
            return;
        }
        cameraManager.setSendCameraDataToMnnEnable(sendCameraDataToMnnEnabled);
    }

    /**
     * Defaults to true when there is no delegate, unlike most boolean getters here, which default
     * to false.
     */
    public boolean getSendCameraDataToMnnEnabled() {
        if (getCameraManager() == null) {
            Log.e(TAG, "getSendCameraDataToMnnEnable, cameraManager is null");
            return true;
        }
        return cameraManager.getSendCameraDataToMnnEnable();
    }

    /**
     * Clears listeners on the delegate. addCameraSizeListener's listeners also have their own
     * removal through removeCameraSizeListeners.
     */
    public void removeAllListeners() {
        if (getCameraManager() == null) {
            Log.e(TAG, "removeAllListeners, cameraManager is null");
            return;
        }
        cameraManager.removeAllListeners();
    }

    /**
     * These lifecycle hooks read the field directly, so before init they do nothing and never
     * start the lazy build.
     */
    public void onActivityCreated(){
        if(cameraManager != null)
            cameraManager.onActivityCreated();
    }

    public void onActivityResumed(){
        if(cameraManager != null)
            cameraManager.onActivityResumed();
    }

    public void onActivityPaused(){
        if(cameraManager != null)
            cameraManager.onActivityPaused();
    }

    /**
     * The surface texture goes to the delegate unchanged; without a delegate it is dropped.
     */
    public void onSurfaceAvabile(SurfaceTexture surfaceTexture){
        if(cameraManager != null)
            cameraManager.onSurfaceTextureAvaliable(surfaceTexture);
    }

    /**
     * The preview goes to the delegate only if one exists; otherwise the call has no effect.
     */
    public void setCameraPreview(CameraPreview cameraPreview){
        if(cameraManager != null)
            cameraManager.setCameraPreview(cameraPreview);
    }

    /**
     * The latitude and longitude go to the delegate unchanged, and only when it already exists.
     */
    public void setLocation(double lat, double lng){
        if(cameraManager != null)
            cameraManager.setLocation(lat, lng);
    }

    /**
     * Returns -1.0f when no delegate exists, giving callers a fixed value to test for;
     * getLongFocusMultiple below does the same.
     */
    public float getWideAngleMultiple(){
        if(cameraManager != null){
            return cameraManager.getWideAngleMultiple();
        }
        return -1.0f;
    }

    public float getLongFocusMultiple() {
        if (cameraManager != null) {
            return cameraManager.getLongFocusMultiple();
        }
        return -1.0f;
    }

}
