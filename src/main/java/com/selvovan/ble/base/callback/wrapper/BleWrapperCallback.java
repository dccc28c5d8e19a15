/*
 * Every method has an empty body, so a subclass only overrides the events it wants and the others
 * are ignored.
 */
package com.selvovan.ble.base.callback.wrapper;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.selvovan.ble.base.model.BleDevice;

/**
 * Every event of the library, one method each; the app overrides the ones it handles.
 */
public class BleWrapperCallback {

    /**
     * scanRecord holds the raw advertisement bytes, which ScanRecord.parseFromBytes can split into
     * fields.
     */
    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
    }

    public void onScanFailed(int errorCode) {
    }

    public void onConnectionChanged(BleDevice device) {
    }

    /**
     * The gatt is passed as well, so a handler can look up services and characteristics directly.
     */
    public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
    }

    public void oDisconnectState(BleDevice device) {
    }

    public void onReady(BleDevice device) {
    }

    public void onDfuBootloaderConnected(BleDevice device) {
    }

    public void onConnectTimeOut(BleDevice device) {
    }

    public void onConnectException(BleDevice device, int errorCode) {
    }

    public void onConnectCancel(BleDevice device) {
    }

    public void onNotifySuccess(BleDevice device) {
    }

    public void onNotifyFail(String error) {
    }

    /**
     * The characteristic carries the value that changed, readable through getValue.
     */
    public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
    }
}
