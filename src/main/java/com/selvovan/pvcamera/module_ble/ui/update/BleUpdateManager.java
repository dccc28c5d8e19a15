/*
 * Drives a Bluetooth firmware update over DFU for a BleDevice and relays the DFU library's events
 * to one app-side listener. A caller gets the singleton, sets a BleUpdateListener, then calls
 * startUpload. startUpload configures a DfuServiceInitiator with the firmware zip, registers the
 * internal progress listener and starts DfuImpService. Progress, completion, abort and error
 * events go to the listener set last, and the other DFU events are ignored.
 */
package com.selvovan.pvcamera.module_ble.ui.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.dfu.DfuProgressListener;
import com.selvovan.ble.dfu.DfuServiceInitiator;
import com.selvovan.ble.dfu.DfuServiceListenerHelper;

/**
 * 固件升级
 */
public class BleUpdateManager {

    private final static String TAG = BleUpdateManager.class.getName();
    /**
     * Replaced by each setBleUpdateListener call and null-checked before every forward, so events
     * that arrive while none is set are dropped.
     */
    private BleUpdateListener mBleUpdateListener;

    private BleUpdateManager() {
    }

    public static BleUpdateManager getInstance() {
        return SingleHelper.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingleHelper {
        private static final BleUpdateManager INSTANCE = new BleUpdateManager();
    }

    public void setBleUpdateListener(BleUpdateListener listener) {
        mBleUpdateListener = listener;
    }

    public interface BleUpdateListener {
        void onUpdateProgress(int progress);
        void onUpdateCompleted();
        void onUpdateError(int errcode);
    }

    /**
     * Only type 2 starts an update; any other type returns without effect. The device address
     * selects the DFU target, and path is the zip passed to setZip.
     */
    public void startUpload(Context context, final BleDevice bleDevice, int type, String path) {
        if (2 == type) {  //升级蓝牙
            final DfuServiceInitiator starter = new DfuServiceInitiator(bleDevice.getBleAddress())
                    .setDeviceName(bleDevice.getBleName())
                    .setKeepBond(false)
                    .setForceDfu(false)
                    .setPacketsReceiptNotificationsEnabled(false)
                    .setPacketsReceiptNotificationsValue(12)
                    .setPrepareDataObjectDelay(400L)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                    .setZip(path);
            // Notification channels exist from Android 8.0 (API 26), so the DFU notification
            // channel must be created before the service posts its notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(context);
            }
            // Registered before start so the earliest progress events already reach
            // mDfuProgressListener.
            DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
            starter.start(context, DfuImpService.class);
        }
    }

    public void stopDfuService(Context context) {
        context.stopService(new Intent(context, DfuImpService.class));
    }

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {

        @Override
        public void onDeviceConnecting(String deviceAddress) {
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
        }

        @Override
        public void onEnablingDfuMode(String s) {

        }

        // Forwards just the percentage; the other speed and part values are discarded.
        @Override
        public void onProgressChanged(String s, int percent, float v, float v1, int i, int i2) {
            if (mBleUpdateListener != null)
                mBleUpdateListener.onUpdateProgress(percent);
        }

        @Override
        public void onFirmwareValidating(String s) {

        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {

        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            if (mBleUpdateListener != null) mBleUpdateListener.onUpdateCompleted();
        }

        // An aborted update is reported as error code -7 rather than through a separate callback.
        @Override
        public void onDfuAborted(String deviceAddress) {
            if (mBleUpdateListener != null) mBleUpdateListener.onUpdateError(-7);
        }

        // Passes on the library's error code, dropping errorType and message.
        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            if (mBleUpdateListener != null) mBleUpdateListener.onUpdateError(error);
        }
    };
}
