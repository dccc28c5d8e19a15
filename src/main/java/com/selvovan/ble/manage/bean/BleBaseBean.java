/*
 * Holds the header values shared by every BLE message bean, from the two start markers and command
 * length through the type, operation, feedback and sender/receiver IDs to the CRC byte. Subclasses
 * add their payload fields and print this header first through super.toString. The static
 * bleSetValue copies these header values from one bean onto another, which lets a header read into
 * one bean be carried over to a different instance, such as a subclass.
 */
package com.selvovan.ble.manage.bean;

public class BleBaseBean {

    /**
     * Both start bytes are described as 0xAA, but the setters store whatever value they are given.
     */
    private int startPos_1;      // 起始位 int1 标识为0xAA
    private int startPos_2;      // 起始位 int1 标识为0xAA
    private int orderLength;     // 指令长度 int1
    private int informTypeId;    // 通知类型ID int1 业务类型 如：飞行控制
    private int operationType;   //  命令内容 int1
    private int setFeedbackState;// 设置是否反馈 int1
    private int informSendId;    // 通知发送者ID int1
    private int informReceiveId; // 通知接收者ID int1
    /**
     * Only the received or assigned CRC value is held here, and nothing in this class computes or
     * verifies it.
     */
    private int crcCode;         // crc校验 int1

    /**
     * All header fields stay 0 until their setters run.
     */
    public BleBaseBean() {
    }

    /**
     * Copies all nine header fields from baseBean onto otherBean, overwriting what otherBean held,
     * and leaves each bean's subclass fields untouched. Both arguments must be non-null, or the
     * first getter or setter call throws NullPointerException. Passing the same object as both
     * arguments leaves it unchanged.
     */
    public static void bleSetValue(BleBaseBean baseBean, BleBaseBean otherBean){

        otherBean.setStartPos_1(baseBean.getStartPos_1());
        otherBean.setStartPos_2(baseBean.getStartPos_2());
        otherBean.setOrderLength(baseBean.getOrderLength());
        otherBean.setInformTypeId(baseBean.getInformTypeId());
        otherBean.setOperationType(baseBean.getOperationType());
        otherBean.setSetFeedbackState(baseBean.getSetFeedbackState());
        otherBean.setInformSendId(baseBean.getInformSendId());
        otherBean.setInformReceiveId(baseBean.getInformReceiveId());
        otherBean.setCrcCode(baseBean.getCrcCode());
    }

    public int getStartPos_1() {
        return startPos_1;
    }

    public void setStartPos_1(int startPos_1) {
        this.startPos_1 = startPos_1;
    }

    public int getStartPos_2() {
        return startPos_2;
    }

    public void setStartPos_2(int startPos_2) {
        this.startPos_2 = startPos_2;
    }

    public int getOrderLength() {
        return orderLength;
    }

    public void setOrderLength(int orderLength) {
        this.orderLength = orderLength;
    }

    public int getInformTypeId() {
        return informTypeId;
    }

    public void setInformTypeId(int informTypeId) {
        this.informTypeId = informTypeId;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getSetFeedbackState() {
        return setFeedbackState;
    }

    public void setSetFeedbackState(int setFeedbackState) {
        this.setFeedbackState = setFeedbackState;
    }

    public int getInformSendId() {
        return informSendId;
    }

    public void setInformSendId(int informSendId) {
        this.informSendId = informSendId;
    }

    public int getInformReceiveId() {
        return informReceiveId;
    }

    public void setInformReceiveId(int informReceiveId) {
        this.informReceiveId = informReceiveId;
    }

    public int getCrcCode() {
        return crcCode;
    }

    public void setCrcCode(int crcCode) {
        this.crcCode = crcCode;
    }

    /**
     * This text is the leading part of each subclass toString, so the closing '}' here is
     * immediately followed by the subclass name.
     */
    @Override
    public String toString() {
        return "BleBaseBean{" +
                "startPos_1=" + startPos_1 +
                ", startPos_2=" + startPos_2 +
                ", orderLength=" + orderLength +
                ", informTypeId=" + informTypeId +
                ", operationType=" + operationType +
                ", setFeedbackState=" + setFeedbackState +
                ", informSendId=" + informSendId +
                ", informReceiveId=" + informReceiveId +
                ", crcCode=" + crcCode +
                '}';
    }
}
