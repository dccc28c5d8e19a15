/*
 * Holds the camera state and settings that concrete camera managers build on, and hands their
 * results to the app's listeners. The constructor first takes defaults from ConfigurationProvider.
 * It then overwrites them with general settings and per-mode models read as JSON from
 * CameraSharePreferenceHelper, and saveCameraSettingData writes the same data back. Capture entry
 * points here only record the output file and callback. Subclasses later call
 * handlePictureTakenResult or the notify methods, which post each callback to the main looper and
 * re-check the listener there. A HandlerThread started by startBackgroundThread supplies
 * backgroundHandler for subclass work, and releaseCamera stops it.
 */
package me.drarebex.icamera.manager.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.params.MeteringRectangle;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.mnndetect.MnnDetectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
import me.drarebex.icamera.manager.ICameraManager;
import me.drarebex.icamera.model.CameraGeneralSettingModel;
import me.drarebex.icamera.model.CameraModeModel;
import me.drarebex.icamera.preview.CameraPreview;
import me.drarebex.icamera.sp.CameraSharePreferenceHelper;
import me.drarebex.icamera.task.ImageProcessInterface;
import me.drarebex.icamera.task.ItaskInterface;
import me.drarebex.icamera.util.XLog;

/**
 * Abstract base for camera managers; it also acts as the MediaRecorder info listener, so recorders
 * that register it end recording when a duration or size limit is hit.
 */
abstract class BaseCameraManager<CameraId> implements ICameraManager, MediaRecorder.OnInfoListener {

    protected static final String TAG = BaseCameraManager.class.getSimpleName();
    public static final float CAMERA_DEFAULT_FOV_VALUE = 68.0f;

    /**
     * Resolved from cameraFace by ConfigurationProvider in switchCamera and startBackgroundThread,
     * so it follows the last face set through either path.
     */
    String currentCameraId;
    protected int cameraFace;
    protected int cameraMode;
    protected int cameraAwbMode;

    protected int cameraGridMode;//网格
    protected int cameraFlashMode;//闪光灯
    protected int cameraCountdownMode;//定时拍摄
    protected boolean cameraMirrorMode;
    protected int cameraGestureMode;//手势模式
    protected int cameraBeautyMode; //美颜模式

    protected int cameraPanoramicMode; //全景模式
    protected int cameraPanoramicSaveRawImage; //全景模式下保存原图
    protected boolean mnnSmartTargetFollow; //是否开启智能跟随
    /**
     * Lock used only by the getter and setter of sendCameraDataToMnnEnabled so that flag is read
     * and written under one monitor.
     */
    private Object mSyncSendCameraDataObject = new Object(); //相机取图给MNN处理时的同步锁
    /**
     * Starts true and is reset to true only when no saved general settings exist; saved settings
     * leave the current value alone.
     */
    protected boolean sendCameraDataToMnnEnabled = true;
    /**
     * Set by startBackgroundThread and nulled by stopBackgroundThread, so it is null whenever the
     * background thread is not running.
     */
    Handler backgroundHandler;
    private HandlerThread backgroundThread;
    Range<Integer> aeRange; //曝光补偿参数
    Range<Integer> cameraWhiteBalanceTemperatureRange; //白平衡
    /**
     * Destination for the next still; both handlePictureTakenResult overloads report a capture
     * failure when it is null, and notifyCameraPictureTaken passes it to the listener.
     */
    File pictureFile;
    File videoOutFile;
    int mediaType;
    int mediaQuality;
    int videoDuration;
    long videoFileSize;
    boolean isAutoFocus;
    boolean voiceEnabled;
    int displayOrientation;
    /**
     * Created in initDefaultConfiguration; listeners are added and cleared from callers, and are
     * iterated only inside runnables posted to the main looper.
     */
    private List<CameraSizeListener> cameraSizeListeners;
    ImageProcessInterface imageProcessImpl;
    MeteringRectangle[] rectangle;
    ItaskInterface burstCaptureTask;
    ItaskInterface detectImageProcessTask;
    float maxZoom;
    protected Context context;
    private CameraPhotoListener cameraPhotoListener;
    CameraPreviewListener cameraPreviewListener;
    CameraOpenListener cameraOpenListener;
    CameraCloseListener cameraCloseListener;
    CameraBurstCaptureListener cameraBurstCaptureListener;
    CameraMnnDetectResultListener cameraMnnDetectResultListener;
    MediaRecorderVolumeChangedListener mediaRecorderVolumeChangedListener;
    CameraPreview cameraPreview;
    protected Size mBaseSize;
    protected Size previewSize;
    protected Size pictureSize;
    protected Size videoSize;
    private CameraVideoListener cameraVideoListener;
    MediaRecorder videoRecorder;
    private Camera3AChangedListener camera3AChangedListener;
    /**
     * Volatile because it is set by getCameraPreviewBitmap and cleared from the main looper after
     * one delivery, so the check before posting sees the latest write.
     */
    protected volatile CameraPreviewBitmapListener cameraPreviewBitmapListener;
    /**
     * Keyed by camera mode; each model holds inner maps keyed by camera face for preview and
     * picture ratios and the video profiles. The getters and setters below unbox values looked up
     * by the current cameraMode and cameraFace.
     */
    protected Map<Integer, CameraModeModel> cameraModeModelArrayMap = new HashMap<>();
    protected int[] awbAvailableModes;
    boolean isAuto3ASetting;
    int captureResultIso;
    long captureResultExposureTime;
    int captureResultEv;
    float timeLapseFrameInterval = 0.0f;
    protected int cameraMovementTimeLapseFrameSpeed;   // 动检缩时拍摄的帧速率
    float zoom = 1.0f;
    Handler uiHandler;
    /**
     * Volatile so a flag written on one thread is seen at once on another.
     */
    volatile boolean takingPicture;
    /**
     * Boxed Doubles: null means no location is known, and handlePictureTakenResult(byte[]) writes
     * GPS tags only when both lat and lng are set.
     */
    protected Double lat;
    protected Double lng;
    float aeValue = 0.0f;
    int isoValue = 100;
    long sensorExposureTimeValue = 30L;
    int mWhiteBalanceTemperature = 0;

    /**
     * The main-looper handler must exist before any notify method runs, and
     * initDefaultConfiguration runs last so that saved settings override the provider defaults.
     */
    BaseCameraManager(Context context) {
        this.context = context;
        uiHandler = new Handler(Looper.getMainLooper());
        initDefaultConfiguration();
    }

    /**
     * Fills plain defaults from ConfigurationProvider first, then general settings and then
     * per-mode models from shared preferences. An empty string or a JSON parse that yields null or
     * an empty map falls back to defaults in each step.
     */
    private void initDefaultConfiguration() {
        mediaType = ConfigurationProvider.get().getDefaultMediaType();
        mediaQuality = ConfigurationProvider.get().getDefaultMediaQuality();
        voiceEnabled = ConfigurationProvider.get().isVoiceEnable();
        isAutoFocus = ConfigurationProvider.get().isAutoFocus();
        cameraSizeListeners = new LinkedList<>();
        videoFileSize = ConfigurationProvider.get().getDefaultVideoFileSize();
        videoDuration = ConfigurationProvider.get().getDefaultVideoDuration();
        isAuto3ASetting = ConfigurationProvider.get().isAuto3ASetting();
        cameraMovementTimeLapseFrameSpeed = ConfigurationProvider.get().getDefalutMovementTimeLapseFrameSpeed();
        // Smart target follow is never restored from storage; every new manager starts with it
        // off.
        mnnSmartTargetFollow = false;

        //从sp中读取基础设置数据进行初始化.
        String strCameraSettingData = CameraSharePreferenceHelper.getInstance().getCameraSetting();
        if (TextUtils.isEmpty(strCameraSettingData)) {
            initCameraSettingData(null);
        } else {
            Gson gson = new Gson();
            // Gson builds the model from the stored JSON; fields absent from that JSON keep
            // whatever the model's own construction leaves in them.
            CameraGeneralSettingModel model = gson.fromJson(strCameraSettingData, CameraGeneralSettingModel.class);
            if (model != null) {
                initCameraSettingData(model);
            } else {
                initCameraSettingData(null);
            }
        }

        //从sp中读取模式设置进行初始化.
        String strCameraModeSettingData = CameraSharePreferenceHelper.getInstance().getCameraModeSetting();
        XLog.d(TAG, "getCameraModeSetting: strCameraModeSettingData = " + strCameraModeSettingData);
        if (TextUtils.isEmpty(strCameraModeSettingData)) {
            buildCameraModeModels(null);
        } else {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic HashMap<Integer, CameraModeModel>
            // type at run time, so Gson builds CameraModeModel values rather than untyped maps.
            Type type = new TypeToken<HashMap<Integer, CameraModeModel>>() {
            }.getType();
            Map<Integer, CameraModeModel> modeModelArrayMap = gson.fromJson(strCameraModeSettingData, type);
            XLog.d(TAG, "getCameraModeSetting: modeModelArrayMap = " + modeModelArrayMap.toString());
            if (modeModelArrayMap != null && modeModelArrayMap.size() > 0) {
                buildCameraModeModels(modeModelArrayMap);
            } else {
                buildCameraModeModels(null);
            }
        }

    }

    /**
     * 把当前的设置数据存储到SP
     */
    @Override
    public void saveCameraSettingData() {
        // Snapshots the current general fields into a fresh model and stores it as JSON.
        CameraGeneralSettingModel model = new CameraGeneralSettingModel();
        model.setCameraFace(cameraFace);
        model.setCameraMode(cameraMode);
        model.setCameraAwbMode(cameraAwbMode);
        model.setCameraGridMode(cameraGridMode);
        model.setCameraBeautyMode(cameraBeautyMode);
        model.setCameraFlashMode(cameraFlashMode);
        model.setCameraMirrorMode(cameraMirrorMode);
        model.setCameraCountdownMode(cameraCountdownMode);
        // The gesture mode is reset to the configured default before saving, so it is saved with
        // that default and the in-memory value also changes back to it.
        cameraGestureMode = ConfigurationProvider.get().getDefaultCameraGestureMode();
        model.setCameraGestureMode(cameraGestureMode);
        model.setCameraPanoramicMode(cameraPanoramicMode);
        model.setCameraPanoramicSaveRawImage(cameraPanoramicSaveRawImage);
        String strCameraSettingData = new Gson().toJson(model);
        XLog.d(TAG, "saveCameraSettingData strCameraSettingData = " + strCameraSettingData);
        CameraSharePreferenceHelper.getInstance().setCameraSetting(strCameraSettingData);
        // Mode models are written only when the map has entries; an empty map leaves the
        // previously stored mode JSON as it was.
        if (cameraModeModelArrayMap != null && cameraModeModelArrayMap.size() > 0) {
            String strArrayMap = cameraModeModelArrayMap.toString();
            XLog.d(TAG, "1111111111111111 strArrayMap = " + strArrayMap);
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Integer, CameraModeModel>>() {
            }.getType();
            // Serialising with the same TypeToken used when reading keeps the stored format
            // symmetric with initDefaultConfiguration.
            String strCameraModeData = gson.toJson(cameraModeModelArrayMap, type);
            XLog.d(TAG, "saveCameraSettingData strCameraModeData = " + strCameraModeData);
            CameraSharePreferenceHelper.getInstance().setCameraModeSetting(strCameraModeData);
        }
    }

    /**
     * A null model means no usable saved settings: every field comes from ConfigurationProvider
     * defaults. Otherwise each field is copied from the model.
     */
    private void initCameraSettingData(CameraGeneralSettingModel model) {
        if (model == null) {
            cameraFace = ConfigurationProvider.get().getDefaultCameraFace();
            cameraMode = ConfigurationProvider.get().getDefaultCameraMode();
            cameraAwbMode = ConfigurationProvider.get().getDefaultCameraAwbMode();
            cameraGridMode = ConfigurationProvider.get().getDefaultCameraGrideMode();
            cameraBeautyMode = ConfigurationProvider.get().getDefaultCameraBeautyMode();
            cameraFlashMode = ConfigurationProvider.get().getDefaultCameraFlashMode();
            cameraMirrorMode = ConfigurationProvider.get().getDefaultCameraMirrorMode();
            cameraCountdownMode = ConfigurationProvider.get().getDefaultCameraCountdownMode();
            cameraPanoramicMode = ConfigurationProvider.get().getDefaultCameraPanoramicMode();
            cameraPanoramicSaveRawImage = ConfigurationProvider.get().getDefaultPanoramicSaveRawImage();
            sendCameraDataToMnnEnabled = true;
        } else {
            cameraFace = model.getCameraFace();
            cameraMode = model.getCameraMode();
            cameraAwbMode = model.getCameraAwbMode();
            cameraGridMode = model.getCameraGrideMode();
            cameraBeautyMode = model.getCameraBeautyMode();
            cameraFlashMode = model.getCameraFlashMode();
            cameraMirrorMode = model.isCameraMirrorMode();
            cameraCountdownMode = model.getCameraCountdownMode();
            cameraPanoramicMode = model.getCameraPanoramicMode();
            cameraPanoramicSaveRawImage = model.getCameraPanoramicSaveRawImage();
        }
        // The gesture mode comes from the configured default in both branches, so a stored gesture
        // mode never takes effect here.
        cameraGestureMode = ConfigurationProvider.get().getDefaultCameraGestureMode();
        // Tells the detection library the starting mode so it agrees with cameraMode from the
        // first frame.
        MnnDetectManager.getInstance().setCurrentCameraMode(cameraMode);
    }

    private void buildCameraModeModels(Map<Integer, CameraModeModel> modeModelMap) {
        // A restored non-empty map replaces the current contents wholesale.
        if (modeModelMap != null && modeModelMap.size() > 0) {
            cameraModeModelArrayMap.clear();
            cameraModeModelArrayMap.putAll(modeModelMap);
        } else {
            // one default model per camera mode 0..5
            CameraModeModel modeModel0 = new CameraModeModel(0);
            CameraModeModel modeModel1 = new CameraModeModel(1);
            CameraModeModel modeModel2 = new CameraModeModel(2);
            CameraModeModel modeModel3 = new CameraModeModel(3);
            CameraModeModel modeModel4 = new CameraModeModel(4);
            CameraModeModel modeModel5 = new CameraModeModel(5);

            cameraModeModelArrayMap.put(0, modeModel0);
            cameraModeModelArrayMap.put(1, modeModel1);
            cameraModeModelArrayMap.put(2, modeModel2);
            cameraModeModelArrayMap.put(3, modeModel3);
            cameraModeModelArrayMap.put(4, modeModel4);
            cameraModeModelArrayMap.put(5, modeModel5);
        }
        XLog.d(TAG, "buildCameraModeModels: cameraModeModelArrayMap = " + cameraModeModelArrayMap.toString());
    }

    /**
     * Only replaces the stored context; no settings are reloaded.
     */
    protected void initialize(Context context) {
        this.context = context;
    }

    @Override
    public int getCameraMode() {
        return cameraMode;
    }

    @Override
    public int getCameraFace() {
        return cameraFace;
    }

    @Override
    public int getCameraAwbMode() {
        return cameraAwbMode;
    }

    @Override
    public int getCameraBeautyMode() {
        return cameraBeautyMode;
    }

    @Override
    public int getCameraGridMode() {
        return cameraGridMode;
    }

    @Override
    public void setCameraGridMode(int cameraGridMode) {
        this.cameraGridMode = cameraGridMode;
    }

    /**
     * Stores the ratio for the current mode and face in both the preview and picture ratio maps.
     * It then copies it to the other face only where ConfigurationProvider reports a size for that
     * face and ratio. For example, with cameraFace 0 the ratio goes to face 1's preview map only
     * if getPreviewSizeWithFacingAndRatio(1, ratio) is non-null, and the picture map is checked on
     * its own.
     */
    @Override
    public void setCameraSizeRatio(int ratio) {
        Log.w("lzqRatio","setRatio:"+ratio);
        // Returns early when the preview ratio for this mode and face already equals the request,
        // so neither the picture map nor the other face is touched.
        if (cameraModeModelArrayMap.get(cameraMode).getPreviewSizeRatioMap().get(cameraFace)==ratio) return;
        cameraModeModelArrayMap.get(cameraMode).getPreviewSizeRatioMap().put(cameraFace, ratio);
        cameraModeModelArrayMap.get(cameraMode).getPictureSizeRatioMap().put(cameraFace, ratio);
        // apply the ratio to the other facing too, if it supports it
        if (cameraFace == 0) {
            if (ConfigurationProvider.get().getPreviewSizeWithFacingAndRatio(1, ratio) != null) {
                cameraModeModelArrayMap.get(cameraMode).getPreviewSizeRatioMap().put(1, ratio);
            }

            if (ConfigurationProvider.get().getPictureSizeWithFacingAndRatio(1, ratio) != null) {
                cameraModeModelArrayMap.get(cameraMode).getPictureSizeRatioMap().put(1, ratio);
            }
        } else {
            if (ConfigurationProvider.get().getPreviewSizeWithFacingAndRatio(0, ratio) != null) {
                cameraModeModelArrayMap.get(cameraMode).getPreviewSizeRatioMap().put(0, ratio);
            }

            if (ConfigurationProvider.get().getPictureSizeWithFacingAndRatio(0, ratio) != null) {
                cameraModeModelArrayMap.get(cameraMode).getPictureSizeRatioMap().put(0, ratio);
            }
        }
    }

    @Override
    public int getCameraSizeRatio() {
        // Reports the preview ratio only; the picture ratio is kept in step by setCameraSizeRatio.
        return cameraModeModelArrayMap.get(cameraMode).getPreviewSizeRatioMap().get(cameraFace);
    }

    /**
     * Changes only the local mode; unlike changeCameraMode it does not update MnnDetectManager.
     */
    @Override
    public void setCameraMode(int mode) {
        this.cameraMode = mode;
    }

    /**
     * Keeps the detection library's notion of the mode in step with cameraMode.
     */
    @Override
    public void changeCameraMode(int mode) {
        cameraMode = mode;
        MnnDetectManager.getInstance().setCurrentCameraMode(cameraMode);
    }

    /**
     * Updates the face and its camera id; reopening the device is left to the caller.
     */
    @Override
    public void switchCamera(int facing) {
        cameraFace = facing;
        currentCameraId = ConfigurationProvider.get().getCameraId(cameraFace);
        Log.w("lzq","switchCamera cameraid:"+currentCameraId);
    }

    /**
     * The size calculator is told only when the quality actually changes, so repeated calls with
     * the same value do nothing.
     */
    @Override
    public void setMediaQuality(int quality) {
        if (mediaQuality == quality) return;
        mediaQuality = quality;
        ConfigurationProvider.get().getCameraSizeCalculator().changeMediaQuality(quality);
    }

    @Override
    public void setVideoFileSize(long videoFileSize) {
        this.videoFileSize = videoFileSize;
    }

    @Override
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public void setCameraPreviewListener(CameraPreviewListener callback) {
        this.cameraPreviewListener = callback;
    }

    @Override
    public void addCameraSizeListener(CameraSizeListener listener) {
        cameraSizeListeners.add(listener);
    }

    @Override
    public void removeCameraSizeListeners() {
        cameraSizeListeners.clear();
    }

    /**
     * Builds the ratio from the last known size of the requested kind and returns null until that
     * size has been set.
     */
    @Override
    public AspectRatio getAspectRatio(int type) {
        // 32: picture, 64: video, anything else: preview
        switch (type) {
            case 32:
                return pictureSize != null ? AspectRatio.of(pictureSize) : null;
            case 64:
                return videoSize != null ? AspectRatio.of(videoSize) : null;
            default:
                return previewSize != null ? AspectRatio.of(previewSize) : null;
        }
    }

    /**
     * Records where the still goes and whom to tell; handlePictureTakenResult and the photo notify
     * methods read these fields later.
     */
    @Override
    public void takePicture(File file, CameraPhotoListener callback) {
        this.pictureFile = file;
        this.cameraPhotoListener = callback;
    }

    /**
     * Only the output file and callback are stored here; the width, height, frame rate and code
     * rate are not used in this method.
     */
    @Override
    public void startVideoRecord(File file, CameraVideoListener callback, int width, int height, float timeFps, int codeRate) {
        this.videoOutFile = file;
        this.cameraVideoListener = callback;
    }

    @Override
    public void startMovementTimeLapseVideoRecord(File file, CameraVideoListener callback) {
        this.videoOutFile = file;
        this.cameraVideoListener = callback;
    }

    @Override
    public void startHighSpeedVideoRecord(File file, CameraVideoListener callback) {
        this.videoOutFile = file;
        this.cameraVideoListener = callback;
    }

    /**
     * Stores the listener that the burst notify methods report to; notifyBurstCaptureFinish clears
     * it after the finish callback.
     */
    @Override
    public void startBurstCapture(int count, String outputPathRoot, CameraBurstCaptureListener listener) {
        this.cameraBurstCaptureListener = listener;
    }

    /**
     * Keeps the frame interval with the file and callback so the recording path can read it.
     */
    @Override
    public void startTimeLapseVideoRecord(float timeLapseFrameInterval, File file, CameraVideoListener callback) {
        this.timeLapseFrameInterval = timeLapseFrameInterval;
        videoOutFile = file;
        cameraVideoListener = callback;
    }

    /**
     * Quits the background looper; backgroundHandler is null afterwards.
     */
    @Override
    public void releaseCamera() {
        stopBackgroundThread();
    }

    /**
     * Both limits end recording the same way, through stopVideoRecord; other info codes are
     * ignored.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // trigger when max duration or max file size is reached
        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
            onMaxDurationReached();
        } else if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED == what) {
            onMaxFileSizeReached();
        }
    }

    @Override
    public void setCameraMirrorMode(boolean open) {
        cameraMirrorMode = open;
    }

    @Override
    public boolean getCamearMirrorMode() {
        return cameraMirrorMode;
    }

    @Override
    public void setCameraCountDownMode(int countDownTime) {
        cameraCountdownMode = countDownTime;
    }

    @Override
    public int getCameraCountDownMode() {
        return cameraCountdownMode;
    }

    @Override
    public int getCameraGestureMode() {
        XLog.d(TAG, "178152136914568,getCameraGestureMode, cameraGestureMode = " + cameraGestureMode);
        return cameraGestureMode;
    }

    /**
     * Mode 0 starts detection. Any other mode stops it only when smart target follow is off, so
     * detection keeps running while follow still needs it. Repeating the current mode returns
     * before either call.
     */
    @Override
    public void setCameraGestureMode(int mode) {
        XLog.d(TAG, "178152136914568,setCameraGestureMode, gestureMode = " + mode);
        if (cameraGestureMode == mode) {
            return;
        }
        cameraGestureMode = mode;
        if (cameraGestureMode == 0) {
            startImageDetectProcessTask();
        } else {
            if (!mnnSmartTargetFollow) {
                stopImageDetectProcessTask();
            }
        }
    }

    @Override
    public boolean getSmartTargetFollowSwitch() {
        XLog.d(TAG, "getSmartTargetFollowSwitch, mnnSmartTargetFollow = " + mnnSmartTargetFollow);
        return mnnSmartTargetFollow;
    }

    /**
     * Turning follow on always starts detection. Turning it off stops detection only when the
     * gesture mode is 1; with gesture mode 0 the gesture feature keeps detection running.
     */
    @Override
    public void setSmartTargetFollowSwitch(boolean switchOn) {
        XLog.d(TAG, "setSmartTargetFollowSwitch, switchOn = " + switchOn + "  mnnSmartTargetFollow = " + mnnSmartTargetFollow + "  cameraGestureMode = " + cameraGestureMode);
        mnnSmartTargetFollow = switchOn;
        if (switchOn) {
            startImageDetectProcessTask();
        } else {
            if (cameraGestureMode == 1) {
                stopImageDetectProcessTask();
            }
        }
    }

    @Override
    public int getCameraPanoramicMode() {
        return cameraPanoramicMode;
    }

    /**
     * Stored as an int flag and saved with the general settings by saveCameraSettingData.
     */
    @Override
    public void setCameraPanoramicMode(int isOpen) {
        cameraPanoramicMode = isOpen;
    }

    /**
     * Returns the panoramic save-raw-image setting, the same field that setCameraSaveOriginalMode
     * writes.
     */
    @Override
    public int getCameraSaveOriginalMode() {
        return cameraPanoramicSaveRawImage;
    }

    @Override
    public void setCameraSaveOriginalMode(int isOpen) {
        cameraPanoramicSaveRawImage = isOpen;
    }

    @Override
    public void setAuto3ASetting(boolean auto) {
        isAuto3ASetting = auto;
    }

    @Override
    public boolean isAuto3ASetting() {
        return isAuto3ASetting;
    }

    /**
     * Video profiles are kept per mode and per face; the early return skips the write when the
     * value is unchanged.
     */
    @Override
    public void setVideoProfile(int profile) {
        int oldVideoProfile = cameraModeModelArrayMap.get(cameraMode).getVideoProfileMap().get(cameraFace);
        Log.w("lzqSize", "setVideoProfile:"+profile);
        if (oldVideoProfile == profile) return;
        cameraModeModelArrayMap.get(cameraMode).getVideoProfileMap().put(cameraFace, profile);
    }

    @Override
    public int getVideoProfile() {
        return cameraModeModelArrayMap.get(cameraMode).getVideoProfileMap().get(cameraFace);
    }

    /**
     * Slow-motion profiles live in their own map in the same mode model, keyed by the current
     * face.
     */
    @Override
    public void setSlowMotionVideoProfile(int profile) {
        int oldVideoProfile = cameraModeModelArrayMap.get(cameraMode).getSlowVideoProfileMap().get(cameraFace);
        if (oldVideoProfile == profile) return;
        cameraModeModelArrayMap.get(cameraMode).getSlowVideoProfileMap().put(cameraFace, profile);
    }

    @Override
    public int getSlowMotionVideoProfile() {
        return cameraModeModelArrayMap.get(cameraMode).getSlowVideoProfileMap().get(cameraFace);
    }

    /**
     * Time-lapse profiles have a separate per-face map in the current mode's model.
     */
    @Override
    public void setTimeLapseVideoProfile(int profile) {
        int oldVideoProfile = cameraModeModelArrayMap.get(cameraMode).getTimeLapseVideoProfileMap().get(cameraFace);
        if (oldVideoProfile == profile) return;
        cameraModeModelArrayMap.get(cameraMode).getTimeLapseVideoProfileMap().put(cameraFace, profile);
    }

    @Override
    public int getTimeLapseVideoProfile() {
        return cameraModeModelArrayMap.get(cameraMode).getTimeLapseVideoProfileMap().get(cameraFace);
    }

    /**
     * The profile for movement-detection time-lapse has its own map, separate from plain
     * time-lapse.
     */
    @Override
    public void setMovementTimeLapseVideoProfile(int profile) {
        int oldVideoProfile = cameraModeModelArrayMap.get(cameraMode).getMovementTimeLapseProfileMap().get(cameraFace);
        if (oldVideoProfile == profile) return;
        cameraModeModelArrayMap.get(cameraMode).getMovementTimeLapseProfileMap().put(cameraFace, profile);
    }

    @Override
    public int getMovementTimeLapseVideoProfile() {
        return cameraModeModelArrayMap.get(cameraMode).getMovementTimeLapseProfileMap().get(cameraFace);
    }

    @Override
    public void setMovementTimeLapseFrameSpeed(int frameSpeed) {
        cameraMovementTimeLapseFrameSpeed = frameSpeed;
    }

    @Override
    public int getMovementTimeLapseFrameSpeed() {
        return cameraMovementTimeLapseFrameSpeed;
    }

    /**
     * Registers a one-shot request: notifyCameraPreviewBitmap delivers a single bitmap and then
     * clears the listener.
     */
    @Override
    public void getCameraPreviewBitmap(CameraPreviewBitmapListener listener) {
        this.cameraPreviewBitmapListener = listener;
    }

    @Override
    public void setCamera3AChangedListener(Camera3AChangedListener listener) {
        this.camera3AChangedListener = listener;
    }

    @Override
    public void setCameraMnnDetectResultListener(CameraMnnDetectResultListener listener) {
        this.cameraMnnDetectResultListener = listener;
    }

    @Override
    public void setMediaRecorderVolumeChangedListener(MediaRecorderVolumeChangedListener listener) {
        this.mediaRecorderVolumeChangedListener = listener;
    }

    /**
     * Returns the exposure value last stored by a subclass from capture results, not the value
     * requested through the setters.
     */
    @Override
    public int getCurrentEvValue() {
        return captureResultEv;
    }

    @Override
    public int getCurrentISOValue() {
        return captureResultIso;
    }

    @Override
    public long getCurrentShutterValue() {
        return captureResultExposureTime;
    }

    @Override
    public void setCameraOpenedListener(CameraOpenListener cameraOpenListener) {
        this.cameraOpenListener = cameraOpenListener;
    }

    @Override
    public void setCameraClosedListener(CameraCloseListener cameraClosedListener) {
        this.cameraCloseListener = cameraClosedListener;
    }

    /**
     * Guarded by the shared lock so a frame-producing thread and the caller see a consistent flag.
     */
    @Override
    public void setSendCameraDataToMnnEnable(boolean enable) {
        synchronized (mSyncSendCameraDataObject) {
            sendCameraDataToMnnEnabled = enable;
        }
    }

    @Override
    public boolean getSendCameraDataToMnnEnable() {
        synchronized (mSyncSendCameraDataObject) {
            return sendCameraDataToMnnEnabled;
        }
    }

    /**
     * Drops every listener and the size-listener list. Callbacks already posted to the main looper
     * re-check their listener and then skip delivery.
     */
    @Override
    public void removeAllListeners() {
        if (cameraOpenListener != null) {
            cameraOpenListener = null;
        }
        if (cameraCloseListener != null) {
            cameraCloseListener = null;
        }
        if (cameraPreviewListener != null) {
            cameraPreviewListener = null;
        }
        if (cameraPhotoListener != null) {
            cameraPhotoListener = null;
        }
        if (cameraVideoListener != null) {
            cameraVideoListener = null;
        }
        removeCameraSizeListeners();
        if (cameraPreviewBitmapListener != null) {
            cameraPreviewBitmapListener = null;
        }
        if (camera3AChangedListener != null) {
            camera3AChangedListener = null;
        }
        if (cameraBurstCaptureListener != null) {
            cameraBurstCaptureListener = null;
        }
        if (cameraMnnDetectResultListener != null) {
            cameraMnnDetectResultListener = null;
        }
        if (mediaRecorderVolumeChangedListener != null) {
            mediaRecorderVolumeChangedListener = null;
        }
    }

    /**
     * Returns the requested ISO, which starts at 100; getCurrentISOValue reports the result seen
     * from capture.
     */
    @Override
    public int getISOValue() {
        return isoValue;
    }

    @Override
    public void setISOValue(int isoValue) {
        this.isoValue = isoValue;
    }

    /**
     * Returns the requested exposure time, which starts at 30; getCurrentShutterValue reports the
     * value from capture results.
     */
    @Override
    public long getShutterValue() {
        return this.sensorExposureTimeValue;
    }

    @Override
    public void setShutterValue(long shutterValue) {
        this.sensorExposureTimeValue = shutterValue;
    }

    /**
     * Empty hook called by the gesture and smart-follow setters; a subclass supplies the actual
     * detection start.
     */
    protected void startImageDetectProcessTask() {

    }

    /**
     * Empty counterpart hook for stopping detection.
     */
    protected void stopImageDetectProcessTask() {

    }

    /**
     * Encodes the bitmap as JPEG at quality 50 into pictureFile. No EXIF is written on this path,
     * and every error is reported to the photo listener instead of thrown.
     */
    void handlePictureTakenResult(Bitmap bitmap) {
        if (pictureFile == null) {
            notifyCameraCaptureFailed(new RuntimeException("Error creating media file, check storage permissions."));
            XLog.d(TAG, "Error creating media file, check storage permissions.");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            XLog.e(TAG, "File not found: " + e.getMessage());
            notifyCameraCaptureFailed(new RuntimeException("File not found: " + e.getMessage()));
        } catch (IOException e) {
            XLog.e(TAG, "Error accessing file: " + e.getMessage());
            notifyCameraCaptureFailed(new RuntimeException("Error accessing file: " + e.getMessage()));
        }catch (Throwable t){
            XLog.e(TAG, "Error saving file: " + t.getMessage());
            notifyCameraCaptureFailed(new RuntimeException("Error saving file: " + t.getMessage()));
        }
    }

    /**
     * Writes already-encoded bytes unchanged. GPS EXIF tags are added only when both lat and lng
     * are known.
     */
    void handlePictureTakenResult(byte[] bytes) {
        Log.w("lzqpic","byteslen:"+bytes.length);
        if (pictureFile == null) {
            notifyCameraCaptureFailed(new RuntimeException("Error creating media file, check storage permissions."));
            XLog.d(TAG, "Error creating media file, check storage permissions.");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            fos.write(bytes);
            fos.close();

            if (lng != null && lat != null) {
                //图片的写入GPS 信息
                ExifInterface exif = new ExifInterface(pictureFile.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(lng));
                // EXIF stores the magnitude and the hemisphere apart; the sign only chooses the
                // reference letter, and gpsInfoConvert receives the signed value but takes its
                // absolute value.
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng < 0 ? "W" : "E");
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(lat));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
                exif.saveAttributes();
            }

        } catch (FileNotFoundException e) {
            XLog.e(TAG, "File not found: " + e.getMessage());
            notifyCameraCaptureFailed(new RuntimeException("File not found: " + e.getMessage()));
        } catch (IOException e) {
            XLog.e(TAG, "Error accessing file: " + e.getMessage());
            notifyCameraCaptureFailed(new RuntimeException("Error accessing file: " + e.getMessage()));
        }catch (Throwable t){
            XLog.e(TAG, "Error saving file: " + t.getMessage());
            notifyCameraCaptureFailed(new RuntimeException("Error saving file: " + t.getMessage()));
        }
    }

    /**
     * Turns decimal degrees into an EXIF rational string. For example, -122.25 becomes 122.25,
     * which Location.convert formats as "122:15:0", and the result is "122/1,15/1,0/1". Any
     * fractional seconds are dropped, since only the part before the dot is kept.
     */
    private String gpsInfoConvert(double gpsInfo){
        gpsInfo = Math.abs(gpsInfo);
        String dms = Location.convert(gpsInfo, Location.FORMAT_SECONDS);
        String[] splits = dms.split(":");
        String[] secnds = (splits[2]).split("\\.");
        String seconds;

        // Splitting on a dot gives an empty array only when the text holds nothing but dots; in
        // that case the whole seconds text is used.
        if(secnds.length == 0){
            seconds = splits[2];
        }else {
            seconds = secnds[0];
        }

        return (splits[0] + "/1," + splits[1] + "/1," + seconds + "/1");
    }

    /**
     * Both limit handlers end recording the same way; separate methods keep onInfo's branches
     * apart.
     */
    private void onMaxDurationReached() {
        stopVideoRecord();
    }

    private void onMaxFileSizeReached() {
        stopVideoRecord();
    }

    /**
     * Checks the listener before posting and again on the main looper, because removeAllListeners
     * may clear it in between. cameraFace is read when the runnable runs, not when it is posted.
     */
    void notifyCameraOpened() {
        if (cameraOpenListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraOpenListener != null) {
                        cameraOpenListener.onCameraOpened(cameraFace);
                    }
                }
            });
        }
    }

    /**
     * Carries the open failure to the main looper with the same double check on the listener.
     */
    void notifyCameraOpenError(final Throwable throwable) {
        if (cameraOpenListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraOpenListener != null) {
                        cameraOpenListener.onCameraOpenError(throwable);
                    }
                }
            });
        }
    }

    /**
     * Signals that session creation has finished, through the same open listener.
     */
    void notifyCreateSessionEnd() {
        if (cameraOpenListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraOpenListener != null) {
                        cameraOpenListener.onCreateSessionEnd();
                    }
                }
            });
        }
    }

    /**
     * pictureFile is read inside the runnable, so a takePicture call before the post runs would
     * hand over the newer file.
     */
    void notifyCameraPictureTaken(final byte[] data, final int width, final int height) {
        if (cameraPhotoListener != null) {
            Log.w("lzqpic"," != null");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraPhotoListener != null) {
                        cameraPhotoListener.onPictureTaken(data, pictureFile, width, height);
                    }
                }
            });
        }else {
            Log.w("lzqpic"," == null");
        }
    }

    /**
     * Posts without a check first; the null check happens only on the main looper.
     */
    void notifyCameraPictureEnd() {
        uiHandler.post(() -> {
            if (cameraPhotoListener != null) {
                cameraPhotoListener.onCaptureEnd();
            }
        });
    }

    /**
     * Shared failure path for both picture save overloads and any other capture error a subclass
     * reports.
     */
    void notifyCameraCaptureFailed(final Throwable throwable) {
        if (cameraPhotoListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraPhotoListener != null) {
                        cameraPhotoListener.onCaptureFailed(throwable);
                    }
                }
            });
        }
    }

    void notifyVideoRecordStart() {
        if (cameraVideoListener != null) {
            XLog.d(TAG, "notifyVideoRecordStart");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraVideoListener != null) {
                        cameraVideoListener.onVideoRecordStart();
                    }
                }
            });
        }
    }

    void notifyVideoRecordInfo(final int info) {
        if (cameraVideoListener != null) {
            XLog.d(TAG, "notifyVideoRecordInfo");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraVideoListener != null) {
                        cameraVideoListener.onInfo(info);
                    }
                }
            });
        }
    }

    /**
     * The listener is cleared after the stop callback, so each recording delivers
     * onVideoRecordStop once. Later start or error notices are dropped until a new record call
     * sets a listener again.
     */
    void notifyVideoRecordStop(final File file) {
        XLog.d(TAG, "notifyVideoRecordStop, before");
        if (cameraVideoListener != null) {
            XLog.d(TAG, "notifyVideoRecordStop");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraVideoListener != null) {
                        cameraVideoListener.onVideoRecordStop(file);
                        cameraVideoListener = null;
                    }
                }
            });
        }
    }

    void notifyVideoRecordError(final Throwable throwable) {
        if (cameraVideoListener != null) {
            XLog.d(TAG, "notifyVideoRecordError");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraVideoListener != null) {
                        cameraVideoListener.onVideoRecordError(throwable);
                    }
                }
            });
        }
    }

    /**
     * Stop failures are reported to the video listener rather than thrown; the recorder object is
     * kept for releaseVideoRecorder.
     */
    void safeStopVideoRecorder() {
        try {
            if (videoRecorder != null) {
                videoRecorder.stop();
            }
        } catch (Exception e) {
            notifyVideoRecordError(new RuntimeException(e));
        }
    }

    /**
     * reset comes before release, and the finally block nulls the field even when either throws,
     * so the next recording always builds a new recorder.
     */
    void releaseVideoRecorder() {
        try {
            if (videoRecorder != null) {
                videoRecorder.reset();
                videoRecorder.release();
            }
        } catch (Exception e) {
            notifyVideoRecordError(new RuntimeException(e));
        } finally {
            videoRecorder = null;
        }
    }

    /**
     * Size updates go to every registered size listener on the main looper; an empty list delivers
     * nothing.
     */
    void notifyPreviewSizeUpdated(final Size previewSize) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraSizeListener listener : cameraSizeListeners) {
                    listener.onPreviewSizeUpdated(previewSize);
                }
            }
        });
    }

    void notifyPictureSizeUpdated(final Size pictureSize) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraSizeListener listener : cameraSizeListeners) {
                    listener.onPictureSizeUpdated(pictureSize);
                }
            }
        });
    }

    void notifyVideoSizeUpdated(final Size videoSize) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraSizeListener listener : cameraSizeListeners) {
                    listener.onVideoSizeUpdated(videoSize);
                }
            }
        });
    }

    /**
     * The frame array is passed by reference to the main looper.
     */
    void notifyPreviewFrameChanged(final byte[] data, final Size size, final int format) {
        if (cameraPreviewListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraPreviewListener != null) {
                        cameraPreviewListener.onPreviewFrame(data, size, format);
                    }
                }
            });
        }
    }

    /**
     * cameraFace is read on the main looper when the runnable runs, so a face switched right after
     * closing would be the one reported.
     */
    void notifyCameraClosed() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCloseListener != null) {
                    cameraCloseListener.onCameraClosed(cameraFace);
                }
            }
        });
    }

    void notifyBurstCaptureStart() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraBurstCaptureListener != null) {
                    cameraBurstCaptureListener.onBurstCaptureStated();
                }
            }
        });
    }

    /**
     * The progress value is captured when posted, so each post delivers its own number even if
     * several are queued.
     */
    void notifyBurstCaptureProcess(int progress) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraBurstCaptureListener != null) {
                    cameraBurstCaptureListener.onBurstCaptureProcess(progress);
                }
            }
        });
    }

    /**
     * Clears the burst listener after the finish callback, which makes it one per burst.
     */
    void notifyBurstCaptureFinish() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraBurstCaptureListener != null) {
                    cameraBurstCaptureListener.onBurstCaptureFinished();
                    cameraBurstCaptureListener = null;
                }
            }
        });
    }

    void notifyMnnDetectStarted() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMnnDetectResultListener != null) {
                    cameraMnnDetectResultListener.onMnnDetectStarted();
                }
            }
        });
    }

    void notifyMnnDetectFinished() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMnnDetectResultListener != null) {
                    cameraMnnDetectResultListener.onMnnDetectFinished();
                }
            }
        });
    }

    /**
     * Each detection result is posted as is; no throttling happens here.
     */
    void notifyMnnDetectResult(MnnDetectResult result) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMnnDetectResultListener != null) {
                    cameraMnnDetectResultListener.onMnnDetectResult(result);
                }
            }
        });
    }

    /**
     * Volume readings are forwarded one post per call.
     */
    void notifyMediaRecorderVolumeChange(double volume) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaRecorderVolumeChangedListener != null) {
                    mediaRecorderVolumeChangedListener.onVolumeChanged(volume);
                }
            }
        });
    }

    /**
     * Delivers at most one bitmap per request: the listener is nulled right after use, so further
     * frames are ignored until getCameraPreviewBitmap is called again.
     */
    void notifyCameraPreviewBitmap(final Bitmap bitmap, final Size size) {
        if (cameraPreviewBitmapListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraPreviewBitmapListener != null) {
                        cameraPreviewBitmapListener.onPreviewBitmap(bitmap, size);
                        cameraPreviewBitmapListener = null;
                    }
                }
            });
        }
    }

    /**
     * Passes the ISO, exposure time and exposure value captured when posted to the 3A listener on
     * the main looper.
     */
    void notifyCamera3AParamsChanged(final int iso, final long exposureTime, final int exposureValue) {
        if (camera3AChangedListener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (camera3AChangedListener != null) {
                        camera3AChangedListener.on3AParmasChanged(iso, exposureTime, exposureValue);
                    }
                }
            });
        }
    }

    /**
     * Resolves the camera id for the current face before starting the thread. A handler is then
     * bound to the new looper for subclasses to post camera work to.
     */
    public void startBackgroundThread() {
        Log.w("lzq","startBackgroundThread");
        currentCameraId = ConfigurationProvider.get().getCameraId(cameraFace);
        backgroundThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_DEFAULT);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * A second call, or a call before any start, returns early. quit drops any pending messages
     * instead of waiting for them.
     */
    public void stopBackgroundThread() {
        Log.w("lzq","stopBackgroundThread");
        if (backgroundThread == null) return;
        backgroundThread.quit();
        backgroundThread = null;
        backgroundHandler = null;
    }

    /**
     * Empty default; a subclass that drives a real device overrides it.
     */
    @Override
    public void openCamera() {

    }

    @Override
    public void closeCamera() {

    }

    @Override
    public void startPanoramaPhoto() {

    }

    @Override
    public void stopPanoramaPhoto() {

    }

    @Override
    public void takePanoramaPicture(File file, CameraPhotoListener callback) {

    }

    @Override
    public void stopBurstCapture() {

    }

    @Override
    public void stopMovementTimeLapseVideoRecord() {

    }

    /**
     * Base default; it reports no recording.
     */
    @Override
    public boolean isVideoRecording() {
        return false;
    }

}
