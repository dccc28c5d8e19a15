/*
 * Scans for BLE devices through the adapter's older startLeScan/stopLeScan calls and passes each
 * advertisement to the wrapper callback that the base class keeps from startScan.
 */
package com.selvovan.ble.base.scan;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.selvovan.ble.base.callback.wrapper.ScanWrapperCallback;

class BluetoothScannerImplJB extends BleScannerCompat {

    /**
     * The same instance has to go to both startLeScan and stopLeScan, because the platform uses it
     * to identify which scan to stop.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> scanWrapperCallback.onLeScan(device, rssi, scanRecord);

    @Override
    public void startScan(ScanWrapperCallback callback) {
        super.startScan(callback);
        boolean enable = bluetoothAdapter.startLeScan(leScanCallback);
        Log.w("lzq","start-scan-1 enable = " + enable);
    }

    @Override
    public void stopScan() {
        super.stopScan();
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

}
