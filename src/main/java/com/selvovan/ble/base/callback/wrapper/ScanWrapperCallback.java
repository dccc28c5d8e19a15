/*
 * Scanner callback for the raw advertisement, for its ScanRecord parse and for scan failure codes.
 */
package com.selvovan.ble.base.callback.wrapper;

import android.bluetooth.BluetoothDevice;

import com.selvovan.ble.base.model.ScanRecord;

public interface ScanWrapperCallback {

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onParsedData(BluetoothDevice device, ScanRecord scanRecord);

    void onScanFailed(int errorCode);
}
