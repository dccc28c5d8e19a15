/*
 * Runs the two setup steps of a connection one at a time, tracked by a single waitingDevice slot
 * on a main-looper handler. Each step arms a 3000 ms timeout, and 200 ms later it issues its GATT
 * request if that device is still the one awaited. The GATT results come back through
 * onNotifyResult or onMtuResult, which disarm the timeout. Starting any step replaces the awaited
 * device, so only one device is in setup at a time and a stale delayed request drops out.
 */
package com.selvovan.ble.manage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.callback.wrapper.BleWrapperCallback;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.lib_common.rxbus.RxBus;

/**
 * After the link is ready: turns on notifications of the notify characteristic, then asks for
 * the larger MTU. The MTU answer makes the connection usable (RxBus 202 with the device); no
 * answer to either step in time posts 212 with the device.
 */
public class BleMtuNotifyManager {

    private static final long STEP_DELAY = 200;
    private static final long STEP_TIMEOUT = 3000;

    /**
     * Main-looper handler, so the delayed requests and the timeout run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The device whose step is pending, or null when idle. It is compared by reference, so callers
     * must pass the same BleDevice instance to the result methods.
     */
    private BleDevice waitingDevice;
    /**
     * Clears the slot before posting, so a result that arrives after the timeout is ignored.
     */
    private final Runnable timeoutTask = () -> {
        BleDevice device = waitingDevice;
        waitingDevice = null;
        if (device != null) {
            RxBus.get().post(212, device);
        }
    };

    public static BleMtuNotifyManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final BleMtuNotifyManager INSTANCE = new BleMtuNotifyManager();
    }

    public void openNotifyDelay(BleDevice device) {
        startStep(device);
        handler.postDelayed(() -> {
            if (waitingDevice != device) {
                return;
            }
            BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(device.getBleAddress());
            BleOptions options = BleOptions.getInstance();
            BluetoothGattService service = gatt == null ? null : gatt.getService(options.getUuidService());
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(options.getUuidNotifyCha());
            BluetoothGattDescriptor descriptor = notify == null ? null : notify.getDescriptor(options.getUuidNotifyDesc());
            // A missing service, characteristic or descriptor, or a refused local enable, reports
            // onNotifyFail at once and disarms the timeout, so no 212 follows. The descriptor must
            // still be written for the peripheral to send notifications.
            if (descriptor == null || !gatt.setCharacteristicNotification(notify, true)) {
                finishStep();
                wrapper().onNotifyFail("notify characteristic not available");
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(descriptor)) {
                finishStep();
                wrapper().onNotifyFail("notify descriptor write refused");
            }
        }, STEP_DELAY);
    }

    public void setMtuDelay(BleDevice device) {
        startStep(device);
        handler.postDelayed(() -> {
            if (waitingDevice != device) {
                return;
            }
            BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(device.getBleAddress());
            if (gatt == null || !gatt.requestMtu(BleStateConstant.MAX_REQUEST_MTU_VALUE)) {
                // A refused or impossible MTU request runs the timeout path now, so 212 is posted
                // at once instead of after 3000 ms.
                handler.removeCallbacks(timeoutTask);
                timeoutTask.run();
            }
        }, STEP_DELAY);
    }

    /** Result of the notify descriptor write (from the library's GATT callback). */
    public void onNotifyResult(BleDevice device, boolean success) {
        if (waitingDevice != device) {
            return;
        }
        finishStep();
        if (success) {
            wrapper().onNotifySuccess(device);
        } else {
            wrapper().onNotifyFail("notify descriptor write failed");
        }
    }

    /** The MTU was changed (from the library's GATT callback). */
    public void onMtuResult(BleDevice device) {
        if (waitingDevice != device) {
            return;
        }
        finishStep();
        RxBus.get().post(202, device);
    }

    /**
     * Cancelling first matters: otherwise an older pending timeout would fire early and post 212
     * for the newly awaited device.
     */
    private void startStep(BleDevice device) {
        handler.removeCallbacks(timeoutTask);
        waitingDevice = device;
        handler.postDelayed(timeoutTask, STEP_TIMEOUT);
    }

    private void finishStep() {
        handler.removeCallbacks(timeoutTask);
        waitingDevice = null;
    }

    /**
     * Falls back to a fresh default instance when none is configured, so failure reporting never
     * dereferences null.
     */
    private static BleWrapperCallback wrapper() {
        BleWrapperCallback callback = BleOptions.getInstance().getBleWrapperCallback();
        return callback != null ? callback : new BleWrapperCallback();
    }
}
