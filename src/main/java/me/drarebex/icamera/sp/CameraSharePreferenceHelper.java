/*
 * Singleton wrapper that stores and reads camera, ad, privacy, OTA, time-lapse and tutorial values
 * in the app's shared preferences through one Preferences instance. Each setter writes one fixed
 * key, and its getter reads the same key back with a default: an empty string for strings, 0 for
 * ints and false for booleans. The instance is built lazily on the first getInstance call through
 * the holder class, so the app context from AppUtils must be available by then. Values are stored
 * as given without checks, except the time-lapse entry, which packs two indexes into one string.
 */
package me.drarebex.icamera.sp;

import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;

/**
 * 摄像头存储工具类
 */
public class CameraSharePreferenceHelper {

    /**
     * Both camera settings are kept as opaque strings, and their format is left entirely to the
     * callers.
     */
    private static final String SP_KEY_CAMERA_SETTING = "sp_key_camera_setting";
    private static final String SP_KEY_CAMERA_MODE_SETTING = "sp_key_camera_mode_setting";

    /**
     * Reads back 0 when never written, so a stored 0 and a missing value look the same to callers.
     */
    private static final String SP_KEY_LOCAL_VERSION_CODE = "sp_key_local_version_code";

    // 设置 - 特殊设备提示 - 次数
    private static final String SP_KEY_SPECIAL_DEVICE_TIPS_COUNT = "sp_key_special_device_tips_count";

    // 广告
    private static final String SP_KEY_MD_CODE = "sp_key_md_code";
    private static final String SP_KEY_OPEN_FILE_URL = "sp_key_open_file_url";
    private static final String SP_KEY_AD_DURATION = "sp_key_ad_duration";
    private static final String SP_KEY_AD_FILETYPE = "sp_key_ad_fileType";

    // 用户协议状态值
    private static final String SP_KEY_USER_PRIVACY_STATUS = "sp_key_user_privacy_status";

    // ota 升级版本
    private static final String SP_KEY_OTA_VERSION = "sp_key_ota_version";

    /**
     * Holds a single string of the form typeIndex_intervalIndex rather than two separate entries.
     */
    private static final String SP_KEY_CAMERA_TIMELAPSE_INDEX = "sp_key_camera_timelapse_index";

    /**
     * The first two guide keys store booleans, while the two three_ keys below store ints.
     */
    private static final String SP_KEY_GUIDE_HAS_GUIDE_ONE = "sp_key_has_guide_one";
    private static final String SP_KEY_GUIDE_HAS_GUIDE_TWO = "sp_key_has_guide_two";
    private static final String SP_KEY_GUIDE_HAS_GUIDE_THREE_FOLLOW = "sp_key_has_guide_three_follow";
    private static final String SP_KEY_GUIDE_HAS_GUIDE_THREE_BACK_IN = "sp_key_has_guide_three_back_in";
    private static final String SP_KEY_INSTALL_GUIDE_STATE = "sp_key_install_guide_state";

    /**
     * Returns the one shared instance, which the JVM creates on first access to LazyHolder; class
     * initialisation makes this thread-safe without locking.
     */
    public static CameraSharePreferenceHelper getInstance() {
        return LazyHolder.mInstance;
    }

    static class LazyHolder{
        private static CameraSharePreferenceHelper mInstance = new CameraSharePreferenceHelper();
    }

    /**
     * Private, so instances come only from LazyHolder; it binds to the Preferences obtained with
     * the application context.
     */
    private CameraSharePreferenceHelper(){
        mPref = Preferences.getInstance(AppUtils.getApp());
    }

    private Preferences mPref;

    public void setCameraSetting(String cameraSetting) {
        mPref.putString(SP_KEY_CAMERA_SETTING, cameraSetting);
    }
    public String getCameraSetting() {
        // Returns an empty string when nothing has been stored under this key.
        return mPref.getString(SP_KEY_CAMERA_SETTING, "");
    }

    public void setCameraModeSetting(String cameraModeSetting) {
        mPref.putString(SP_KEY_CAMERA_MODE_SETTING, cameraModeSetting);
    }
    public String getCameraModeSetting() {
        return mPref.getString(SP_KEY_CAMERA_MODE_SETTING, "");
    }

    public void setLocalVersionCode(int versionCode) {
        mPref.putInt(SP_KEY_LOCAL_VERSION_CODE, versionCode);
    }

    public int getLocalVersionCode() {
        return mPref.getInt(SP_KEY_LOCAL_VERSION_CODE, 0);
    }

    public void setSpecialDeviceTipsCount(int count) {
        mPref.putInt(SP_KEY_SPECIAL_DEVICE_TIPS_COUNT, count);
    }

    public int getSpecialDeviceTipsCount() {
        // The count is stored exactly as passed, so any increment has to be done by the caller
        // before calling the setter.
        return mPref.getInt(SP_KEY_SPECIAL_DEVICE_TIPS_COUNT, 0);
    }


    public void setAdMdCode(String mdCode) {
        mPref.putString(SP_KEY_MD_CODE, mdCode);
    }

    public String getAdMdCode(){
        return mPref.getString(SP_KEY_MD_CODE, "");
    }

    public void setAdOpenFileUrl(String fileUrl) {
        mPref.putString(SP_KEY_OPEN_FILE_URL, fileUrl);
    }

    public  String getAdOpenFileUrl() {
        return mPref.getString(SP_KEY_OPEN_FILE_URL, "");
    }

    public void setAdDuration(String duration) {
        mPref.putString(SP_KEY_AD_DURATION, duration);
    }

    public  String getAdDuration(){
        return  mPref.getString(SP_KEY_AD_DURATION, "");
    }

    public void setAdFileType(String fileType) {
        mPref.putString(SP_KEY_AD_FILETYPE, fileType);
    }

    public  String getAdFileType() {
        return mPref.getString(SP_KEY_AD_FILETYPE, "");
    }

    public void setUserPrivacyStatus(boolean flag){
        mPref.putBoolean(SP_KEY_USER_PRIVACY_STATUS, flag);
    }

    public boolean getUserPrivacyStatus(){
        // Defaults to false when nothing has been stored.
        return mPref.getBoolean(SP_KEY_USER_PRIVACY_STATUS, false);
    }

    public void setSpKeyOtaVersion(String version) {
        mPref.putString(SP_KEY_OTA_VERSION, version);
    }

    public String getSpKeyOtaVersion() {
        return mPref.getString(SP_KEY_OTA_VERSION, "");
    }

    /**
     * 用来存储缩时摄影的时间间隔、时间长度
     */
    public String getCameraTimelapseIndex() {
        // Returns an empty string when never set; otherwise the two indexes are recovered by
        // splitting on the underscore, for example 2_5 gives type 2 and interval 5.
        return mPref.getString(SP_KEY_CAMERA_TIMELAPSE_INDEX, "");
    }
    public void setCameraTimelapseIndex(int typeIndex, int intervalIndex) {
        // Example: typeIndex 1 and intervalIndex 3 are stored as "1_3", replacing any earlier
        // pair.
        String key = typeIndex + "_" + intervalIndex;
        mPref.putString(SP_KEY_CAMERA_TIMELAPSE_INDEX, key);
    }

    /**
     * 新手教程展示已设置缩时摄影
     */
    public void setCameraGuideOneComplete(boolean bool) {
        mPref.putBoolean(SP_KEY_GUIDE_HAS_GUIDE_ONE, bool);
    }
    public boolean getCameraGuideOneComplete() {
        return mPref.getBoolean(SP_KEY_GUIDE_HAS_GUIDE_ONE, false);
    }

    /**
     * 新手教程展示已设置延迟摄影
     */
    public void setCameraGuideTwoComplete(boolean bool) {
        mPref.putBoolean(SP_KEY_GUIDE_HAS_GUIDE_TWO, bool);
    }
    public boolean getCameraGuideTwoComplete() {
        return mPref.getBoolean(SP_KEY_GUIDE_HAS_GUIDE_TWO, false);
    }

    /**
     * 新手教程展示已尝试跟随模式
     */
    public void setCameraGuideThreeFollow(int value) {
        // Stored as an int rather than a boolean and read back as 0 when unset.
        mPref.putInt(SP_KEY_GUIDE_HAS_GUIDE_THREE_FOLLOW, value);
    }
    public int getCameraGuideThreeFollow() {
        return mPref.getInt(SP_KEY_GUIDE_HAS_GUIDE_THREE_FOLLOW, 0);
    }

    /**
     * 新手教程展示已尝试返航功能
     */
    public void setCameraGuideThreeBackIn(int value) {
        mPref.putInt(SP_KEY_GUIDE_HAS_GUIDE_THREE_BACK_IN, value);
    }
    public int getCameraGuideThreeBackIn() {
        return mPref.getInt(SP_KEY_GUIDE_HAS_GUIDE_THREE_BACK_IN, 0);
    }

}
