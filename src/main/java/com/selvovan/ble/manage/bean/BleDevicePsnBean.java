/*
 * Carries a device PSN reply: the shared header from BleBaseBean plus a reserved string and the
 * PSN code string. Both strings are stored exactly as set and stay null until set. toString
 * appends them after the header text.
 */
package com.selvovan.ble.manage.bean;

public class BleDevicePsnBean extends BleBaseBean{

    private String retainStr;   // 保留位 1bytes at位
    private String psnCodeStr;  // PSN码  18 byte at位

    public String getRetainStr() {
        return retainStr;
    }

    public void setRetainStr(String retainStr) {
        this.retainStr = retainStr;
    }

    public String getPsnCodeStr() {
        return psnCodeStr;
    }

    public void setPsnCodeStr(String psnCodeStr) {
        this.psnCodeStr = psnCodeStr;
    }

    @Override
    public String toString() {
        return super.toString()+
                "BleDevicePsnBean{" +
                "retainStr='" + retainStr + '\'' +
                ", psnCodeStr='" + psnCodeStr + '\'' +
                '}';
    }
}
