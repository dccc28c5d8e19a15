/*
 * Holds one remembered BLE device as a row of the BLE_HISTORY_DATA table, with bleName as its
 * primary key and the other four fields as plain columns.
 */
package com.selvovan.UIKit.dao.bean;

public class BleHistoryData {
    private String bleName;
    private String bleAddress;
    /**
     * Maps to a NOT NULL INTEGER column; an unset value is written as the Java default 0.
     */
    private int activeState;
    private String psnCode;
    private String shortName;
    /**
     * Argument order follows the table's column order; BleHistoryDataDao.readEntity builds
     * entities through this constructor from cursor columns 0 to 4.
     */
    public BleHistoryData(String bleName, String bleAddress, int activeState,
            String psnCode, String shortName) {
        this.bleName = bleName;
        this.bleAddress = bleAddress;
        this.activeState = activeState;
        this.psnCode = psnCode;
        this.shortName = shortName;
    }
    public BleHistoryData() {
    }
    public String getBleName() {
        return this.bleName;
    }
    public void setBleName(String bleName) {
        this.bleName = bleName;
    }
    public String getBleAddress() {
        return this.bleAddress;
    }
    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }
    public int getActiveState() {
        return this.activeState;
    }
    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }
    public String getPsnCode() {
        return this.psnCode;
    }
    public void setPsnCode(String psnCode) {
        this.psnCode = psnCode;
    }
    @Override
    public String toString() {
        return "BleHistoryData{" +
                "bleName='" + bleName + '\'' +
                ", bleAddress='" + bleAddress + '\'' +
                ", activeState=" + activeState +
                ", psnCode='" + psnCode + '\'' +
                '}';
    }
    public String getShortName() {
        return this.shortName;
    }
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
