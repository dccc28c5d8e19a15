/*
 * Defines int codes that label events in the rxbus package, grouped by number range: camera-screen
 * actions from 0x0001, photo album notices from 0x0065, Bluetooth results from 0x00c8, gimbal
 * notices from 0x012c and 0x0190, a toolkit code at 0x01F4, activity and menu notices from 0x0258,
 * a back-navigation code at 0x02BC, and shop, home, playback and network codes from 0x03E8. Every
 * member is a public static final int with a constant initializer, so the compiler copies each
 * value into every class that reads it, and changing a value means rebuilding those classes too.
 * SubscriberMethod carries an int code of the same type.
 */
package com.selvovan.lib_common.rxbus;

/**
 * Has no methods and no fields besides the constants, so code only reads its static values and
 * never needs an instance.
 */
public class RxBusConstant {

    /**
     * Camera-screen actions start at 0x0001 (1) and rise by one per constant through 0x002c (44),
     * and a new action needs a value not already assigned anywhere in this class.
     */
    public static final int ACTION_SHOW_FIRST_SHORTCUT_LAYOUT = 0x0001;
    public static final int ACTION_HIDE_SHORTCUT_SECOND_LAYOUTS = 0x0002;
    public static final int ACTION_SHOW_PHOTO_SUB_SETTING_LAYOUT = 0x0003;
    public static final int ACTION_SHOW_VIDEO_SUB_SETTING_LAYOUT = 0x0004;
    public static final int ACTION_TAKE_PICTURE = 0x0005;
    public static final int ACTION_START_RECORD = 0x0006;
    public static final int ACTION_STOP_RECORD = 0x0007;
    public static final int ACTION_3A_SETTING = 0x0008;
    public static final int ACTION_LENS_SWITCHING = 0x0009;
    public static final int ACTION_FALSH_SETTING = 0x000a;
    public static final int ACTION_COUNTDOWN_SETTING = 0x000b;
    public static final int ACTION_GRID_LINE_SETTING = 0x000c;
    public static final int ACTION_SELFIEMIRROR_SETTING = 0x000d;
    public static final int ACTION_SHOW_SELFIEMIRROR_HELP = 0x000e;
    public static final int ACTION_VIDEO_RESOLUTION_FRAME_RATIO_SETTING = 0x000f;
    public static final int ACTION_SHOW_GESTURE_HELP = 0x0010;
    public static final int ACTION_GESTURE_SWITCH = 0x0011;
    public static final int ACTION_CONTINUOUS_SHOOTING_SETTING = 0x0012;
    /**
     * 0x0014 (20) is declared ahead of 0x0013 (19); declaration order has no effect, since only
     * the int value is compared.
     */
    public static final int ACTION_CAMERA_TOP_SETTING_CLICK = 0x0014;
    public static final int ACTION_CAMERA_TOP_BACK_HOME = 0x0013;
    public static final int ACTION_AF_AE_REGION_MANUAL_SETTING = 0x0015;
    public static final int ACTION_AE_MANUAL_SETTING = 0x0016;
    public static final int ACTION_START_TIME_LAPSE_PHOTOGRAPHY = 0x0017;
    public static final int ACTION_STOP_TIME_LAPSE_PHOTOGRAPHY = 0x0018;
    public static final int ACTION_START_PANORAMIC_PHOTO = 0x0019;
    public static final int ACTION_STOP_PANORAMIC_PHOTO = 0x001a;
    public static final int ACTION_START_SLOW_MOTION = 0x001b;
    public static final int ACTION_STOP_SLOW_MOTION = 0x001c;
    public static final int ACTION_SHOW_SLOW_MOTION_SUB_SETTING_LAYOUT = 0x001d;
    public static final int ACTION_WB_SETTING = 0x001e;
    public static final int ACTION_LOCK_AF_AND_AE = 0x001f;
    public static final int ACTION_SHOW_TIME_LAPSE_PHOTOGRAPHY_SUB_LAYOUT = 0x0020;
    public static final int ACTION_SHOW_SCAN_BLUE_TOOTH = 0x0021;
    /**
     * Here too the higher value 0x0023 (35) comes before 0x0022 (34) in the source.
     */
    public static final int ACTION_SHOW_PANORAMIC_SUB_LAYOUT = 0x0023;//显示全景的层
    public static final int ACTION_SHOW_TOP_SETTING_LAYOUT = 0x0022;//顶部的控制
    public static final int ACTION_SET_PANORAMIC_MODE = 0x0024;//设置全景模式类型
    public static final int ACTION_SAVE_ORIGINAL_HELP = 0x0025;
    public static final int ACTION_SET_SAVE_ORIGINAL_MODE = 0x0026;

    public static final int ACTION_TIME_LAPSE_RESOLUTION_FRAME_RATIO_SETTING = 0x0027;
    public static final int ACTION_SET_MOVEMENT_TIME_LAPSE_FRAME_SPEED = 0x0028;//设计移动延时设置分辨率参数的点击

    public static final int ACTION_START_MOVEMENT_TIME_LAPSE_PHOTOGRAPHY = 0x0029;//开始录像
    public static final int ACTION_STOP_MOVEMENT_TIME_LAPSE_PHOTOGRAPHY = 0x002a;//结束录像

    public static final int ACTION_SHOW_MOVEMENT_TIME_LAPSE_SUB_LAYOUT = 0x002b;//显示移动延时的右侧的view层

    /**
     * 0x002c (44) ends the first contiguous run, and 0x002d through 0x0031 (45 to 49) are not
     * assigned in this class.
     */
    public static final int ACTION_TIMELAPSE_PHOTOGRAPHY_TYPE_CHANGED = 0x002c;//延时摄影的模式改变 可能是view或者是数据上的

    /**
     * 0x0033 (51) belongs to a second run, 0x0032 through 0x003a (50 to 58), whose members are
     * declared out of order; it is a separate code from ACTION_3A_SETTING (8).
     */
    public static final int ACTION_3A_SETTING_MODE_CHANGED = 0x0033;//发送3a设置的类型改变 更新数据

    public static final int ACTION_CANCEL_RECORD = 0x0034;//取消录制

    public static final int ACTION_CANCLE_PANORAMIC_COUNTDOWN = 0x0035;//取消全景的倒计时

    public static final int ACTION_CHANGE_CAMERA_MODE_BY_GIM = 0x0032;//云台通知改变模式

    public static final int ACTION_EXPOSURE_VALUE_CHANGED = 0x0037;//曝光值
    public static final int ACTION_SWITCH_TOP_FLASH = 0x0036;//切换闪光灯

    public static final int ACTION_TIME_LAPSE_UI_START_STOP = 0x0038;//如果延时摄影锁定开始停止 ui上的锁定

    public static final int ACTION_HIDE_SHORTCUT_IN_MEDIALIB = 0x0039;//隐藏相机相关的界面
    public static final int ACTION_TOP_BEAUTY_CLICK = 0x0039;//美颜的开关
    public static final int ACTION_SET_BEAUTY_ON_OFF = 0x003a;//设置美颜的状态
    /**
     * 0x003c (60) skips 0x003b (59), which no constant here uses.
     */
    public static final int ACTION_SET_BEAUTY_MODE = 0x003c;//设置设置美颜的模式



    //接受acitivity的通知
    public static final int ACTION_JUMP_TO_CAMERA_ACTIVITY = 0x0258;

    //蓝牙回调code
    public static final int BLE_SCAN_RESULT = 0x00c8;//200扫描蓝牙结果
    /**
     * Bluetooth callback codes run one apart from 0x00c8 (200) to 0x00d8 (216) with no gaps, so
     * the next free value after this block is 0x00d9 (217).
     */
    public static final int BLE_SCAN_FAIL = 0x00c9;//201 蓝牙扫描失败
    public static final int BLE_CONNECT_SUCCESS = 0x00ca;//202
    public static final int BLE_CONNECT_FAIL = 0x00cb;//203
    public static final int BLE_CONNECT_EXP = 0x00cc;//204
    public static final int BLE_NOTICE_SUCCESS = 0x00cd;//205
    public static final int BLE_UPDATE_REQUEST_RESULT = 0x00ce;//修改连接的结果
    public static final int BLE_GPS_OPEN_NOTIFY = 0x00cf;//gps打开通知
    public static final int BLE_OPEN_NOTIFY = 0x00d0;//数据通知打开
    public static final int BLE_DIALOG_CONNECTED_DATA_ON = 0x00d1;//数据通知打开 弹出dialog
    public static final int BLE_DIALOG_CONNECTED_DATA_OFF = 0x00d2;//数据通知没有打开 弹出dialog
    public static final int BLE_ACTION_DISCONNECTED = 0x00d3;//断开连接
    public static final int BLE_MTU_NOTIFY_TIMEOUT = 0x00d4;//数据同步请求超时，回调给界面
    public static final int BLE_LOCATION_PERMISSION_OPEN_NOTIFY = 0x00d5;//定位权限已打开
    public static final int BLE_DFU_BOOTLOADER_CONNECT_SUCCESS = 0x00d6;//连接增强版bootloader成功adfuService
    public static final int BLE_OTA_UPGRADING_DISCONNECTED = 0x00d7;//升级过程中断开连接
    public static final int BLE_ACTIVATE_GET_PSN_CODE = 0x00d8;//激活时获取psn成功

    //gim通知web回调code
    public static final int BLE_WORK_TAKE_PHOTO = 0x012d;//拍照 拍照结束 301
    /**
     * Gimbal control codes step by one from 0x012d (301) to 0x0141 (321), and BLE_GIM_SET_PARAMS
     * below takes 0x012c (300), the start of that range.
     */
    public static final int BLE_WORK_UP_FUN = 0x012e;//上 302
    public static final int BLE_WORK_DOWN_FUN = 0x012f;//下 303
    public static final int BLE_WORK_LEFT_FUN = 0x0130;//左 304
    public static final int BLE_WORK_RIGHT_FUN = 0x0131;//右 305
    public static final int BLE_WORK_ZOOM_FUN = 0x0132;//zoom 306
    public static final int BLE_WORK_NARROW_FUN = 0x0133;//窄 307
    public static final int BLE_WORK_FUNCTION_FUN = 0x0134;//功能 308
    public static final int BLE_WORK_CENTER_FUN = 0x0135;//中心 309
    public static final int BLE_CENTER_PRESS_NUM = 0x0136;//中心长按 310
    public static final int BLE_FUNC_PRESS_NUM = 0x0137;//更多 311
    public static final int BLE_PAN_AUTO_CALI = 0x0138;//自动标定 312
    public static final int BLE_PAN_AUTO_CALI_SUCCESS = 0x0139;//自动标定成功 313
    public static final int BLE_PAN_AUTO_CALI_FAIL = 0x013a;//自动标定失败。。。 314

    public static final int BLE_PANORAMA_MODE_STATE = 0x013b;//全景 315
    public static final int BLE_PAN_WORK_MODE_CHANGED = 0x013c;// 工作状态改变回调  316

    public static final int BLE_DEVICE_ACTIVE_STATE = 0x013d;//激活通知 317
    public static final int BLE_SPORT_MODE_STATE_CHANGE = 0x013e;//运动模式改变318
    public static final int BLE_PAN_HV_CHANGE_NOTIFY = 0x013f;//俯仰滚转回调 319
    public static final int BLE_PAN_ROLL_ADJ_SUCCESS = 0x0140;//调整roll成功 320
    public static final int BLE_PAN_DEMO_MODE_SUCCESS = 0x0141;//设置演示模式成功 321

    /**
     * 0x012c (300) is the lowest gimbal code even though it is declared last in its group.
     */
    public static final int BLE_GIM_SET_PARAMS = 0x012c;//设置云台参数


    /**
     * A separate gimbal block runs from 0x0190 to 0x0193 (400 to 403), apart from the 300 range
     * above.
     */
    public static final int BLE_TIME_LAPSE_DATA = 0x0190;//gim通知web  400
    public static final int CAMERA_ANGLE_CHANGE = 0x0191;//gim通知角度的改变 401
    public static final int BLE_POWER_CHANGE = 0x0192;//电池电量改变通知 402
    public static final int VERSION_DETAIL_NOTIFY = 0x0193;//得到版本的回调 403


    //photoAlbum UI
    public static final int DELETE_BURST_NOTIFY = 0x0065; //burst 全部删除
    /**
     * Photo album codes run from 0x0065 to 0x0067 (101 to 103); 0X01F4 below is 500, since Java
     * reads an upper-case X in a hex literal the same as a lower-case x.
     */
    public static final int MEDIA_FILE_COLLECT = 0x0066; //媒体收藏/取消收藏
    public static final int MEDIA_FILE_DELETE_SUCCESS = 0x0067; //媒体文件删除,返回刷新

    //toolkit ui
    public static final int PRE_EDIT_MEDIA_ADD_DATA = 0X01F4;//媒体文件添加至待编辑
    //拍摄界面按返回，回到media界面
    public static final int VIDEO_BACK_FROME_DETAIL = 0X02BC;

    //munu界面新闻引导
    public static final int NEWS_GUIDE_ACTION = 0X0259;

    //munu界面 gotostart
    public static final int GUIDE_BT = 0X025A;

    //munu or camera 断开连接通知
    public static final int GUIDE_DISCONNECT_ACTION = 0X025B;

    /**
     * 0x025C (604) follows the activity and menu codes 0x0258 to 0x025B (600 to 603), and 0X02BC
     * above is 700.
     */
    public static final int STOP_FOLLOWING = 0x025C;

    //去商城页面
    public static final int GO_SHOP = 0x03E9;
    /**
     * GO_HOME is 0x03E8 (1000) and GO_SHOP above is 1001, while the playback codes below are 1002
     * to 1004.
     */
    public static final int GO_HOME = 0x03E8;
    public static final int PLAY_POSITION = 0x03EA;
    public static final int PLAY_DURATION = 0x03eb;
    public static final int VIDEO_PLAY_COMPLETE = 0x03ec;

    public static final int NETWORK_CHANGE = 0x03EB;

}
