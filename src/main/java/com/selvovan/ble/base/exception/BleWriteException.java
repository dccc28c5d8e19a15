/*
 * Runtime BLE exception for a failed BLE write; it carries only a message and an optional cause,
 * which BleException stores and returns from getCause.
 */
package com.selvovan.ble.base.exception;

/**
 * <pre>
 * desc   : ble写入异常
 * </pre>
 */
public class BleWriteException extends BleException {

    private static final long serialVersionUID = -6886122979840622897L;

    public BleWriteException() {
        super();
    }

    public BleWriteException(String detailMessage) {
        super(detailMessage);
    }

    public BleWriteException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
