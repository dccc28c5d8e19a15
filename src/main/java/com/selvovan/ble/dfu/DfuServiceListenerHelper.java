/*
 * Holds process-wide static registries of DFU progress and log listeners, which the service walks
 * to deliver each event. Registering and unregistering only add to and remove from these two
 * lists.
 */
package com.selvovan.ble.dfu;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of DFU runs; DfuBaseService reports to every registered one.
 */
public class DfuServiceListenerHelper {

    /**
     * Copy-on-write lists, so dispatch can iterate while listeners register or unregister without
     * a ConcurrentModificationException.
     */
    static final List<DfuProgressListener> PROGRESS_LISTENERS = new CopyOnWriteArrayList<>();
    static final List<DfuLogListener> LOG_LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        // The contains check keeps a listener from being added twice, which would deliver every
        // event to it twice.
        if (!PROGRESS_LISTENERS.contains(listener)) {
            PROGRESS_LISTENERS.add(listener);
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        // Removing a listener that was never registered does nothing.
        PROGRESS_LISTENERS.remove(listener);
    }

    public static void registerLogListener(Context context, DfuLogListener listener) {
        if (!LOG_LISTENERS.contains(listener)) {
            LOG_LISTENERS.add(listener);
        }
    }

    public static void unregisterLogListener(Context context, DfuLogListener listener) {
        LOG_LISTENERS.remove(listener);
    }
}
