/*
 * Holds one process-wide set of camera UI and capture settings. It stores the current mode and the
 * ordered list of offered modes, the capture status and the display orientation, and resolution
 * and frame-rate codes for video, time-lapse and movement time-lapse. It also keeps time-lapse
 * parameters, beauty and filter selections, and several flags. initModeMap must run before the
 * index-based mode methods, because they read mModeList and it stays empty until then.
 * setCameraModeStatus also forwards each status to MnnDetectManager. Fields are plain and
 * unsynchronized, so callers on different threads get no ordering guarantees.
 */
package com.selvovan.pvcamera.module_camera.cache;

import com.selvovan.mnndetect.MnnDetectManager;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.model.CameraBeaytyMode;

/**
 * describe: control the informations of camera
 */

public class CameraCache {

    /**
     * The manual exposure indices are package-private with no initializer, so they start at 0
     * until a setter runs.
     */
    int evIndex;
    int isoIndex;
    int shutterIndex;
    int wbCustomIndex = 0;

    /**
     * Mode codes are the values stored in cameraMode and mModeList. They are not positions in that
     * list, so a mode code and a list index must not be mixed up.
     */
    public static final int CAMERA_MODE_PHOTO = 0;
    public static final int CAMERA_MODE_VIDEO = 1;
    public static final int CAMERA_MODE_SLOW_MOTION = 2;
    public static final int CAMERA_MODE_TIME_LAPSE_PHOTOGRAPHY = 3;
    public static final int CAMERA_MODE_PANORAMIC_PHOTO = 4;
    public static final int CAMERA_MODE_MOVEMENT_TIME_LAPSE = 5;

    /**
     * Not read anywhere in this class.
     */
    public static final int CAMERA_CONTINUOUS_SHOOTING_FREQUENCY = 4;

    public static final int CAMERA_TIMELAPSE_PHOTOGRAPHY_TYPE_STATIC = 0;
    public static final int CAMERA_TIMELAPSE_PHOTOGRAPHY_TYPE_TRAJECTORY = 1;

    //##****camera panorama mode****##
    public static final int CAMERA_STATUS_PANORAMA_PHOTO = 0x04;

    /**
     * Starts in video mode even before initModeMap has built the list of offered modes.
     */
    private int cameraMode = CAMERA_MODE_VIDEO;
    private List<Integer> mModeList = new ArrayList<>();

    /**
     * Defaults to 0, which equals CAMERA_STATUS_DEFAULT.
     */
    private int cameraModeStatus;
    public static final int CAMERA_STATUS_DEFAULT = 0;
    public static final int CAMERA_STATUS_CONTINUOUS_SHOOTING = 1;
    public static final int CAMERA_STATUS_RECORDING = 2;
    public static final int CAMERA_STATUS_DURING_COUNTDOWN = 3;


    /**
     * Read by getPopRotation, which only distinguishes 0 and 180 from every other value.
     */
    private int displayOrientation = 0;
    /**
     * These resolution and frame-rate codes change only through cacheCameraModeResolutionAndRate.
     * The one exception is the movement frame speed, which has its own setter.
     */
    private int cameraVideoResolution = 3;
    private int cameraVideoFrameRateType = 32;

    private int cameraTimeLapseFrameRateType = 32;
    private int cameraTimeLapseResolution = 3;

    private int cameraMovementTimeLapseResolution = 3;
    private int cameraMovementTimeLapseFrameSpeed = 5;

    /**
     * The time-lapse type, point count, shoot duration, video duration and interval are all
     * restored to these initial values by resetTimeLapseDefaultParams.
     */
    private int timeLapsePhotographyType = CAMERA_TIMELAPSE_PHOTOGRAPHY_TYPE_STATIC;
    private int timeLapsePhotographyPointCount = 0;

    /**
     * resetTimeLapseDefaultParams puts this back to -1, the same as its initial value.
     */
    private int mShootDurationSecond = -1;//second
    long mExposureTime;
    /**
     * The picker indices are separate from the duration and interval values.
     * resetTimeLapseDefaultParams does not touch them.
     */
    int mPickerShootDurationIndex;
    int mPickerShootIntervalIndex = 0;

    int timeLapseVideoDuration = 1;//min
    float timeLapseIntervalValue = 0.5f;//second
    /**
     * Only stored and returned, through setTouchDragProgress and getTouchDragProgress.
     */
    private float progressShowValue;

    /**
     * Camera Beatify
     */
    private List<CameraBeaytyMode> mBeautyModeList;
    /**
     * These selection fields are package-private, so classes in this package can bypass the
     * accessors.
     */
    boolean isBeautyOn = false;
    int beautySelectIndex = 0;
    int filterSelectIndex = 0;

    private boolean mDirectionChanged;
    boolean mAfterBlurExecute;
    boolean isMoving = false;
    boolean isWaitingNotice,isModeSwitching;
    /**
     * Starts at -1, which matches none of the CAMERA_MODE_ codes. The first setModeSwitching(true)
     * is therefore never skipped as a repeat.
     */
    int lastCameraMode = -1;

    /**
     * The constructor is private, so the only instance is the one created by the holder class.
     */
    private CameraCache() {
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, and class initialization
     * is thread-safe, so exactly one instance is built, lazily.
     */
    private static class CameraCacheHolder {
        private static final CameraCache mInstance = new CameraCache();
    }

    public static CameraCache getInstance() {
        return CameraCacheHolder.mInstance;
    }

    /**
     * Rebuilds the list in display order on every call, so calling it twice gives no duplicates.
     * It returns the internal list itself, so a caller that edits it changes the cache. With
     * slow-motion support the list is [3, 2, 1, 0, 4], and index 2 is video; without it the list
     * is [3, 1, 0, 4], and index 2 is photo. Movement time-lapse is never added.
     */
    public List<Integer> initModeMap() {
        mModeList.clear();
        mModeList.add(CAMERA_MODE_TIME_LAPSE_PHOTOGRAPHY);
        if (CameraManager.getInstance().isSlowMotionModeSupport(1)) {
            mModeList.add(CAMERA_MODE_SLOW_MOTION);
        }
        mModeList.add(CAMERA_MODE_VIDEO);
        mModeList.add(CAMERA_MODE_PHOTO);
        mModeList.add(CAMERA_MODE_PANORAMIC_PHOTO);
        return mModeList;
    }

    public void setCameraCurrentMode(int mode) {
        this.cameraMode = mode;
    }

    public int getCurrentCameraMode() {
        return cameraMode;
    }

    /**
     * Throws IndexOutOfBoundsException for an out-of-range index, including any index before
     * initModeMap has filled the list.
     */
    public void setCameraCurrentModeByIndex(int index) {
        this.cameraMode = mModeList.get(index);
    }

    /**
     * Returns -1 only for an index past the end. A negative index still reaches get and throws.
     */
    public int getCameraCUrrentModeByIndex(int index) {
        if (index >= mModeList.size())
            return -1;
        return mModeList.get(index);
    }

    /**
     * Returns -1 when the mode is not in the list, for example CAMERA_MODE_MOVEMENT_TIME_LAPSE, or
     * slow motion when the device lacks support.
     */
    public int updateIndex(int mode) {
        return mModeList.indexOf(mode);
    }

    /**
     * The three status checks compare against the stored status. Only one can be true at a time.
     */
    public boolean isRecording() {
        return getCameraModeStatus() == CAMERA_STATUS_RECORDING;
    }

    public boolean isTakingPictures() {
        return getCameraModeStatus() == CAMERA_STATUS_CONTINUOUS_SHOOTING;
    }

    public boolean isCountingDown() {
        return getCameraModeStatus() == CAMERA_STATUS_DURING_COUNTDOWN;
    }

    public int getCameraModeStatus() {
        return cameraModeStatus;
    }

    /**
     * The field is set first and then pushed to MnnDetectManager. Writing cameraModeStatus
     * directly would leave the detector with an old status.
     */
    public void setCameraModeStatus(int mode) {
        this.cameraModeStatus = mode;
        MnnDetectManager.getInstance().setCameraStatus(mode);
    }

    public void setCurrnetOrientation(int orientation) {
        this.displayOrientation = orientation;
    }

    public int getCurrnetOrientation() {
        return displayOrientation;
    }

    public int getCameraVideoResolution() {
        return cameraVideoResolution;
    }

    public int getCameraVideoFrameRateType() {
        return cameraVideoFrameRateType;
    }

    public int getCameraTimeLapseFrameRateType() {
        return cameraTimeLapseFrameRateType;
    }

    public int getCameraTimeLapseResolution() {
        return cameraTimeLapseResolution;
    }

    public int getCameraMovementTimeLapseResolution() {
        return cameraMovementTimeLapseResolution;
    }

    public int getCameraMovementTimeLapseFrameSpeed() {
        return cameraMovementTimeLapseFrameSpeed;
    }

    public void setCameraMovementTimeLapseFrameSpeed(int cameraMovementTimeLapseFrameSpeed) {
        this.cameraMovementTimeLapseFrameSpeed = cameraMovementTimeLapseFrameSpeed;
    }

    /**
     * Maps one picker index onto a pair of settings. Indices 0 to 12 change video, 13 to 21 change
     * time-lapse, and 22 and 23 change only the movement time-lapse resolution. In 0 to 8 and 13
     * to 21, each run of three keeps one resolution (3, then 2, then 1) and cycles frame-rate
     * types 64, 32, 16. For example, index 4 gives video type 32 at resolution 2, and index 17
     * gives time-lapse type 32 at resolution 2. Indices 9 to 12 pair types 80 and 96 with
     * resolutions 3 and 2. Any other index changes nothing.
     */
    public void cacheCameraModeResolutionAndRate(int index) {
        switch (index) {
            case 0:
                cameraVideoFrameRateType = 64;
                cameraVideoResolution = 3;
                break;
            case 1:
                cameraVideoFrameRateType = 32;
                cameraVideoResolution = 3;
                break;
            case 2:
                cameraVideoFrameRateType = 16;
                cameraVideoResolution = 3;
                break;
            case 3:
                cameraVideoFrameRateType = 64;
                cameraVideoResolution = 2;
                break;
            case 4:
                cameraVideoFrameRateType = 32;
                cameraVideoResolution = 2;
                break;
            case 5:
                cameraVideoFrameRateType = 16;
                cameraVideoResolution = 2;
                break;
            case 6:
                cameraVideoFrameRateType = 64;
                cameraVideoResolution = 1;
                break;
            case 7:
                cameraVideoFrameRateType = 32;
                cameraVideoResolution = 1;
                break;
            case 8:
                cameraVideoFrameRateType = 16;
                cameraVideoResolution = 1;
                break;
            case 9:
                cameraVideoFrameRateType = 80;
                cameraVideoResolution = 3;
                break;
            case 10:
                cameraVideoFrameRateType = 96;
                cameraVideoResolution = 3;
                break;
            case 11:
                cameraVideoFrameRateType = 80;
                cameraVideoResolution = 2;
                break;
            case 12:
                cameraVideoFrameRateType = 96;
                cameraVideoResolution = 2;
                break;
            case 13:
                cameraTimeLapseFrameRateType = 64;
                cameraTimeLapseResolution = 3;
                break;
            case 14:
                cameraTimeLapseFrameRateType = 32;
                cameraTimeLapseResolution = 3;
                break;
            case 15:
                cameraTimeLapseFrameRateType = 16;
                cameraTimeLapseResolution = 3;
                break;
            case 16:
                cameraTimeLapseFrameRateType = 64;
                cameraTimeLapseResolution = 2;
                break;
            case 17:
                cameraTimeLapseFrameRateType = 32;
                cameraTimeLapseResolution = 2;
                break;
            case 18:
                cameraTimeLapseFrameRateType = 16;
                cameraTimeLapseResolution = 2;
                break;
            case 19:
                cameraTimeLapseFrameRateType = 64;
                cameraTimeLapseResolution = 1;
                break;
            case 20:
                cameraTimeLapseFrameRateType = 32;
                cameraTimeLapseResolution = 1;
                break;
            case 21:
                cameraTimeLapseFrameRateType = 16;
                cameraTimeLapseResolution = 1;
                break;
            case 22:
                cameraMovementTimeLapseResolution = 3;
                break;
            case 23:
                cameraMovementTimeLapseResolution = 2;
                break;
        }
    }

    /**
     * Orientation 0 or 180 gives 270. Every other value, for example 90, falls through and gives
     * 0.
     */
    public int getPopRotation() {
        int popRotation = 0;
        switch (displayOrientation) {
            case 0:
            case 180:
                popRotation = 270;
                break;
        }
        return popRotation;
    }

    public int getEvIndex() {
        return evIndex;
    }

    public void setEvIndex(int evIndex) {
        this.evIndex = evIndex;
    }

    public int getIsoIndex() {
        return isoIndex;
    }

    public void setIsoIndex(int isoIndex) {
        this.isoIndex = isoIndex;
    }

    public int getShutterIndex() {
        return shutterIndex;
    }

    public void setShutterIndex(int shutterIndex) {
        this.shutterIndex = shutterIndex;
    }

    public int getWbCustomIndex() {
        return wbCustomIndex;
    }

    public void setWbCustomIndex(int wbCustomIndex) {
        this.wbCustomIndex = wbCustomIndex;
    }

    public int getTimeLapsePhotographyType() {
        return timeLapsePhotographyType;
    }

    public void setTimeLapsePhotographyType(int timeLapsePhotographyType) {
        this.timeLapsePhotographyType = timeLapsePhotographyType;
    }

    public int getTimeLapsePhotographyPointCount() {
        return timeLapsePhotographyPointCount;
    }

    public void setTimeLapsePhotographyPointCount(int timeLapsePhotographyPointCount) {
        this.timeLapsePhotographyPointCount = timeLapsePhotographyPointCount;
    }

    /**
     * The getter and setter use duration names but read and write mShootDurationSecond.
     */
    public int getTimeLapseShootDuration() {
        return mShootDurationSecond;
    }

    public void setTimeLapseShootDuration(int duration) {
        this.mShootDurationSecond = duration;
    }

    public int getTimeLapseVideoDuration() {
        return timeLapseVideoDuration;
    }

    public void setTimeLapseVideoDuration(int duration) {
        this.timeLapseVideoDuration = duration;
    }

    public float getTimeLapseIntervalValue() {
        return timeLapseIntervalValue;
    }

    public void setTimeLapseIntevalValue(float value) {
        this.timeLapseIntervalValue = value;
    }

    /**
     * Only the five time-lapse values get their defaults back. The picker indices, exposure time
     * and time-lapse resolution and frame-rate codes keep their current values.
     */
    public void resetTimeLapseDefaultParams() {
        this.timeLapseIntervalValue = 0.5f;
        this.timeLapsePhotographyPointCount = 0;
        this.timeLapsePhotographyType = CAMERA_TIMELAPSE_PHOTOGRAPHY_TYPE_STATIC;
        this.mShootDurationSecond = -1;
        this.timeLapseVideoDuration = 1;
    }

    public void setTouchDragProgress(float progress) {
        this.progressShowValue = progress;
    }

    public float getTouchDragProgress() {
        return this.progressShowValue;
    }

    public boolean getCameraBeautyIsOn() {
        return isBeautyOn;
    }

    public void setCameraBeautyIsOn(boolean isBeautyOn) {
        this.isBeautyOn = isBeautyOn;
    }

    public int getCameraBeautyModeIndex() {
        return beautySelectIndex;
    }

    public void setCameraBeautySelectIndex(int index) {
        this.beautySelectIndex = index;
    }

    public int getCameraFilterModeIndex() {
        return filterSelectIndex;
    }

    public void setCameraFilterSelectIndex(int index) {
        this.filterSelectIndex = index;
    }

    /**
     * Builds the list once, on first call: five entries with beauty modes 0 to 4, each with value
     * 0. Later calls return the same list, so value changes made through it persist for the whole
     * process. The lazy check is not synchronized.
     */
    public List<CameraBeaytyMode> getBeautyData() {
        if (mBeautyModeList == null) {
            mBeautyModeList = new ArrayList<>(5);
            CameraBeaytyMode beaytyMode;
            for (int i = 0; i < 5; i++) {
                beaytyMode = new CameraBeaytyMode();
                beaytyMode.setBeautyMode(i);
                beaytyMode.setBeautyModeValue(0);
                mBeautyModeList.add(beaytyMode);
            }
        }
        return mBeautyModeList;
    }

    public void setExposureTimeValue(long value) {
        this.mExposureTime = value;
    }

    public long getExposureTimeValue() {
        return mExposureTime;
    }

    public void setIsMoving(boolean isMoving) {
        this.isMoving = isMoving;
    }

    public boolean getIsMoving() {
        return isMoving;
    }

    /**
     * The index only mirrors a picker position. Setting it does not update timeLapseIntervalValue.
     */
    public void setTimeLapseIntervalIndex(int index) {
        mPickerShootIntervalIndex = index;
    }

    public int getTimeLapseIntervalIndex() {
        return mPickerShootIntervalIndex;
    }

    public void setTimeLapseDurationIndex(int index) {
        mPickerShootDurationIndex = index;
    }

    public int getTimeLapseDurationIndex() {
        return mPickerShootDurationIndex;
    }


    public boolean isModeSwitching() {
        return isModeSwitching;
    }

    /**
     * The current mode is read before the guard, so the repeat test compares against the mode at
     * the moment of the call. Passing false is never ignored: it records the current mode and
     * clears the flag. For example, in video mode, setModeSwitching(false) sets lastCameraMode to
     * 1, and a following setModeSwitching(true) returns early until the mode changes.
     */
    public void setModeSwitching(boolean modeSwitching) {
        int noticeMode  = getCurrentCameraMode();
        // ignore a repeated switch into the mode that is already current
        if (modeSwitching){
            if (lastCameraMode== noticeMode)
                return;
        }
        // lastCameraMode is updated only when the call was not ignored, and always before the flag
        // changes.
        lastCameraMode  = noticeMode;
        isModeSwitching = modeSwitching;
    }

    /**
     * Only stored and returned. Nothing in this class reads isWaitingNotice.
     */
    public void setWaitingNotice(boolean waitingNotice) {
        isWaitingNotice = waitingNotice;
    }

    public boolean isWaitingNotice() {
        return isWaitingNotice;
    }

    public boolean isDirectionChanged() {
        return mDirectionChanged;
    }

    public void setDirectionChanged(boolean directionChanged) {
        this.mDirectionChanged = directionChanged;
    }

    public void setAfterBlurExecute(boolean afterBlurExecute) {
        this.mAfterBlurExecute = afterBlurExecute;
    }

    public boolean isAfterBlurExecute() {
        return mAfterBlurExecute;
    }

    /**************** possible shortcut: *********************
     */
    /**
     * Photo mode shortcut:
     */
    public static int SHROTCUT_INDEX_FLASH = 0;
    /**
     * The shortcut indices are public static but not final, so any code can reassign them. Their
     * values run on from 0 across all modes rather than restarting for each mode.
     */
    public static int SHROTCUT_INDEX_GESTURE = 1;
    public static int SHROTCUT_INDEX_FRAMERATIO = 2;
    public static int SHROTCUT_INDEX_BEAUTY = 3;
    public static int SHROTCUT_INDEX_COUNTDOWN = 4;
    public static int SHROTCUT_INDEX_FILTER = 5;

    public static int SHROTCUT_INDEX_GRID = 6;            //3*3格
    public static int SHROTCUT_INDEX_SELFIEMIRROR = 7;

    //Video mode
    public static int SHROTCUT_INDEX_VIDEO_FLASH = 8;
    public static int SHROTCUT_INDEX_VIDEO_GESTURE = 9;
    public static int SHROTCUT_INDEX_VIDEO_FRAMRATIO = 10;
    public static int SHROTCUT_INDEX_VIDEO_BEAUTY = 11;
    public static int SHROTCUT_INDEX_VIDEO_FILTER = 12;
    public static int SHROTCUT_INDEX_VIDEO_GRID = 13;

    //慢动作 Slow mode
    public static int SHROTCUT_INDEX_SLOW_FLASH = 14;
    public static int SHROTCUT_INDEX_SLOW_RATIO = 15;
    public static int SHROTCUT_INDEX_SLOW_WHITEBLANCE = 16;
    public static int SHROTCUT_INDEX_SLOW_GRID = 17;

    //延时摄影 time Lapse mode
    public static int SHROTCUT_INDEX_TIME_FLASH = 18;
    public static int SHROTCUT_INDEX_TIME_FRAMERATIO = 19;
    public static int SHROTCUT_INDEX_TIME_WB = 20;
    public static int SHROTCUT_INDEX_TIME_GRID = 21;
    /**
     * The panoramic shortcuts continue the same numbering directly after the time-lapse group.
     */
    public static int SHROTCUT_INDEX_PANORAMIC_FLASH = 22;
    public static int SHROTCUT_INDEX_PANORAMIC_GESTURE = 23;
    public static int SHROTCUT_INDEX_PANORAMIC_TIME = 24;
    public static int SHROTCUT_INDEX_PANORAMIC_MODE = 25;
    public static int SHROTCUT_INDEX_PANORAMIC_SAVE_FILE = 26;
    /**
     * The white-balance entries for video, photo and panoramic come after the panoramic group, not
     * inside their own modes' groups.
     */
    public static int SHROTCUT_INDEX_VIDEO_WB = 27;
    public static int SHROTCUT_INDEX_PHOTO_WB = 28;
    public static int SHROTCUT_INDEX_PANORAMIC_WB= 29;
    //航速延时摄影
    public static int SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FLASH = 30;
    public static int SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FRAME_SPEED = 31;
    public static int SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_WB = 32;
    public static int SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_GRID = 33;
    //参考线
    public static int SHROTCUT_INDEX_PANORAMIC_GRID = 34;
    /**
     * Holds 34, the same value as SHROTCUT_INDEX_PANORAMIC_GRID.
     */
    public static int SHROTCUT_INDEX_COUNT = 34;
}
