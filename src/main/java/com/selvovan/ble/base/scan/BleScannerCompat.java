/*
 * getScanner picks BluetoothScannerImplLollipop on API 21 and above, otherwise
 * BluetoothScannerImplJB, and gives it the adapter. The base startScan only stores the callback,
 * and the base stopScan does nothing.
 */
package com.selvovan.ble.base.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.selvovan.ble.base.callback.wrapper.ScanWrapperCallback;

public abstract class BleScannerCompat {

    protected BluetoothAdapter bluetoothAdapter;
    protected ScanWrapperCallback scanWrapperCallback;

    public static BleScannerCompat getScanner(BluetoothAdapter adapter) {
        BleScannerCompat scanner = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new BluetoothScannerImplLollipop() : new BluetoothScannerImplJB();
        scanner.bluetoothAdapter = adapter;
        return scanner;
    }

    public void startScan(ScanWrapperCallback callback) {
        scanWrapperCallback = callback;
    }

    public void stopScan() {
    }
}
