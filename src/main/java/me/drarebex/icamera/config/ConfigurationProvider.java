/*
 * Reads the cameras' capabilities from camera2 once and answers the capture screens' questions
 * about them, along with fixed default settings. prepareCamera2 must run before the camera getters
 * give real data: it fills cameras, the zoom multiples and the three per-face profile maps. Until
 * then those getters return null, empty maps or fallback values such as 1920 by 1080. Each getter
 * takes a face of 0 or 1, an index into arrays of length two. getProfileFrameRate and the
 * default-key methods turn the profile keys used by the maps into frame rates and starting
 * choices.
 */
package me.drarebex.icamera.config;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.ArrayMap;
import android.util.Range;

import com.selvovan.lib_common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.config.calculator.CameraSizeCalculator;
import me.drarebex.icamera.config.calculator.CameraSizeCalculatorImpl;
import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.manager.ICameraManager;
import me.drarebex.icamera.manager.impl.Camera2Manager;
import me.drarebex.icamera.model.CameraInformation;
import me.drarebex.icamera.util.XLog;

/**
 * What the cameras offer, read once from camera2, and the defaults of every setting. Faces follow
 * LENS_FACING: 0 front, 1 back. Profile keys: 0-8 video 720/1080/2160 at 24/30/60 fps, 9-12 slow
 * motion 720/1080 at 120/240, 13-21 time-lapse as 0-8, 22-23 movement time-lapse 720/1080.
 */
public class ConfigurationProvider {

    private static final String TAG = "ConfigurationProvider";
    /**
     * Index q in QUALITIES and TIME_LAPSE_QUALITIES is the quality part of a profile key: 0 is
     * 720p, 1 is 1080p, 2 is 2160p.
     */
    private static final int[] QUALITIES = {CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_2160P};
    private static final int[] TIME_LAPSE_QUALITIES = {CamcorderProfile.QUALITY_TIME_LAPSE_720P, CamcorderProfile.QUALITY_TIME_LAPSE_1080P, CamcorderProfile.QUALITY_TIME_LAPSE_2160P};
    /**
     * Index f is the frame-rate part: key = q * 3 + f, e.g. 1080p at 30 fps is 1 * 3 + 1 = 4.
     */
    private static final int[] FPS = {24, 30, 60};
    /**
     * Slow-motion keys are 9 + q * 2 + f over these, e.g. 1080p at 240 fps is 9 + 2 + 1 = 12.
     */
    private static final int[] SLOW_FPS = {120, 240};

    private static final ConfigurationProvider INSTANCE = new ConfigurationProvider();

    /**
     * An entry stays null when no camera of that facing is found.
     */
    private final CameraInformation[] cameras = new CameraInformation[2];
    /**
     * Slow-motion, time-lapse and movement time-lapse profiles per face; the maps exist from the
     * start, so the support checks only test for emptiness.
     */
    @SuppressWarnings("unchecked")
    private final ArrayMap<Integer, CamcorderProfile>[] slowProfiles = new ArrayMap[]{new ArrayMap<>(), new ArrayMap<>()};
    @SuppressWarnings("unchecked")
    private final ArrayMap<Integer, CamcorderProfile>[] timeLapseProfiles = new ArrayMap[]{new ArrayMap<>(), new ArrayMap<>()};
    @SuppressWarnings("unchecked")
    private final ArrayMap<Integer, CamcorderProfile>[] movementProfiles = new ArrayMap[]{new ArrayMap<>(), new ArrayMap<>()};
    /** Focal length of the shortest and longest other lens of each facing, over the main one's. */
    private final float[] wideMultiple = {-1f, -1f};
    /**
     * -1 means no such lens; prepareCamera2 keeps the largest multiple above 1, e.g. a 6 mm lens
     * over a 4 mm main lens gives 1.5.
     */
    private final float[] longMultiple = {-1f, -1f};
    private final CameraSizeCalculator sizeCalculator = new CameraSizeCalculatorImpl();
    /**
     * Set only after a pass finds at least one camera, so a pass that finds none or throws is run
     * again on the next call.
     */
    private boolean prepared;
    private int deviceDefaultOrientation = 1;

    /** Makes the camera manager the facade delegates to. */
    public interface CameraManagerCreator {
        ICameraManager create(Context context);
    }

    public static ConfigurationProvider get() {
        return INSTANCE;
    }

    /**
     * Each creator call builds a new Camera2Manager for the given context.
     */
    public CameraManagerCreator getCameraManagerCreator() {
        return Camera2Manager::new;
    }

    public CameraSizeCalculator getCameraSizeCalculator() {
        return sizeCalculator;
    }

    public void setDeviceDefaultOrientation(int orientation) {
        deviceDefaultOrientation = orientation;
    }

    /**
     * Reads each camera's characteristics once they are there. The first camera of each facing is used; a
     * second one of the same facing with a shorter focal length is its wide-angle lens.
     */
    public synchronized void prepareCamera2() {
        // synchronized with this flag lets concurrent or repeated calls read the camera list only
        // until one pass succeeds.
        if (prepared) {
            return;
        }
        CameraManager manager = (CameraManager) AppUtils.getApp().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Ids are taken in the order CameraManager lists them, so the first id of each facing
            // becomes that facing's main camera and gets its profiles read.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                // External cameras (LENS_FACING_EXTERNAL, value 2) and cameras with no facing are
                // skipped.
                if (facing == null || facing > 1) {
                    continue;
                }
                if (cameras[facing] == null) {
                    cameras[facing] = readCamera(id, c);
                    readProfiles(facing);
                    continue;
                }
                // Further lenses compare their first focal length with the main one's, e.g. 2.2 mm
                // over 4.4 mm gives 0.5, kept as wide; a multiple of exactly 1 is ignored.
                float multiple = focalLength(c) / focalLength(cameras[facing].characteristics);
                if (multiple < 1 && (wideMultiple[facing] < 0 || multiple < wideMultiple[facing])) {
                    wideMultiple[facing] = multiple;
                } else if (multiple > 1 && multiple > longMultiple[facing]) {
                    longMultiple[facing] = multiple;
                }
            }
            // nothing found yet (no camera service): look again on the next call
            prepared = cameras[0] != null || cameras[1] != null;
        } catch (Exception e) {
            // A failure is logged and leaves prepared false, so the next call reads the list
            // again.
            XLog.e(TAG, "prepareCamera2 failed: " + e);
        }
    }

    private static float focalLength(CameraCharacteristics c) {
        float[] lengths = c.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        return lengths == null || lengths.length == 0 ? Float.MAX_VALUE : lengths[0];
    }

    /**
     * With no stream configuration map all size lists are empty and no high-speed ranges are set.
     */
    private CameraInformation readCamera(String id, CameraCharacteristics c) {
        CameraInformation info = new CameraInformation();
        info.cameraId = id;
        info.characteristics = c;
        info.configurationMap = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
        info.orientation = orientation == null ? 0 : orientation;
        info.aeRange = c.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        info.pictureSizes = sizes(info.configurationMap == null ? null : info.configurationMap.getOutputSizes(android.graphics.ImageFormat.JPEG));
        info.previewSizes = sizes(info.configurationMap == null ? null : info.configurationMap.getOutputSizes(SurfaceTexture.class));
        info.videoSizes = sizes(info.configurationMap == null ? null : info.configurationMap.getOutputSizes(MediaRecorder.class));
        info.pictureSizeRatioMap = sizeCalculator.getSupportRatios(info.pictureSizes);
        info.previewSizeRatioMap = sizeCalculator.getSupportRatios(info.previewSizes);
        info.videoSizeRatioMap = sizeCalculator.getSupportRatios(info.videoSizes);
        Range<Integer> iso = c.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        Range<Long> exposure = c.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        // The support flags follow whether the ranges exist; the min and max fields are set only
        // when they do.
        info.support_iso_range = iso != null;
        info.support_exposure_time = exposure != null;
        if (iso != null) {
            info.min_iso = iso.getLower();
            info.max_iso = iso.getUpper();
        }
        if (exposure != null) {
            info.min_exposure_time = exposure.getLower();
            info.max_exposure_time = exposure.getUpper();
        }
        if (info.configurationMap != null) {
            info.highSpeedVideoFpsRanges = info.configurationMap.getHighSpeedVideoFpsRanges();
        }
        return info;
    }

    /**
     * A null array gives an empty list.
     */
    private static List<Size> sizes(android.util.Size[] array) {
        List<Size> list = new ArrayList<>();
        if (array != null) {
            for (android.util.Size s : array) {
                list.add(Size.of(s.getWidth(), s.getHeight()));
            }
        }
        return list;
    }

    /**
     * A profile key counts when its quality has a profile and the camera reaches its frame rate
     * (an AE target range, or a high-speed range for slow motion).
     */
    private void readProfiles(int face) {
        CameraInformation info = cameras[face];
        // CamcorderProfile takes an int camera id, so the camera2 id must be numeric; a
        // non-numeric id throws here and lands in prepareCamera2's catch.
        int id = Integer.parseInt(info.cameraId);
        info.camcorderProfileMap = new ArrayMap<>();
        // Normal and time-lapse keys need an AE target range whose upper end equals the frame
        // rate, e.g. with [15, 30] and [30, 30] only 30 fps is reached, not 24.
        Range<Integer>[] fpsRanges = info.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        for (int q = 0; q < QUALITIES.length; q++) {
            for (int f = 0; f < FPS.length; f++) {
                if (!reaches(fpsRanges, FPS[f])) {
                    continue;
                }
                if (CamcorderProfile.hasProfile(id, QUALITIES[q])) {
                    info.camcorderProfileMap.put(q * 3 + f, CamcorderProfile.get(id, QUALITIES[q]));
                }
                if (CamcorderProfile.hasProfile(id, TIME_LAPSE_QUALITIES[q])) {
                    // Time-lapse keys are the video keys plus 13, e.g. 1080p at 30 fps gives 17,
                    // the time-lapse default.
                    timeLapseProfiles[face].put(13 + q * 3 + f, CamcorderProfile.get(id, TIME_LAPSE_QUALITIES[q]));
                }
            }
            // Movement time-lapse takes one key per quality for 720p and 1080p only, as 22 + q,
            // with no frame-rate check.
            if (q < 2 && CamcorderProfile.hasProfile(id, TIME_LAPSE_QUALITIES[q])) {
                movementProfiles[face].put(22 + q, CamcorderProfile.get(id, TIME_LAPSE_QUALITIES[q]));
            }
        }
        // Without high-speed ranges no slow key is stored and capabilities_high_speed_video is not
        // set.
        if (info.configurationMap == null || info.highSpeedVideoFpsRanges == null) {
            return;
        }
        info.capabilities_high_speed_video = info.highSpeedVideoFpsRanges.length > 0;
        for (android.util.Size size : info.configurationMap.getHighSpeedVideoSizes()) {
            // Only sizes 720 or 1080 pixels high map to a quality; the stored profile is the
            // ordinary one for that quality, and getProfileFrameRate gives the rate from the key.
            int q = size.getHeight() == 720 ? 0 : size.getHeight() == 1080 ? 1 : -1;
            if (q < 0 || !CamcorderProfile.hasProfile(id, QUALITIES[q])) {
                continue;
            }
            for (int f = 0; f < SLOW_FPS.length; f++) {
                if (reaches(info.configurationMap.getHighSpeedVideoFpsRangesFor(size), SLOW_FPS[f])) {
                    slowProfiles[face].put(9 + q * 2 + f, CamcorderProfile.get(id, QUALITIES[q]));
                }
            }
        }
    }

    private static boolean reaches(Range<Integer>[] ranges, int fps) {
        if (ranges != null) {
            for (Range<Integer> r : ranges) {
                // Only the upper end has to match exactly: a range of [24, 60] reaches 60 but not
                // 30.
                if (r.getUpper() == fps) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The frame rate of a profile key (0-23). */
    public static int getProfileFrameRate(int key) {
        // Keys 9 to 12 alternate 120 and 240, e.g. 11 gives (11 - 9) % 2 = 0, so 120.
        if (key >= 9 && key <= 12) {
            return SLOW_FPS[(key - 9) % 2];
        }
        // Other keys below 22 drop the time-lapse offset of 13 and take the rate from the
        // remainder by 3, e.g. 17 gives 4 % 3 = 1, so 30 fps; 22, 23 and any larger key give 30.
        return key < 22 ? FPS[(key < 13 ? key : key - 13) % 3] : 30;
    }

    public CameraInformation getCameraInformation(int face) {
        // Null for a face with no camera or before prepareCamera2; a face outside 0 to 1 throws
        // ArrayIndexOutOfBoundsException.
        return cameras[face];
    }

    public String getCameraId(int face) {
        return cameras[face] == null ? null : cameras[face].cameraId;
    }

    private <T> T characteristic(int face, CameraCharacteristics.Key<T> key) {
        return cameras[face] == null ? null : cameras[face].characteristics.get(key);
    }

    public ArrayMap<Integer, Size> getCameraPictureRatios(int face) {
        // A face without a camera gets a new empty map rather than null.
        return cameras[face] == null ? new ArrayMap<>() : cameras[face].pictureSizeRatioMap;
    }

    public Size getPreviewSizeWithFacingAndRatio(int face, int ratio) {
        return cameras[face] == null ? null : cameras[face].previewSizeRatioMap.get(ratio);
    }

    public Size getPictureSizeWithFacingAndRatio(int face, int ratio) {
        return cameras[face] == null ? null : cameras[face].pictureSizeRatioMap.get(ratio);
    }

    public Size getDefaultPreviewSize(int face) {
        Size size = getPreviewSizeWithFacingAndRatio(face, getDefaultPreviewSizeRatio());
        // Falls back to 1920 by 1080 when the face has no camera or no preview size for the
        // default ratio 1.
        return size == null ? Size.of(1920, 1080) : size;
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraVideoProfile(int face) {
        // Null, not empty, for a face without a camera, unlike the slow-motion and time-lapse
        // getters.
        return cameras[face] == null ? null : cameras[face].camcorderProfileMap;
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraSlowMotionProfile(int face) {
        return slowProfiles[face];
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraTimeLapseProfile(int face) {
        return timeLapseProfiles[face];
    }

    public ArrayMap<Integer, CamcorderProfile> getCameraMovementTimeLapseProfile(int face) {
        return movementProfiles[face];
    }

    public boolean isSlowMotionSupport(int face) {
        // True once readProfiles stored any slow key for this face.
        return !slowProfiles[face].isEmpty();
    }

    public boolean isTimeLapseModeSupport(int face) {
        return !timeLapseProfiles[face].isEmpty();
    }

    public boolean isMovementTimeLapseModeSupport(int face) {
        return !movementProfiles[face].isEmpty();
    }

    public boolean isFlashSupport(int face) {
        // A missing or false flag, or no camera, counts as no flash.
        return Boolean.TRUE.equals(characteristic(face, CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    public boolean isWideAngleCameraSupport(int face) {
        return wideMultiple[face] > 0;
    }

    /** The wide lens's zoom multiple (below 1), -1 without one. */
    public float getWideAngleMultiple(int face) {
        return wideMultiple[face];
    }

    /** The long lens's zoom multiple (above 1), -1 without one. */
    public float getLongFocusMultiple(int face) {
        return longMultiple[face];
    }

    public int[] getAwbAvailableModes(int face) {
        int[] modes = characteristic(face, CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        // Without a listed mode set, auto white balance alone is offered.
        return modes == null ? new int[]{getDefaultCameraAwbMode()} : modes;
    }

    public float getMaxZoom(int face) {
        Float zoom = characteristic(face, CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // 1.0, no digital zoom, when the face or key is missing.
        return zoom == null ? 1.0f : zoom;
    }

    public Rect getSensorInfoActiveArraySize(int face) {
        Rect rect = characteristic(face, CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        return rect == null ? new Rect(0, 0, 1920, 1080) : rect;
    }

    public Range<Integer> getAeCompensationRange(int face) {
        Range<Integer> range = characteristic(face, CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        return range == null ? new Range<>(0, 0) : range;
    }

    /** The wanted key when the camera has it, else its first key, else the wanted key. */
    private static int defaultKey(ArrayMap<Integer, CamcorderProfile> map, int wanted) {
        // ArrayMap keeps Integer keys in hash order, so keyAt(0) is the smallest key, e.g. a map
        // holding only 14 and 20 gives 14 for wanted 17; an empty map still returns 17.
        return map == null || map.isEmpty() || map.containsKey(wanted) ? wanted : map.keyAt(0);
    }

    public int getDefaultVideoProfileId() {
        // Key 4, 1080p at 30 fps; unlike the other default keys it is not checked against the
        // camera's map.
        return 4;
    }

    public int getDefaultSlowVideoProfileId(int face) {
        // Wanted key 9 is 720p at 120 fps.
        return defaultKey(getCameraSlowMotionProfile(face), 9);
    }

    public int getDefaultTimeLapseVideoProfileId(int face) {
        return defaultKey(getCameraTimeLapseProfile(face), 17);
    }

    public int getDefaultMovementTimeLapseVideoProfileId(int face) {
        // 22 is the 720p movement time-lapse key.
        return defaultKey(getCameraMovementTimeLapseProfile(face), 22);
    }

    public int getDefaultMediaType() {
        return 0;
    }

    public int getDefaultMediaQuality() {
        return 0;
    }

    public boolean isVoiceEnable() {
        return true;
    }

    public boolean isAutoFocus() {
        return true;
    }

    /** 4 GB, the largest file FAT storage holds. */
    public long getDefaultVideoFileSize() {
        // One byte under 4 GiB: 4 * 1024^3 - 1 = 4294967295.
        return 4L * 1024 * 1024 * 1024 - 1;
    }

    /** No limit. */
    public int getDefaultVideoDuration() {
        return 0;
    }

    public boolean isAuto3ASetting() {
        return true;
    }

    public int getDefalutMovementTimeLapseFrameSpeed() {
        return 5;
    }

    public int getDefaultCameraFace() {
        // LENS_FACING_BACK is 1, the back face index used by the per-face getters.
        return CameraCharacteristics.LENS_FACING_BACK;
    }

    public int getDefaultCameraMode() {
        return 0;
    }

    public int getDefaultCameraAwbMode() {
        return CameraCharacteristics.CONTROL_AWB_MODE_AUTO;
    }

    public int getDefaultCameraGrideMode() {
        return 0;
    }

    public int getDefaultCameraBeautyMode() {
        return 0;
    }

    /** 0 on, 1 off, 2 auto, 3 always (torch). */
    public int getDefaultCameraFlashMode() {
        return 1;
    }

    public boolean getDefaultCameraMirrorMode() {
        return false;
    }

    public int getDefaultCameraCountdownMode() {
        return 0;
    }

    public int getDefaultCameraPanoramicMode() {
        return 1;
    }

    public int getDefaultPanoramicSaveRawImage() {
        return 0;
    }

    /** 1 is off; 0 turns gesture detection on. */
    public int getDefaultCameraGestureMode() {
        return 1;
    }

    public int getDefaultPreviewSizeRatio() {
        // Ratio id 1, which getDefaultPreviewSize looks up in the preview ratio map.
        return 1;
    }

    public int getDefaultPictureSizeRatio() {
        return 1;
    }

    public int getDefaultPanoramaPreviewSizeRatio() {
        return 0;
    }

    public int getDefaultPanoramaPictureSizeRatio() {
        return 0;
    }

    public int getDefaultVideoFrameSizeRatio() {
        return 1;
    }
}
