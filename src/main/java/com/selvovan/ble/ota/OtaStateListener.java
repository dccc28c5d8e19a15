package com.selvovan.ble.ota;

/**
 * Progress of a firmware upload over BLE.
 */
public interface OtaStateListener {

    void onProgressing(int percent);

    void onPrepare();

    void onFailed(int reason);

    void onComplete();
}
