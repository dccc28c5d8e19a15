package com.selvovan.ble.ota;

/**
 * Receives the gimbal's OTA frames (type 31) during a firmware upload over BLE.
 */
public interface BleOtaListener {

    void onChange(byte[] data);
}
