/*
 * Receives BLE scan, connection and data callbacks and passes results to the app as RxBus events
 * keyed by integer codes. Settings and device details are also stored in the GimSetManager
 * singleton, and heartbeat data goes to BleHeartbeatManager. Setup runs as a chain: onReady opens
 * notifications, and onNotifySuccess then requests the MTU. Incoming characteristic data is routed
 * first by packet type id and then, for settings packets, by address type. Each address type reads
 * its value, stores it, posts it, or does some mix of these.
 */
package com.selvovan.UIKit.ble.helper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;
import android.util.SparseArray;

import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.ble.base.callback.wrapper.BleWrapperCallback;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.ScanRecord;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.ble.base.utils.HexUtil;
import com.selvovan.ble.manage.BleMtuNotifyManager;
import com.selvovan.ble.manage.BleToolUtil;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.ble.manage.bean.BleDevicePsnBean;
import com.selvovan.ble.manage.bean.BleFirmwareVersionBean;
import com.selvovan.ble.manage.bean.BleSetInformBean;
import com.selvovan.ble.manage.bean.BleTimeLapseBean;
import com.selvovan.lib_common.rxbus.RxBus;

import java.util.Arrays;
import java.util.HashMap;

public class BleWrapperCallbackImp extends BleWrapperCallback {

    private static final String TAG = "lzq";

    @Override
    public void onLeScan(BleDevice bleDevice, int rssi, byte[] scanRecord) {
        super.onLeScan(bleDevice, rssi, scanRecord);
        // Only scan results that BleUtils accepts as supported devices are forwarded; all others
        // are dropped without a log.
        if (BleUtils.isBelongUseDevice(bleDevice)) {
            // The parsed scan record and RSSI are attached before posting, so code 200 subscribers
            // always get a filled-in device.
            bleDevice.setScanRecord(ScanRecord.parseFromBytes(scanRecord));
            bleDevice.setRssId(rssi);
            RxBus.get().post(200, bleDevice);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        Log.d(TAG, "--onScanFailed = " + errorCode);
        // The raw scan error code is the event payload.
        RxBus.get().post(201, errorCode);
    }

    @Override
    public void onConnectionChanged(BleDevice device) {
        super.onConnectionChanged(device);
        Log.d(TAG, "--onConnectionChanged = " + device.toString());
    }

    @Override
    public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
        super.onServicesDiscovered(device, gatt);
        Log.d(TAG, "--onServicesDiscovered");
    }

    @Override
    public void oDisconnectState(BleDevice device) {
        Log.d(TAG, "--oDisconnectState = " + device.toString());
        // Unlike the other overrides, this one does not call super; it only logs and posts the
        // device under code 211.
        RxBus.get().post(211, device);

    }

    @Override
    public void onReady(BleDevice device) {
        super.onReady(device);
        Log.d(TAG, "onReady-3 = " + device.toString());
        // First step of the setup chain; when notifications open successfully, onNotifySuccess
        // continues with the MTU step.
        BleMtuNotifyManager.getInstance().openNotifyDelay(device);
    }

    @Override
    public void onDfuBootloaderConnected(BleDevice device) {
        super.onDfuBootloaderConnected(device);
        Log.d(TAG, "onDfuBootloaderConnected = " + device.toString());
        // A device that connected in bootloader mode is reported separately under code 214, not
        // through the normal ready path.
        RxBus.get().post(214, device);

    }

    @Override
    public void onConnectTimeOut(BleDevice device) {
        super.onConnectTimeOut(device);
        Log.d(TAG, "--onConnectTimeOut = " + device.toString());
        RxBus.get().post(203, device);
    }

    @Override
    public void onConnectException(BleDevice device, int error) {
        super.onConnectException(device, error);
        Log.d(TAG, "--onConnectException device = " + device.toString() + "，error = " + error);
        // Code 204 subscribers must read the device at key 0 and the error, boxed as an Integer,
        // at key 1.
        SparseArray<Object> map = new SparseArray(2);
        map.put(0, device);
        map.put(1, error);
        RxBus.get().post(204, map);
    }

    @Override
    public void onConnectCancel(BleDevice device) {
        super.onConnectCancel(device);
        Log.d(TAG, "--onConnectCancel");
    }

    @Override
    public void onNotifySuccess(BleDevice device) {
        super.onNotifySuccess(device);
        Log.w(TAG, "onNotifySuccess");
        Log.d(TAG, "notice open success = " + device.toString());
        // The MTU is requested only after notifications are open; onNotifyFail only logs, so on
        // that path the chain stops and no MTU request is made.
        BleMtuNotifyManager.getInstance().setMtuDelay(device);
    }

    @Override
    public void onNotifyFail(String error) {
        super.onNotifyFail(error);
        Log.w(TAG, "onNotifyFail");
        Log.d(TAG, "notice open fail = " + error);
    }

    @Override
    public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
        super.onChanged(device, characteristic);
        // A null characteristic skips all parsing and is only logged.
        if (characteristic != null) {
            byte[] value = characteristic.getValue();
            // The packet type id picks the branch: 10 is a settings packet, and 31, 17, 15, 19 and
            // 21 carry raw bytes, time-lapse, heartbeat, serial number and firmware data.
            int id = BleToolUtil.getBleDataTypeId(value);
            if (10 == id) {

                BleSetInformBean setInformBean = BleToolUtil.bleSetInform2Bean(value);
                // Inside a settings packet, the address type picks the field. Most single-value
                // fields arrive under the key PV_SET_INFORM_OTHER in the content map.
                int addressType = setInformBean.getAddress();
                HashMap<String, Integer> setInformMap = setInformBean.getDataContent();

                Log.d(TAG, "onChanged addressType = " + addressType + "，set bean = " + setInformBean.toString());


                if (12 == addressType) {//全量提示信息

                    // Both old values must be read before setGimData overwrites them. Reading them
                    // afterwards would always compare equal and no change event would fire.
                    int oldSportModeInform = GimSetManager.getInstance().getGimInformSportMode();
                    int oldLapseInform = GimSetManager.getInstance().getGimInformDemoMode();

                    GimSetManager.getInstance().setGimData(setInformBean);

                    int newSportModeInform = GimSetManager.getInstance().getGimInformSportMode();
                    // Events fire only on change. For example, an old sport mode of 0 and a new
                    // one of 1 posts 318 with 1, while 1 and 1 posts nothing.
                    if (newSportModeInform != oldSportModeInform) {
                        RxBus.get().post(318, newSportModeInform);
                    }

                    int newLapseInform = GimSetManager.getInstance().getGimInformDemoMode();
                    if (newLapseInform != oldLapseInform) {
                        RxBus.get().post(321, newLapseInform);
                    }


                } else if (11 == addressType) {//平台模式

                    // Shared pattern for single-value addresses: a null map or a missing key falls
                    // back to a default, here 0, so the setter never gets null.
                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }

                    GimSetManager.getInstance().setGimInformTaskMode(value2);

                    // Posted every time, even if the task mode is unchanged.
                    RxBus.get().post(316, value2);


                } else if (13 == addressType) {//运动模式

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }
                    GimSetManager.getInstance().setGimInformSportMode(value2);

                    // Same code 318 as the full snapshot path, but posted here without any change
                    // check.
                    RxBus.get().post(318, value2);

                } else if (14 == addressType) {//摇杆灵敏度

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }
                    // This address and 15, 42, 16, 17, 18 and 37 only update GimSetManager and
                    // post no event.
                    GimSetManager.getInstance().setGimInformZoomSpeed(value2);


                } else if (15 == addressType) {//微调速度

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }
                    GimSetManager.getInstance().setGimInformRemoteSpeed(value2);


                } else if (42 == addressType) {//云台方向

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }
                    GimSetManager.getInstance().setGimInformDirection(value2);


                } else if (16 == addressType) {//水平修正

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }
                    GimSetManager.getInstance().setGimInformHorizontalReverse(value2);
                } else if (17 == addressType) {//垂直修正

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }
                    GimSetManager.getInstance().setGimInformVerticalReverse(value2);

                } else if (18 == addressType) {//功能键切换

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        // This address defaults to 1, not 0, when the value is missing.
                        value2 = 1;
                    }

                    GimSetManager.getInstance().setGimInformFunction(value2);


                } else if (80 == addressType) {//云台状态

                    // The whole content map is posted as is, and it may be null.
                    RxBus.get().post(312, setInformMap);


                } else if (19 == addressType) {//云台微调

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }

                    // The value is stored before it is posted, so 320 subscribers that read
                    // GimSetManager see the new value.
                    GimSetManager.getInstance().setPanLevelFineAdjust(value2);
                    RxBus.get().post(320, value2);


                } else if (20 == addressType) {
                    //无处理
                } else if (21 == addressType) {
                    //无处理
                } else if (35 == addressType) {

                    //云台按键动作

                    if (setInformMap != null && setInformMap.size() > 0) {
                        // Keys are checked in a fixed priority order, and the first positive value
                        // posts one event and returns from onChanged. For example, take=1 with
                        // up=1 posts only 301. Zero or missing values are skipped.
                        Integer takeValue = setInformMap.get("PV_DEVICE_BTN_ACTION_TAKE");
                        if (takeValue != null && takeValue > 0) {//拍照
                            RxBus.get().post(301, takeValue);
                            return;
                        }

                        Integer upValue = setInformMap.get("PV_DEVICE_BTN_ACTION_UP");
                        if (upValue != null && upValue > 0) {//俯仰角上
                            RxBus.get().post(302, upValue);
                            return;
                        }

                        Integer downValue = setInformMap.get("PV_DEVICE_BTN_ACTION_DOWN");
                        if (downValue != null && downValue > 0) {//俯仰角下
                            RxBus.get().post(303, downValue);
                            return;
                        }

                        Integer leftValue = setInformMap.get("PV_DEVICE_BTN_ACTION_LEFT");
                        if (leftValue != null && leftValue > 0) {//航向角左
                            RxBus.get().post(304, leftValue);
                            return;
                        }

                        Integer rightValue = setInformMap.get("PV_DEVICE_BTN_ACTION_RIGHT");
                        if (rightValue != null && rightValue > 0) {//航向角右
                            RxBus.get().post(305, rightValue);
                            return;
                        }

                        Integer zoomValue = setInformMap.get("PV_DEVICE_BTN_ACTION_ZOOM");
                        if (zoomValue != null && zoomValue > 0) {//放大
                            RxBus.get().post(306, zoomValue);
                            return;
                        }
                        Integer narrowValue = setInformMap.get("PV_DEVICE_BTN_ACTION_NARROW");
                        if (narrowValue != null && narrowValue > 0) {//缩小
                            RxBus.get().post(307, narrowValue);
                            return;
                        }

                        Integer functionValue = setInformMap.get("PV_DEVICE_BTN_ACTION_FUNCTION");
                        if (functionValue != null && functionValue > 0) {//功能键
                            RxBus.get().post(308, functionValue);
                            return;
                        }

                        Integer centerValue = setInformMap.get("PV_DEVICE_BTN_ACTION_CENTER");
                        if (centerValue != null && centerValue > 0) {//中心键
                            // Last in the chain, so no return is needed after it.
                            RxBus.get().post(309, centerValue);
                        }
                    }

                } else if (36 == addressType) {

                    //中心键与功能键

                    if (setInformMap != null && setInformMap.size() > 0) {
                        // Unlike address 35, both keys here are checked separately, so one packet
                        // can post both 310 and 311.
                        Integer centerValue = setInformMap.get("PV_CENTER_FUNC_CENTER");
                        if (centerValue != null && centerValue > 0) {//触发中心键功能
                            RxBus.get().post(310, centerValue);
                        }

                        Integer funcValue = setInformMap.get("PV_CENTER_FUNC_FUNC");
                        if (funcValue != null && funcValue > 0) {//触发功能键功能
                            RxBus.get().post(311, funcValue);
                        }
                    }

                } else if (37 == addressType) {//云台电量百分比

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        // Battery percentage defaults to 30 when the value is missing.
                        value2 = 30;
                    }
                    GimSetManager.getInstance().setReservePower(value2);

                } else if (43 == addressType) {//全景状态
                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }

                    // There is no default here: a missing value is logged and no event is posted.
                    if (value2 != null) {
                        RxBus.get().post(315, value2);
                    } else {
                        Log.i(TAG, "panorama state request fail");
                    }

                } else if (44 == addressType) {//任务进度
                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        // Task progress defaults to 1 when the value is missing.
                        value2 = 1;
                    }
                    RxBus.get().post(317, value2);
                } else if (49 == addressType) {
                    //无处理
                } else if (51 == addressType) {
                    //无处理
                } else if (53 == addressType) {

                    Integer value2 = null;
                    if (setInformMap != null) {
                        value2 = setInformMap.get("PV_SET_INFORM_OTHER");
                    }
                    if (value2 == null) {
                        value2 = 0;
                    }

                    // Stored and then posted under 321 with no change check, which matches the
                    // event the snapshot path posts on a demo mode change.
                    GimSetManager.getInstance().setGimInformDemoMode(value2);

                    RxBus.get().post(321, value2);
                }

            } else if (31 == id) {
                // The packet is posted as raw bytes, with no parsing in this class.
                RxBus.get().post(206, value);
            } else if (17 == id) {//延时摄影更新
                BleTimeLapseBean bean = BleToolUtil.bleTimeLapse2Bean(value);
                RxBus.get().post(400, bean);
            } else if (15 == id) {//心跳

                BleAppHeartbeatBean bean = BleToolUtil.blePanToApp2Bean(value);
                // Heartbeat data is kept only in BleHeartbeatManager, and no event is posted.
                BleHeartbeatManager.getInstance().setBleAppHeartbeatBean(bean);

            } else if (19 == id) {//序列号

                BleDevicePsnBean bean = BleToolUtil.bleDevicePsn2Bean(value);
                Log.d(TAG, "psn code = ：" + bean.toString());
                // Stored before posting, so 216 subscribers can read the new serial number from
                // GimSetManager.
                GimSetManager.getInstance().setDevicePsnCode(bean);
                RxBus.get().post(216, bean);
            } else if (21 == id) {//固件版本

                BleFirmwareVersionBean bean = BleToolUtil.bleFirmwareVersion2Bean(value);
                Log.w(TAG, "sdk returnVersion = " + bean.toString());
                // Stored before posting under 403, in the same way as the serial number.
                GimSetManager.getInstance().setBleFirmwareVersionBean(bean);
                RxBus.get().post(403, bean);

            } else {
                // Unknown packet types are only logged in decimal and hex, and otherwise ignored.
                Log.d(TAG, "receive data byte = ：" + Arrays.toString(value));
                Log.d(TAG, "receive data hex = ：" + HexUtil.formatHexString(value, true));
            }
        } else {
            Log.d(TAG, "receive data is null");
            Log.w(TAG, "Characteristic == null");
        }

    }


}
