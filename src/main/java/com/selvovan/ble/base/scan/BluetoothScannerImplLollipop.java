/*
 * Scans for BLE devices with BluetoothLeScanner in low-latency mode, using at most one filter
 * taken from BleOptions. Each result that carries a scan record goes to the wrapper callback
 * stored by the base class as raw bytes. When BleOptions enables parsing, the same result also
 * goes out as a parsed ScanRecord. Scan failures are passed on with their error code, and batch
 * results are ignored.
 */
package com.selvovan.ble.base.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.selvovan.ble.base.callback.wrapper.ScanWrapperCallback;
import com.selvovan.ble.base.model.BleOptions;

import java.util.ArrayList;
import java.util.List;

class BluetoothScannerImplLollipop extends BleScannerCompat {

    private BluetoothLeScanner scanner;

    /**
     * Reused across scans: setScanSettings refills it before each start, so it holds either the
     * one configured filter or nothing.
     */
    private List<ScanFilter> filters = new ArrayList<>();
    private ScanSettings scanSettings;

    /**
     * One instance serves both startScan and stopScan, because the platform identifies the scan to
     * stop by this callback.
     */
    private ScanCallback scannerCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                ScanRecord record = result.getScanRecord();
                if (record != null) {
                    byte[] scanRecord = record.getBytes();
                    if (scanWrapperCallback != null) {
                        scanWrapperCallback.onLeScan(device, result.getRssi(), scanRecord);
                    }
                    // Parsing runs after the raw callback, so listeners get the raw bytes first; a
                    // record that parses to null reaches only the raw path.
                    if (BleOptions.getInstance().isParseScanData()) {
                        com.selvovan.ble.base.model.ScanRecord bleRecord = com.selvovan.ble.base.model.ScanRecord.parseFromBytes(scanRecord);
                        if (bleRecord != null && scanWrapperCallback != null) {
                            scanWrapperCallback.onParsedData(device, bleRecord);
                        }
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (scanWrapperCallback != null) {
                scanWrapperCallback.onScanFailed(errorCode);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }
    };

    @Override
    public void startScan(ScanWrapperCallback callback) {
        super.startScan(callback);
        // Fetched once from the adapter and cached for later scans.
        if (scanner == null) {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        setScanSettings();
        scanner.startScan(filters, scanSettings, scannerCallback);
    }

    @Override
    public void stopScan() {
        // stopScan may be called before any startScan, so the scanner is fetched here as well; the
        // base stopScan runs only after the platform scan has been told to stop.
        if (scanner == null) {
            scanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        if (scanner != null) {
            scanner.stopScan(scannerCallback);
        }
        super.stopScan();
    }

    private static final String TAG = BluetoothScannerImplLollipop.class.getName();

    private void setScanSettings() {

        // A null filter clears any filter left over from an earlier scan, so the next scan is
        // unfiltered.
        ScanFilter filter = BleOptions.getInstance().getScanFilter();
        if (filter != null){
            filters.clear();
            filters.add(filter);
        } else if (filters.size() > 0){
            filters.clear();
        }

        scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }
}
