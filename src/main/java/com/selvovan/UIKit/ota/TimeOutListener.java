/*
 * Package-private single-method callback that is invoked when a timeout occurs.
 */
package com.selvovan.UIKit.ota;

/**
 * 超时需要回调的接口
 */
interface TimeOutListener {

    void timeOut();
}
