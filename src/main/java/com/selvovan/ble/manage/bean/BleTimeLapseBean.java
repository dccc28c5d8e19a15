/*
 * Plain holder for the fields of a time-lapse frame, with one getter and one setter per field and
 * no checks on the values.
 */
package com.selvovan.ble.manage.bean;

/**
 * Time-lapse frame (type 17): type 1 static / 2 trace, operation, status, point number and the
 * interval or duration.
 */
public class BleTimeLapseBean extends BleBaseBean {

    /**
     * Raw frame codes kept as ints; any value is accepted, including ones outside the listed
     * types.
     */
    private int timeLapseType;
    private int timeLapseOpType;
    private int timeLapseStatus;
    private int timeLapsePointNum;
    private int timeLapseTime;

    public int getTimeLapseType() {
        return timeLapseType;
    }

    public void setTimeLapseType(int timeLapseType) {
        this.timeLapseType = timeLapseType;
    }

    public int getTimeLapseOpType() {
        return timeLapseOpType;
    }

    public void setTimeLapseOpType(int timeLapseOpType) {
        this.timeLapseOpType = timeLapseOpType;
    }

    public int getTimeLapseStatus() {
        return timeLapseStatus;
    }

    public void setTimeLapseStatus(int timeLapseStatus) {
        this.timeLapseStatus = timeLapseStatus;
    }

    public int getTimeLapsePointNum() {
        return timeLapsePointNum;
    }

    public void setTimeLapsePointNum(int timeLapsePointNum) {
        this.timeLapsePointNum = timeLapsePointNum;
    }

    public int getTimeLapseTime() {
        return timeLapseTime;
    }

    public void setTimeLapseTime(int timeLapseTime) {
        this.timeLapseTime = timeLapseTime;
    }

    @Override
    public String toString() {
        // Appended straight after the base class string with no separator, e.g. the base text
        // followed directly by BleTimeLapseBean{type=1, ...}.
        return super.toString() + "BleTimeLapseBean{type=" + timeLapseType + ", opType=" + timeLapseOpType
                + ", status=" + timeLapseStatus + ", pointNum=" + timeLapsePointNum + ", time=" + timeLapseTime + '}';
    }
}
