/*
 * Reports an operation's failure, success or timeout with untyped arguments.
 */
package com.selvovan.pvcamera.region_api;

public interface CommonCallBack {
    int failed = -1; int success = -2; int timeOut = -3;

    void failed(Object... o);

    void success(Object... o);

    void timeout(Object... o);
}
