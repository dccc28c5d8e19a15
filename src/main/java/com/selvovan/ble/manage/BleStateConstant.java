/*
 * Collects the numeric and string constants for the Bluetooth link to a gimbal device. They cover
 * frame direction and result codes, device modes and key codes, firmware upgrade states, parameter
 * command numbers, settings values and storage keys, and the byte IDs and lengths of frames. Every
 * member is static final, so nothing here holds state or needs a call order. Several sets reuse
 * the same small integers with different meanings, so a value only makes sense together with the
 * set it came from.
 */
package com.selvovan.ble.manage;

/**
 * The class declares only static final fields and no methods, so the primitive and string values
 * are compile-time constants. Java inlines them into the classes that use them, so after changing
 * a value, every user must be recompiled.
 */
public class BleStateConstant {

    //*******************************************************************************************************

    public static final int BLE_WRITE = 1; // 写
    public static final int BLE_READ = 2; // 读
    public static final int BLE_CMD = 3; // 返回错误码


    //协议编码  0-7-15
    // 默认1  返回0:成功  1:CRC错误  2:app业务出错   3 :命令不识别   4:直接提交到临时缓存   5:请求升级中   6:非法升级固件类型   7:过模式发送值
    public static final int BLE_SET_SUCCESS = 0;
    public static final int BLE_CRC_ERROR = 1;
    public static final int BLE_APP_ERROR = 2;
    public static final int BLE_CMD_ERROR = 3;
    /**
     * Shares the value 2 with BLE_APP_ERROR, so a received 2 is equal to both names in any
     * comparison.
     */
    public static final int BLE_BLUE_TH = 2;
    public static final int BLE_UPDATE_SUCCESS = 4;
    public static final int BLE_UPDATE_ING = 5;
    public static final int BLE_FW_TYPE_ERROR = 6;
    public static final int BLE_SEND_STATE_VALUE = 7;
    public static final int BLE_DEFAULT = 15;

    // APP  增稳模式  0: 不增稳    1: 增稳
    public static final int BLE_APP_ST01_MODE_NO = 0;
    public static final int BLE_APP_ST01_MODE = 1;


    // 设备当前运行模式，是否处于跟随模式中
    public static final int BLE_DEVICE_ACTIVE_ON = 1;
    public static final int BLE_DEVICE_ACTIVE_OFF = 0;


    // APP跟随相关  0普通帧  1已进入跟随的第一帧
    public static final int BLE_DEVICE_FOLLOW_FRAME_GENERAL = 0;
    public static final int BLE_DEVICE_FOLLOW_FRAME_START = 1;
    /**
     * Uses the same value as BLE_APP_ST01_MODE, 1, and BLE_DEVICE_FOLLOW_MODE_APP uses the same
     * value as BLE_APP_ST01_MODE_NO, 0, so the two pairs compare equal to each other.
     */
    public static final int BLE_DEVICE_FOLLOW_MODE_ST01 = 1;
    public static final int BLE_DEVICE_FOLLOW_MODE_APP = 0;

    //上次的按键记录
    // 0  无   1 : 确定|视频  2:下翻  3长按确定  4:切换镜头  5:红点击  6 :绿点击   7:蓝色点击  8 :下面单机  9 :启动点击  10:重置点击  11:快速启动按键  12:老版本按键  13 :左翻 14:右翻  15:功能长按
    public static final int BLE_PRESS_DOG_1 = 1;
    public static final int BLE_PRESS_DOG_2 = 2;
    public static final int BLE_PRESS_DOG_3 = 3;
    public static final int BLE_PRESS_DOG_4 = 4;
    public static final int BLE_PRESS_DOG_5 = 5;
    public static final int BLE_PRESS_DOG_6 = 6;
    public static final int BLE_PRESS_DOG_7 = 7;
    public static final int BLE_PRESS_DOG_8 = 8;
    public static final int BLE_PRESS_DOG_9 = 9;
    public static final int BLE_PRESS_DOG_10 = 10;
    public static final int BLE_PRESS_DOG_11 = 11;
    public static final int BLE_PRESS_DOG_12 = 12;
    public static final int BLE_PRESS_DOG_13 = 13;
    public static final int BLE_PRESS_DOG_14 = 14;
    /**
     * BLE_PRESS_LONG_1 reuses 3, the same value as BLE_PRESS_DOG_3, so both names denote one key
     * code. BLE_PRESS_LONG_2 takes 15, which is just past the end of the DOG range.
     */
    public static final int BLE_PRESS_LONG_1 = 3;
    public static final int BLE_PRESS_LONG_2 = 15;

    //固件升级类型（App,DFU等）  0基础信息  1OTA升级中  2DFU升级中
    public static final int FIRM_TYPE_BASE = 0;
    public static final int FIRM_TYPE_OTA = 1;
    public static final int FIRM_TYPE_DFU = 2;

    // 当前帧来自哪个角色
    public static final int BLE_HANDLE_CON = 0;   //手柄 01
    public static final int BLE_GIM_BAL_CON = 1;  //云台平衡车 02
    public static final int BLE_PHONE_APP = 3;    //手机 03
    public static final int BLE_PC_HOST = 4;      //PC软件 04
    public static final int BLE_PD = 5;           //PD 05

    /**
     * This run-state scale starts at 1. The BLE_OTA_STATE scale below starts at 0, so an app state
     * is 1 here but 0 there, and the two sets must not be mixed.
     */
    public static final int BLE_OTA_RUN_STATE_APP = 1;        //蓝牙APP下运行
    public static final int BLE_OTA_RUN_STATE_BOOTLOADER = 2; //处于蓝牙升级状态
    public static final int BLE_OTA_RUN_STATE_ERROR = 3;      //蓝牙应用异常

    public static final int BLE_OTA_STATE_APP = 0; // 目前为空
    public static final int BLE_OTA_STATE_BOOTLOADER = 1;//bootloader状态下都可以升级

    /**
     * Failure is 0, so a result field left at zero reads as a failed upgrade rather than as one in
     * progress.
     */
    public static final int BLE_OTA_UPGRADE_FAIL = 0;//升级失败
    public static final int BLE_OTA_UPGRADE_SUCCESS = 1;//升级成功
    public static final int BLE_OTA_UPGRADE_START = 2;//升级中

    //拍摄协议
    public static final int PANORAMA_MODE_START = 0; //PDA进入拍摄模式，云台告知PDA
    public static final int PANORAMA_MODE_END = 1; // PDA发送结束拍摄命令，云台告知PDA
    public static final int PANORAMA_MODE_RUNNING = 2; // 云台保持当前状态不变，持续返回状态帧，维持心跳

    //*******************************************************************************************************
    public static final int PV_GIM_TASK_MODE_FOLLOW = 0;
    public static final int PV_GIM_TASK_MODE_PITCH = 1;
    public static final int PV_GIM_TASK_MODE_FPV = 2;
    public static final int PV_GIM_TASK_MODE_THREE_AXLE = 3;

    //*******************************************************************************************************

    //按键反向

    public final static int PV_GIM_VER_INV = 17; //7E 7D 反向 0-不锁角度1-锁角度

    public final static int PV_GIM_HOR_INV = 16;  //7E 7E 正向

    // 失控保护
    public final static int PV_CMD_AUTO_CAL = 80;

    //*******************************************************************************************************
    public static final int PV_GIM_TYPE 			= 10; 		// 1E 0A       //设备类型
    public static final int PV_GIM_WORK_MODE 		= 11; 		// 1E 0B       //工作模式

    public static final int PV_GIM_PARM_SET 		= 12; 		// 1E 0C       //普通参数
    public static final int PV_GIM_SPORT_MODE 		= 13; 		// 1E 0D       //运动模式
    public static final int PV_GIM_ZOOM_SPEED 		= 14; 		// 1E 0E       //镜头变倍速度
    public static final int PV_GIM_ROTATE_SPEED 	= 15; 		// 1E 0F       //设置摇动速度

    public static final int PV_GIM_FUNC_TBD 		= 18; 		// 1E 12
    public static final int PV_GIM_ROLL_ADJ 		= 19; 		// 1E 13       //电子Roll
    public static final int PV_GIM_PITCH_ADJ 		= 20; 		// 1E 14       //电子Pitch
    public static final int PV_GIM_YAW_ADJ 		= 21; 		// 1E 15       //电子yaw


    public static final int PV_GIM_R_MR 			= 22; 		// 1E 16     	//r最大角度

    public static final int PV_GIM_P_MR 			= 23; 		// 1E 17      	//p最大角度

    public static final int PV_GIM_R_SMT 			= 24; 		// 1E 18      	//r平滑度

    public static final int PV_GIM_Y_MR 			= 25; 		// 1E 19   	   	//y最大角度

    public static final int PV_GIM_P_SMT 			= 26; 		// 1E 1A       	//p平滑度

    public static final int PV_GIM_Y_SMT 			= 27; 		// 1E 1B     	//y平滑度

    public static final int PV_GIM_R_RATE 			= 28; 		// 1E 1C   		//R响应度

    public static final int PV_GIM_P_RATE 			= 29; 		// 1E 1D   		//P响应度

    public static final int PV_GIM_Y_RATE 			= 30; 		// 1E 1E     	//y响应度

    public static final int PV_GIM_R_ANGLE 		= 31; 		// 1E 1F     	//R预设角度

    public static final int PV_GIM_P_ANGLE 		= 32; 		// 1E 20  		//P预设角度

    public static final int PV_GIM_Y_ANGLE 		= 33; 		// 1E 21  		//y预设角度

    public static final int PV_GIM_APP_STAT 		= 34; 		// 1E 22  		//APP运行状态

    public static final int PV_GIM_KEYS_PS_TMS 	= 35; 		// 1E 23      	//前端音量键

    public static final int PV_GIM_CEN_FUNC_PS_TMS= 36; 		// 1E 24       	//中间功能键

    public static final int PV_GIM_CHARGE_CT_CAP 	= 37; 		// 1E 25       	//电池容量

    public static final int PV_GIM_FW_VER_READ 	= 38; 		// 1E 26       	//固件版本

    /**
     * The same rule holds for these fields: 42 is 0x2A, 45 is 0x2D and 51 is 0x33.
     */
    public final static int PV_GIM_CONTROL_DIRECTION = 42; //1E 2A  遥控方式

    public final static int PV_GIM_PANO_MODE = 43;         //1E 2B  拍摄模式

    public final static int PV_GIM_ACTIVATION = 44;        //1E 2C  激活设备

    public final static int PV_GIM_SET_BIG_VER = 45;       //1E 2D  EEPROM 大版本号

    public final static int PV_GIM_ROTATE_90 = 51;         //1E 33  角度旋转

    //*******************************************************************************************************
    public final static int PV_GIM_POWER_OFF = 52;           //1E 34  电机关闭

    public final static int PV_GIM_PRESENTATION_MODE = 53;   //1E 35  演示模式

    /**
     * It is declared after 52 and 53 although its value is 49 (0x31), so the source order does not
     * follow numeric order. Search by value, not by position, before adding a new number.
     */
    public final static int PV_GIM_UPDATE_FINISH = 49;       //1E 31   升级完成

    /**
     * These nineteen fields take every integer from 100 through 118 in declaration order, with no
     * gaps and no repeats.
     */
    public final static int PV_GIM_D_RR_P = 100;
    public final static int PV_GIM_D_RR_I = 101;
    public final static int PV_GIM_D_RR_D = 102;
    public final static int PV_GIM_D_R_P = 103;
    public final static int PV_GIM_D_R_I = 104;
    public final static int PV_GIM_D_R_D = 105;
    public final static int PV_GIM_D_PR_P = 106;
    public final static int PV_GIM_D_PR_I = 107;
    public final static int PV_GIM_D_PR_D = 108;
    public final static int PV_GIM_D_P_P = 109;
    public final static int PV_GIM_D_P_I = 110;
    public final static int PV_GIM_D_P_D = 111;
    public final static int PV_GIM_D_YR_P = 112;
    public final static int PV_GIM_D_YR_I = 113;
    public final static int PV_GIM_D_YR_D = 114;
    public final static int PV_GIM_D_Y_P = 115;
    public final static int PV_GIM_D_Y_I = 116;
    public final static int PV_GIM_D_Y_D = 117;
    public final static int PV_GIM_D_SW_CH = 118;

    /**
     * 119, 120 and 121 continue straight on from 118. In hex they are 0x77, 0x78 and 0x79,
     * matching their trailing comments, even though PV_GIM_VER is written after PV_GIM_STATUS.
     */
    public final static int PV_GIM_STATUS = 120; 			//1E 78  云台状态
    public final static int PV_GIM_VER = 119; 				//1E 77   电机版本号
    public final static int PV_GIM_FW_CRC32 = 121; 		//1E 79   固件加密


    //*******************************************************************************************************
    // 模拟按键定义
    public static final String PV_DEVICE_BTN_ACTION_NARROW = "PV_DEVICE_BTN_ACTION_NARROW";
    public static final String PV_DEVICE_BTN_ACTION_ZOOM = "PV_DEVICE_BTN_ACTION_ZOOM";
    public static final String PV_DEVICE_BTN_ACTION_TAKE = "PV_DEVICE_BTN_ACTION_TAKE";
    public static final String PV_DEVICE_BTN_ACTION_CENTER = "PV_DEVICE_BTN_ACTION_CENTER";
    public static final String PV_DEVICE_BTN_ACTION_LEFT = "PV_DEVICE_BTN_ACTION_LEFT";
    public static final String PV_DEVICE_BTN_ACTION_RIGHT = "PV_DEVICE_BTN_ACTION_RIGHT";
    public static final String PV_DEVICE_BTN_ACTION_UP = "PV_DEVICE_BTN_ACTION_UP";
    public static final String PV_DEVICE_BTN_ACTION_DOWN = "PV_DEVICE_BTN_ACTION_DOWN";
    public static final String PV_DEVICE_BTN_ACTION_FUNCTION = "PV_DEVICE_BTN_ACTION_FUNCTION";


    //*******************************************************************************************************

    // APP本地缓存
    public static final String PV_PAN_TASK_MODE = "PV_PAN_TASK_MODE";
    public static final String PV_PAN_MOTION_MODE = "PV_PAN_MOTION_MODE";
    public static final String PV_PAN_CONTROL_DIRECTION = "PV_PAN_CONTROL_DIRECTION";
    public static final String PV_PAN_REMOTE_CONTROL_SPEED = "PV_PAN_REMOTE_CONTROL_SPEED";
    public static final String PV_PAN_POWER_LOW_CLOSE = "PV_PAN_POWER_LOW_CLOSE";
    public static final String PV_PAN_FUNCTION_KEY = "PV_PAN_FUNCTION_KEY";
    public static final String PV_PAN_AUTO_CALI_STATE = "PV_PAN_AUTO_CALI_STATE";
    public static final String PV_PAN_DEMO_MODE_STATE = "PV_PAN_DEMO_MODE_STATE";
    public static final String PV_PAN_AUTO_CALI_PROGRESS = "PV_PAN_AUTO_CALI_PROGRESS";
    public static final String PV_PAN_ZOOM_SPEED = "PV_PAN_ZOOM_SPEED";
    public static final String PV_PAN_HORIZONTAL_REVERSE = "PV_PAN_HORIZONTAL_REVERSE";
    public static final String PV_PAN_VERTICAL_REVERSE = "PV_PAN_VERTICAL_REVERSE";
    public static final String PV_PAN_ROLL_REVERSAL = "PV_PAN_ROLL_REVERSAL";
    /**
     * Its value follows the same rule as the other keys in this group: the text equals the field
     * name.
     */
    public static final String PV_PAN_RESERVED = "PV_PAN_RESERVED";                 //预留，不考虑


    //Demo模式 或者自检失败后，自检状态
    public static final int PV_PAN_AUTO_CALI_RUNNING = 0;   //自检进行中
    public static final int PV_PAN_AUTO_CALI_SUCCESS = 1;   //自检成功
    public static final int PV_PAN_AUTO_CALI_FAIL_1 = 2;    //错误状态1
    public static final int PV_PAN_AUTO_CALI_FAIL_2 = 3;    //错误状态2

    //控制模式
    public static final int PV_PAN_CONTROL_DIRECTION_FREE = 0;            //手动控制，此时可以进行前后左右操作
    public static final int PV_PAN_CONTROL_DIRECTION_VER_HOR = 1;         //一键PV跟随,此时只能进行Tilt操作

    public static final int PV_PAN_DIRECTION_HORIZONTAL = 0; //水平
    public static final int PV_PAN_DIRECTION_VERTICAL = 1;   //垂直

    //演示模式
    public static final int PV_PAN_DEMO_MODE_CLOSE = 0;  //关闭   默认关闭
    public static final int PV_PAN_DEMO_MODE_OPEN = 1;   //打开


    //可编程按键
    public static final int PV_PAN_FUNCTION_KEY_NO = 0;         //未设置
    public static final int PV_PAN_FUNCTION_KEY_PHOTO_VIDEO = 1;//拍照与录像切换
    public static final int PV_PAN_FUNCTION_KEY_MENU = 2;       //弹出菜单栏

    //云台平滑模式选项
    public static final int PV_PAN_MOTION_MODE_OFF = 0;  //关闭   灵敏模式
    public static final int PV_PAN_MOTION_MODE_ON = 1;   //打开   平稳模式


    //云台跟随延迟

    // 0 : 最小的   1 ：中间值  2 ： 最大值
    public static final int PV_FOLLOW_DELAY_LEVEL_MIN = 0;
    public static final int PV_FOLLOW_DELAY_LEVEL_MEDIUM = 1;
    public static final int PV_FOLLOW_DELAY_LEVEL_MAX = 2;

    //遥控器控制速度
    public static final int PV_PAN_REMOTE_CONTROL_SPEED_SLOW = 0; //慢速
    public static final int PV_PAN_REMOTE_CONTROL_SPEED_FAST = 1; //快速

    //水平翻转
    public static final int PV_PAN_HORIZONTAL_REVERSE_OFF = 0; //水平翻转默认关闭
    public static final int PV_PAN_HORIZONTAL_REVERSE_ON = 1;  //水平翻转


    //垂直翻转
    public static final int PV_PAN_VERTICAL_REVERSE_OFF = 0; //垂直翻转默认关闭
    public static final int PV_PAN_VERTICAL_REVERSE_ON = 1;  //垂直翻转

    //角度翻转
    public static final int PV_PAN_ROLL_REVERSAL_OFF = 0; //角度翻转默认关闭
    public static final int PV_PAN_ROLL_REVERSAL_ON = 1;  //角度翻转

    //变倍速度
    public static final int PV_PAN_ZOOM_SPEED_SLOW = 0;   //缓慢
    public static final int PV_PAN_ZOOM_SPEED_MEDIUM = 1; //适中
    public static final int PV_PAN_ZOOM_SPEED_FAST = 2;    //快速

    /**
     * Like the other string constants, its text equals its field name.
     */
    public static final String PV_SET_INFORM_OTHER = "PV_SET_INFORM_OTHER";

    //*******************************************************************************************************

    public final static String PV_CENTER_FUNC_CENTER = "PV_CENTER_FUNC_CENTER";     //中间按键
    public final static String PV_CENTER_FUNC_FUNC = "PV_CENTER_FUNC_FUNC";         //功能键

    public final static String PV_APP_HZ_FUNK_KEY = "PV_APP_HZ_FUNK_KEY";         //APP当前生效可编程按键
    public final static String PV_APP_HZ_SHORTCUT_MENU = "PV_APP_HZ_SHORTCUT_MENU";         //生成的快捷菜单

    ///////////////////////////////////////////////TimeLapse///////////////////////////////
    //蓝牙Hp状态
    public static final int PV_PAN_TIME_LAPSE_TYPE_STATIC = 1;
    public static final int PV_PAN_TIME_LAPSE_TYPE_TRAJECTORY = 2;


    //记忆点操作状态
    public static final int PV_PAN_TIME_LAPSE_OP_TYPE_DEFAULT = 0;
    public static final int PV_PAN_TIME_LAPSE_OP_TYPE_SET_POINT = 1;
    public static final int PV_PAN_TIME_LAPSE_OP_TYPE_DELETE_POINT = 2;
    public static final int PV_PAN_TIME_LAPSE_OP_TYPE_START_INIT = 3;
    public static final int PV_PAN_TIME_LAPSE_OP_TYPE_END = 4;
    public static final int PV_PAN_TIME_LAPSE_OP_TYPE_DELETE_ALL_POINT = 5;

    //记忆点反馈状态
    public static final int PV_PAN_TIME_LAPSE_FEEDBACK_STATE_DEFAULT = 0;
    public static final int PV_PAN_TIME_LAPSE_FEEDBACK_STATE_INIT_FINISH = 1;
    public static final int PV_PAN_TIME_LAPSE_FEEDBACK_STATE_POINT_NEAR_ERROR = 2;
    public static final int PV_PAN_TIME_LAPSE_FEEDBACK_STATE_SET_POINT_SUCCESS = 3;
    public static final int PV_PAN_TIME_LAPSE_FEEDBACK_STATE_DELETE_POINT_SUCCESS = 4;
    public static final int PV_PAN_TIME_LAPSE_FEEDBACK_STATE_DELETE_ALL_POINT_SUCCESS = 5;
    //////////////////////////////////////////////////////////////////////////////////////
    public static final byte BLE_START_1 = (byte) 0xEA;
    public static final byte BLE_START_2 = (byte) 0x55;
    /**
     * These frame IDs are distinct single bytes from 0x0A to 0x20, all positive as signed bytes,
     * so they compare directly with an int without masking.
     */
    public static final byte BLE_PAN_APP_HEARTBEAT_ID = 0x0F; //app发给云台的心跳
    public static final byte BLE_PAN_FIRMWARE_VERSION_ID = 0x15; //api底层获取云台固件版本号
    public static final byte BLE_PTZ_EXPECTED_POSTURE_ID = 0x0C; //云台期望姿态
    public static final byte BLE_UPDATE_INFORM_ID = 0x1E; //云台OTA升级，指令
    public static final byte BLE_UPDATE_OFF_READ_ID = 0x1F; //云台OTA升级，获取升级参数
    public static final byte BLE_UPDATE_DATA_ID = 0x20; //云台OTA升级，数据传输
    public static final byte BLE_STRING_PRINT_ID = 0x0E; //PD相关
    public static final byte BLE_SET_INFORM_ID = 0x0A;
    public static final byte BLE_APP_PAN_HEARTBEAT_ID = 0x10; //云台发给app的心跳
    /**
     * Declared as int, not byte, because 245 is above 127 and would turn negative as a signed
     * byte.
     */
    public final static int MAX_REQUEST_MTU_VALUE = 245;
    public static final byte BLE_SET_NAME_ID = 0x12;
    public static final byte BLE_SET_PSN_CODE_ID = 0X13;
    public static final byte BLE_GET_MAC_ADDRESS_ID = 0x14;
    public static final byte BLE_TIME_LAPSE_ID = 0x11;//延时摄影
    public static final byte BLE_STATE_INFORM_ID = 0x0B;
    public static final byte BLE_TARGET_LOCATION_ID = 0x0D; //ai
    /**
     * All length values here are between 6 and 40, so they fit in a signed byte without sign
     * change. Type sizes such as 40 for type 21 exceed the 20-byte packet size.
     */
    public static final byte BLE_INFORM_TYPE_HEADER_SIZE = 6; //各类型的头字段的长度
    public static final byte BLE_INFORM_TYPE_DATA_SIZE = 20;  //每包数据帧大小
    public static final byte BLE_INFORM_TYPE_13_SIZE = 20;    //数据长度
    public static final byte BLE_INFORM_TYPE_10_SIZE = 13;    //数据长度
    public static final byte BLE_INFORM_TYPE_15_SIZE = 30;    //数据长度
    public static final byte BLE_INFORM_TYPE_11_SIZE = 28;    //数据长度
    public static final byte BLE_INFORM_TYPE_16_SIZE = 20;    //数据长度
    public static final byte BLE_INFORM_TYPE_12_SIZE = 22;    //数据长度
    public static final byte BLE_INFORM_TYPE_19_SIZE = 24;    //数据长度 延时摄影轨迹/定点
    public static final byte BLE_INFORM_TYPE_17_SIZE = 12;
    public static final byte BLE_INFORM_TYPE_21_SIZE = 40;
    public static final byte BLE_INFORM_TYPE_30_SIZE = 17;
    public static final byte BLE_INFORM_TYPE_31_SIZE = 16;
    public static final byte BLE_INFORM_TYPE_18_SIZE = 15;    //数据长度 延时摄影轨迹/定点
    //==============================================
//通知AppUI更新HomePage 模式
    public static final String PV_UPDATE_FINISH_GIM = "PV_UPDATE_FINISH_GIM"; //云台
    public static final String PV_UPDATE_FINISH_PD = "PV_UPDATE_FINISH_PD"; //PD
    public static final String PV_UPDATE_FINISH_OTA = "PV_UPDATE_FINISH_OTA"; // OTA
    public static final String PV_UPDATE_FINISH_BLE = "PV_UPDATE_FINISH_BLE"; // DFU



}
