package com.selvovan.ble.manage.bean;

/**
 * OTA固件传输启动(All In One版本)  0xF4 0xF9
 * <p>
 * 每一种单独运行的固件都是一个OTA的传输。
 * 下面的从机是指伺服云台、BLE、盘端的 MCU
 * 1. 按顺序先升级伺服云台、BLE、盘端对应的每种固件，只有一种固件升级完成了，才升级下一个固件模块。
 * 如果有任一模块升级超时，整体升级宣布失败。
 * 2. 升级伺服云台、BLE、盘端时要逐个模块依次分别发送对应的Charactieristic的UUID。
 * 3. OTA通讯需要加密传输，第一个字节会做随机变换。
 * 4. OTA数据传输里面的CRC32计算方法与我们一般使用的CRC32计算有所区别：
 * （1）多项式是 0xEDB88320
 * （2）crc_data的初值是0xFFFFFFFF
 * （3）单个字节计算的时候，每一个bit逐个计算
 * （4）不取反
 */
public class BleOtaStartBean extends BleBaseBean {

    private int firmLength;     // 固件长度 int2     传输启动固件总长度
    private int firmCrc32;      // 计算值 int4      数据进行CRC32校验计算出来的值
    private int firmType;       // 固件类型 1伺服云台 2BLE 3盘端MCU int1


    public int getFirmLength() {
        return firmLength;
    }

    public void setFirmLength(int firmLength) {
        this.firmLength = firmLength;
    }

    /**
     * The CRC32 is held in a signed int, so a value at or above 0x80000000 reads as negative.
     * Compare bit patterns, not signs.
     */
    public int getFirmCrc32() {
        return firmCrc32;
    }

    public void setFirmCrc32(int firmCrc32) {
        this.firmCrc32 = firmCrc32;
    }

    public int getFirmType() {
        return firmType;
    }

    /**
     * The field note lists types 1, 2 and 3, but the setter stores any int unchanged.
     */
    public void setFirmType(int firmType) {
        this.firmType = firmType;
    }

    @Override
    public String toString() {
        return super.toString() +
                "BleOtaStartBean{" +
                "firmLength=" + firmLength +
                ", firmCrc32=" + firmCrc32 +
                ", firmType=" + firmType +
                "} ";
    }
}
