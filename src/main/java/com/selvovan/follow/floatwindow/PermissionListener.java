/*
 * Reports the outcome of a request through one of two callbacks, onSuccess or onFail.
 */
package com.selvovan.follow.floatwindow;

public interface PermissionListener {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFail();
}
