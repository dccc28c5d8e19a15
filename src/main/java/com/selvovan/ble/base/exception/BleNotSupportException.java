/*
 * Runtime BLE exception for a phone without BLE support; both constructors leave the cause null,
 * so getCause returns null.
 */
package com.selvovan.ble.base.exception;

/**
 * <pre>
 * desc   : 当前手机不支持ble异常
 * </pre>
 */
public class BleNotSupportException extends BleException {

    private static final long serialVersionUID = 5704181388624724795L;

    public BleNotSupportException() {
        super();
    }

    public BleNotSupportException(String detailMessage) {
        super(detailMessage);
    }

}
