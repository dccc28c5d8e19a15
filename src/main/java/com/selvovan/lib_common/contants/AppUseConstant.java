/*
 * Collects shared string names, mostly for user actions and their parameters, plus a few mutable
 * static fields that act as process-wide state. Action names are capitalised words joined by
 * underscores, and parameter keys are mostly lowercase. PushTagUtils reads the non-final header
 * prefixes and reads and writes COUNTRY, FIRM_CODE and ALIAS when it builds push tags and the
 * alias. Every member is static and some can be reassigned, so a change made by one caller is seen
 * by every later caller in the same process.
 */
package com.selvovan.lib_common.contants;

/**
 * description :记录常量
 */
public class AppUseConstant {
    /**
     * The field name and its string often differ, e.g. PANORAMA_3X3_CLICK holds
     * "Panorama3x3_Click", so anything that matches on text must use the value, not the name.
     */
    public static final String Panorama_240_Click ="Panorama240_Click";
    public static final String PANORAMA_3X3_CLICK = "Panorama3x3_Click";
    public static final String PANORAMA_CLONE_CLICK = "PanoramaClone_Click";
    public static final String EDIT_NO_BACK_CLICK = "?Edit_NoBack_Click";
    /**
     * The three power-follow names share the "PowerFollow_" stem and differ only in the _Start,
     * _Click or _Time suffix.
     */
    public static final String POWER_FOLLOW_START = "PowerFollow_Start";
    public static final String POWER_FOLLOW_CLICK = "PowerFollow_Click";
    public static final String POWER_FOLLOW_TIME = "PowerFollow_Time";
    public static final String MOTION_LAPSE_CLICK = "Motionlapse_Click";

    /**
     * Non-final prefix that PushTagUtils.getTag joins to LanguageUtils.getLanguage(), so a
     * language of "en" gives the tag "language_en". Reassigning it changes every tag built
     * afterwards.
     */
    public static String LANGUAGE_HEADER = "language_";

    /**
     * The sign-out and login names keep the capitalised action style, unlike the lowercase
     * parameter keys that follow.
     */
    public static final String USER_SIGN_OUT = "User_Sign_Out";

    public static final String USER_LOGIN = "User_Login";

    /**
     * From here most values are lowercase snake_case keys that match their field names, e.g.
     * PHONE_MODEL holds "phone_model".
     */
    public static final String CURRENT_TIME = "current_time";//当前时间
    public static final String PHONE_VERSION = "phone_version";//手机版本
    public static final String PHONE_MODEL = "phone_model";//手机型号
    public static final String MAC = "mac";
    public static final String IMSI = "imsi";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";//手机号码
    public static final String USERID = "userId";
    public static final String GESTURE_STATE = "Gesture_State";
    public static final String WHITE_BALANCE_VALUE = "white_balance_value";
    public static final String ISO_VALUE = "iso_value";
    /**
     * Key text only. It is separate from the mutable DEVICE_ID field below and from DEVICE_HEADER,
     * which PushTagUtils puts before the push device id.
     */
    public static final String DEVICEID = "deviceid";//手机
    public static final String DEVICE_VERSION_CODE = "device_version_code";
    public static final String RESOLUTION = "resolution";
    public static final String IS_TRAJECTORY_DELAY = "is_trajectory_delay";//是否延时施放软包
    public static final String VERSION_CODE = "version_code";
    public static final String OTA_UPDATE_RESULT = "";//记录ota升级的结果
    public static final String VERSION_NAME = "version_name";
    public static final String IS_SAVE_PAN = "is_save_pan";
    public static final String HW_APP_ID = "YOUR_HW_APP_ID";//华为应用商店
    public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";
    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";//unionPlatform
    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_ID";//isvPlatform
    public static final String OPEN_SCREEN_AD = "Open_Screen_Ad";//开屏广告
    public static final String DRAFT_NUMBER = "";
    public static final String FILMING_TIME = "filming_time";//记录剪辑拍摄时间

    /**
     * Not every OTA_UPDATE_* name is a key: these four are final strings, while OTA_UPDATE_TIME
     * and OTA_UPDATE_ENTRY below are non-final fields that any code can overwrite.
     */
    public static final String OTA_UPDATE_ERROR_CODE = "ota_update_error_code";//升级错误码
    public static final String OTA_UPDATE_FIRM_VERSION_CODE = "ota_update_firm_version_code";//升级固件版本号
    public static final String OTA_UPDATE_TYPE = "ota_update_type";//升级方式
    public static final String OTA_UPDATE_VERSION_CODE = "ota_update_version_code";//app升级之前版本
    public static final String OTA_UPDATE_FIRM_SIZE = " ";//记录升级文件大小
    public static final String CALIBRATION_STATE = "calibration_state";
    /**
     * Casing differs between neighbours (FLASH_STATUS is "Flash_Status", FLASH_USE is
     * "flash_Use"), so copy values exactly instead of deriving them from field names.
     */
    public static final String FLASH_STATUS = "Flash_Status";//闪光灯开启状态上传
    public static final String FLASH_USE = "flash_Use";
    public static final String HORIZONTAL_VALUE = "horizontal_value";
    public static final String EV_VALUE = "ev_value";
    public static final String CAMERA_RESULT = "camera_result";//相机连接控制结果
    public static final String SPORT_MODE_STATE = "sport_mode_state";
    public static final String FOLLOW_STATUS = "follow_status";//跟拍状态
    public static final String FOLLOW_COUNT = "follow_count";//跟拍次数
    public static final String FOLLOW_FAILED_COUNT = "follow_failed_count";//跟拍失败次数
    /**
     * Holds a value rather than a key: it is non-final, starts empty and is shared by every caller
     * in the process.
     */
    public static String OTA_UPDATE_TIME = "";//记录ota升级时间
    /**
     * Its value repeats the field name in upper case, unlike the lowercase keys around it.
     */
    public static final String SAVE_ORIGINAL_OPEN = "SAVE_ORIGINAL_OPEN";//保存原片是否开启
    public static final String IS_BEAUTY_ON = "is_beauty_on";//是否开启美颜过滤器
    public static final String CAMERA_STATUS = "Camera_Status";//镜头状态
    public static final String TARGET_FOLLOW_STATE = "target_follow_state";//目标跟随拍摄状态
    /**
     * Edit draft names put "Edit_" before the item and the action, and the value joins words that
     * the field name separates, e.g. EDIT_DRAFT_NUMBER holds "Edit_DraftNumber".
     */
    public static final String EDIT_DRAFT_TIME = "Edit_Draft_Time";//剪辑草稿-时间
    public static final String EDIT_DRAFT_NUMBER = "Edit_DraftNumber";//剪辑草稿-草稿编号
    public static final String PHOTO_TIME = "Photo_Time";//照片拍摄-时间
    public static final String PANORAMA_USE = "Panorama_Use";//全景照片/自拍照片/自拍稳定照片-数量
    /**
     * These usage names keep the field's words but change the spacing, e.g. TIME_WRAP_USE holds
     * "Timewrap_Use" and SLOW_MOTION_USE holds "Slowmotion_Use".
     */
    public static final String TIME_WRAP_USE = "Timewrap_Use";//Timewrap视频-总次数
    public static final String TIME_LAPSE_USE = "Timelapse_Use";//Timelapse视频-总次数
    public static final String SLOW_MOTION_USE = "Slowmotion_Use";//Slowmotion视频-总次数
    public static final String SLOW_MOTION_FRAME_USE = "Slow_Motion_Frame_Use";//Slow Motion-AllFrame-总次数
    public static final String COUNT_DOWN_MODE = "Count_Down_Mode";//拍摄模块-倒计时模式-点击按钮
    public static final String BEAUTY_TYPE = "beauty_type";//点击拍摄模块-滤镜模式类型
    public static final String VIDEO_CLICK = "Video_Click";//视频拍摄-拍摄模块-点击按钮
    public static final String PANORAMA_MODE = "Panorama_Mode";//拍摄模块-在自拍美化模式下点击按钮
    public static final String PANORAMA_CLICK = "Panorama_Click";//拍摄模块-在全景视频美化模式下点击按钮
    public static final String SLOW_MOTION_CLICK = "Slowmotion_Click";//拍摄模块-在慢动作美化模式下点击按钮
    public static final String TIME_LAPSE_CLICK = "Timelapse_Click";//拍摄模块-在延时摄影美化模式下点击按钮
    public static final String TIME_WRAP_CLICK = "Timewrap_Click";//拍摄模块-在延时扭曲美化模式下点击按钮
    public static final String TUTORIAL_CLICK = "Tutorial_Click";//拍摄模块-点击拍摄教程&新手指南按钮
    public static final String SHOOTING_CLICK = "Shooting_Click";//拍摄模块-点击拍摄指南入口弹窗按钮
    /**
     * The value is "OTA_Use", not a form of the field name, so search by value when tracing this
     * action.
     */
    public static final String OTA_UPDATE_CLICK = "OTA_Use";//点击拍摄模块-设置菜单-OTA升级按钮
    public static final String MY_CLEAR_CLICK = "My_Clear_Click";//点击我的界面-点击清空缓存按钮
    public static final String MY_GUIDE_CLICK = "My_Guide_Click";
    public static final String QUICKSTART_CONTENT_CLICK = "QuickStart_Content_Click";
    /**
     * Tab names share the "TabClick_" stem followed by the tab, e.g. TAB_CLICK_HOME holds
     * "TabClick_Home".
     */
    public static final String TAB_CLICK_CREATE = "TabClick_Crate";
    public static final String TAB_CLICK_HOME = "TabClick_Home";
    public static final String TAB_CLICK_MY = "TabClick_My";
    public static final String EDIT_CLICK = "Edit_Click";
    public static final String EDIT_DRAFT_CLICK = "Edit_Draft_Click";//点击剪辑首页-“草稿”入口
    public static final String EDIT_SET_COVERD_CLICK = "Edit_SetCoverd_Click";//点击草稿页面-点击封面设置按钮
    public static final String EDIT_DRAFT_COPY_CLICK = "Edit_DraftCopy_Click";//点击草稿页面-复制按钮
    public static final String EDIT_DRAFT_DELETE_CLICK = "Edit_DraftDelete_Click";//点击草稿页面-删除按钮
    public static final String EDIT_EDIT_PLAY_CLICK = "Edit_EditPlay_Click";//点击草稿页面-编辑播放按钮
    public static final String EDIT_ORIGINAL_SOUND_CLICK = "Edit_OriginalSound_Click";//点击草稿页面-原声按钮
    public static final String EDIT_PREVIEW_PLAY_CLICK = "Edit_PreviewPlay_Click";//点击草稿页面-预览播放按钮
    public static final String EDIT_GET_ADD = "Edit_Get_Add";//点击草稿页面-获取素材按钮
    public static final String EDIT_EXPORT_VIDEO_CLICK = "Edit_ExportVideo_Click";//导出视频-点击按钮
    public static final String EDIT_EXPORT_VIDEO_TIME = "Edit_ExportVideo_Time";//导出视频-导出后的视频时长
    public static final String EDIT_EXPORT_VIDEO_FILE_SIZE = "Edit_ExportVideo_FileSize";//导出视频-导出后的视频文件大小
    public static final String EDIT_EXPORT_RESOLUTION_SELECT = "Edit_ExportResolution_Select";//导出视频-导出分辨率选择
    public static final String EDIT_EXPORT_FRAME_RATE_SELECT = "Edit_ExportFrameRate_Select";//导出视频-导出帧率选择
    public static final String EDIT_EXPORT_VIDEO_SHARE = "Edit_ExportVideo_Share";//导出视频-分享按钮
    public static final String EDIT_MUSIC_ADD = "Edit_Music_Add";//添加素材-音乐
    public static final String EDIT_VIDEO_ADD = "Edit_Video_Add";//添加素材-视频
    public static final String EDIT_PICTURE_ADD = "Edit_Picture_Add";//添加素材-图片
    public static final String EDIT_VOICE_ADD = "Edit_Voice_Add";//添加素材-语音
    public static final String EDIT_COMBINATION_ADD = "Edit_Combination_Add";//添加素材-组合
    public static final String EDIT_CAPTION_ADD = "Edit_Caption_Add";//添加素材-字幕
    public static final String EDIT_EFFECT_ADD = "Edit_Effect_Add";//添加素材-效果
    public static final String EDIT_FILTER_ADD = "Edit_Filter_Add";//添加素材-滤镜
    public static final String EDIT_WATERMARK_ADD = "Edit_Watermark_Add";//添加素材-水印
    public static final String EDIT_STICKER_ADD = "Edit_Sticker_Add";//添加素材-贴纸
    public static final String EDIT_BACK_CLICK = "Edit_Back_Click";//编辑页-返回按钮
    public static final String EDIT_CANVAS_RATIO_CLICK = "Edit_CanvasRatio_Click";//编辑页-画布比例按钮
    public static final String EDIT_CANVAS_RATIO_SELECT = "Edit_CanvasRatio_Select";//编辑页-画布比例选择
    public static final String EDIT_CANVAS_COLOR_CLICK = "Edit_CanvasColor_Click";//编辑页-画布色彩按钮
    public static final String EDIT_CANVAS_BLURRING_CLICK = "Edit_CanvasBlurring_Click";//编辑页-画布模糊按钮
    public static final String EDIT_CANVAS_STYLE_CLICK = "Edit_CanvasStyle_Click";//编辑页-画布样式按钮
    /**
     * Volume and speed each have one name for opening the control and a separate ChangeClick name
     * for changing its value, e.g. "Edit_MVGVolume_Click" and "Edit_MVGVolume_ChangeClick".
     */
    public static final String EDIT_MVG_TRANSITION_CLICK = "Edit_MVGTransition_Click";//编辑页-转场按钮
    public static final String EDIT_MVG_VOLUME_CLICK = "Edit_MVGVolume_Click";//编辑页-音量按钮
    public static final String EDIT_MVG_VOLUME_CHANGE_CLICK = "Edit_MVGVolume_ChangeClick";//编辑页-音量改变
    public static final String EDIT_MVG_SPEED_CHANGE_CLICK = "Edit_MVGSpeedChange_Click";//编辑页-变速按钮
    public static final String EDIT_MVG_SPEED_CHANGE_CHANGE_CLICK = "Edit_MVGSpeedChange_ChangeClick";//编辑页-变速改变
    public static final String EDIT_MVG_IN_CHANGE_CLICK = "Edit_MVGIn_Change_Click";//编辑页-入点按钮
    public static final String EDIT_MVG_OUT_CHANGE_CLICK = "Edit_MVGOut_Change_Click";//编辑页-出点按钮
    public static final String EDIT_VIDEO_VOLUME_CHANGE = "Edit_Video_Volume_Change";//编辑页-视频音量
    public static final String EDIT_VIDEO_VOLUME_CLICK = "Edit_Video_Volume_Click";//编辑页-视频音量按钮
    public static final String EDIT_VIDEO_CROP_RATIO_CLICK = "Edit_Video_CropRatio_Click";//编辑页-视频编辑-裁剪-裁剪比例按钮
    public static final String EDIT_VIDEO_CROP_ROTATION_CLICK = "Edit_Video_CropRotation_Click";//编辑页-视频编辑-裁剪-裁剪旋转按钮
    public static final String EDIT_VIDEO_CROP_ROTATION_SELECT = "Edit_Video_CropRotation_Select";//编辑页-视频编辑-裁剪-裁剪旋转选择
    public static final String EDIT_VIDEO_CROP_CLICK = "Edit_Video_Crop_Click";//编辑页-视频编辑-裁剪按钮
    public static final String EDIT_VIDEO_CROP_PLAY = "Edit_Video_Crop_Play";//编辑页-视频裁剪播放按钮
    public static final String EDIT_PICTURE_CROP_CLICK = "Edit_Picture_Crop_Click";//编辑页-图片编辑-裁剪按钮
    public static final String EDIT_PICTURE_CROP_PLAY = "Edit_Picture_Crop_Play";//编辑页-图片裁剪播放按钮
    public static final String EDIT_PICTURE_CROP_ROTATION_SELECT = "Edit_Picture_CropRotation_Select";//编辑页-图片-裁剪旋转选择
    /**
     * Picture and video animations each have combination, in and out names, and the two sets
     * differ only in the Picture or Video segment.
     */
    public static final String EDIT_PICTURE_COMBINATION_ANIMATION = "Edit_Picture_CombinationAnimation";//选中的组合动画
    public static final String EDIT_PICTURE_IN_ANIMATION = "Edit_Picture_INAnimation";//选中的入点动画
    public static final String EDIT_PICTURE_OUT_ANIMATION = "Edit_Picture_OUTAnimation";//选中的出点动画
    public static final String EDIT_VIDEO_COMBINATION_ANIMATION = "Edit_Video_CombinationAnimation";//选中的组合动画
    public static final String EDIT_VIDEO_IN_ANIMATION = "Edit_Video_INAnimation";//选中的入点动画
    public static final String EDIT_VIDEO_OUT_ANIMATION = "Edit_Video_OUTAnimation";//选中的出点动画
    public static final String EDIT_COMBINATION_SELECT = "Edit_Combination_Select";//选中的动画小图标
    public static final String EDIT_CAPTION_SELECT = "Edit_Caption_Select";//选择字体
    public static final String EDIT_FILTER_CLICK = "Edit_Filter_Click";//编辑页-全局滤镜按钮
    public static final String EDIT_ALL_FILTER_CLICK = "Edit_AllFilter_Click";//编辑页-一键美颜按钮
    public static final String EDIT_PICTURE_MIRROR_CLICK = "Edit_Picture_Mirror_Click";//编辑页-图片编辑-镜像按钮
    public static final String EDIT_PICTURE_ROTATION_CLICK = "Edit_Picture_Rotation_Click";//编辑页-图片编辑-旋转按钮
    public static final String EDIT_PICTURE_OPACITY_CLICK = "Edit_Picture_Opacity_Click";//编辑页-图片编辑-不透明度按钮
    public static final String EDIT_PICTURE_MASK_CLICK = "Edit_Picture_Mask_Click";//编辑页-图片编辑-蒙版按钮
    public static final String EDIT_PICTURE_MASK_NUMBER = "Edit_Picture_MaskNumber";//编辑页-图片编辑-蒙版-蒙版编号
    public static final String EDIT_PICTURE_BEAUTIFY_SELECT = "Edit_Picture_Beautify_Select";//编辑页-图片编辑-美化-美化选择
    public static final String EDIT_PICTURE_BEAUTIFY_CLICK = "Edit_Picture_Beautify_Click";//编辑页-图片编辑-美化按钮
    public static final String EDIT_PICTURE_ANIMATION_CLICK = "Edit_Picture_Animation_Click";//编辑页-图片编辑-动画按钮
    public static final String EDIT_FILTER_SELECT = "Edit_Filter_Select";//编辑页-图片编辑-滤镜-滤镜选择
    public static final String EDIT_ADJUST_SELECT = "Edit_Adjust_Select";//编辑页-图片编辑-调整-调整选择
    public static final String EDIT_ADJUST_CLICK = "Edit_Adjust_Click";//编辑页-图片编辑-调整按钮
    /**
     * Delete keeps Video and Picture as separate segments, so the same action on each kind of
     * media has its own string.
     */
    public static final String EDIT_VIDEO_DELETE = "Edit_Video_Delete";//编辑页-视频编辑-删除按钮
    public static final String EDIT_PICTURE_DELETE = "Edit_Picture_Delete";//编辑页-图片编辑-删除按钮
    public static final String EDIT_VIDEO_PLAY_BACK_CLICK = "Edit_Video_ PlayBack_Click";//编辑页-视频编辑-倒放按钮
    public static final String EDIT_VIDEO_SPEED_CHANGE_CLICK = "Edit_Video_SpeedChange_Click";//编辑页-视频编辑-变速按钮
    public static final String EDIT_VIDEO_VARIABLE_SPEED_CHANGE_CLICK = "Edit_Video_VariableSpeedChange_Click";//编辑页-视频编辑-变速-变速按钮
    public static final String EDIT_VIDEO_CONSTANT_SPEED_CHANGE_CLICK = "Edit_Video_ConstantSpeedChange_Click";//编辑页-视频编辑-变速-常速按钮
    public static final String EDIT_VIDEO_FREEZE_CLICK = "Edit_Video_Freeze_Click";//编辑页-视频编辑-定格按钮
    public static final String EDIT_VIDEO_MIRROR_CLICK = "Edit_Video_Mirror_Click";//编辑页-视频编辑-镜像按钮
    public static final String EDIT_VIDEO_ROTATION_CLICK = "Edit_Video_Rotation_Click";//编辑页-视频编辑-旋转按钮
    public static final String EDIT_VIDEO_OPACITY_CLICK = "Edit_Video_Opacity_Click";//编辑页-视频编辑-不透明度按钮
    public static final String EDIT_VIDEO_MASK_CLICK = "Edit_Video_Mask_Click";//编辑页-视频编辑-蒙版按钮
    public static final String EDIT_VIDEO_MASK_NUMBER = "Edit_Video_MaskNumber";//编辑页-视频编辑-蒙版-蒙版编号
    public static final String EDIT_VIDEO_BEAUTIFY_SELECT = "Edit_Video_Beautify_Select";//编辑页-视频编辑-美化-美化选择
    public static final String EDIT_VIDEO_BEAUTIFY_CLICK = "Edit_Video_Beautify_Click";//编辑页-视频编辑-美化按钮
    public static final String EDIT_VIDEO_ANIMATION_CLICK = "Edit_Video_Animation_Click";//编辑页-视频编辑-动画按钮
    /**
     * This sticker more-button name sits with the other Edit_ names and is separate from the
     * Edit_Sticker_Add name above.
     */
    public static final String EDIT_STICKER_MORE_CLICK = "Edit_StickerMore_Click";//编辑页-贴纸-更多按钮


    /**
     * Usage names from here mix capitalised names such as "Calibration_Use" with lowercase value
     * keys such as "shutter_value". EV_USE, ISO_USE and SHUTTER_USE share the "3A_" prefix.
     */
    public static final String CALIBRATION_USE = "Calibration_Use";//校准使用情况
    public static final String ZOOM_USE = "Zoom_Use";//变焦使用
    public static final String HORIZONTAL_USE = "Horizontal_Use";
    public static final String BEAUTY_PARAMS = "Beauty_Params";
    public static final String FILTER_PARAMS = "Filter_Params";
    public static final String FILTER_USE = "Filter_Use";
    public static final String GRID_PARAMS = "Grid_Params";
    public static final String EV_USE = "3A_EV_Use";
    public static final String ISO_USE = "3A_ISO_Use";
    public static final String SHUTTER_USE = "3A_SHUTTER_Use";
    public static final String FOCAL_LENGTH = "Focal_Length";
    public static final String TIMER_USE = "Timer_Use";//timer使用情况
    public static final String MIRROR_USE = "Mirror_Use";
    public static final String SELFIE_MIRROR = "Selfie_mirror";
    public static final String SHUTTER_VALUE = "shutter_value";
    public static final String VIDEO_SIZE = "video_size";
    public static final String FRAME_RATIO = "Frame_Ratio";
    public static final String ASPECT_RATIO_USE = "Aspect_Ratio_Use";
    public static final String SHOOTING_INTERVAL = "shooting_interval";
    public static final String BEAUTY_USE = "Beauty_Use";//美颜使用情况
    public static final String SPORTS_MODE_USE = "Sports_Mode_Use";
    public static final String SAVE_PANO_USE = "Save_Pano_Use";
    public static final String SLOW_MOTION_MULTIPLE = "Slow_motion_multiple";
    public static final String FOLLOW_MODE = "Follow_Mode";
    /**
     * The bare key "PSN" is separate from PSN_HEADER ("psn_"), which PushTagUtils.getPsnCode puts
     * before the device PSN to form the alias.
     */
    public static final String DEVICE_PSN = "PSN";//设别PSN
    public static final String FOLLOW_MODE_USE = "Follow_Mode_Use";
    public static final String VIDEO_DURATION = "Video_duration";
    public static final String PHOTO_USE = "Photo_Use";//照片使用情况
    public static final String TIME_LAPSE_PHOTOGRAPHY_TYPE = "time_lapse_photography_type";
    public static final String DEVICE_ACTIVATION = "Device_Activation";
    public static final String DEVICE_USE = "Device_Use";
    public static final String SHOOTING_TIME = "shooting_time";
    public static final String WB_USE = "Wb_Use";
    public static final String FPS_USE = "FPS_Use";
    public static final String L_USE = "L_Use";
    public static final String V_USE = "V_Use";
    public static final String EXPOSURE_PARAMS = "Exposure_Params";
    public static final String FOLLOW_USE = "Follow_Use";
    /**
     * Final prefix used by PushTagUtils.getDeviceId: a push device id of "abc" becomes the alias
     * "deviceId_abc". Because that alias contains no "psn", getAlias then refreshes it from the
     * push service.
     */
    public static final String DEVICE_HEADER = "deviceId_";
    /**
     * Non-final prefixes read by PushTagUtils.getTag: with a default locale country of "US" the
     * country tag is "code_US". Changing one at run time changes the tags built after it.
     */
    public static String COUNTRY_HEADER = "code_";
    /**
     * getTag drops the firmware tag when it equals "firmware_N/A", and that match holds only while
     * this prefix stays "firmware_".
     */
    public static String FIRE_WARE = "firmware_";
    public static String PLAT_FORM = "platform_";
    public static String APP_HEADER = "app_";
    /**
     * A complete tag rather than a prefix: getTag puts it unchanged into both the six-tag and the
     * five-tag array.
     */
    public static String PHONE_TYPE = "type_Android";
    /**
     * Once getPsnCode stores an alias with this prefix, the alias contains "psn", so later
     * getAlias calls refresh it from the device PSN until something else overwrites ALIAS.
     */
    public static String PSN_HEADER = "psn_";
    public static String GPS = "gps";
    /**
     * The camera names here mix capitalised actions ("Camera_Use") with lowercase keys
     * ("current_camera_mode").
     */
    public static final String VIDEO_USE = "Video_Use";
    public static final String EVENT_ID = "event_compile";
    public static final String CAMERA_USE = "Camera_Use";//相机使用情况
    public static final String CURRENT_CAMERA_MODE = "current_camera_mode";
    public static final String WHITE_BALANCE = "White_Balance";
    public static final String FRAME_RATE = "Frame_Rate";
    public static final String COMPOSE_TIME = "Compose_Time";
    /**
     * Rewritten by each PushTagUtils.getTag call before the tag array is built, so it keeps the
     * new value even if a later step throws.
     */
    public static String COUNTRY = "";
    /**
     * Starts empty, so the first getAlias call takes the device-id path. getDeviceId and
     * getPsnCode overwrite it only when they obtain a value, and otherwise return the previous
     * alias.
     */
    public static String ALIAS = "";
    /**
     * getTag sets it to the firmware prefix plus the firmware version and checks it at once to
     * decide whether a firmware tag is included.
     */
    public static String FIRM_CODE = "";
    public static final String OPEN_APP = "Open_App";
    public static final String DEVICE_CONNECTION = "Device_Connection";
    public static final String OPEN_METHOD = "Open_Method";


    /**
     * These two keep the capitalised style of the action names, unlike the mutable fields mixed in
     * around them.
     */
    public static final String FIVE_USE = "Five_Use";
    public static final String PHOTO_CLICK = "Photo_Click";
    /**
     * Mutable and separate from ALIAS: PushTagUtils keeps the push device id in ALIAS, not here.
     */
    public static String DEVICE_ID = "";
    public static final String UM_APP_CHANNEL = "android";
    /**
     * Starts false each time the class loads in a new process, and the field alone keeps nothing
     * once the app is killed.
     */
    public static boolean isUnBind = false;//app被kill之前是否是断开状态，用于多数值更新方式
    /**
     * Starts empty, and PushTagUtils.getPsnCode reads the PSN from GimSetManager, not from this
     * field.
     */
    public static String PSN_CODE = "";

    public static final String WEB_VIEW_USER_AGENT = "/selvovan";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";// 转发到的我们自己的 微信小程序id

    public static final String SHOP_WX_MINI_PROGRAM_ID = "YOUR_SHOP_WX_MINI_PROGRAM_ID";


    /**
     * The only int constant here: every other member is a String apart from the boolean isUnBind.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    public static String OTA_UPDATE_ENTRY = " ";//升级入口类型
}
