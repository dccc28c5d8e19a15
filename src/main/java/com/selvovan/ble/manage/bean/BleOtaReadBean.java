/*
 * Carries an OTA read request from the servo gimbal: the shared header plus the offset and byte
 * length of the firmware range to return. Both values are held as plain ints exactly as set.
 * toString appends them after the header text, ending with "} ".
 */
package com.selvovan.ble.manage.bean;

/**
 * OTA固件传输读取
 * 伺服云台发出OTA传输读命令，Android端进行读数据处理
 */
public class BleOtaReadBean extends BleBaseBean {

    private int firmOffset;     // 固件写入地址 int4 OTA传输数据对应的地址
    private int firmLength;     // 计算长度 int2 OTA传输数据对应的最终长度，以字节为单位


    public int getFirmOffset() {
        return firmOffset;
    }

    public void setFirmOffset(int firmOffset) {
        this.firmOffset = firmOffset;
    }

    public int getFirmLength() {
        return firmLength;
    }

    public void setFirmLength(int firmLength) {
        this.firmLength = firmLength;
    }

    @Override
    public String toString() {
        return super.toString() +
                "BleOtaReadBean{" +
                "firmOffset=" + firmOffset +
                ", firmLength=" + firmLength +
                "} ";
    }
}
