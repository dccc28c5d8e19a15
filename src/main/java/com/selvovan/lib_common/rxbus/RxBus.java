/*
 * Event bus holding one singleton and a registry of subscriber objects. register() walks the
 * subscriber's class and its superclasses by reflection, collecting every @Subscribe method with
 * its code, parameter type and thread mode. post() gathers the matching methods under the lock and
 * dispatches them after releasing it, so handlers may register or unregister without deadlocking.
 * Handlers run in registration order, each on the thread its ThreadMode selects.
 */
package com.selvovan.lib_common.rxbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Event bus keyed by int codes (see RxBusConstant). register() collects the object's @Subscribe methods;
 * post() calls every registered method of that code, on the thread its ThreadMode names.
 */
public class RxBus {

    private static final RxBus sInstance = new RxBus();

    /**
     * The LinkedHashMap keeps registration order, and that order is the order handlers are called
     * in; keys are compared with equals and hashCode.
     */
    private final Map<Object, List<SubscriberMethod>> mSubscribers = new LinkedHashMap<>();

    public static RxBus get() {
        return sInstance;
    }

    public synchronized void register(Object subscriber) {
        // A null subscriber, or one already registered, is ignored, so a second register() never
        // doubles the calls.
        if (subscriber == null || mSubscribers.containsKey(subscriber)) {
            return;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        // Framework and library base classes hold no @Subscribe methods: the walk stops at them.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("java")
                && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                // Lets private handler methods be called.
                method.setAccessible(true);
                Class<?>[] params = method.getParameterTypes();
                // A method with exactly one parameter records that type; any other count records
                // null, which post() lets match every payload.
                methods.add(new SubscriberMethod(subscriber, method, params.length == 1 ? params[0] : null,
                        subscribe.code(), subscribe.threadMode()));
            }
        }
        mSubscribers.put(subscriber, methods);
    }

    /**
     * Unknown objects are ignored; handlers already gathered by a post() running on another thread
     * still run.
     */
    public synchronized void unRegister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(int code) {
        post(code, null);
    }

    public void post(int code, Object event) {
        List<SubscriberMethod> targets = new ArrayList<>();
        synchronized (this) {
            for (List<SubscriberMethod> methods : mSubscribers.values()) {
                for (SubscriberMethod method : methods) {
                    // A handler with a parameter gets only payloads of its type (or null).
                    Class<?> type = method.getEventType();
                    // A null event matches every method with the code. Example: with a String
                    // handler on code 5, post(5, 3) skips it and post(5, "a") calls it.
                    if (method.getCode() == code && (event == null || type == null || type.isInstance(event))) {
                        targets.add(method);
                    }
                }
            }
        }
        for (SubscriberMethod method : targets) {
            Runnable call = () -> method.invoke(event);
            // MAIN always queues to the main thread, even when posting from it; NEW_THREAD starts
            // a thread per call; any other mode runs on the poster's thread before post() returns.
            switch (method.getThreadMode()) {
                case MAIN:
                    AndroidSchedulers.mainThread().scheduleDirect(call);
                    break;
                case NEW_THREAD:
                    Schedulers.newThread().scheduleDirect(call);
                    break;
                default:
                    call.run();
            }
        }
    }
}
