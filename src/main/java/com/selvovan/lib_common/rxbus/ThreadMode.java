package com.selvovan.lib_common.rxbus;

/**
 * Chosen per subscriber and stored in SubscriberMethod.
 */
public enum ThreadMode {
    CURRENT_THREAD,//在当前线程中执行
    MAIN,//在主线程中执行
    NEW_THREAD//在子线程中执行
}
