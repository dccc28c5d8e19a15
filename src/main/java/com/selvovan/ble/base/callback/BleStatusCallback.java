package com.selvovan.ble.base.callback;

import com.selvovan.ble.base.model.BleDevice;

/**
 * System Bluetooth events: the adapter turned on or off, and a gimbal connected or disconnected
 * at the system (ACL) level.
 */
public interface BleStatusCallback {

    void onBluetoothStatusChanged(boolean isOpen);

    void onBluetoothConnectChanged(BleDevice device, boolean isConnected);
}
