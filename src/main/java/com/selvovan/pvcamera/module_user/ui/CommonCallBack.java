/*
 * Callback contract for success, failure and timeout outcomes, with matching negative status
 * codes.
 */
package com.selvovan.pvcamera.module_user.ui;

public interface CommonCallBack {

    int failed = -1;
    int success = -2;
    int timeOut = -3;

    void success(Object... objects);
    void failed(Object... objects);
    void timeout(Object... objects);
}
