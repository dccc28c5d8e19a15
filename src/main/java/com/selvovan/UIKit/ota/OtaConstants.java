/*
 * Shared constants for the OTA flow: firmware folder paths under the OTA root, firmware variant
 * selectors, handler message and state codes, error codes grouped by module, timeouts and a few
 * mutable flags. OtaCheckManager uses the variant selectors, its two handler message codes, the
 * retry limit, the idle state and the request delay.
 */
package com.selvovan.UIKit.ota;

import com.selvovan.lib_common.FileManager;

public class OtaConstants {

    /**
     * Computed once at class load; the folder paths below are concatenated then, so reassigning
     * this field later does not change them.
     */
    public static String FIRM_BASE_PATH = FileManager.getOtaRootPath();

    public static String FIRM_WARE_GM = FIRM_BASE_PATH + "/GM";
    public static String FIRM_WARE_GM_GM = FIRM_BASE_PATH + "/GM_GM";
    public static String FIRM_WARE_PD = FIRM_BASE_PATH + "/PD";
    public static String FIRM_WARE_PD_RS = FIRM_BASE_PATH + "/PD_RS";
    public static String FIRM_WARE_BT = FIRM_BASE_PATH + "/BT";
    public static String FIRM_WARE_BT_TL = FIRM_BASE_PATH + "/BT_TL";
    /**
     * Mutable process-wide flags; IS_TEST_MODE makes OtaCheckManager treat the Nordic BT package
     * as available.
     */
    public static boolean NOW_IS_NEED_UPGRADE = false;
    public static boolean IS_TEST_MODE = false;

    //Ota返回升级包类型定义
    public static final int OTA_FIRMWARE_TYPE_BT_NORDIC = 1;    //蓝牙nordic固件
    /**
     * Each family reuses 1 and 2 for its two variants, so a value only means something compared
     * within its family, against NetManager's selection for that family.
     */
    public static final int OTA_FIRMWARE_TYPE_BT_TLW = 2;       // 蓝牙 TL固件

    public static final int OTA_FIRMWARE_TYPE_GM_ZY = 1;
    public static final int OTA_FIRMWARE_TYPE_GM_GM = 2;

    public static final int OTA_FIRMWARE_TYPE_PD_NX = 1;
    public static final int OTA_FIRMWARE_TYPE_PD_RS = 2;


    //刚进界面想要执行的操作
    public static final int PROCESS_WAITING_FOR_DES = 1;
    public static final int PROCESS_UPGRADE = 2;

    //刚进界面需要升级时的升级优先级
    public static final int OTA_PRIORITY_HIGH = 3;
    public static final int OTA_PRIORITY_NORMAL = 2;
    public static final int OTA_PRIORITY_LOW = 1;

    public static final int OTA_UPGRADE_TYPE_NOT_NEED = 0;
    public static final int OTA_UPGRADE_TYPE_NEED = 1;

    //升级数据类型
    public static int OTA_UPGRADE_ACTIVITY_DATA_TYPE_DEFAULT = 0;
    public static int OTA_UPGRADE_ACTIVITY_DATA_TYPE_DFU_BOOTLOADER = 1;

    //是否正在升级
    public static boolean IS_OTA_UPGRADING = false;

    /**
     * 升级开始前的超时专用
     */
    public static final int OTA_UPGRADE_START_RETRY_EVENT = 13;
    public static final int RETRY_UPGRADE = 12;

    /**
     * activity升级状态
     */
    //利用handler的消息传递升级状态定义
    public static final int PROCESS_DOWNLOAD = 0;
    public static final int PROGRESS_CHANGE = 3;
    public static final int PROGRESS_UPGRADE_OVER = 4;
    public static final int PROGRESS_UPGRADE_OVER_ONE_MODULE = 5;
    public static final int PROGRESS_DOWNLOADED_FAILED = 6;
    public static final int PROGRESS_DOWNLOADED_SUCCESS = 7;
    public static final int PROCESS_ASK_VERSION_CODE = 8;
    public static final int PROCESS_REQUEST_NET = 9;
    public static final int PROCESS_NET_SUCCESS = 10;//网络请求成功
    public static final int PROCESS_NET_FAILED = 11;//网络请求失败

    /**
     * BT升级失败出现的错误信息
     */
    public static final int BT_NOTIFICATION_ERROR = 3000;
    public static final int BT_IN_DUF_ERROR = 3001;
    public static final int BT_START_DFU_ERROR = 3002;
    public static final int BT_UPLOAD_ERROR = 3003;
    public static final int BT_UPLOAD_TIME = 3004;
    public static final int BT_DFU_UPGRADE_FAIL = 3005;


    /**
     * Error codes are grouped by thousand: 1000s PD, 2000s GM, 3000s Nordic BT, 4000s TL BT, 5000s
     * download, 6000s version and server checks, 7000s OTA connection.
     */
    public static final int BT_TL_OTA_CMD_ERROR = 4000;
    public static final int BT_TL_OTA_FW_ERROR = 4001;
    public static final int BT_TL_OTA_EXP_ERROR = 4002;
    public static final int BT_TL_OTA_CRC_ERROR = 4003;


    public static final int BT_DFU_UPGRADE_FAIL_RETRY_EVENT = 14;
    public static final int RETRY_DFU_UPGRADE_ERROR_MAX_COUNT = 2;//bt指令重试

    /**
     * GM升级失败出现的错误信息
     */
    public static final int GM_OTA_CMD_ERROR = 2000;
    public static final int GM_OTA_FW_ERROR = 2001;
    public static final int GM_OTA_EXP_ERROR = 2002;
    public static final int GM_OTA_CRC_ERROR = 2003;


    /**
     * PD升级失败出现的错误信息
     */
    public static final int PD_OTA_CMD_ERROR = 1000;
    public static final int PD_OTA_FW_ERROR = 1001;
    public static final int PD_OTA_EXP_ERROR = 1002;
    public static final int PD_OTA_CRC_ERROR = 1003;

    //ble相关的常量
    public static final int GET_VERSION_SUCCESS = 0;

    /**
     * OtaCheckManager retries while its failure count is below this value, so 5 allows at most
     * five version commands per check.
     */
    public static final int RETRY_GET_VERSION_CODE_MAX_COUNT = 5;
    /**
     * GET_VERSION_SUCCESS (0) and GO_GET_VERSION (1) are the what codes of OtaCheckManager's
     * handler and must stay distinct.
     */
    public static final int GO_GET_VERSION = 1;


    public static final int ASK_VERSION_CODE_ERROR = 6001;
    public static final int ASK_NET_OTA_UPGRADE_MODE_EXP = 6000;
    public static final int ASK_POWER_FAILED = 6002;//电量低时的弹窗
    public static final int ASK_NET_OTA_INFO_FAIL = 6003;

    /**
     * OTA下载失败
     */
    public static final int DOWNLOAD_ERROR_TYPE_TIME_OUT = 5001;
    public static final int DOWNLOAD_ERROR_TYPE_FAILED = 5002;
    public static final int DOWNLOAD_ERROR_TYPE_DOWNLOAD_PATH_ERROR = 5003;
    public static final int DOWNLOAD_ERROR_TYPE_WRITE_ERROR = 5004;
    public static final int DOWNLOAD_ERROR_TYPE_CHECK_ERROR = 5005;

    public static final int CONNECT_TIMEOUT = 120;
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 100;

    public static final String OTA_THREAD_NAME = "pv_ota_thread";

    /**
     * OTA状态定义
     */
    public static final int OTA_STATE_IDLE = 5;
    /**
     * OTA_STATE_IDLE is 5, apart from the busy values 1 and 0 that OtaCheckManager stores in its
     * state, so the idle test cannot match a running check.
     */
    public static final int OTA_STATE_RETRY = 2;

    /**
     * BLE连接超时
     */
    public static final int BLE_ASK_VERSION_TIMEOUT = 3000;
    /**
     * BLE_ASK_VERSION_TIMEOUT equals the 3000 ms written directly in
     * OtaCheckManager.askVersionCode, so changing this constant alone does not change that wait.
     */
    public static final int BLE_OTA_UPGRADING_STATE_DELAY = 300;
    public static final int BLE_OTA_UPGRADING_CONNECT_TIMEOUT = 10000;

    /**
     * OTA进入界面尝试连接，连接失败时返回
     */
    public static final int BLE_OTA_UPGRADE_CONNECT_TIMEOUT = 7001;
    public static final int BLE_OTA_UPGRADE_SEND_CMD_TIMEOUT = 7002;
    public static final int BLE_OTA_UPGRADE_RECEIVE_CMD_TIMEOUT = 7003;
    /**
     * Milliseconds askVersionCmd waits before its version request is handled.
     */
    public static final int REQUEST_OTA_FIRM_VERSION_DELAY_TIME = 400;

    /**
     * 按钮点击定义
     */
    public static final int OTA_UPGRADE_BTN_CLICK_TYPE_START = 1;
    public static final int OTA_UPGRADE_BTN_CLICK_TYPE_RETRY = 2;

    /**
     * 升级状态定义
     */
    public static final int OTA_UPGRADE_SUCCESS_COMPLETE = 0;
    public static final int OTA_UPGRADE_MODULE_START = 1;
    public static final int OTA_UPGRADE_MODULE_COMPLETE = 2;


    public static final String FOLLOW_RECORD_SERVICE_STR = "com.selvovan.follow.RecordService";
}
