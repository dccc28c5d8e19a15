/*
 * Runtime BLE exception for missing BLE permission; it adds no state, and the two-argument
 * constructor hands its cause to BleException, where getCause returns it.
 */
package com.selvovan.ble.base.exception;

/**
 * <pre>
 * desc   : 没有ble权限异常
 * </pre>
 */
public class BlePermissionException extends BleException {

    private static final long serialVersionUID = -6791491579172360482L;

    public BlePermissionException() {
        super();
    }

    public BlePermissionException(String detailMessage) {
        super(detailMessage);
    }

    public BlePermissionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
