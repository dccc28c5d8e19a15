/*
 * Base runtime exception for the BLE package, holding its cause in a private field that both
 * getException and getCause return.
 */
package com.selvovan.ble.base.exception;

import java.io.Serializable;

/**
 * <pre>
 * desc   : ble异常基类
 * </pre>
 */
public class BleException extends RuntimeException implements Serializable {

    private static final long serialVersionUID = -3677084962477320584L;
    private Throwable ex;

    public BleException() {
        super();
    }

    public BleException(String detailMessage) {
        super(detailMessage);
    }

    public BleException(String detailMessage, Throwable throwable) {
        // The cause goes into ex rather than to RuntimeException, and getCause reads ex, so
        // callers still see it.
        super(detailMessage, null);
        this.ex = throwable;
    }

    public BleException(Throwable throwable) {
        super(throwable);
        this.ex = throwable;
    }

    /**
     * 获取异常信息
     */
    public Throwable getException() {
        return ex;
    }

    @Override
    public Throwable getCause() {
        return ex;
    }
}
