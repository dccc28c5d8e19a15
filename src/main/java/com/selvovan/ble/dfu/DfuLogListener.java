/*
 * Callback for the log lines of a DFU run, keyed by device address.
 */
package com.selvovan.ble.dfu;

public interface DfuLogListener {

    void onLogEvent(String deviceAddress, int level, String message);
}
