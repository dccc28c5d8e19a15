/*
 * Collects DFU settings as extras in a private template Intent through chained setters. start then
 * copies them onto an explicit Intent for the given service class and starts it. Setters can be
 * called in any order, and a repeated setter overwrites its earlier value; keys never set are
 * simply absent. The static helper registers the notification channel under this class's channel
 * id.
 */
package com.selvovan.ble.dfu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Settings of one DFU run, handed to the DFU service as extras of the Intent that starts it.
 */
public class DfuServiceInitiator {

    /**
     * Id of the channel that createDfuNotificationChannel registers; notifications posted to it
     * must use this same id.
     */
    public static final String NOTIFICATION_CHANNEL_DFU = "dfu";
    public static final String EXTRA_DEVICE_ADDRESS = "dfu_device_address";
    public static final String EXTRA_DEVICE_NAME = "dfu_device_name";
    public static final String EXTRA_KEEP_BOND = "dfu_keep_bond";
    public static final String EXTRA_FORCE_DFU = "dfu_force_dfu";
    public static final String EXTRA_PACKET_RECEIPT_NOTIFICATIONS_ENABLED = "dfu_prn_enabled";
    public static final String EXTRA_PACKET_RECEIPT_NOTIFICATIONS_VALUE = "dfu_prn_value";
    public static final String EXTRA_PREPARE_DATA_OBJECT_DELAY = "dfu_prepare_data_object_delay";
    public static final String EXTRA_UNSAFE_EXPERIMENTAL_BUTTONLESS_DFU = "dfu_buttonless_experimental";
    public static final String EXTRA_FILE_PATH = "dfu_file_path";

    /**
     * Template only: it has no target component, so start builds a separate explicit Intent and
     * copies these extras onto it.
     */
    private final Intent extras = new Intent();

    /**
     * The address is the one setting every run needs, so the constructor puts it in and the
     * setters add the rest.
     */
    public DfuServiceInitiator(String deviceAddress) {
        extras.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress);
    }

    public DfuServiceInitiator setDeviceName(String name) {
        extras.putExtra(EXTRA_DEVICE_NAME, name);
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        extras.putExtra(EXTRA_KEEP_BOND, keepBond);
        return this;
    }

    public DfuServiceInitiator setForceDfu(boolean force) {
        extras.putExtra(EXTRA_FORCE_DFU, force);
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsEnabled(boolean enabled) {
        extras.putExtra(EXTRA_PACKET_RECEIPT_NOTIFICATIONS_ENABLED, enabled);
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsValue(int number) {
        extras.putExtra(EXTRA_PACKET_RECEIPT_NOTIFICATIONS_VALUE, number);
        return this;
    }

    public DfuServiceInitiator setPrepareDataObjectDelay(long delay) {
        extras.putExtra(EXTRA_PREPARE_DATA_OBJECT_DELAY, delay);
        return this;
    }

    public DfuServiceInitiator setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(boolean enabled) {
        extras.putExtra(EXTRA_UNSAFE_EXPERIMENTAL_BUTTONLESS_DFU, enabled);
        return this;
    }

    public DfuServiceInitiator setZip(String path) {
        extras.putExtra(EXTRA_FILE_PATH, path);
        return this;
    }

    /**
     * Returns what Context.startService returns, which is null when no such service is found.
     * putExtras copies the extras into the new Intent, so later setter calls do not reach a run
     * already started.
     */
    public ComponentName start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service).putExtras(extras);
        return context.startService(intent);
    }

    /**
     * Calling this again with the same id keeps the existing channel, and low importance posts
     * without sound. If no NotificationManager is returned, the step is skipped silently.
     */
    public static void createDfuNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_DFU, "DFU",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }
}
