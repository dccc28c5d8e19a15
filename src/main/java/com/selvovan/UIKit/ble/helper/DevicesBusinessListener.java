/*
 * Groups the listener interfaces that UI code implements to receive BLE scan and connection
 * results, gimbal key actions, time-lapse and panorama status, direction changes and camera-guide
 * commands. Three abstract adapters give empty bodies for every method of their interface.
 * Subclasses of an adapter override only the callbacks they need. The other interfaces have no
 * adapter, so implementers must supply every method.
 */
package com.selvovan.UIKit.ble.helper;

import com.selvovan.ble.base.model.BleDevice;

/**
 * Holds only nested types and is not meant to be instantiated for state.
 */
public class DevicesBusinessListener {

    /**
     * 注册需要扫蓝牙、GPS和位置信息
     */
    public interface DeviceScanConnectListener {

        void onGpsOpenState(boolean gpsOpenState);//GPS开关状态

        void onBleOpenState(boolean bleOpenState);//蓝牙开关状态

        void onLocationPermissionOpenNotify();//获取位置信息权限已开启

        /**
         * Delivers one device per call; a scan that finds several devices produces several calls.
         */
        void onDeviceScanResult(BleDevice bleDevice);//扫描到设备

        void onDeviceScanFail(int code);//扫描异常

        /**
         * The success flag reports whether the system-level link succeeded; the SDK-level outcome
         * arrives through the later connect callbacks.
         */
        void onSystemBleConnected(BleDevice device, boolean success);//系统蓝牙连接结果

        void onDeviceConnectSuccess(BleDevice bleDevice);//设备SDK连接成功

        void onDeviceConnectFail(BleDevice bleDevice);//设备SDK连接失败

        void onDeviceConnectException(BleDevice bleDevice, int code);//设备SDK连接异常

        void onDeviceDisconnected(BleDevice bleDevice);//已连接设备意外断开

        void onDeviceDfuBootloaderConnectSuccess(BleDevice bleDevice);//设备处于升级状态，BootLoader连接成功

        void onDeviceMtuNotifyTimeout(BleDevice bleDevice);//设备mtu或者notify超时失败

        void onDeviceActiveWork(int from);//已连接设备激活成功

    }

    /**
     * 注册获取设备序列号
     */
    public interface BleGetDevicePsnCodeListener {
        /**
         * The serial number is passed as a String, unlike the bean used on the BLE data side.
         */
        void onDevicePsnCodeFun(String devicePsnCode);
    }

    /**
     * 注册获取设备电量信息
     */
    public interface DevicePowerUpdateListener {
        /**
         * Power arrives as a plain int with no range enforced by this interface.
         */
        void onDevicePowerUpdate(int from, int power);
    }

    /**
     * 注册监测已连接弹窗的连接与断开，用以标记Dialog状态
     */
    public interface ConnectedStateDialogListener {
        /**
         * Paired with onDialogDisconnectedState so an implementer can track whether the dialog
         * shows a connected device.
         */
        void onDialogConnectedState(BleDevice bleDevice);

        void onDialogDisconnectedState(BleDevice bleDevice);
    }


    /**
     * 延时摄影状态监听
     */
    public interface TimeLapseStatusListener {
        void onFanInitFinished();

        /**
         * The points argument carries the point count that comes with the add event;
         * onPanTracePointDeleted has the same shape for removals.
         */
        void onPanTracePointAdded(int points);

        void onPanTracePointDeleted(int points);

        void onGimAllTracePointDeleted();
    }

    /**
     * 全景状态监听
     */
    public interface PanoramaStatusListener {
        void onPanoramaStatusChanged(int mode);//全景状态发生改变

        /**
         * Takes no arguments, so an implementer learns only that the status request failed, not
         * why.
         */
        void onPanoramaStatusError();
    }

    /**
     * 云台按键功能回调
     */
    public interface GimKeyFunListener {

        void onCenterKeyFun(int mode);//中心键

        void onFunctionKeyFun(int mode);//功能键

        void onDownKeyFun(int mode);//俯仰角下移

        void onUpKeyFun(int mode);//俯仰角上移

        void onLeftKeyFun(int mode);//航向角左移

        void onRightKeyFun(int mode);//航向角右移

        void onShootKeyFun(int mode);//快门键：拍照

        void onZoomInKeyFun(int mode);//变焦放大

        void onZoomOutKeyFun(int mode);//变焦缩小

        void onSportModeChange(int mode);//运动模式变更

        /**
         * Split into before and after callbacks so listeners can act both before the work mode
         * switches and after it.
         */
        void onAfterWorkModeChanged(int mode);//工作模式变换之后

        void onBeforeWorkModeChanged(int mode);//工作模式变换之前

        void onDemoModeChange(int mode);

    }

    /**
     * Every GimKeyFunListener method has an empty body here. A method added to the interface
     * without a body here becomes abstract, and every concrete subclass must then implement it.
     */
    public static abstract class AbsGimKeyFunListener implements GimKeyFunListener {
        @Override
        public void onCenterKeyFun(int mode) {

        }

        @Override
        public void onFunctionKeyFun(int mode) {

        }

        @Override
        public void onDownKeyFun(int mode) {

        }

        @Override
        public void onUpKeyFun(int mode) {

        }

        @Override
        public void onLeftKeyFun(int mode) {

        }

        @Override
        public void onRightKeyFun(int mode) {

        }

        @Override
        public void onShootKeyFun(int mode) {

        }

        @Override
        public void onZoomInKeyFun(int mode) {

        }

        @Override
        public void onZoomOutKeyFun(int mode) {

        }

        @Override
        public void onSportModeChange(int mode) {

        }

        @Override
        public void onAfterWorkModeChanged(int mode) {

        }

        @Override
        public void onBeforeWorkModeChanged(int mode) {

        }

        @Override
        public void onDemoModeChange(int mode) {

        }
    }

    /**
     * 注册想要监听云台的动作方向变化
     */
    public interface GimDirectionChangeListener {
        /**
         * The direction arrives as an int mode with no range enforced here.
         */
        void onGimDirectionChanged(int mode);
    }

    /**
     * 相机引导蓝牙指令回调
     */
    public interface CameraGuideBleCmdListener {
        /**
         * Each camera-guide command gets its own no-argument callback, so implementers must handle
         * all six.
         */
        void onCameraGuideGimBack();

        void onCameraGuideHvChange();

        void onCameraGuideDcUp();

        void onCameraGuideDcDown();

        void onCameraGuideDcLeft();

        void onCameraGuideDcRight();
    }

    /**
     * 相机引导前后摄像头切换
     */
    public interface CameraGuideFrontRearCamerasListener {
        void onCameraGuideFrontRearCameras();
    }

    /**
     * 主页面跟随蓝牙的表盘按键动作
     */
    public interface FollowGimKeyFunListener {

        /**
         * Carries only the shutter key action, for screens that need no other key callbacks.
         */
        void onGimShootKeyFun(int mode);

    }

    /**
     * 延时摄影状态监听的空实现
     */
    public static abstract class AbsTimeLapseStatusListener implements TimeLapseStatusListener {
        @Override
        public void onFanInitFinished() {

        }

        @Override
        public void onGimAllTracePointDeleted() {

        }

        @Override
        public void onPanTracePointAdded(int points) {

        }

        @Override
        public void onPanTracePointDeleted(int points) {

        }
    }

    /**
     * 扫描与连接监听的空实现
     */
    public static abstract class AbsDeviceScanConnectListener implements DeviceScanConnectListener {
        @Override
        public void onBleOpenState(boolean bleOpenState) {

        }

        @Override
        public void onDeviceActiveWork(int from) {

        }

        @Override
        public void onDeviceConnectException(BleDevice bleDevice, int code) {

        }

        @Override
        public void onDeviceConnectFail(BleDevice bleDevice) {

        }

        @Override
        public void onDeviceConnectSuccess(BleDevice bleDevice) {

        }

        @Override
        public void onDeviceDfuBootloaderConnectSuccess(BleDevice bleDevice) {

        }

        @Override
        public void onDeviceDisconnected(BleDevice bleDevice) {

        }

        @Override
        public void onDeviceMtuNotifyTimeout(BleDevice bleDevice) {

        }

        @Override
        public void onDeviceScanFail(int code) {

        }

        @Override
        public void onDeviceScanResult(BleDevice bleDevice) {

        }

        @Override
        public void onGpsOpenState(boolean gpsOpenState) {

        }

        @Override
        public void onLocationPermissionOpenNotify() {

        }

        @Override
        public void onSystemBleConnected(BleDevice device, boolean success) {

        }
    }
}
