/*
 * Turns the shared settings of its base class into camera2 capture requests for one device at a
 * time. Opening needs both a resumed screen and a preview texture, so onActivityResumed and
 * onSurfaceTextureAvaliable both call openCamera and the later of the two gets through its guard.
 * Once the device opens, createSession picks sizes, recreates readers whose size changed and
 * starts the repeating request; each setting change then reapplies every setting through
 * applySettings and updatePreview instead of editing one key. Recording prepares a MediaRecorder,
 * rebuilds the session with its surface and starts it only in onConfigured; stopping rebuilds the
 * session without it.
 */
package me.drarebex.icamera.manager.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.util.ArrayMap;
import android.util.Range;
import android.util.SizeF;
import android.view.Surface;

import com.selvovan.mnndetect.MnnDetectResult;
import com.selvovan.yuv.YuvUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drarebex.icamera.config.ConfigurationProvider;
import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.listener.CameraMnnDetectResultListener;
import me.drarebex.icamera.listener.CameraPhotoListener;
import me.drarebex.icamera.listener.CameraVideoListener;
import me.drarebex.icamera.model.CameraInformation;
import me.drarebex.icamera.opengl.CameraHandler;
import me.drarebex.icamera.preview.CameraPreview;
import me.drarebex.icamera.preview.impl.MyGlSurfaceView;
import me.drarebex.icamera.task.BurstCaptureTask;
import me.drarebex.icamera.task.DetectImageProcessTask;
import me.drarebex.icamera.task.ImageProcessImpl;
import me.drarebex.icamera.util.CoordinateTransformer;
import me.drarebex.icamera.util.ImageHelper;
import me.drarebex.icamera.util.XLog;

/**
 * The camera2 camera. It opens by itself once it has the preview's SurfaceTexture and a resumed
 * screen, and closes when the screen pauses. One session carries the preview, a JPEG reader for
 * photos, a YUV reader whose frames feed detection, bursts and preview bitmaps, and while
 * recording the MediaRecorder's surface. Camera work runs on the background thread.
 */
public class Camera2Manager extends BaseCameraManager<String> {

    /**
     * Type codes read by getSize; any other value yields the preview size.
     */
    private static final int PICTURE = 32;
    private static final int VIDEO = 64;
    /** Frames for detection and bursts are taken at most this wide. */
    private static final int FRAME_MAX_WIDTH = 1280;
    /**
     * Delay between volume readings while recording; volumeTask reposts itself at this pace, five
     * times a second.
     */
    private static final long VOLUME_INTERVAL_MS = 200;

    /**
     * Used only to open devices by id; the ids come from ConfigurationProvider.
     */
    private final android.hardware.camera2.CameraManager systemCameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewBuilder;
    private SurfaceTexture surfaceTexture;
    private Surface previewSurface;
    private ImageReader stillReader;
    private ImageReader frameReader;
    /**
     * Follows the activity lifecycle; openCamera refuses to open while false, and onOpened closes
     * a device that arrives after the screen paused.
     */
    private boolean resumed;
    /**
     * True from the openCamera request until one of its callbacks or the catch runs, so a second
     * openCamera in that window returns early instead of opening twice.
     */
    private boolean opening;
    /**
     * Set by startHighSpeedVideoRecord and cleared on every stop or failure; while true
     * prepareRecorder leaves out audio.
     */
    private boolean highSpeedRecording;
    /** The recording's frame rate the camera is asked for; 0 for time-lapse and when idle. */
    private int recordFps;
    /**
     * Regions in active-array pixels, reapplied by applySettings to every request; null until a
     * region is chosen and reset when the face changes, since the other sensor has a different
     * array.
     */
    private MeteringRectangle[] meteringRegions;
    /**
     * NV21 buffer reused across frames; it holds w*h*3/2 bytes and is reallocated only when the
     * frame size changes.
     */
    private byte[] nv21;

    public Camera2Manager(Context context) {
        super(context);
        systemCameraManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Runs here so the settings panels can read zoom, white balance and exposure ranges before
        // any device opens.
        init();
    }

    private CameraInformation info() {
        // May return null for a face with no information, so each caller checks before reading
        // characteristics.
        return ConfigurationProvider.get().getCameraInformation(cameraFace);
    }

    /** Reads the current face's ranges; the settings panels ask for them before the camera opens. */
    @Override
    public void init() {
        maxZoom = ConfigurationProvider.get().getMaxZoom(cameraFace);
        awbAvailableModes = ConfigurationProvider.get().getAwbAvailableModes(cameraFace);
        aeRange = ConfigurationProvider.get().getAeCompensationRange(cameraFace);
        // Fixed range, not read from the device; setWhiteBalanceTemperature rejects any value
        // outside it.
        cameraWhiteBalanceTemperatureRange = new Range<>(1000, 15000);
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        lat = latitude;
        lng = longitude;
    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public void onActivityResumed() {
        // Set before openCamera because its guard returns early while resumed is false.
        resumed = true;
        openCamera();
    }

    @Override
    public void onActivityPaused() {
        // Cleared before closing so that an open still in flight is closed in onOpened instead of
        // kept.
        resumed = false;
        closeCamera();
    }

    @Override
    public void onSurfaceTextureAvaliable(SurfaceTexture texture) {
        surfaceTexture = texture;
        // The old surface wraps the previous texture; it is released and nulled so createSession
        // wraps the new texture.
        if (previewSurface != null) {
            previewSurface.release();
        }
        previewSurface = null;
        openCamera();
    }

    @Override
    public void setCameraPreview(CameraPreview preview) {
        cameraPreview = preview;
    }

    private CameraHandler connectionHandler() {
        // Only the GL preview supplies a handler; with any other preview this returns null and the
        // layout, volume and stop messages are skipped.
        return cameraPreview instanceof MyGlSurfaceView ? ((MyGlSurfaceView) cameraPreview).getConnectionHandler() : null;
    }

    /**
     * Opens the current face's camera when the screen is resumed and the preview texture exists.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void openCamera() {
        // Each condition blocks the open: screen paused, no texture yet, device already open, or
        // an open request still pending.
        if (!resumed || surfaceTexture == null || cameraDevice != null || opening) {
            return;
        }
        // Every device, session and reader callback is posted to backgroundHandler, so the thread
        // has to exist before the open request.
        if (backgroundHandler == null) {
            startBackgroundThread();
        }
        currentCameraId = ConfigurationProvider.get().getCameraId(cameraFace);
        if (currentCameraId == null) {
            notifyCameraOpenError(new Throwable("no camera facing " + cameraFace));
            return;
        }
        // Reloads the ranges because cameraFace may have changed since the last call.
        init();
        opening = true;
        try {
            systemCameraManager.openCamera(currentCameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    opening = false;
                    // The screen paused while the device was opening; the device is closed at once
                    // and no session is built.
                    if (!resumed) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    notifyCameraOpened();
                    // Passing null builds the plain preview session with no recorder surface.
                    createSession(null);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A disconnected device is closed and forgotten so that isCameraOpened reports
                    // false and a later openCamera can retry.
                    opening = false;
                    camera.close();
                    cameraDevice = null;
                    notifyCameraClosed();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    opening = false;
                    camera.close();
                    cameraDevice = null;
                    notifyCameraOpenError(new Throwable(String.valueOf(error)));
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            opening = false;
            notifyCameraOpenError(e);
        }
    }

    @Override
    public void closeCamera() {
        // Recording is stopped first, while its session and device still exist.
        if (videoRecorder != null) {
            stopVideoRecord();
        }
        // The session goes before the device it belongs to.
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
            notifyCameraClosed();
        }
        // Readers and the preview surface are dropped so createSession builds fresh ones at the
        // sizes of the next open.
        if (stillReader != null) {
            stillReader.close();
            stillReader = null;
        }
        if (frameReader != null) {
            frameReader.close();
            frameReader = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    @Override
    public void releaseCamera() {
        closeCamera();
        super.releaseCamera();
    }

    @Override
    public boolean isCameraOpened() {
        return cameraDevice != null;
    }

    /**
     * Picks the sizes of the current mode and face: ratio from the mode's settings, picture and
     * preview from the camera's sizes of that ratio, the video size from the mode's profile.
     */
    private void updateSizes() {
        ConfigurationProvider config = ConfigurationProvider.get();
        // Modes 1, 2, 3 and 5 are video modes; currentProfile maps 2 to slow motion, 3 to
        // time-lapse and 5 to movement time-lapse, and onStillImage treats 4 as panorama.
        boolean videoMode = cameraMode == 1 || cameraMode == 2 || cameraMode == 3 || cameraMode == 5;
        CamcorderProfile profile = currentProfile();
        videoSize = profile == null ? null : Size.of(profile.videoFrameWidth, profile.videoFrameHeight);
        // Video modes take the ratio key from the mode's video ratio map, every other mode from
        // its preview ratio map; both are looked up by face.
        int ratio = videoMode
                ? cameraModeModelArrayMap.get(cameraMode).getVideoSizeRatioMap().get(cameraFace)
                : cameraModeModelArrayMap.get(cameraMode).getPreviewSizeRatioMap().get(cameraFace);
        Size preview = config.getPreviewSizeWithFacingAndRatio(cameraFace, ratio);
        // Falls back to the face's default preview size when the camera has no preview size of
        // that ratio.
        previewSize = preview == null ? config.getDefaultPreviewSize(cameraFace) : preview;
        Size picture = config.getPictureSizeWithFacingAndRatio(cameraFace,
                cameraModeModelArrayMap.get(cameraMode).getPictureSizeRatioMap().get(cameraFace));
        // Without a picture size of the chosen ratio, stills are taken at the preview size.
        pictureSize = picture == null ? previewSize : picture;
        // Caps the frame reader at 1280 wide, keeping the preview's shape with an even height:
        // 1920x1080 gives 1280x720, 4000x3000 gives 1280x960; a preview already 1280 wide or less
        // is used as is.
        mBaseSize = previewSize.width <= FRAME_MAX_WIDTH ? previewSize
                : Size.of(FRAME_MAX_WIDTH, previewSize.height * FRAME_MAX_WIDTH / previewSize.width & ~1);
        notifyPreviewSizeUpdated(previewSize);
        notifyPictureSizeUpdated(pictureSize);
        if (videoSize != null) {
            notifyVideoSizeUpdated(videoSize);
        }
        CameraHandler handler = connectionHandler();
        if (handler != null) {
            // Passes the new preview width and height to the GL view so it can lay out to them.
            handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_CHANGE_LAYOUT, previewSize.width, previewSize.height));
        }
    }

    /** The CamcorderProfile of the current mode's profile key, or null when the face lacks it. */
    private CamcorderProfile currentProfile() {
        ConfigurationProvider config = ConfigurationProvider.get();
        ArrayMap<Integer, CamcorderProfile> map;
        int key;
        // The mode picks the profile map and key; mode 1 and photo modes all fall through to the
        // regular video profile.
        if (cameraMode == 2) {
            map = config.getCameraSlowMotionProfile(cameraFace);
            key = getSlowMotionVideoProfile();
        } else if (cameraMode == 3) {
            map = config.getCameraTimeLapseProfile(cameraFace);
            key = getTimeLapseVideoProfile();
        } else if (cameraMode == 5) {
            map = config.getCameraMovementTimeLapseProfile(cameraFace);
            key = getMovementTimeLapseVideoProfile();
        } else {
            map = config.getCameraVideoProfile(cameraFace);
            key = getVideoProfile();
        }
        // Null when the face has no map of this kind or the map lacks the key; prepareRecorder
        // treats that as an error.
        return map == null ? null : map.get(key);
    }

    /**
     * (Re)builds the session for the current sizes, with the recorder's surface when given, and
     * starts the repeating request. notifyCreateSessionEnd follows once it runs.
     */
    private void createSession(Surface recorderSurface) {
        if (cameraDevice == null) {
            return;
        }
        // The old session is closed first because the new one may need readers of other sizes.
        closeSession();
        updateSizes();
        // The JPEG reader is rebuilt only when the picture size changed; it holds at most two
        // images.
        if (stillReader == null || stillReader.getWidth() != pictureSize.width || stillReader.getHeight() != pictureSize.height) {
            if (stillReader != null) {
                stillReader.close();
            }
            stillReader = ImageReader.newInstance(pictureSize.width, pictureSize.height, ImageFormat.JPEG, 2);
            stillReader.setOnImageAvailableListener(this::onStillImage, backgroundHandler);
        }
        // The YUV reader follows mBaseSize, not the preview size, so detection and burst frames
        // stay at most 1280 wide.
        if (frameReader == null || frameReader.getWidth() != mBaseSize.width || frameReader.getHeight() != mBaseSize.height) {
            if (frameReader != null) {
                frameReader.close();
            }
            frameReader = ImageReader.newInstance(mBaseSize.width, mBaseSize.height, ImageFormat.YUV_420_888, 2);
            frameReader.setOnImageAvailableListener(this::onFrameImage, backgroundHandler);
        }
        // Sizes the texture's buffers to the preview size before the preview surface is made from
        // it.
        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
        if (previewSurface == null) {
            previewSurface = new Surface(surfaceTexture);
        }
        // A session can only target surfaces declared at creation, so the still reader is included
        // even though only takePicture's requests use it.
        List<Surface> outputs = new ArrayList<>(Arrays.asList(previewSurface, stillReader.getSurface(), frameReader.getSurface()));
        if (recorderSurface != null) {
            outputs.add(recorderSurface);
        }
        try {
            // The repeating request targets the preview and frame reader, plus the recorder while
            // recording, but never the still reader, so stills come only from explicit captures.
            previewBuilder = cameraDevice.createCaptureRequest(recorderSurface == null ? CameraDevice.TEMPLATE_PREVIEW : CameraDevice.TEMPLATE_RECORD);
            previewBuilder.addTarget(previewSurface);
            previewBuilder.addTarget(frameReader.getSurface());
            if (recorderSurface != null) {
                previewBuilder.addTarget(recorderSurface);
            }
            cameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The device may have closed while the session was configuring; the session is
                    // then ignored.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    updatePreview();
                    if (recorderSurface != null) {
                        // The recorder starts only now, after its surface is part of a configured
                        // session.
                        startRecorder();
                    }
                    notifyCreateSessionEnd();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    notifyCameraOpenError(new Throwable("session configuration failed"));
                }
            }, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            notifyCameraOpenError(e);
        }
    }

    /** Applies every setting to a request. */
    private void applySettings(CaptureRequest.Builder builder) {
        // Autofocus on means continuous video focus while recording and continuous picture focus
        // otherwise; off means plain auto focus, driven by triggerFocus.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_MODE, isAutoFocus
                ? (videoRecorder != null ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                : CaptureRequest.CONTROL_AF_MODE_AUTO);
        // A manual temperature above 0 overrides the AWB mode: white balance is turned off and the
        // colour gains from temperatureGains apply instead.
        if (mWhiteBalanceTemperature > 0) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
            builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);
            builder.set(CaptureRequest.COLOR_CORRECTION_GAINS, temperatureGains(mWhiteBalanceTemperature));
        } else {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, cameraAwbMode);
        }
        // Flash codes: 2 is auto flash, 0 is always flash, any other value plain AE; code 3 lights
        // the torch below. With auto 3A off, AE is off and the manual ISO and exposure time are
        // sent instead.
        if (isAuto3ASetting) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, cameraFlashMode == 2 ? CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                    : cameraFlashMode == 0 ? CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH : CaptureRequest.CONTROL_AE_MODE_ON);
            // aeValue is in compensation steps, already clamped to aeRange by
            // setAeCompensationValue.
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, (int) aeValue);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            builder.set(CaptureRequest.SENSOR_SENSITIVITY, isoValue);
            builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, sensorExposureTimeValue);
        }
        // Pins the frame rate while recording real time; time-lapse leaves recordFps at 0, so no
        // range is set.
        if (videoRecorder != null && recordFps > 0) {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(recordFps, recordFps));
        }
        builder.set(CaptureRequest.FLASH_MODE, cameraFlashMode == 3 ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion());
        // Regions are only sent once a tap region exists; before that the camera meters on its
        // own.
        if (meteringRegions != null) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRegions);
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRegions);
        }
    }

    /** Sends the repeating request again with the current settings. */
    private void updatePreview() {
        // Before onConfigured this does nothing; the values already stored in fields are applied
        // when onConfigured calls updatePreview.
        if (captureSession == null || previewBuilder == null) {
            return;
        }
        applySettings(previewBuilder);
        try {
            captureSession.setRepeatingRequest(previewBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            XLog.e(TAG, "updatePreview failed: " + e);
        }
    }

    /**
     * Shared by every request; it notifies listeners only when ISO, exposure time and EV are all
     * present and at least one differs from the last values reported, not on every frame.
     */
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            Long exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            Integer ev = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
            if (iso != null && exposure != null && ev != null
                    && (iso != captureResultIso || exposure != captureResultExposureTime || ev != captureResultEv)) {
                captureResultIso = iso;
                captureResultExposureTime = exposure;
                captureResultEv = ev;
                notifyCamera3AParamsChanged(iso, exposure, ev);
            }
        }
    };

    /** The active array cropped around its centre by the zoom. */
    private Rect cropRegion() {
        // With an active array of 4000x3000 at the origin and zoom 2: w=2000, h=1500, left=1000,
        // top=750, so the centre quarter of the sensor is read.
        Rect active = ConfigurationProvider.get().getSensorInfoActiveArraySize(cameraFace);
        int w = Math.round(active.width() / zoom), h = Math.round(active.height() / zoom);
        int left = active.left + (active.width() - w) / 2, top = active.top + (active.height() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /** RGGB gains that neutralise light of the given colour temperature (Kelvin). */
    static RggbChannelVector temperatureGains(int kelvin) {
        // A fitted curve gives the red, green and blue of light at kelvin/100, each clamped to
        // 1..255.
        float t = kelvin / 100f;
        float r = t <= 66 ? 255 : (float) (329.698727446 * Math.pow(t - 60, -0.1332047592));
        float g = t <= 66 ? (float) (99.4708025861 * Math.log(t) - 161.1195681661) : (float) (288.1221695283 * Math.pow(t - 60, -0.0755148492));
        float b = t >= 66 ? 255 : t <= 19 ? 0 : (float) (138.5177312231 * Math.log(t - 10) - 305.0447927307);
        r = Math.max(1, Math.min(255, r));
        g = Math.max(1, Math.min(255, g));
        b = Math.max(1, Math.min(255, b));
        // Green keeps gain 1 while red is scaled by g/r and blue by g/b. At 6600 K all three
        // channels clamp to 255 and the gains are 1; at 3000 K r=255, g≈177, b≈110, giving red
        // ≈0.69 and blue ≈1.61, which boosts blue against warm light.
        return new RggbChannelVector(g / r, 1f, 1f, g / b);
    }

    /** Rebuilds the session on the camera thread, with the recorder's surface when given. */
    private void rebuildSession(Surface recorderSurface) {
        if (backgroundHandler != null) {
            // Posting keeps session work on the camera thread; if the thread was never started,
            // nothing happens.
            backgroundHandler.post(() -> createSession(recorderSurface));
        }
    }

    @Override
    public void changeCameraMode(int mode) {
        super.changeCameraMode(mode);
        rebuildSession(null);
    }

    @Override
    public void switchCamera(int face) {
        // Closes the old face before the base class switches to the new one; zoom and regions are
        // reset because they describe the old sensor, and openCamera rereads the id and the
        // ranges.
        closeCamera();
        super.switchCamera(face);
        zoom = 1.0f;
        meteringRegions = null;
        openCamera();
    }

    @Override
    public void setCameraSizeRatio(int ratio) {
        super.setCameraSizeRatio(ratio);
        rebuildSession(null);
    }

    @Override
    public void setVideoProfile(int profile) {
        super.setVideoProfile(profile);
        rebuildSession(null);
    }

    // region settings
    @Override
    public int[] getCameraAwbAvailableModes() {
        return awbAvailableModes;
    }

    @Override
    public void setCameraAwbMode(int awbMode) {
        cameraAwbMode = awbMode;
        // Picking an AWB mode clears the manual temperature, because applySettings prefers any
        // temperature above 0.
        mWhiteBalanceTemperature = 0;
        updatePreview();
    }

    @Override
    public boolean isCameraManualWhiteBalanceSupported() {
        CameraInformation info = info();
        int[] caps = info == null ? null : info.characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        // The manual post-processing capability is checked because manual white balance depends on
        // setting colour correction gains directly.
        return caps != null && Arrays.stream(caps).anyMatch(c -> c == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING);
    }

    @Override
    public boolean setWhiteBalanceTemperature(int temperature) {
        // Returns false and changes nothing when the device lacks the capability or the value
        // falls outside 1000..15000.
        if (!isCameraManualWhiteBalanceSupported() || !cameraWhiteBalanceTemperatureRange.contains(temperature)) {
            return false;
        }
        mWhiteBalanceTemperature = temperature;
        updatePreview();
        return true;
    }

    @Override
    public Range<Integer> getWhiteBalanceTemperatureRange() {
        return cameraWhiteBalanceTemperatureRange;
    }

    @Override
    public Size getSize(int type) {
        return type == PICTURE ? pictureSize : type == VIDEO ? videoSize : previewSize;
    }

    @Override
    public void setCameraFlashMode(int flashMode) {
        cameraFlashMode = flashMode;
        updatePreview();
    }

    @Override
    public int getCameraFlashMode() {
        return cameraFlashMode;
    }

    @Override
    public float getMaxZoom() {
        return maxZoom;
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    /** value is in tenths, as the zoom slider and the gimbal's keys give it (10 = 1.0x); getZoom reports the ratio. */
    @Override
    public void setZoom(float value) {
        // Divides by 10 and clamps between 1.0 and maxZoom: 25 gives 2.5x, 5 gives 1.0x;
        // cropRegion then reads the new value.
        zoom = Math.max(1.0f, Math.min(value / 10f, maxZoom));
        updatePreview();
    }

    @Override
    public float getWideAngleMultiple() {
        return ConfigurationProvider.get().getWideAngleMultiple(cameraFace);
    }

    @Override
    public float getLongFocusMultiple() {
        return ConfigurationProvider.get().getLongFocusMultiple(cameraFace);
    }

    /** Horizontal field of view in degrees from the sensor width and the focal length. */
    @Override
    public float getCurrentFovValue() {
        CameraInformation info = info();
        SizeF sensor = info == null ? null : info.characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        float[] focal = info == null ? null : info.characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (sensor == null || focal == null || focal.length == 0) {
            return CAMERA_DEFAULT_FOV_VALUE;
        }
        // Uses the first listed focal length: a 6.4 mm wide sensor with a 4.0 mm lens gives
        // 2*atan(0.8) ≈ 77.3 degrees.
        return (float) Math.toDegrees(2 * Math.atan(sensor.getWidth() / (2 * focal[0])));
    }

    @Override
    public boolean isManualExposureTimeSupported() {
        CameraInformation info = info();
        return info != null && info.support_exposure_time;
    }

    @Override
    public boolean isManualISOSettingSupported() {
        CameraInformation info = info();
        return info != null && info.support_iso_range;
    }

    @Override
    public void setAuto3ASetting(boolean auto) {
        super.setAuto3ASetting(auto);
        updatePreview();
    }

    @Override
    public void setISOValue(int value) {
        super.setISOValue(value);
        updatePreview();
    }

    @Override
    public void setShutterValue(long value) {
        super.setShutterValue(value);
        updatePreview();
    }

    @Override
    public void setAeCompensationValue(int value) {
        // Clamped into the device's compensation range, or 0 when that range is unknown.
        aeValue = aeRange == null ? 0 : Math.max(aeRange.getLower(), Math.min(value, aeRange.getUpper()));
        updatePreview();
    }

    @Override
    public Range<Integer> getEVRange() {
        return aeRange;
    }

    @Override
    public Range<Long> getShutterRange() {
        CameraInformation info = info();
        // Devices without manual exposure report a fixed fallback range instead of their own
        // limits.
        return info == null || !info.support_exposure_time ? new Range<>(30L, 1000L) : new Range<>(info.min_exposure_time, info.max_exposure_time);
    }

    @Override
    public Range<Integer> getISORange() {
        CameraInformation info = info();
        return info == null || !info.support_iso_range ? new Range<>(100, 1000) : new Range<>(info.min_iso, info.max_iso);
    }

    /**
     * The region comes in the 0..1000 metering space (CoordinateTransformer) and is scaled to
     * the active array; focus is triggered on it once.
     */
    @Override
    public void setFocusAndExposureWithRegion(MeteringRectangle region) {
        Rect active = ConfigurationProvider.get().getSensorInfoActiveArraySize(cameraFace);
        // Scale factors from metering space to active-array pixels; the scaled rectangle is then
        // offset by the array's left and top, and the region's weight is kept.
        float sx = active.width() / CoordinateTransformer.CAMERA_SPACE, sy = active.height() / CoordinateTransformer.CAMERA_SPACE;
        Rect r = region.getRect();
        meteringRegions = new MeteringRectangle[]{new MeteringRectangle(new Rect(active.left + Math.round(r.left * sx),
                active.top + Math.round(r.top * sy), active.left + Math.round(r.right * sx), active.top + Math.round(r.bottom * sy)),
                region.getMeteringWeight())};
        rectangle = meteringRegions;
        // Starts focus without locking exposure; lockFocusAndExposure is the variant that also
        // locks it.
        triggerFocus(false);
    }

    @Override
    public void lockFocusAndExposure() {
        triggerFocus(true);
    }

    private void triggerFocus(boolean lock) {
        if (captureSession == null || previewBuilder == null) {
            return;
        }
        // The builder is refreshed first so the one-off capture carries the current zoom, regions
        // and 3A values.
        applySettings(previewBuilder);
        previewBuilder.set(CaptureRequest.CONTROL_AE_LOCK, lock);
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        // AF_TRIGGER_START is sent in a single capture, then the repeating request goes back with
        // IDLE so the trigger is not repeated each frame; the builder keeps AF_MODE_AUTO until
        // applySettings next sets the mode.
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        try {
            captureSession.capture(previewBuilder.build(), captureCallback, backgroundHandler);
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            captureSession.setRepeatingRequest(previewBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            XLog.e(TAG, "triggerFocus failed: " + e);
        }
    }

    @Override
    public void resumePreview() {
        updatePreview();
    }

    @Override
    public boolean isVoiceEnable() {
        return voiceEnabled;
    }

    @Override
    public void setVoiceEnable(boolean enable) {
        voiceEnabled = enable;
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
        isAutoFocus = autoFocus;
        updatePreview();
    }

    @Override
    public boolean isAutoFocus() {
        return isAutoFocus;
    }

    /** Sensor orientation plus the device's, turned the other way for the front lens. */
    @Override
    public int getJpegOrientation() {
        CameraInformation info = info();
        int sensor = info == null ? 0 : info.orientation;
        // Back lens: (sensor + display) % 360, so 90 and 90 give 180. Front lens: (sensor -
        // display + 360) % 360, so 270 and 90 give 180.
        return cameraFace == CameraCharacteristics.LENS_FACING_FRONT
                ? (sensor - displayOrientation + 360) % 360 : (sensor + displayOrientation) % 360;
    }
    // endregion

    // region photo
    @Override
    public void takePicture(File file, CameraPhotoListener callback) {
        super.takePicture(file, callback);
        // Both failure and end are reported so the caller is not left waiting for a picture.
        if (captureSession == null || stillReader == null) {
            notifyCameraCaptureFailed(new IllegalStateException("camera is not open"));
            notifyCameraPictureEnd();
            return;
        }
        // Marks the next JPEG as the answer; onStillImage drops images that arrive while it is
        // false.
        takingPicture = true;
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(stillReader.getSurface());
            applySettings(builder);
            // The orientation goes in the JPEG, so the bytes are written unrotated.
            builder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());
            captureSession.capture(builder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            takingPicture = false;
            notifyCameraCaptureFailed(e);
            notifyCameraPictureEnd();
        }
    }

    /**
     * A still arrived: mirrored front shots are re-encoded from a flipped bitmap, others written
     * as they are. In panorama mode the listener gets the RGBA pixels instead of the JPEG.
     */
    private void onStillImage(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        int width = image.getWidth(), height = image.getHeight();
        // The bytes are copied out and the image closed at once so the reader's two slots are
        // freed before decoding or writing.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        image.close();
        // An image nobody asked for is drained and dropped.
        if (!takingPicture) {
            return;
        }
        takingPicture = false;
        boolean mirror = cameraMirrorMode && cameraFace == CameraCharacteristics.LENS_FACING_FRONT;
        // JPEG decoding is paid only when the shot must be mirrored or, in panorama mode, turned
        // into pixels.
        Bitmap bitmap = mirror || cameraMode == 4 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bitmap == null && (mirror || cameraMode == 4)) {
            notifyCameraCaptureFailed(new RuntimeException("undecodable picture"));
            notifyCameraPictureEnd();
            return;
        }
        if (mirror) {
            Matrix flip = new Matrix();
            // Scaling x by -1 flips the bitmap left to right.
            flip.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
            handlePictureTakenResult(bitmap);
        } else {
            handlePictureTakenResult(data);
        }
        if (cameraMode == 4) {
            // In panorama mode data is replaced by the bitmap's raw pixels, flipped if mirrored,
            // while width and height stay those of the captured image.
            ByteBuffer rgba = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(rgba);
            data = rgba.array();
        }
        notifyCameraPictureTaken(data, width, height);
        notifyCameraPictureEnd();
    }
    // endregion

    // region frames: detection, burst, preview bitmap
    private ImageProcessImpl imageProcess() {
        // Created on first use and kept for the manager's lifetime; detection and bursts share
        // this one processor.
        if (imageProcessImpl == null) {
            imageProcessImpl = new ImageProcessImpl(this);
        }
        return (ImageProcessImpl) imageProcessImpl;
    }

    private void onFrameImage(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            // Detection receives the raw YUV image before any conversion, and only when both the
            // sending switch and the processor's detection switch are on.
            if (imageProcessImpl != null && getSendCameraDataToMnnEnable() && imageProcessImpl.isDetectImageEnable()) {
                imageProcessImpl.feedYUV420888Data(image);
            }
            boolean burst = imageProcessImpl != null && imageProcessImpl.isContinuousShootingEnable();
            // NV21 conversion runs only when a burst, a bitmap listener or a frame listener needs
            // it; otherwise the frame is just closed.
            if (burst || cameraPreviewBitmapListener != null || cameraPreviewListener != null) {
                int w = image.getWidth(), h = image.getHeight();
                // A 1280x720 frame needs 1280*720*3/2 = 1,382,400 bytes.
                if (nv21 == null || nv21.length != w * h * 3 / 2) {
                    nv21 = new byte[w * h * 3 / 2];
                }
                ImageHelper.convertYUV_420_888toNV21(image, nv21);
                if (cameraPreviewListener != null) {
                    // The listener gets a clone because nv21 is overwritten by the next frame.
                    notifyPreviewFrameChanged(nv21.clone(), Size.of(w, h), ImageFormat.NV21);
                }
                if (burst || cameraPreviewBitmapListener != null) {
                    // One RGBA array of 4 bytes per pixel serves both the burst save and the
                    // preview bitmap.
                    byte[] rgba = new byte[w * h * 4];
                    YuvUtils.NV21ToRgba(nv21, rgba, w, h);
                    if (burst) {
                        imageProcessImpl.saveRgbaDataToFile(ByteBuffer.wrap(rgba), w, h);
                    }
                    if (cameraPreviewBitmapListener != null) {
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
                        notifyCameraPreviewBitmap(bitmap, Size.of(w, h));
                    }
                }
            }
        } finally {
            // The image is closed even if processing throws, so the reader's two slots keep
            // getting freed.
            image.close();
        }
    }

    @Override
    public void startBurstCapture(int count, String outputPathRoot, CameraBurstCaptureListener listener) {
        super.startBurstCapture(count, outputPathRoot, listener);
        // A fresh task per burst, with a listener that forwards its events to the manager's own
        // listeners.
        burstCaptureTask = new BurstCaptureTask(outputPathRoot);
        burstCaptureTask.setBurstCaptureListener(new CameraBurstCaptureListener() {
            @Override
            public void onBurstCaptureStated() {
                notifyBurstCaptureStart();
            }

            @Override
            public void onBurstCaptureProcess(int currentCount) {
                notifyBurstCaptureProcess(currentCount);
            }

            @Override
            public void onBurstCaptureFinished() {
                notifyBurstCaptureFinish();
            }
        });
        imageProcess().startImageProcessTask(burstCaptureTask);
    }

    @Override
    public void stopBurstCapture() {
        // The task is stopped and dropped; a call with no burst running does nothing.
        if (burstCaptureTask != null) {
            imageProcess().stopImageProcessTask(burstCaptureTask);
            burstCaptureTask = null;
        }
    }

    @Override
    protected void startImageDetectProcessTask() {
        // Only one detection task runs; repeated starts are ignored.
        if (detectImageProcessTask != null) {
            return;
        }
        detectImageProcessTask = new DetectImageProcessTask();
        detectImageProcessTask.setMnnDetectResultListener(new CameraMnnDetectResultListener() {
            @Override
            public void onMnnDetectResult(MnnDetectResult result) {
                notifyMnnDetectResult(result);
            }

            @Override
            public void onMnnDetectStarted() {
                notifyMnnDetectStarted();
            }

            @Override
            public void onMnnDetectFinished() {
                notifyMnnDetectFinished();
            }
        });
        imageProcess().startImageProcessTask(detectImageProcessTask);
    }

    @Override
    protected void stopImageDetectProcessTask() {
        if (detectImageProcessTask != null) {
            imageProcess().stopImageProcessTask(detectImageProcessTask);
            detectImageProcessTask = null;
        }
    }
    // endregion

    // region video
    /**
     * orientationHint, fps: 60 or 30, captureInterval: seconds between time-lapse frames (-1 for
     * real time), frameSpeed: unused here (-1 or the movement time-lapse speed).
     */
    @Override
    public void startVideoRecord(File file, CameraVideoListener callback, int orientationHint, int fps, float captureInterval, int frameSpeed) {
        super.startVideoRecord(file, callback, orientationHint, fps, captureInterval, frameSpeed);
        // A positive interval means time-lapse: fps becomes -1 so prepareRecorder sets no fixed
        // frame rate and uses the capture rate instead.
        timeLapseFrameInterval = captureInterval;
        prepareRecorder(orientationHint, captureInterval > 0 ? -1 : fps, captureInterval);
    }

    @Override
    public void startTimeLapseVideoRecord(float interval, File file, CameraVideoListener callback) {
        super.startTimeLapseVideoRecord(interval, file, callback);
        prepareRecorder(getJpegOrientation(), -1, interval);
    }

    @Override
    public void startMovementTimeLapseVideoRecord(File file, CameraVideoListener callback) {
        super.startMovementTimeLapseVideoRecord(file, callback);
        // Reuses the interval saved by the last startVideoRecord call.
        prepareRecorder(getJpegOrientation(), -1, timeLapseFrameInterval);
    }

    /**
     * Slow motion records the slow profile at its high frame rate; the session is the regular one.
     */
    @Override
    public void startHighSpeedVideoRecord(File file, CameraVideoListener callback) {
        super.startHighSpeedVideoRecord(file, callback);
        highSpeedRecording = true;
        // The slow profile's frame rate becomes recordFps, which applySettings pins as the AE
        // target range.
        prepareRecorder(getJpegOrientation(), ConfigurationProvider.getProfileFrameRate(getSlowMotionVideoProfile()), -1);
    }

    /**
     * Sets up the recorder from the current mode's profile and rebuilds the session with its
     * surface; recording starts when the session is configured.
     */
    private void prepareRecorder(int orientationHint, int fps, float captureInterval) {
        CamcorderProfile profile = currentProfile();
        // Refuses when the device is closed, the mode has no profile or a recorder already exists;
        // the high-speed flag is cleared so a failed slow-motion start does not linger.
        if (cameraDevice == null || profile == null || videoRecorder != null) {
            highSpeedRecording = false;
            notifyVideoRecordError(new IllegalStateException(cameraDevice == null ? "camera is not open" : "no recording profile"));
            return;
        }
        // Audio is recorded only for real-time, non-high-speed recordings with voice enabled.
        boolean withAudio = voiceEnabled && captureInterval <= 0 && !highSpeedRecording;
        // Time-lapse gives 0, otherwise the requested fps, otherwise the profile's rate: fps 30
        // gives 30; fps -1 with no interval gives the profile's rate.
        recordFps = captureInterval > 0 ? 0 : fps > 0 ? fps : profile.videoFrameRate;
        videoRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: sources, then output format, then encoders, sizes
            // and rates, then prepare.
            if (withAudio) {
                videoRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            videoRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            videoRecorder.setOutputFormat(profile.fileFormat);
            videoRecorder.setVideoFrameRate(recordFps > 0 ? recordFps : profile.videoFrameRate);
            videoRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            videoRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            videoRecorder.setVideoEncoder(profile.videoCodec);
            if (withAudio) {
                videoRecorder.setAudioEncoder(profile.audioCodec);
                videoRecorder.setAudioEncodingBitRate(profile.audioBitRate);
                videoRecorder.setAudioSamplingRate(profile.audioSampleRate);
                videoRecorder.setAudioChannels(profile.audioChannels);
            }
            if (captureInterval > 0) {
                // Frames are captured at 1/interval per second, e.g. 0.5 s gives 2.0, while
                // playback keeps the profile's frame rate.
                videoRecorder.setCaptureRate(1.0 / captureInterval);
            }
            videoRecorder.setOrientationHint(orientationHint);
            // videoDuration is multiplied by 1000 because setMaxDuration takes milliseconds.
            videoRecorder.setMaxDuration(videoDuration * 1000);
            videoRecorder.setMaxFileSize(videoFileSize);
            // Limit events from the recorder arrive in onInfo below.
            videoRecorder.setOnInfoListener(this);
            videoRecorder.setOutputFile(videoOutFile.getAbsolutePath());
            videoRecorder.prepare();
        } catch (Exception e) {
            // The session was not touched yet, so releasing the recorder and reporting the error
            // is enough.
            releaseVideoRecorder();
            highSpeedRecording = false;
            notifyVideoRecordError(e);
            return;
        }
        // Recording begins in onConfigured once this session carries the recorder's surface.
        rebuildSession(videoRecorder.getSurface());
    }

    /**
     * Runs on the camera thread from onConfigured, so on failure it rebuilds the session directly
     * rather than posting.
     */
    private void startRecorder() {
        try {
            videoRecorder.start();
        } catch (RuntimeException e) {
            releaseVideoRecorder();
            highSpeedRecording = false;
            notifyVideoRecordError(e);
            // Puts back a session without the dead recorder's surface so the preview keeps
            // running.
            createSession(null);
            return;
        }
        notifyVideoRecordStart();
        // Starts volume polling, which stops by itself once videoRecorder is null.
        backgroundHandler.postDelayed(volumeTask, VOLUME_INTERVAL_MS);
    }

    /** Reports the recorder's input level in dB while recording. */
    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            // A local copy, since stopVideoRecord can null the field while this runs.
            MediaRecorder recorder = videoRecorder;
            if (recorder == null || backgroundHandler == null) {
                return;
            }
            int amplitude = 0;
            try {
                amplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException ignored) {
                // no audio source
            }
            // Amplitude to dB: 1000 gives 60, 32767 gives about 90.3; 0 or 1 report 0.
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            notifyMediaRecorderVolumeChange(db);
            CameraHandler handler = connectionHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_VOLUME, db));
            }
            // Reposts itself every 200 ms for as long as a recorder exists.
            backgroundHandler.postDelayed(this, VOLUME_INTERVAL_MS);
        }
    };

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        notifyVideoRecordInfo(what);
        super.onInfo(mr, what, extra);
    }

    @Override
    public void stopVideoRecord() {
        if (videoRecorder == null) {
            return;
        }
        safeStopVideoRecorder();
        releaseVideoRecorder();
        highSpeedRecording = false;
        // The listener gets the finished file before the session is rebuilt.
        notifyVideoRecordStop(videoOutFile);
        CameraHandler handler = connectionHandler();
        if (handler != null) {
            handler.sendEmptyMessage(CameraHandler.MSG_VIDEO_STOPPED);
        }
        // Back to a preview-only session; since videoRecorder is now null, applySettings returns
        // to picture focus and drops the fixed frame rate.
        rebuildSession(null);
    }

    /** Stops; an unsaved recording's file is deleted. */
    @Override
    public void stopTimeLapseVideoRecord(boolean save) {
        // Kept before stopping so an unsaved file can still be deleted afterwards.
        File file = videoOutFile;
        stopVideoRecord();
        if (!save && file != null) {
            file.delete();
        }
    }

    @Override
    public void stopMovementTimeLapseVideoRecord() {
        stopVideoRecord();
    }

    @Override
    public void stopHighSpeedVideoRecord() {
        stopVideoRecord();
    }

    @Override
    public boolean isVideoRecording() {
        // True from prepareRecorder until the recorder is released, including the time before the
        // session has started it.
        return videoRecorder != null;
    }
    // endregion
}
