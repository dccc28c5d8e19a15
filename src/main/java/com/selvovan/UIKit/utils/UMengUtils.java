/*
 * Starts the UMeng analytics SDK. It also holds one shared set of current shooting settings, which
 * the camera screen writes through the setters and analytics code reads back when reporting
 * events. The settings are plain fields of an eagerly created singleton, so all callers share one
 * set of values. Ints and booleans read 0 and false until first set.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计：初始化，以及统计事件要带上的当前拍摄参数（由相机界面随时更新）
 */
public class UMengUtils {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final UMengUtils INSTANCE = new UMengUtils();

    private int openDeviceMode;
    private int videoRecordTimer;
    private boolean followMode;
    private int shootingInterval;
    private int shootingTime;
    private int timeLapsePhotographyType;
    private int targetFollowState;
    private int currentCameraMode;
    private int videoFrameRateType;
    private int cameraVideoResolution;
    private int cameraBeautySelectIndex;
    private boolean cameraBeautyIsOn;
    private int whiteBalanceTemperature;
    /**
     * A boxed Integer, unlike the other fields. It stays null until setAutoCaliState is called, so
     * unboxing the getter's result before then throws.
     */
    private Integer autoCaliState;
    private int workPanParams;

    public static UMengUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Full SDK start, once the user has agreed to the privacy terms (preInit runs at launch).
     */
    public static void init(Context context) {
        // Each call goes straight to UMConfigure.init with the phone device type; nothing here
        // guards against repeated calls.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "android", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public int getOpenDeviceMode() {
        return openDeviceMode;
    }

    public void setOpenDeviceMode(int openDeviceMode) {
        this.openDeviceMode = openDeviceMode;
    }

    public int getVideoRecordTimer() {
        return videoRecordTimer;
    }

    public void setVideoRecordTimer(int videoRecordTimer) {
        this.videoRecordTimer = videoRecordTimer;
    }

    /**
     * The boolean getter uses the get prefix, as getCameraBeautyIsOn does.
     */
    public boolean getFollowMode() {
        return followMode;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    public int getShootingInterval() {
        return shootingInterval;
    }

    public void setShootingInterval(int shootingInterval) {
        this.shootingInterval = shootingInterval;
    }

    public int getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(int shootingTime) {
        this.shootingTime = shootingTime;
    }

    public int getTimeLapsePhotographyType() {
        return timeLapsePhotographyType;
    }

    public void setTimeLapsePhotographyType(int timeLapsePhotographyType) {
        this.timeLapsePhotographyType = timeLapsePhotographyType;
    }

    public int getTargetFollowState() {
        return targetFollowState;
    }

    public void setTargetFollowState(int targetFollowState) {
        this.targetFollowState = targetFollowState;
    }

    public int getCurrentCameraMode() {
        return currentCameraMode;
    }

    public void setCurrentCameraMode(int currentCameraMode) {
        this.currentCameraMode = currentCameraMode;
    }

    public int getVideoFrameRateType() {
        return videoFrameRateType;
    }

    public void setVideoFrameRateType(int videoFrameRateType) {
        this.videoFrameRateType = videoFrameRateType;
    }

    public int getCameraVideoResolution() {
        return cameraVideoResolution;
    }

    public void setCameraVideoResolution(int cameraVideoResolution) {
        this.cameraVideoResolution = cameraVideoResolution;
    }

    /**
     * Reads cameraBeautySelectIndex and pairs with setCameraBeautySelectIndex despite its
     * different name.
     */
    public int getCameraBeautyModeIndex() {
        return cameraBeautySelectIndex;
    }

    public void setCameraBeautySelectIndex(int cameraBeautySelectIndex) {
        this.cameraBeautySelectIndex = cameraBeautySelectIndex;
    }

    public boolean getCameraBeautyIsOn() {
        return cameraBeautyIsOn;
    }

    public void setCameraBeautyIsOn(boolean cameraBeautyIsOn) {
        this.cameraBeautyIsOn = cameraBeautyIsOn;
    }

    public int getWhiteBalanceTemperature() {
        return whiteBalanceTemperature;
    }

    public void setWhiteBalanceTemperature(int whiteBalanceTemperature) {
        this.whiteBalanceTemperature = whiteBalanceTemperature;
    }

    public Integer getAutoCaliState() {
        return autoCaliState;
    }

    public void setAutoCaliState(Integer autoCaliState) {
        this.autoCaliState = autoCaliState;
    }

    public int getWorkPanParams() {
        return workPanParams;
    }

    public void setWorkPanParams(int workPanParams) {
        this.workPanParams = workPanParams;
    }
}
