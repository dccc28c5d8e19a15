package com.selvovan.ble.manage;

import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;

import java.io.InputStream;

/**
 * Builds the app's request frames and writes them to the gimbal. Frames go from the app (sender
 * 3) to the gimbal (receiver 1); the header takes the operation (1 write, 2 read, 3 command) and
 * feedback 7, the value app-originated frames carry.
 */
public class BleSendManager {

    private static final int APP_ID = 0x03;
    private static final int GIM_ID = 0x01;
    private static final int APP_FEEDBACK = 0x07;
    private static final int OP_WRITE = 0x01;
    private static final int OP_COMMAND = 0x03;

    private static boolean send(BleDevice device, byte[] frame) {
        BleManager manager = BleManager.getInstance();
        if (device == null || manager == null) {
            return false;
        }
        return manager.getBleRequest().write(device.getBleAddress(), frame);
    }

    public static void sendSetInformRequest(BleDevice device, int cmdType, int address, int value) {
        send(device, BleToolUtil.bleSetInform2Bytes(cmdType, APP_FEEDBACK, APP_ID, GIM_ID, address, value));
    }

    /**
     * Target data of the AI follow, in the order of the frame: point/target word, yaw, pitch,
     * roll, yaw axis, pitch axis, yaw speed, AI tracking, rocker lock.
     */
    public static void sendBlePosFun(BleDevice device, int ptT, int yaw, int pitch, int roll, int axisYaw,
                                     int axisPitch, int speedYaw, int ait, int rockerLock) {
        send(device, BleToolUtil.bleParsePositionBytes(OP_WRITE, APP_FEEDBACK, APP_ID, GIM_ID, ptT, yaw, pitch, roll,
                axisYaw, axisPitch, speedYaw, ait, rockerLock, 0));
    }

    public static void sendTimeLapseRequest(BleDevice device, int type, int opType, int status, int pointNum, int seconds) {
        send(device, BleToolUtil.bleTimeLapse2Bytes(OP_COMMAND, APP_FEEDBACK, APP_ID, GIM_ID, type, opType, status, pointNum, seconds));
    }

    /** Expected posture (angles x100) the gimbal moves to in point mode. */
    public static void sendBlePanoramaFun(BleDevice device, int roll, int pitch, int yaw) {
        send(device, BleToolUtil.blePanExpectedPostureBytes(OP_WRITE, APP_FEEDBACK, APP_ID, GIM_ID, pitch, yaw, roll,
                0, 0, 0, false, true, false, false, false, false));
    }

    public static void sendBleAppToPanFun(BleDevice device, int elapsedTime, int cameraType, int menuType, int zoomFactor, int st01Mode) {
        send(device, BleToolUtil.bleAppToPan2Bytes(OP_WRITE, APP_FEEDBACK, APP_ID, GIM_ID, elapsedTime, cameraType, menuType, zoomFactor, st01Mode));
    }

    public static void sendBleSetPsnFun(BleDevice device, int cmdType, String psn) {
        send(device, BleToolUtil.bleSetDevicePsn2Bytes(cmdType, APP_FEEDBACK, APP_ID, GIM_ID, psn));
    }

    public static void sendBleSetDeviceNameFun(BleDevice device, int cmdType, String name) {
        send(device, BleToolUtil.bleSetDeviceName2Bytes(cmdType, APP_FEEDBACK, APP_ID, GIM_ID, name));
    }

    public static void sendBleFirmwareVersionFun(BleDevice device) {
        send(device, BleToolUtil.bleFirmwareVersion2Bytes());
    }

    public static void sendBleSetDeviceVersionFun(BleDevice device, int patch, int minor, int poem, int major, int key) {
        send(device, BleToolUtil.bleSetDeviceVersion2Bytes(patch, minor, poem, major, key));
    }

    public static void sendBleSetDeviceUpdateFinishFun(BleDevice device, int receiverId, int ota, int gim, int pd, int ble) {
        send(device, BleToolUtil.bleSetDeviceUpdateFinish2Bytes(receiverId, ota, gim, pd, ble));
    }

    /**
     * Sends the OTA start frame (length and CRC32 of the firmware) to the module firmType.
     * Returns true when the frame could not be written and the caller should try again.
     */
    public static boolean sendOtaStartRequest(InputStream firmware, BleDevice device, int firmType) {
        if (device == null) {
            return true;
        }
        return !send(device, BleToolUtil.bleOtaStart2Bytes(OP_COMMAND, APP_FEEDBACK, APP_ID, firmType, firmware));
    }
}
