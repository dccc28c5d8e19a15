/*
 * Runtime exception raised when BLE advertising is not supported; it adds no state, and each
 * constructor passes straight to BleException, which keeps any cause itself.
 */
package com.selvovan.ble.base.exception;

/**
 * <pre>
 * desc   : ble广播不支持异常
 * </pre>
 */
public class AdvertiserUnSupportException extends BleException {

    private static final long serialVersionUID = 3871013343556227444L;

    public AdvertiserUnSupportException() {
        super();
    }

    public AdvertiserUnSupportException(String detailMessage) {
        super(detailMessage);
    }

    public AdvertiserUnSupportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
