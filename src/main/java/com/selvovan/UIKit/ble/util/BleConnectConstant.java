/*
 * Shared integer codes for the BLE connect flow, grouped by number range: 2000s are connection
 * handler events, 3000s are activation and serial-number retry events, 1000s are view update
 * codes, and 4000s are OTA upgrade types. The other constants are delays, timeouts and retry
 * counts rather than codes. Some of them share a value with a code from another group:
 * BLE_TIME_ACTIVATING_TIMEOUT and BLE_STATE_ACTIVATE_JUDGE are both 3000. Compare a number only
 * against constants of the same kind.
 */
package com.selvovan.UIKit.ble.util;

/**
 * Description : Ble连接常量
 */

public interface BleConnectConstant {

    //////////////////////////////////////////////////////连接类//////////////////////////////////////////////////////

    //连接成功 系统事件
    int BLE_HANDLER_SYSTEM_CONNECTED    =   2000;
    //断开连接 系统事件
    int BLE_HANDLER_SYSTEM_DISCONNECTED =   2001;
    //正在连接 系统事件 对应超时断开延时时间
    int BLE_HANDLER_CONNECTING          =   2002;
    //延时断开连接 系统事件
    int BLE_HANDLER_SYSTEM_DISCONNECTED_TIMEOUT  =   2003;

    //可取消连接提示时间
    int BLE_TIME_CONNECTING_DELAY       =   150;
    //可取消连接提示延时
    int BLE_TIME_DISCONNECTED_TIMEOUT   =   5000;
    //搜索事件-延时1
    int BLE_TIME_SEARCH_DELAY           =   7000;
    //重试请求激活的最大次数
    int BLE_REQUEST_ACTIVATE_STATE_RETRY_MAX_COUNT  =   2;
    //重试请求激活的超时时间
    int BLE_TIME_ACTIVATE_STATE_TIMEOUT  =   2500;
    //重试请求激活事件
    int BLE_REQUEST_ACTIVATE_STATE_RETRY_EVENT  = 3002;
    //获取设备激活状态
    int BLE_STATE_ACTIVATE_JUDGE        =   3000;
    //正在板端激活命令发送期间
    int BLE_STATE_ACTIVATING            =   3001;

    //最大等待板端激活的命令的超时事件
    int BLE_TIME_ACTIVATING_TIMEOUT     =   3000;
    //超时激活事件
    int BLE_WORK_ACTIVATE_CMD_TIMEOUT_EVENT  = 3004;

    //////////////////////////////////////////////////////界面类//////////////////////////////////////////////////////


    //默认定位权限信息
    int BLE_VIEW_LOCATION_NO_GRANTED    =   999;

    //未打开蓝牙界面显示
    int BLE_VIEW_UPDATE_NO_OPEN         =   1000;
    //未打开GPS界面显示
    int BLE_VIEW_UPDATE_NO_GPS          =   1001;
    //搜索提示语
    int BLE_VIEW_UPDATE_SEARCH_1             =   1002;
    //搜索提示语
    int BLE_VIEW_UPDATE_SEARCH_2             =   1003;
    //连接瞬间分割效果
    int BLE_VIEW_UPDATE_CONNECTION_START  =   1004;
    //激活瞬间分割效果
    int BLE_VIEW_UPDATE_ACTIVATION_START  =   1005;

    /**
     * View update codes in this group run one after another from 1000 to 1008. A new view code
     * would take the next free value, 1009.
     */
    int BLE_VIEW_UPDATE_ACTIVATING = 1006;

    //由于低电量等原因导致的激活效果显示
    int BLE_VIEW_UPDATE_ACTIVATION_SUSPEND = 1007;
    //连接成功
    int BLE_VIEW_UPDATE_CONNECTED = 1008;

    //////////////////////////////////////////////////////其他设备信息类或者宏//////////////////////////////////////////////////////

    //获取设备序列码超时时间
    int BLE_DEVICE_PSN_CODE_MAX_TIMEOUT = 2500;
    //连接成功模拟激活响应时间
    int BLE_TIME_ACTIVATED_IMITATION    = 100;
    //重试请求设备序列号事件
    int BLE_REQUEST_PSN_CODE_RETRY_EVENT = 3003;
    //等待设备序列号的重试次数
    int BLE_GET_PSN_CODE_RETRY_MAX_COUNT = 2;

    //激活发送命令后的回调时间
    int BLE_TIME_ACTIVATION_CMD_DELAY = 200;

    //OTA普通升级
    int BLE_OTA_UPGRADE_TYPE_ORDINARY = 4000;
    //OTA强制升级
    int BLE_OTA_UPGRADE_TYPE_FORCIBLY = 4001;
    //DFU升级开关升级Bootloader
    int BLE_OTA_UPGRADE_TYPE_DFU_BOOTLOADER = 4002;

}
