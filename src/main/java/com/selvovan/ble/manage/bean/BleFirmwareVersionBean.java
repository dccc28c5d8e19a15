/*
 * Collects firmware data reported for the servo gimbal, the BLE module and the pan side on top of
 * the BleBaseBean header, with version strings, integer signatures and run states for each part.
 * Every version setter passes its argument through formatVersion, so stored strings lose a leading
 * "v" and any trailing "_" suffix, while signatures and run states are stored unchanged. The three
 * bootloader version fields start at FIRMWARE_DEFAULT_VERSION, whereas the firmware and device
 * version fields stay null until set. The mark constants are plain strings for telling firmware
 * families apart.
 */
package com.selvovan.ble.manage.bean;

/**
 * 固件版本号码
 */
public class BleFirmwareVersionBean extends BleBaseBean{

    /**
     * 伺服云台main.bin版本号  2bytes table位
     */
    private String gimBootLoaderVersion = FIRMWARE_DEFAULT_VERSION;
    /**
     * 伺服云台main.bin签名 4bytes at位
     */
    private int gimBootloaderSign;

    /**
     * 伺服云台设备版本号  2bytes table位
     */
    private String gimFirmwareVersion;
    /**
     * 伺服云台设备签名 4bytes at位
     */
    private int gimFirmwareSign;

    /**
     * 伺服云台型号  2bytes table位
     */
    private String gimDeviceVersion;
    /**
     * 伺服云台型号签名 4bytes at位
     */
    private int gimDeviceSign;

    /**
     * 蓝牙BootLoader版本号码 table位 2bytes
     */
    private String bleBootLoaderVersion = FIRMWARE_DEFAULT_VERSION;
    /**
     * 蓝牙BootLoader签名 4bytes at位
     */
    private int bleBootLoaderSign;

    /**
     * 蓝牙Firmware版本号码 table位 2bytes
     */
    private String bleFirmwareVersion;
    /**
     * 蓝牙Firmware签名  4bytes at位
     */
    private int bleFirmwareSign;

    /**
     * 上PAN盘端BootLoader 版本号  table位 2bytes
     */
    private String pdBootLoaderVersion = FIRMWARE_DEFAULT_VERSION;
    /**
     * 上PAN盘端BootLoader 签名 4bytes at位
     */
    private int pdBootLoaderSign;

    /**
     * 上PAN盘端Firmware 版本号  table位 2bytes
     */
    private String pdFirmwareVersion;
    /**
     * 上PAN盘端Firmware 签名 4bytes at位
     */
    private int pdFirmwareSign;


    /**
     * 伺服云台运行状态
     */
    private int gimRunState;

    /**
     * 蓝牙运行状态
     */
    private int bleRunState;

    /**
     * 盘端运行状态
     */
    private int pdRunState;

    /**
     * 伺服云台 用来标识固件区分： 1 PD 标识大拼图；2 RS 标识RS系列
     */
    public static final String FIRMWARE_PD_MARK = "1";
    /**
     * FIRMWARE_PD_RS_MARK and FIRMWARE_GM_GM_MARK both hold "2", so a bare "2" only identifies a
     * family when it is known which of the two classifications it belongs to.
     */
    public static final String FIRMWARE_PD_RS_MARK = "2";


    /**
     * 伺服云台 用来标识固件区分： 2 GM 标识大拼图；3 TLW 标识TLW系列
     */
    public static final String FIRMWARE_GM_GM_MARK = "2";
    public static final String FIRMWARE_BT_TLW_MARK = "3";

    /**
     * This is the initial value of the three bootloader version fields, so they read "0.0.0"
     * rather than null before any setter runs. Passed through formatVersion it comes back
     * unchanged, since it has no "v" or "_".
     */
    public static final String FIRMWARE_DEFAULT_VERSION = "0.0.0";

    /**
     * The int signatures and run states start at 0, and the firmware and device version strings
     * start null.
     */
    public BleFirmwareVersionBean() {
    }

    public String getGimBootLoaderVersion() {
        return gimBootLoaderVersion;
    }

    public void setGimBootLoaderVersion(String gimBootLoaderVersion) {
        // Like every version setter, this normalizes before storing, for example "v1.2.3_x" is
        // stored as "1.2.3". A null argument makes formatVersion throw NullPointerException.
        this.gimBootLoaderVersion = formatVersion(gimBootLoaderVersion);
    }

    public int getGimBootloaderSign() {
        return gimBootloaderSign;
    }

    public void setGimBootloaderSign(int gimBootloaderSign) {
        // Signatures are kept as raw ints with no formatting, unlike the version strings.
        this.gimBootloaderSign = gimBootloaderSign;
    }

    public String getGimFirmwareVersion() {
        return gimFirmwareVersion;
    }

    public void setGimFirmwareVersion(String gimFirmwareVersion) {
        this.gimFirmwareVersion = formatVersion(gimFirmwareVersion);
    }

    public int getGimFirmwareSign() {
        return gimFirmwareSign;
    }

    public void setGimFirmwareSign(int gimFirmwareSign) {
        this.gimFirmwareSign = gimFirmwareSign;
    }

    public String getGimDeviceVersion() {
        return gimDeviceVersion;
    }

    public void setGimDeviceVersion(String gimDeviceVersion) {
        this.gimDeviceVersion = formatVersion(gimDeviceVersion);
    }

    public int getGimDeviceSign() {
        return gimDeviceSign;
    }

    public void setGimDeviceSign(int gimDeviceSign) {
        this.gimDeviceSign = gimDeviceSign;
    }

    public String getBleBootLoaderVersion() {
        return bleBootLoaderVersion;
    }

    public void setBleBootLoaderVersion(String bleBootLoaderVersion) {
        this.bleBootLoaderVersion = formatVersion(bleBootLoaderVersion);
    }

    public int getBleBootLoaderSign() {
        return bleBootLoaderSign;
    }

    public void setBleBootLoaderSign(int bleBootLoaderSign) {
        this.bleBootLoaderSign = bleBootLoaderSign;
    }

    public String getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public void setBleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = formatVersion(bleFirmwareVersion);
    }

    public int getBleFirmwareSign() {
        return bleFirmwareSign;
    }

    public void setBleFirmwareSign(int bleFirmwareSign) {
        this.bleFirmwareSign = bleFirmwareSign;
    }

    public String getPdBootLoaderVersion() {
        return pdBootLoaderVersion;
    }

    public void setPdBootLoaderVersion(String pdBootLoaderVersion) {
        this.pdBootLoaderVersion = formatVersion(pdBootLoaderVersion);
    }

    public int getPdBootLoaderSign() {
        return pdBootLoaderSign;
    }

    public void setPdBootLoaderSign(int pdBootLoaderSign) {
        this.pdBootLoaderSign = pdBootLoaderSign;
    }

    public String getPdFirmwareVersion() {
        return pdFirmwareVersion;
    }

    public void setPdFirmwareVersion(String pdFirmwareVersion) {
        this.pdFirmwareVersion = formatVersion(pdFirmwareVersion);
    }

    public int getPdFirmwareSign() {
        return pdFirmwareSign;
    }

    public void setPdFirmwareSign(int pdFirmwareSign) {
        this.pdFirmwareSign = pdFirmwareSign;
    }

    public int getGimRunState() {
        return gimRunState;
    }

    public void setGimRunState(int gimRunState) {
        // Run states are stored as raw ints, and no codes for them are defined in this class.
        this.gimRunState = gimRunState;
    }

    public int getBleRunState() {
        return bleRunState;
    }

    public void setBleRunState(int bleRunState) {
        this.bleRunState = bleRunState;
    }

    public int getPdRunState() {
        return pdRunState;
    }

    public void setPdRunState(int pdRunState) {
        this.pdRunState = pdRunState;
    }

    @Override
    public String toString() {
        // Version strings are printed in single quotes, and a version field that was never set
        // prints as 'null'.
        return super.toString() +
                "BleFirmwareVersionBean{" +
                "gimBootLoaderVersion='" + gimBootLoaderVersion + '\'' +
                ", gimBootloaderSign=" + gimBootloaderSign +
                ", gimFirmwareVersion='" + gimFirmwareVersion + '\'' +
                ", gimFirmwareSign=" + gimFirmwareSign +
                ", gimDeviceVersion='" + gimDeviceVersion + '\'' +
                ", gimDeviceSign=" + gimDeviceSign +
                ", bleBootLoaderVersion='" + bleBootLoaderVersion + '\'' +
                ", bleBootLoaderSign=" + bleBootLoaderSign +
                ", bleFirmwareVersion='" + bleFirmwareVersion + '\'' +
                ", bleFirmwareSign=" + bleFirmwareSign +
                ", pdBootLoaderVersion='" + pdBootLoaderVersion + '\'' +
                ", pdBootLoaderSign=" + pdBootLoaderSign +
                ", pdFirmwareVersion='" + pdFirmwareVersion + '\'' +
                ", pdFirmwareSign=" + pdFirmwareSign +
                ", gimRunState=" + gimRunState +
                ", bleRunState=" + bleRunState +
                ", pdRunState=" + pdRunState +
                '}';
    }

    /**
     * 格式化固件版本：去掉 "v"，并截去最后一个 "_" 及其后内容
     */
    public String formatVersion(String version){

        // The check is case-sensitive, so "V1.0" is left as it is.
        boolean b = version.startsWith("v");
        if (b){
            // Only a leading "v" triggers this step, but replace then removes every "v" in the
            // string, for example "v1.v2" becomes "1.2".
            version = version.replace("v","");
        }

        boolean m = version.contains("_");
        if (m){
            // Cuts at the last "_", so "1.2_a_b" keeps "1.2_a", and a string that starts with its
            // only "_" becomes empty.
            version = version.substring(0,version.lastIndexOf("_"));
        }

        // Strings with neither a leading "v" nor a "_" come back unchanged.
        return version;
    }
}
