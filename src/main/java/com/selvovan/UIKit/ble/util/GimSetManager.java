/*
 * Holds, in one process-wide instance, the latest settings and identity values reported by the
 * device. setGimData copies keyed integers out of a BleSetInformBean map; firmware version, serial
 * number, reserve power and level fine-adjust each have their own setter. Values keep their
 * defaults until first set: 0 for the modes, 1 for the function key, 30 for reserve power, and
 * "N/A" for firmware and serial. A null or missing input leaves the previous value untouched. The
 * firmware version is held both as a string and inside the version bean, and the two version
 * setters keep them in step when a bean exists.
 */
package com.selvovan.UIKit.ble.util;

import com.selvovan.ble.manage.bean.BleDevicePsnBean;
import com.selvovan.ble.manage.bean.BleFirmwareVersionBean;
import com.selvovan.ble.manage.bean.BleSetInformBean;

import java.util.HashMap;

/**
 * 自调信息和固件版本号数据来源
 *
 */
public class GimSetManager {

    //云台端通知的任务模式
    private int mGimInformTaskMode = 0;
    //云台端通知的运动模式
    private int mGimInformSportMode = 0;
    //云台端通知的DEMO模式状态
    private int mGimInformDemoMode    =   0;
    //云台端通知的变焦速度
    private int mGimInformZoomSpeed = 0;
    //云台端通知的遥控速度
    private int mGimInformRemoteSpeed = 0;
    //云台端通知的方向
    private int mGimInformDirection = 0;
    //云台端通知的水平反向
    private int mGimInformHorizontalReverse = 0;
    //云台端通知的垂直反向
    private int mGimInformVerticalReverse = 0;
    //云台端通知的功能键
    private int mGimInformFunction    =   1;
    //云台固件版本
    private String mFirmVersionCode;
    //电池电量保留阀值
    private int mReservePower = 30;
    //云台微调(水平校准)
    private float mPanLevelFineAdjust = 0.0f;

    /**
     * Set only through setBleFirmwareVersionBean. While it is null, the version exists only as the
     * string.
     */
    private BleFirmwareVersionBean mBleFirmwareVersionBean;
    private String mDevicePsnCode;

    /**
     * Placeholders returned by getFirmVersionCode and getDevicePsnCode until the device reports
     * real values.
     */
    private GimSetManager(){
        mFirmVersionCode = "N/A";
        mDevicePsnCode = "N/A";
    }

    private static class SingleHelper {
        private static GimSetManager INSTANCE = new GimSetManager();
    }
    public static GimSetManager getInstance(){
        return GimSetManager.SingleHelper.INSTANCE;
    }

    /**
     * A null bean or a null map leaves every field as it was.
     */
    public void setGimData(BleSetInformBean bleSetInformBean){
        if(bleSetInformBean != null){
            // Each key is looked up on its own, and an absent key yields null and skips its field.
            // For example, a map holding only "PV_PAN_MOTION_MODE" = 2 changes the sport mode to 2
            // and keeps every other value.
            HashMap<String,Integer> gimBleData = bleSetInformBean.getDataContent();
            if(gimBleData != null){
                //任务模式
                Integer taskModeGimBleData = gimBleData.get("PV_PAN_TASK_MODE");
                //运动模式
                Integer sportModeGimBleData = gimBleData.get("PV_PAN_MOTION_MODE");
                //变焦速度
                Integer zoomSpeedGimBleData = gimBleData.get("PV_PAN_ZOOM_SPEED");
                //遥控
                Integer remoteSpeedGimBleData = gimBleData.get("PV_PAN_REMOTE_CONTROL_SPEED");
                //方向
                Integer directionGimBleData = gimBleData.get("PV_PAN_CONTROL_DIRECTION");
                //水平反向
                Integer horizontalReverseGimBleData = gimBleData.get("PV_PAN_HORIZONTAL_REVERSE");
                //垂直反向
                Integer verticalReverseGimBleData = gimBleData.get("PV_PAN_VERTICAL_REVERSE");
                //功能键
                Integer functionGimBleData = gimBleData.get("PV_PAN_FUNCTION_KEY");
                //DEMO模式
                Integer demoModeGimBleData  =   gimBleData.get("PV_PAN_DEMO_MODE_STATE");
                //对应数据赋值
                if(taskModeGimBleData != null){
                    // The null checks also keep the Integer-to-int unboxing from throwing a
                    // NullPointerException.
                    this.mGimInformTaskMode = taskModeGimBleData;
                }
                if(sportModeGimBleData != null){
                    this.mGimInformSportMode = sportModeGimBleData;
                }
                if(zoomSpeedGimBleData != null){
                    this.mGimInformZoomSpeed = zoomSpeedGimBleData;
                }
                if(remoteSpeedGimBleData != null){
                    this.mGimInformRemoteSpeed = remoteSpeedGimBleData;
                }
                if(directionGimBleData != null){
                    this.mGimInformDirection = directionGimBleData;
                }
                if(horizontalReverseGimBleData != null){
                    this.mGimInformHorizontalReverse = horizontalReverseGimBleData;
                }
                if(verticalReverseGimBleData != null){
                    this.mGimInformVerticalReverse = verticalReverseGimBleData;
                }
                if(functionGimBleData != null){
                    this.mGimInformFunction = functionGimBleData;
                }
                if(demoModeGimBleData != null){
                    this.mGimInformDemoMode = demoModeGimBleData;
                }
            }
        }
    }

    //任务模式
    public int getGimInformTaskMode() {
        return mGimInformTaskMode;
    }
    /**
     * The local setters overwrite the reported value. The next setGimData call that carries the
     * matching key replaces it again.
     */
    public void setGimInformTaskMode(int mGimInformTaskMode) {
        this.mGimInformTaskMode = mGimInformTaskMode;
    }

    //运动模式
    public int getGimInformSportMode() {
        return mGimInformSportMode;
    }
    public void setGimInformSportMode(int mGimInformSportMode) {
        this.mGimInformSportMode = mGimInformSportMode;
    }

    //DEMO模式
    public void setGimInformDemoMode(int mGimInformDemoMode){
        this.mGimInformDemoMode = mGimInformDemoMode;
    }
    public int getGimInformDemoMode(){
        return mGimInformDemoMode;
    }

    //变焦速度
    public int getGimInformZoomSpeed() {
        return mGimInformZoomSpeed;
    }
    public void setGimInformZoomSpeed(int mGimInformZoomSpeed) {
        this.mGimInformZoomSpeed = mGimInformZoomSpeed;
    }

    //遥控
    public int getGimInformRemoteSpeed() {
        return mGimInformRemoteSpeed;
    }
    public void setGimInformRemoteSpeed(int mGimInformRemoteSpeed) {
        this.mGimInformRemoteSpeed = mGimInformRemoteSpeed;
    }

    //方向
    public int getGimInformDirection() {
        return mGimInformDirection;
    }
    public void setGimInformDirection(int mGimInformDirection) {
        this.mGimInformDirection = mGimInformDirection;
    }

    //水平反向
    public int getGimInformHorizontalReverse() {
        return mGimInformHorizontalReverse;
    }
    public void setGimInformHorizontalReverse(int mGimInformHorizontalReverse) {
        this.mGimInformHorizontalReverse = mGimInformHorizontalReverse;
    }

    //垂直反向
    public int getGimInformVerticalReverse() {
        return mGimInformVerticalReverse;
    }
    public void setGimInformVerticalReverse(int mGimInformVerticalReverse) {
        this.mGimInformVerticalReverse = mGimInformVerticalReverse;
    }

    //功能键
    public int getGimInformFunction() {
        return mGimInformFunction;
    }
    public void setGimInformFunction(int mGimInformFunction) {
        this.mGimInformFunction = mGimInformFunction;
    }

    //云台版本信息
    public void setBleFirmwareVersionBean(BleFirmwareVersionBean bleFirmwareVersionBean) {
        // Passing null clears the bean but keeps the last version string. After a bean reporting
        // "1.2", a null call still leaves getFirmVersionCode returning "1.2".
        mBleFirmwareVersionBean = bleFirmwareVersionBean;
        if(mBleFirmwareVersionBean != null){
            mFirmVersionCode = mBleFirmwareVersionBean.getGimDeviceVersion();
        }
    }
    public BleFirmwareVersionBean getBleFirmwareVersionBean(){
        return mBleFirmwareVersionBean;
    }

    //云台版本字符串
    public void setFirmVersionCode(String firmVersionCode) {
        // Also writes the string into the held bean, so getBleFirmwareVersionBean reports the same
        // version. With no bean, only the string changes.
        mFirmVersionCode = firmVersionCode;
        if(mBleFirmwareVersionBean != null){
            mBleFirmwareVersionBean.setGimDeviceVersion(mFirmVersionCode);
        }
    }
    public String getFirmVersionCode(){
        return mFirmVersionCode;
    }

    //电池电量保留阀值
    public void setReservePower(int reservePower){
        this.mReservePower = reservePower;
    }
    public int getReservePower(){
        return mReservePower;
    }

    //云台微调(水平校准)
    public void setPanLevelFineAdjust(int panLevelFineAdjust) {
        this.mPanLevelFineAdjust = panLevelFineAdjust;
    }
    /**
     * The setter stores tenths as a whole number and this divides by ten, so 25 reads back as 2.5
     * and -3 as -0.3.
     */
    public float getPanLevelFineAdjust(){
        //精确到0.1
        return mPanLevelFineAdjust / 10.0f;
    }

    //设备序列号
    public void setDevicePsnCode(BleDevicePsnBean devicePsn) {
        // A null bean keeps the previous serial, which is "N/A" until the first real one arrives.
        if(devicePsn != null){
            mDevicePsnCode = devicePsn.getPsnCodeStr();
        }
    }
    public String getDevicePsnCode(){
        return mDevicePsnCode;
    }



}
