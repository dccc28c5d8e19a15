/*
 * Runtime BLE exception for a BLE service failure; it carries only a message and an optional
 * cause, both passed unchanged to BleException.
 */
package com.selvovan.ble.base.exception;

/**
 * <pre>
 * desc   : ble服务异常
 * </pre>
 */
public class BleServiceException extends BleException {

    private static final long serialVersionUID = 3871013343556227444L;

    public BleServiceException() {
        super();
    }

    public BleServiceException(String detailMessage) {
        super(detailMessage);
    }

    public BleServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
