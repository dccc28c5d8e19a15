/*
 * Holds one registered handler: the reflective Method, the object to call it on, the event class,
 * the int code and the ThreadMode. All of it is set in the constructor and read back through
 * getters.
 */
package com.selvovan.lib_common.rxbus;

import java.lang.reflect.Method;

public class SubscriberMethod {

    private Method mMethod;
    private ThreadMode mThreadMode;
    private Class<?> mEventType;
    private Object mSubscriber;
    private int mCode;

    public SubscriberMethod(Object subscriber, Method method, Class<?> eventType, int code, ThreadMode threadMode) {
        mMethod = method;
        mThreadMode = threadMode;
        mEventType = eventType;
        mSubscriber = subscriber;
        mCode = code;
    }

    public Method getMethod() {
        return mMethod;
    }

    public ThreadMode getThreadMode() {
        return mThreadMode;
    }


    public Class<?> getEventType() {
        return mEventType;
    }

    public Object getSubscriber() {
        return mSubscriber;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Picks the call by parameter count: one parameter receives the argument, none is called bare,
     * and any other count does nothing. It runs on the calling thread, and any exception is
     * printed and swallowed.
     */
    public void invoke(Object eventType) {
        try {
            Class<?>[] parameterTypes = mMethod.getParameterTypes();
            if (parameterTypes.length == 1) { // 被注解的方法有 1 个参数，有参数的调用
                mMethod.invoke(mSubscriber, eventType);
            } else if (parameterTypes.length == 0) { // 被注解的方法没有参数，调用无参方法
                mMethod.invoke(mSubscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
