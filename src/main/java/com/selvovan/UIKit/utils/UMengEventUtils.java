/*
 * Collects app, user, gimbal and camera state into string-keyed HashMaps and reports each user
 * action as a named event through the Umeng MobclickAgent.onEvent call. Each public to… method
 * builds a fresh map, fills it through shared private helpers, adds its own keys and sends it, so
 * no map outlives a call. putOpenAppMap adds user, location, app version, time and phone model;
 * putAppMap adds firmware and app version; putPsn adds the device serial code. All of these are
 * read live from singletons and Preferences. The only class-level state is cameraFace, which is
 * read once when the class is initialised. A later put under the same HashMap key replaces the
 * earlier value, so the order of helper calls decides which value is sent.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.veltatix.EffectManager;
import me.drarebex.icamera.model.BeautyItem;

/**
 * All members are static, so callers use the class directly. The Context they pass goes straight
 * to MobclickAgent and is also used to read preferences and the app version name.
 */
public class UMengEventUtils {
    /**
     * Log tag for most of the debug dumps below; a few methods log under their own ad hoc tags
     * instead.
     */
    public static final String TAG = "UmengUtils";
    /**
     * Evaluated once during class initialisation, so the first use of this class also calls
     * CameraManager.getInstance(). The stored face value does not change afterwards, and
     * setCameraMap both reports it and uses it for the picture-ratio lookup. toCameraUse and
     * toTimerUser read the face again on each call instead.
     */
    public static final int cameraFace = CameraManager.getInstance().getCameraFace();

    /**
     * Open_App carries the full install map: the putOpenAppMap keys plus phone_version.
     */
    public static void toOpenApp(Context context) {
        MobclickAgent.onEvent(context, "Open_App", getInstallMap(context));
    }

    public static void toLoginClick(Context context, String loginType, String phone, String email) {
        // Starts from getInstallMap so a login event carries the same base keys as Open_App.
        HashMap<String, String> mapInstall = getInstallMap(context);
        putUserId();
        // A null phone or email is left out of the event; a non-null value is put under its key
        // unchanged.
        if (phone != null) {
            mapInstall.put("phone", phone);
        }
        if (email != null) {
            mapInstall.put("email", email);
        }
        MobclickAgent.onEvent(context, "User_Login", mapInstall);
    }

    public static void toLogoutClick(Context context, String logout_data) {
        HashMap<String, String> mapInstall = new HashMap<>();
        putUserId();
        MobclickAgent.onEvent(context, "User_Sign_Out", mapInstall);
    }

    /**
     * Builds a new map on each call. putOpenAppMap runs first; then phone_model and current_time
     * are written again, replacing what the helper just stored, and phone_version is added, which
     * only this map carries. Example: the helper stores one clock reading, the clock is read a
     * second time here, and that second reading is the one left under current_time.
     */
    public static HashMap<String, String> getInstallMap(Context context) {
        HashMap<String, String> mapInstall = new HashMap<>();
        putOpenAppMap(context, mapInstall);
        mapInstall.put("phone_model", CommonUtils.getPhoneModel());
        mapInstall.put("phone_version", CommonUtils.getVersionRelease());
        mapInstall.put("current_time", TimeUtils.parserTimeToYmdHmSpace(System.currentTimeMillis()));
        return mapInstall;
    }

    /**
     * Builds and returns a new map holding only userId, and only when the application reports a
     * non-null id. It does not touch any map the caller already holds.
     */
    private static HashMap<String, String> putUserId() {
        HashMap<String, String> map = new HashMap<>();
        String userId = BaseApplication.getInstanceApp().getUserId_2();
        if (userId != null) {
            map.put("userId", userId);
        }
        return map;
    }

    /**
     * Writes the gimbal's PSN code into the given map and returns that same map, so calls can be
     * chained. A null code leaves the map unchanged.
     */
    private static HashMap<String, String> putPsn(HashMap<String, String> map) {
        String psnCode = GimSetManager.getInstance().getDevicePsnCode();
        if (psnCode != null) {
            map.put("PSN", psnCode);
        }
        return map;
    }

    /**
     * Same pattern as putPsn, for the firmware version stored under device_version_code. When
     * GimSetManager has no value, the key is simply absent.
     */
    private static HashMap<String, String> putFirmVersionCode(HashMap<String, String> map) {
        String firmVersionCode = GimSetManager.getInstance().getFirmVersionCode();
        if (firmVersionCode != null) {
            map.put("device_version_code", firmVersionCode);

        }
        return map;
    }

    /**
     * Read from the application object on every call with nothing cached here, so a login or
     * logout between two events shows up in the next one.
     */
    public static String getUserId() {
        return BaseApplication.getInstanceApp().getUserId_2();
    }

    /**
     * Reads the stored gps string from Preferences on each call, falling back to the supplied
     * default when the key is missing.
     */
    public static String getGps(Context context) {
        return Preferences.getInstance(context).getString("gps", "");
    }


    /**
     * Shared base for most events. userId, the GPS string and version_code are added only when
     * non-null, while current_time and phone_model are written unconditionally and so replace any
     * value a caller put under those keys beforehand. Example: toPowerFollowClick puts phone_model
     * first, and this helper then overwrites it with CommonUtils.getPhoneModel(); the current_time
     * that method puts after the call survives. Returns the same map it was given.
     */
    private static HashMap<String, String> putOpenAppMap(Context context, HashMap<String, String> map) {
        String userId = getUserId();
        if (userId != null) {
            map.put("userId", userId);
        }
        String gps = getGps(context);
        if (gps != null) {
            // Stored under the key held in AppUseConstant.GPS rather than a literal, so the key
            // matches wherever that constant is used.
            map.put(AppUseConstant.GPS, gps);
        }
        String versionCode = CommonUtils.getVersionName(context);
        if (versionCode != null) {
            map.put("version_code", versionCode);
        }
        // The clock is read on each call and formatted by TimeUtils.parserTimeToYmdHmSpace before
        // storing.
        map.put("current_time", TimeUtils.parserTimeToYmdHmSpace(System.currentTimeMillis()));
        map.put("phone_model", CommonUtils.getPhoneModel());
        return map;
    }

    /**
     * Lighter base used by the camera-setting events. It adds the firmware version first, then the
     * app version name, skipping each when null, and writes no user, time or location keys.
     */
    private static HashMap<String, String> putAppMap(Context context, HashMap<String, String> map) {
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        if (versionCode != null) {
            map.put("version_code", versionCode);
        }
        return map;
    }

    /**
     * Builds the payload for the *_Use capture events. Common keys come from putOpenAppMap plus
     * nine camera readings, and cameraUse then picks extras by exact, case-sensitive string match.
     * Example: "Photo_Use" adds Selfie_mirror, Focal_Length, Frame_Ratio and Count_Down_Mode;
     * "Panorama_Use" adds Panorama_Mode, SAVE_ORIGINAL_OPEN, Count_Down_Mode and Gesture_State;
     * "Timewrap_Use" adds only resolution. An unrecognised string yields just the common keys.
     * cameraUse must not be null, since equals is called on it.
     */
    public static HashMap<String, String> setCameraMap(Context context, String cameraUse) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        // Every camera reading is converted with String.valueOf, so each of these keys is always
        // present; an object-typed reading that is null becomes the text "null" rather than being
        // skipped.
        map.put("Open_Method", String.valueOf(UMengUtils.getInstance().getOpenDeviceMode()));
        map.put("Video_duration", String.valueOf(UMengUtils.getInstance().getVideoRecordTimer()));
        map.put("Flash_Status", String.valueOf(CameraManager.getInstance().getCameraFlashMode()));
        map.put("follow_status", String.valueOf(CameraManager.getInstance().getSmartTargetFollowSwitch()));
        map.put("Beauty_Params", String.valueOf(CameraManager.getInstance().getCameraBeautyMode()));
        map.put("Grid_Params", String.valueOf(CameraManager.getInstance().getCameraGestureMode()));
        map.put("White_Balance", String.valueOf(CameraManager.getInstance().getCameraAwbMode()));
        // Follow_Mode here comes from UMengUtils, while follow_status above comes from
        // CameraManager's smart target follow switch; they are separate readings.
        map.put("Follow_Mode", String.valueOf(UMengUtils.getInstance().getFollowMode()));
        // Uses the face captured at class load, not a fresh CameraManager reading.
        map.put("Camera_Status", String.valueOf(cameraFace));
        // Photo_Use is the only mode that records mirror, zoom and the picture ratio for the
        // stored face.
        if (cameraUse.equals("Photo_Use")) {
            map.put("Selfie_mirror", String.valueOf(CameraManager.getInstance().getCameraMirrorMode()));
            map.put("Focal_Length", String.valueOf(CameraManager.getInstance().getZoom()));
            map.put("Frame_Ratio", String.valueOf(CameraManager.getInstance().getCameraPictureRatios(cameraFace)));
        } else if (cameraUse.equals("Video_Use") || cameraUse.equals("Slowmotion_Use") || cameraUse.equals("Timewrap_Use") || cameraUse.equals("Timelapse_Use")) {
            map.put("resolution", String.valueOf(CameraManager.getInstance().getCameraSizeRatio()));
        }

        // Checked independently of the chain above, so Timelapse_Use ends up with resolution plus
        // these three UMengUtils readings.
        if (cameraUse.equals("Timelapse_Use")) {
            map.put("shooting_interval", String.valueOf(UMengUtils.getInstance().getShootingInterval()));
            map.put("shooting_time", String.valueOf(UMengUtils.getInstance().getShootingTime()));
            map.put("time_lapse_photography_type", String.valueOf(UMengUtils.getInstance().getTimeLapsePhotographyType()));
        }

        // Slowmotion_Use likewise ends up with resolution plus the slow-video profile.
        if (cameraUse.equals("Slowmotion_Use")) {
            map.put("Slow_motion_multiple", String.valueOf(CameraManager.getInstance().getSlowVideoProfile()));
        }

        // Panorama_Use gets no resolution key; instead it records the panoramic mode and whether
        // the original frames are saved.
        if (cameraUse.equals("Panorama_Use")) {
            map.put("Panorama_Mode", String.valueOf(CameraManager.getInstance().getCameraPanoramicMode()));
            map.put("SAVE_ORIGINAL_OPEN", String.valueOf(CameraManager.getInstance().getCameraSaveOriginalMode()));
        }

        // The countdown setting is recorded only for the still-image modes, Photo_Use and
        // Panorama_Use.
        if (cameraUse.equals("Photo_Use") || cameraUse.equals("Panorama_Use")) {
            map.put("Count_Down_Mode", String.valueOf(CameraManager.getInstance().getCameraCountDownMode()));
        }

        // Reads the same gesture getter as Grid_Params under a second key, only for Panorama_Use
        // and Video_Use.
        if (cameraUse.equals("Panorama_Use") || cameraUse.equals("Video_Use")) {
            map.put("Gesture_State", String.valueOf(CameraManager.getInstance().getCameraGestureMode()));
        }

        // Example: "Video_Use" returns the open-app keys, the nine common camera keys, resolution
        // and Gesture_State.
        return map;
    }

    /**
     * Builds a new map from UMengUtils readings chosen by gesture name. "Follow_Use" gives
     * Photo_Time and target_follow_state; any of "V_Use", "Five_Use" or "L_Use" gives
     * current_camera_mode; any other name gives an empty map. gestureMode must be non-null, and
     * context is not read.
     */
    private static HashMap<String, String> setCameraGestureMMap(Context context, String gestureMode) {
        HashMap<String, String> map = new HashMap<>();
        if (gestureMode.equals("Follow_Use")) {
            map.put("Photo_Time", String.valueOf(UMengUtils.getInstance().getShootingTime()));
            map.put("target_follow_state", String.valueOf(UMengUtils.getInstance().getTargetFollowState()));
        }

        if (gestureMode.equals("V_Use") || gestureMode.equals("Five_Use") || gestureMode.equals("L_Use")) {
            map.put("current_camera_mode", String.valueOf(UMengUtils.getInstance().getCurrentCameraMode()));
        }

        return map;
    }

    /**
     * Open_Screen_Ad carries only the putOpenAppMap keys.
     */
    public static void toOpenScreenAd(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Open_Screen_Ad", map);
    }

    public static void toDeviceActivation(Context context, String userId, String gps, String versionCode) {
        // The payload is putOpenAppMap's keys plus PSN. The serial is added after the app keys,
        // but no key overlaps, so the order does not change the result here.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        putPsn(map);
        MobclickAgent.onEvent(context, "Device_Activation", map);
    }

    public static void toDeviceConnection(Context context, String userId, String gps, String versionCode) {
        // Same payload as toDeviceActivation, sent under the Device_Connection id.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        putPsn(map);

        MobclickAgent.onEvent(context, "Device_Connection", map);
    }

    public static void toTabClickHome(Context context) {
        // Unlike putAppMap, String.valueOf keeps the key even when getVersionName returns null,
        // sending the text "null".
        HashMap<String, String> map = new HashMap<>();
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "TabClick_Home", map);
    }

    public static void toTabClickCreate(Context context) {
        // Same payload as toTabClickHome; only the event id differs.
        HashMap<String, String> map = new HashMap<>();
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "TabClick_Crate", map);
    }

    public static void toTabClickMy(Context context) {
        // Same payload again, reported as TabClick_My.
        HashMap<String, String> map = new HashMap<>();
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "TabClick_My", map);
    }

    public static void toDeviceUse(Context context) {
        // Device_Use carries the same payload as the activation and connection events.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        putPsn(map);
        MobclickAgent.onEvent(context, "Device_Use", map);
    }

    public static void toShootingClick(Context context) {
        // The mode-selection clicks from here through toPanoramaCloneClick share this shape: an
        // optional device_version_code, then version_code through String.valueOf. Only the
        // firmware key can therefore be absent.
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Shooting_Click", map);
    }

    public static void toPanoramaClick(Context context) {
        // Same two keys, reported as Panorama_Click.
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Panorama_Click", map);
    }

    public static void toPhotoClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Photo_Click", map);
    }

    public static void toVideoClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Video_Click", map);
    }

    public static void toSlowMotionClick(Context context) {
        // Same two keys, reported as Slowmotion_Click.
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Slowmotion_Click", map);
    }

    public static void toTimeLapseClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Timelapse_Click", map);
    }

    public static void toMotionLapseClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Motionlapse_Click", map);
        // The only click in this group that also dumps its map to the debug log, after sending.
        LogUtils.d(TAG, map.toString());
    }

    public static void toTimeWrapClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Timewrap_Click", map);
    }

    public static void toPanorama3x3Click(Context context) {
        // The panorama variants (3x3, 240 and clone) differ only in event id; none records which
        // panorama settings were active.
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Panorama3x3_Click", map);
    }

    public static void toPanorama240Click(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "Panorama240_Click", map);
    }

    public static void toPanoramaCloneClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putFirmVersionCode(map);
        String versionCode = CommonUtils.getVersionName(context);
        map.put("version_code", String.valueOf(versionCode));
        MobclickAgent.onEvent(context, "PanoramaClone_Click", map);
    }

    public static void toPhotoUse(Context context, String photoUseType) {
        // The event id is fixed to Photo_Use, but the extra keys follow photoUseType. Passing
        // "Video_Use" here would send the video key set under the photo event. The log is written
        // after sending.
        HashMap<String, String> map = setCameraMap(context, photoUseType);
        MobclickAgent.onEvent(context, "Photo_Use", map);
        LogUtils.d("--photoUseMap-", map.toString());
    }

    public static void toVideoUse(Context context, String photoUseType) {
        // Same as toPhotoUse under the Video_Use id; the caller chooses the key set through
        // photoUseType.
        HashMap<String, String> map = setCameraMap(context, photoUseType);
        MobclickAgent.onEvent(context, "Video_Use", map);
        LogUtils.d("--videoUseMap-", map.toString());
    }

    public static void toSlowMotionUse(Context context, String photoUseType) {
        // For the slow-motion extras to be present, photoUseType must be "Slowmotion_Use".
        HashMap<String, String> map = setCameraMap(context, photoUseType);
        MobclickAgent.onEvent(context, "Slowmotion_Use", map);
        LogUtils.d("--slowUseMap-", map.toString());
    }

    public static void toTimeLapseUse(Context context, String photoUseType) {
        // The interval, duration and type keys appear only when photoUseType is "Timelapse_Use".
        HashMap<String, String> map = setCameraMap(context, photoUseType);
        MobclickAgent.onEvent(context, "Timelapse_Use", map);
        LogUtils.d("--lapseUseMap-", map.toString());
    }

    public static void toMoveTimeWrapUse(Context context, String photoUseType) {
        // With "Timewrap_Use", setCameraMap adds only resolution beyond the common keys.
        HashMap<String, String> map = setCameraMap(context, photoUseType);
        MobclickAgent.onEvent(context, "Timewrap_Use", map);
        LogUtils.d("--wrapUseMap-", map.toString());
    }

    public static void toPanoramaUse(Context context, String photoUseType) {
        // With "Panorama_Use", the map gains the panoramic, save-original, countdown and gesture
        // keys.
        HashMap<String, String> map = setCameraMap(context, photoUseType);
        MobclickAgent.onEvent(context, "Panorama_Use", map);
        LogUtils.d("--panormaicUseMap-", map.toString());
    }

    /**
     * Power Follow APP数据统计
     */
    public static void toPowerFollowClick(Context context, String phoneModel, String currentTime) {
        // Order matters here. phone_model from the argument is put first and then replaced inside
        // putOpenAppMap, while currentTime, put after the helper, replaces the helper's timestamp.
        // The event therefore carries the caller's time and the device's own model.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone_model", phoneModel);
        putOpenAppMap(context, map);
        map.put("current_time", currentTime);
        MobclickAgent.onEvent(context, "PowerFollow_Click", map);
    }

    public static void toPowerFollowStart(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        // Overwrites the timestamp putOpenAppMap just wrote with a second clock reading; the two
        // readings can differ slightly.
        map.put("current_time", TimeUtils.parserTimeToYmdHmSpace(System.currentTimeMillis()));
        MobclickAgent.onEvent(context, "PowerFollow_Start", map);
    }

    public static void toPowerFollowTime(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        // Same double timestamp write as in toPowerFollowStart.
        map.put("current_time", TimeUtils.parserTimeToYmdHmSpace(System.currentTimeMillis()));
        MobclickAgent.onEvent(context, "PowerFollow_Time", map);
    }

    public static void toOtaUpdate(Context context, String otaUpdateType, String otaUpdateEntry, String versionCode, String systemVersionCode, String deviceOtaVersionCode, String otaUpdateErrorCode) {
        // Gimbal keys go in first, then putOpenAppMap, then the arguments, so an argument wins
        // over any helper value stored under the same key. HashMap accepts null values, so a null
        // argument is stored as a null entry rather than omitted.
        HashMap<String, String> map = new HashMap<>();
        putPsn(map);
        putFirmVersionCode(map);
        putOpenAppMap(context, map);
        map.put("ota_update_type", otaUpdateType);
        // The key name comes from AppUseConstant.OTA_UPDATE_ENTRY rather than a literal.
        map.put(AppUseConstant.OTA_UPDATE_ENTRY, otaUpdateEntry);
        map.put(" ", versionCode);
        map.put("", deviceOtaVersionCode);
        map.put("ota_update_error_code", otaUpdateErrorCode);
        MobclickAgent.onEvent(context, "OTA_Use", map);
    }

    public static void toFlashUse(Context context, String versionCode, String tag) {
        // The app version here comes from the caller rather than CommonUtils and is left out when
        // null. tag goes under Flash_Status with no null check.
        HashMap<String, String> map = new HashMap<>();
        if (versionCode != null) {
            map.put("version_code", versionCode);
        }
        putFirmVersionCode(map);
        map.put("Flash_Status", tag);
        MobclickAgent.onEvent(context, "flash_Use", map);
    }

    public static void toFollowUse(Context context) {
        // The Follow, Five, V and L gesture events share this shape and differ only in the gesture
        // name and event id.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        setCameraGestureMMap(context, "Follow_Use");
        MobclickAgent.onEvent(context, "Follow_Use", map);
    }

    public static void toFiveUse(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        setCameraGestureMMap(context, "Five_Use");
        MobclickAgent.onEvent(context, "Five_Use", map);
    }

    public static void toVUse(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        setCameraGestureMMap(context, "V_Use");
        MobclickAgent.onEvent(context, "V_Use", map);
    }

    public static void toLUse(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        setCameraGestureMMap(context, "L_Use");
        MobclickAgent.onEvent(context, "L_Use", map);
    }

    public static void toTutorialClick(Context context) {
        // Tutorial_Click carries only the putOpenAppMap keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Tutorial_Click", map);
    }

    public static void toQuickStartContentClick(Context context) {
        // Same payload as the tutorial click, also logged under TAG after sending.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "QuickStart_Content_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    public static void toCameraUse(Context context) {
        // The camera face is read live here and put before putAppMap. putAppMap writes no
        // Camera_Status key, so this value survives.
        HashMap<String, String> map = new HashMap<>();
        map.put("Camera_Status", String.valueOf(CameraManager.getInstance().getCameraFace()));
        putAppMap(context, map);
        MobclickAgent.onEvent(context, "Camera_Use", map);
    }

    public static void toTimerUser(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // getVersionName's result is stored directly, so a null name becomes a null entry rather
        // than the text "null" seen in the tab clicks.
        map.put("version_code", CommonUtils.getVersionName(context));
        map.put("Camera_Status", String.valueOf(CameraManager.getInstance().getCameraFace()));
        putFirmVersionCode(map);
        MobclickAgent.onEvent(context, "Timer_Use", map);
    }

    public static void to3AEVUse(Context context) {
        // The 3A events put the putAppMap keys first and then the current reading; the shutter and
        // ISO events below follow the same order.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("ev_value", String.valueOf(CameraManager.getInstance().getCurrentEvValue()));
        MobclickAgent.onEvent(context, "3A_EV_Use", map);
    }

    public static void to3AShutterUse(Context context) {
        // The shutter value is read from CameraManager at call time and converted to text.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("shutter_value", String.valueOf(CameraManager.getInstance().getShutterValue()));
        MobclickAgent.onEvent(context, "3A_SHUTTER_Use", map);
    }

    public static void to3AISOUser(Context context) {
        // The ISO value is read from CameraManager at call time and converted to text.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("iso_value", String.valueOf(CameraManager.getInstance().getISOValue()));
        MobclickAgent.onEvent(context, "3A_ISO_Use", map);
    }


    public static void toFollowModeUser(Context context) {
        // Follow_Mode here is the CameraManager smart target follow switch, the reading
        // setCameraMap sends as follow_status.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Follow_Mode", String.valueOf(CameraManager.getInstance().getSmartTargetFollowSwitch()));
        MobclickAgent.onEvent(context, "Follow_Mode_Use", map);
    }

    public static void toAspectRatioUse(Context context) {
        // The size-ratio getter that setCameraMap reports as resolution is sent here under
        // Frame_Ratio.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Frame_Ratio", String.valueOf(CameraManager.getInstance().getCameraSizeRatio()));
        MobclickAgent.onEvent(context, "Aspect_Ratio_Use", map);

    }

    public static void toFPSUse(Context context) {
        // Frame rate type and video resolution come from UMengUtils, not CameraManager.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Frame_Ratio", String.valueOf(UMengUtils.getInstance().getVideoFrameRateType()));
        map.put("resolution", String.valueOf(UMengUtils.getInstance().getCameraVideoResolution()));
        MobclickAgent.onEvent(context, "FPS_Use", map);
    }

    public static void toBeautyUse(Context context) {
        // Both beauty values are read from UMengUtils and converted to text after the putAppMap
        // keys.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Beauty_Params", String.valueOf(UMengUtils.getInstance().getCameraBeautyModeIndex()));
        map.put("is_beauty_on", String.valueOf(!UMengUtils.getInstance().getCameraBeautyIsOn()));
        MobclickAgent.onEvent(context, "Beauty_Use", map);
    }

    public static void toFilterUse(Context context, int index) {
        // index must be a valid position in EffectManager's filter list. The element is cast to
        // BeautyItem and its name field is sent, with String.valueOf turning a null name into
        // "null".
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Filter_Params", String.valueOf(((BeautyItem) EffectManager.getInstance().getFilters().get(index)).name));
        MobclickAgent.onEvent(context, "Filter_Use", map);
        LogUtils.d("--filter--", map.toString());
    }

    public static void toWhiteBalanceUse(Context context) {
        // Two white-balance readings are sent: the AWB mode from CameraManager and the colour
        // temperature from UMengUtils.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("White_Balance", String.valueOf(CameraManager.getInstance().getCameraAwbMode()));
        map.put("white_balance_value", String.valueOf(UMengUtils.getInstance().getWhiteBalanceTemperature()));
        MobclickAgent.onEvent(context, "Wb_Use", map);
    }

    public static void toMirroringUse(Context context) {
        // The mirror mode is the same reading setCameraMap sends as Selfie_mirror for photos.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Selfie_mirror", String.valueOf(CameraManager.getInstance().getCameraMirrorMode()));
        MobclickAgent.onEvent(context, "Mirror_Use", map);
    }

    public static void toZoomUse(Context context) {
        // Zoom is the same reading setCameraMap sends as Focal_Length.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("Focal_Length", String.valueOf(CameraManager.getInstance().getZoom()));
        MobclickAgent.onEvent(context, "Zoom_Use", map);
    }

    public static void toSavePanUse(Context context) {
        // Uses the same getter as SAVE_ORIGINAL_OPEN in setCameraMap.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("is_save_pan", String.valueOf(CameraManager.getInstance().getCameraSaveOriginalMode()));
        MobclickAgent.onEvent(context, "Save_Pano_Use", map);
    }

    public static void toCalibrationUse(Context context) {
        // The auto-calibration flag comes from UMengUtils, and the map is logged after sending.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("calibration_state", String.valueOf(UMengUtils.getInstance().getAutoCaliState()));//自动校准是否启用
        MobclickAgent.onEvent(context, "Calibration_Use", map);
        LogUtils.d(TAG, map.toString());
    }

    public static void toHorizontalUse(Context context) {
        // horizontal_value is UMengUtils.getWorkPanParams converted with String.valueOf.
        HashMap<String, String> map = new HashMap<>();
        putAppMap(context, map);
        map.put("horizontal_value", String.valueOf(UMengUtils.getInstance().getWorkPanParams()));
        MobclickAgent.onEvent(context, "Horizontal_Use", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * @param context
     * @param sportModeState 运动模式状态
     */
    public static void toSportsModeUse(Context context, int sportModeState) {
        HashMap<String, String> map = new HashMap<>();
        // The caller's sportModeState int is sent as its decimal text (1 becomes "1"), alongside
        // the open method from UMengUtils.
        putAppMap(context, map);
        map.put("Open_Method", String.valueOf(UMengUtils.getInstance().getOpenDeviceMode()));//Opening method
        map.put("sport_mode_state", String.valueOf(sportModeState));
        MobclickAgent.onEvent(context, "Sports_Mode_Use", map);
        LogUtils.d(TAG, map.toString());
    }

    /****************************视频编辑器事件统计*****************************/

    /**
     * 编辑器拾取原声点击   Editor "Pick up original sound" click
     *
     * @param context
     */
    public static void toEditOriginalSoundClick(Context context) {
        // Editor events from here to the end share one shape: a new map filled only by
        // putOpenAppMap, sent under a fixed id, then in most cases logged under TAG. Only the two
        // export measurements add a key of their own.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_OriginalSound_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器从视频设为封面点击   Editor "Set cover" click
     *
     * @param context
     */
    public static void toEditSetCoverdClick(Context context) {
        // The cover event sends only the base keys; which frame was chosen is not included.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_SetCoverd_Click", map);
        LogUtils.d(TAG, map.toString());
    }

//    ---------------------------------------------------------  编辑操作页面   Media Gallery

    /**
     * 素材库功能使用   Media Gallery function usage
     *
     * @param context
     */
    public static void toEditClick(Context context) {
        // Media gallery entry; the payload is the putOpenAppMap keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频编辑增加   video editing added
     *
     * @param context
     */
    public static void toEditVideoAdd(Context context) {
        // Logged under its own tag rather than TAG.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Add", map);
        LogUtils.d("--editVideo--", map.toString());
    }

    /**
     * 视频编辑删除   video editing deleted
     *
     * @param context
     */
    public static void toEditVideoDelete(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Delete", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频变速功能点击   Video speed change function click
     *
     * @param context
     */
    public static void toEditVideoSpeedChangeClick(Context context) {
        // Records only that the speed panel was opened; the chosen speed is not part of the
        // payload.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_SpeedChange_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频动画功能点击   Video animation function click
     *
     * @param context
     */
    public static void toEditVideoAnimationClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Animation_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频匀速变速功能使用  video uniform speed change function use
     *
     * @param context
     */
    public static void toEditVideoConstantSpeedChangeClick(Context context) {
        // Shares its payload with the variable-speed event below; only the event id tells them
        // apart.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_ConstantSpeedChange_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频变速变速功能使用  video variable speed change function use
     *
     * @param context
     */
    public static void toEditVideoVariableSpeedChangeClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_VariableSpeedChange_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频音量功能点使用 video sound function point use
     *
     * @param context
     */
    public static void toEditVideoVolumeClick(Context context) {
        // The volume click and the volume change event differ only in event id; no volume level is
        // sent.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Volume_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频音量调整功能使用  Video volume adjustment function use
     *
     * @param context
     */
    public static void toEditVideoVolumeChange(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Volume_Change", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频入场动画点用  video entrance animation point use
     *
     * @param context
     */
    public static void toEditVideoInAnimation(Context context) {
        // The entrance, exit and combination animation events carry identical keys under three
        // separate ids.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_INAnimation", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频出场动画点用  video exit animation point use
     *
     * @param context
     */
    public static void toEditVideoOutAnimation(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_OUTAnimation", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频组合动画点用  video combination animation point use
     *
     * @param context
     */
    public static void toEditVideoCombinationAnimation(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_CombinationAnimation", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频蒙版功能点击使用   Video Mask Function Click to Use
     *
     * @param context
     */
    public static void toEditVideoMaskClick(Context context) {
        // The mask click and the MaskNumber event below carry identical keys; no mask index is
        // included.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Mask_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频蒙版 不同功能点使用   Video Masks Use Different Functions
     *
     * @param context
     */
    public static void toEditVideoMaskNumber(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_MaskNumber", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频不透明功能点使用   Video opacity function use
     *
     * @param context
     */
    public static void toEditVideoOpacityClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Opacity_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频编辑裁剪角度选择  Video editing crop rotation select
     *
     * @param context
     */
    public static void toEditVideoCropRotationSelect(Context context) {
        // The _Select and _Click crop-rotation events are separate ids with the same base keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_CropRotation_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频角度功能使用   video angle function use
     *
     * @param context
     */
    public static void toEditVideoRotationClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Rotation_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频编辑裁剪功能使用   video editing cropping function use
     *
     * @param context
     */
    public static void toEditVideoCropClick(Context context) {
        // The crop event records only that cropping was used, not the crop rectangle.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Crop_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频编辑裁剪角度功能使用   video editing crop rotation function use
     *
     * @param context
     */
    public static void toEditVideoCropRotationClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_CropRotation_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频编辑裁剪比例功能点使用   video editing crop ratio function use
     *
     * @param context
     */
    public static void toEditVideoCropRatioClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_CropRatio_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频编辑裁剪播放按钮功能   video editing cropping play button function
     *
     * @param context
     */
    public static void toEditVideoCropPlay(Context context) {
        // The crop play event carries the base keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Crop_Play", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频镜像功能点使用  video mirror function point use
     *
     * @param context
     */
    public static void toEditVideoMirrorClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Mirror_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频倒放功能使用  video reverse playback function use
     *
     * @param context
     */
    public static void toEditVideoPlayBackClick(Context context) {
        // Reverse-playback event; base keys only, logged under TAG.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_ PlayBack_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频冻结功能使用  video freezing function use
     *
     * @param context
     */
    public static void toEditVideoFreezeClick(Context context) {
        // The freeze event carries no frame position, only the base keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Freeze_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频美化功能点使用  video beauty function point use
     *
     * @param context
     */
    public static void toEditVideoBeautifyClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Beautify_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 视频美化　启用 或　禁用     video beautification enabled or disabled
     *
     * @param context
     */
    public static void toEditVideoBeautifySelect(Context context) {
        // The enabled or disabled state is not in the payload; only the event id marks the
        // selection.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Video_Beautify_Select", map);
        LogUtils.d(TAG, map.toString());
    }


//    ---------------------------------------------------------  编辑操作页面   Editor operation page

    /**
     * 图片编辑增加    Image editing increase
     *
     * @param context
     */
    public static void toEditPictureAdd(Context context) {
        // Logged under its own tag, matching the video-add event above.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Add", map);
        LogUtils.d("--editPicture--", map.toString());
    }

    /**
     * 图片编辑删除功能使用    Image editing delete function use
     *
     * @param context
     */
    public static void toEditPictureDelete(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Delete", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片动画功能点点击   Picture animation function click
     *
     * @param context
     */
    public static void toEditPictureAnimationClick(Context context) {
        // The picture animation events mirror the video ones but use Edit_Picture_ ids.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Animation_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片入场动画点用    Picture entrance animation point use
     *
     * @param context
     */
    public static void toEditPictureInAnimation(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_INAnimation", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片出场动画点用   Picture exit animation point use
     *
     * @param context
     */
    public static void toEditPictureOutAnimation(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_OUTAnimation", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片组合动画点用   Combined animation point for pictures
     *
     * @param context
     */
    public static void toEditPictureCombinationAnimation(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_CombinationAnimation", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片蒙版功能使用  picture mask function use
     *
     * @param context
     */
    public static void toEditPictureMaskClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Mask_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片蒙版使用哪一个功能点    A function point of a picture mask
     *
     * @param context
     */
    public static void toEditPictureMaskNumber(Context context) {
        // No mask index is sent, matching the video MaskNumber event.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_MaskNumber", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片设置透明度功能点使用    Image Settings transparency Function points
     *
     * @param context
     */
    public static void toEditPictureOpacityClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Opacity_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片设置角度功能使用    The Angle Function of Picture Settings
     *
     * @param context
     */
    public static void toEditPictureRotationClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Rotation_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片裁剪功能点使用  Picture crop function use
     *
     * @param context
     */
    public static void toEditPictureCropClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Crop_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片裁剪功能播放功能点  Picture crop play function
     *
     * @param context
     */
    public static void toEditPictureCropPlay(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Crop_Play", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片裁剪角度功能使用  Picture clipping angle function use
     *
     * @param context
     */
    public static void toEditPictureCropRotationSelect(Context context) {
        // Follows the same _Select id pattern as the video crop-rotation event.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_CropRotation_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片镜像功能点使用
     *
     * @param context
     */
    public static void toEditPictureMirrorClick(Context context) {
        // The picture mirror event carries the base keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Mirror_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片美化使用   Picture beautification usage
     *
     * @param context
     */
    public static void toEditPictureBeautifyClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Beautify_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 图片美化　启用 或　禁用     Picture beautification enabled or disabled
     *
     * @param context
     */
    public static void toEditPictureBeautifySelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Picture_Beautify_Select", map);
        LogUtils.d(TAG, map.toString());
    }


    /**
     * 拾取音乐拾取使用   Pickup Music Pickup Use
     *
     * @param context
     */
    public static void toEditMusicAdd(Context context) {
        // Music, voice and material additions each have their own id with identical keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Music_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 录音功能使用    Recording function
     *
     * @param context
     */
    public static void toEditVoiceAdd(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Voice_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 获取素材功能使用   Acquisition of materials
     *
     * @param context
     */
    public static void toEditGetAdd(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Get_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材变速功能点点击   Editor Editing Material Speed Changing Function Point Click
     *
     * @param context
     */
    public static void toEditMvgSpeedChangeClick(Context context) {
        // The MVG speed, volume and animation events that follow all carry only the base keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGSpeedChange_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材变速功能点切换   Editor Editing Material Speed Changing Function Point Switch
     *
     * @param context
     */
    public static void toEditMvgSpeedChangeChangeClick(Context context) {
        // Distinguished from the MVG speed click only by the _ChangeClick suffix in its id.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGSpeedChange_ChangeClick", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材音量功能点击  Editor Editing Material Volume Function Click
     *
     * @param context
     */
    public static void toEditMvgVolumeClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGVolume_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材音量功能切换  Editor Editing Material Volume Function Switch
     *
     * @param context
     */
    public static void toEditMvgVolumeChangeClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGVolume_ChangeClick", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材转场功能点击    Editor Editing Material Transition Function Click
     *
     * @param context
     */
    public static void toEditMVGTransitionClick(Context context) {
        // The transition choice itself is not recorded.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGTransition_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材入场更换动画功能点击   Editor Editing Material Entrance Animation Change Click
     *
     * @param context
     */
    public static void toEditMvGInChangeClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGIn_Change_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑素材离场更换动画功能点击     Editor Editing Materials Exit from Changing Animation Feature Click
     *
     * @param context
     */
    public static void toEditMVGOutChangeClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_MVGOut_Change_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 滤镜添加增加   Filter add and increase
     *
     * @param context
     */
    public static void toEditFilterAdd(Context context) {
        // The filter add, click, select and all-filter events carry the same keys; no filter name
        // is sent, unlike toFilterUse.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Filter_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 滤镜添加单击    Filter Add Click
     *
     * @param context
     */
    public static void toEditFilterClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Filter_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 滤镜选择使用    Filter selection use
     *
     * @param context
     */
    public static void toEditFilterSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Filter_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 获取全部滤镜添加使用    Get all filter add usage
     *
     * @param context
     */
    public static void toEditAllFilterClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_AllFilter_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 特效添加使用    Special effects add usage
     *
     * @param context
     */
    public static void toEditEffectAdd(Context context) {
        // The effect, sticker and caption events that follow report only that the action happened.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Effect_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 贴纸添加使用   Sticker addition use
     *
     * @param context
     */
    public static void toEditStickerAdd(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Sticker_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 获取更多贴纸功能点击     Get more stickers function click
     *
     * @param context
     */
    public static void toEditStickerMoreClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_StickerMore_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 字幕添加使用    Subtitle addition to use
     *
     * @param context
     */
    public static void toEditCaptionAdd(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Caption_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 字幕选择使用    Subtitle selection use
     *
     * @param context
     */
    public static void toEditCaptionSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Caption_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 组合特效添加使用   Combination of special effects add and use
     *
     * @param context
     */
    public static void toEditCombinationAdd(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Combination_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 组合特效选择使用   Combination Effects Selection Usage
     *
     * @param context
     */
    public static void toEditCombinationSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Combination_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 水印添加使用   Watermarking usage
     *
     * @param context
     */
    public static void toEditWatermarkAdd(Context context) {
        // The watermark event carries the base keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Watermark_Add", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿画布颜色功能点击    Editor_Canvas Color Function Click
     *
     * @param context
     */
    public static void toEditCanvasColorClick(Context context) {
        // The canvas colour, style, blur and ratio events share the base payload under separate
        // ids.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_CanvasColor_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿画布样式功能点击   Editor_Canvas Style Function Click
     *
     * @param context
     */
    public static void toEditCanvasStyleClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_CanvasStyle_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿画布模糊功能点击    Editor_Canvas Blur Function Click
     *
     * @param context
     */
    public static void toEditCanvasBlurringClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_CanvasBlurring_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿画布比例功能点击   Editor_Canvas Ratio Function Click
     *
     * @param context
     */
    public static void toEditCanvasRatioClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_CanvasRatio_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿画布比例选择使用    Editor_Canvas Ratio Selection Using
     *
     * @param context
     */
    public static void toEditCanvasRatioSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_CanvasRatio_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑预览播放点击    Editor Edit Preview Play Click
     *
     * @param context
     */
    public static void toEditEditPlayClick(Context context) {
        // Edit-screen play and preview-screen play are separate ids with the same keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_EditPlay_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿预览播放界面点击    Editor_Preview Play Interface Click
     *
     * @param context
     */
    public static void toEditPreviewPlayClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_PreviewPlay_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿编辑后退操作使用     Editor Editing Backward Operation Use
     *
     * @param context
     */
    public static void toEditBackClick(Context context) {
        // The back event carries the base keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Back_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿无编辑后退操作使用     Editor No Edit Backward Operation Use
     *
     * @param context
     */
    public static void toEditNoBackClick(Context context) {
        // No-edit back event, logged under TAG like its neighbours.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "?Edit_NoBack_Click", map);
        LogUtils.d(TAG, map.toString());
    }


    /**
     * 编辑器＿导出视频点击    Editor Export Video Click
     *
     * @param context
     */
    public static void toEditExportVideoClick(Context context) {
        // The export click precedes the resolution and frame-rate selection events, which likewise
        // send no chosen value.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_ExportVideo_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿导出视频分辨率选择   Editor Export Video Resolution Selection
     *
     * @param context
     */
    public static void toEditExportResolutionSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_ExportResolution_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿导出视频帧率选择    Editor Export Video Frame Rate Selection
     *
     * @param context
     */
    public static void toEditExportFrameRateSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_ExportFrameRate_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿导出视频时间长短      Editor Export Video Duration
     *
     * @param context
     */
    public static void toEditExportVideoTime(Context context, long exportTime) {
        HashMap<String, String> map = new HashMap<>();
        // Video_duration is put before putOpenAppMap. The helper writes no such key, so exportTime
        // survives; a value of 15000 is sent as "15000".
        map.put("Video_duration", String.valueOf(exportTime));
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_ExportVideo_Time", map);
        LogUtils.d("--videoDuration--", map.toString());
    }

    /**
     * 编辑器＿导出视频大小     Export video size
     *
     * @param context
     */
    public static void toEditExportVideoFileSize(Context context, String videoSize) {
        HashMap<String, String> map = new HashMap<>();
        // videoSize is stored as given. putOpenAppMap does not touch video_size, and a null
        // argument becomes a null entry.
        map.put("video_size", videoSize);
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_ExportVideo_FileSize", map);
        LogUtils.d("--videoSize--", map.toString());
    }

    /**
     * 编辑器＿导出后分享点击    Editor Export Share Click
     *
     * @param context
     */
    public static void toEditExportVideoShare(Context context) {
        // The share event does not record the target app.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_ExportVideo_Share", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿影片设置点击   Editor_Clip Settings Click
     *
     * @param context
     */
    public static void toEditAdjustClick(Context context) {
        // The clip settings click and select events carry identical keys.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Adjust_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿影片设置选择    Editor Editor Clip Settings Select
     *
     * @param context
     */
    public static void toEditAdjustSelect(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Adjust_Select", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿草稿数量     Editor Draft Quantity
     *
     * @param context
     */
    public static void toEditDraftNumber(Context context) {
        // DraftNumber has no count argument; the event reports the base keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_DraftNumber", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿草稿时间长短      Editor draft duration
     *
     * @param context
     */
    public static void toEditDraftTime(Context context) {
        // Draft_Time likewise takes no duration argument.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Draft_Time", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿草稿点击    Editor_Draft Click
     *
     * @param context
     */
    public static void toEditDraftClick(Context context) {
        // The draft click, copy and delete events carry the base keys only.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_Draft_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿草稿拷贝功能点击    Editor Draft Copy Function Click
     *
     * @param context
     */
    public static void toEditDraftCopyClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_DraftCopy_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 编辑器＿草稿删除功能点击    Editor Draft Delete Function Click
     *
     * @param context
     */
    public static void toEditDraftDeleteClick(Context context) {
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "Edit_DraftDelete_Click", map);
        LogUtils.d(TAG, map.toString());
    }

    /**
     * 我的引导点击    My Guided Click
     *
     * @param context
     */
    public static void  toMyGuideClick(Context context) {
        // The guide and clear-cache events in the My section skip the debug log that the editor
        // events write.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "My_Guide_Click", map);
    }

    /**
     * 我的清理缓存点击   My clear cache click
     *
     * @param context
     */
    public static void toMyClearClick(Context context) {
        // Carries only the putOpenAppMap keys; the amount of cache cleared is not sent.
        HashMap<String, String> map = new HashMap<>();
        putOpenAppMap(context, map);
        MobclickAgent.onEvent(context, "My_Clear_Click", map);
    }

}
