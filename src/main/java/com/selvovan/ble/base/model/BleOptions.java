/*
 * Holds library-wide BLE settings as one shared instance: GATT service and characteristic UUIDs,
 * connection and scan timing, retry counts, scan filtering options and a wrapper callback.
 * getInstance always returns the same object, so a setter called anywhere changes what every later
 * reader sees. Most setters return this so calls can be chained; setNoResponseFlag, setWaitFlag
 * and setFirmFlag return nothing and end a chain. Fields start at the DEFAULT_ constants or the
 * literals shown, and nothing here checks the values set.
 */
package com.selvovan.ble.base.model;

import android.bluetooth.le.ScanFilter;

import com.selvovan.ble.base.callback.wrapper.BleWrapperCallback;

import java.util.UUID;

public class BleOptions {

    /**
     * Defaults are at most 7 connections, a connect timeout of 5000 and 3 service-bind retries;
     * the scan period defaults to -1.
     */
    public static final int DEFAULT_MAX_CONNECT_NUM = 7;
    public static final long DEFAULT_CONNECT_TIMEOUT = 5000;
    public static final long DEFAULT_SCAN_PERIOD = -1;
    public static final int DEFAULT_SERVICE_BIND_RETRY_COUNT = 3;

    private BleWrapperCallback bleWrapperCallback;

    /**
     * Default UUIDs for the main service and its write, read and notify characteristics; read and
     * write start with the same UUID, but setting one does not change the other.
     */
    private UUID uuid_service = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID uuid_write_cha = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID uuid_read_cha = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID uuid_notify_cha = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Standard Bluetooth Client Characteristic Configuration Descriptor (0x2902), the descriptor
     * written to turn notifications on or off.
     */
    private UUID uuid_notify_desc = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * OTA defaults reuse the main service, notify and write UUIDs, so OTA and normal traffic share
     * channels unless these are set separately.
     */
    private UUID uuid_ota_service = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID uuid_ota_notify_cha = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID uuid_ota_write_cha = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    //服务uuid extra
    private UUID[] uuid_services_extra = new UUID[]{};

    /**
     * Stores the given array itself, not a copy; the default is an empty array, and passing null
     * replaces it with null.
     */
    public BleOptions setUuidServicesExtra(UUID[] uuids) {
        uuid_services_extra = uuids;
        return this;
    }

    public UUID[] getUuidServicesExtra() {
        return uuid_services_extra;
    }

    public BleOptions setUuidService(UUID uuid) {
        uuid_service = uuid;
        return this;
    }

    public UUID getUuidService() {
        return uuid_service;
    }

    public BleOptions setUuidWriteCha(UUID uuid) {
        uuid_write_cha = uuid;
        return this;
    }

    public UUID getUuidWriteCha() {
        return uuid_write_cha;
    }

    public BleOptions setUuidReadCha(UUID uuid) {
        uuid_read_cha = uuid;
        return this;
    }

    public UUID getUuidReadCha() {
        return uuid_read_cha;
    }

    public BleOptions setUuidNotifyCha(UUID uuid) {
        uuid_notify_cha = uuid;
        return this;
    }

    public UUID getUuidNotifyCha() {
        return uuid_notify_cha;
    }

    public BleOptions setUuidNotifyDesc(UUID uuid) {
        uuid_notify_desc = uuid;
        return this;
    }

    public UUID getUuidNotifyDesc() {
        return uuid_notify_desc;
    }

    public BleOptions setUuidOtaService(UUID uuid) {
        uuid_ota_service = uuid;
        return this;
    }

    public UUID getUuidOtaService() {
        return uuid_ota_service;
    }

    public BleOptions setUuidOtaNotifyCha(UUID uuid) {
        uuid_ota_notify_cha = uuid;
        return this;
    }

    public UUID getUuidOtaNotifyCha() {
        return uuid_ota_notify_cha;
    }

    public BleOptions setUuidOtaWriteCha(UUID uuid) {
        uuid_ota_write_cha = uuid;
        return this;
    }

    public UUID getUuidOtaWriteCha() {
        return uuid_ota_write_cha;
    }

    //在进行连接、绑定服务、读取或写入特性通道时，遇到异常、错误或失败，是否抛出异常
    private boolean throwBleException = true;
    private boolean autoConnect = false;
    private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private long scanPeriod = DEFAULT_SCAN_PERIOD;
    private int serviceBindFailedRetryCount = DEFAULT_SERVICE_BIND_RETRY_COUNT;
    /**
     * No initializer, so connect-failure retries default to 0 while service-bind retries default
     * to 3.
     */
    private int connectFailedRetryCount;
    private int maxConnectNum = DEFAULT_MAX_CONNECT_NUM;
    private boolean isIgnoreRepeat = false;
    /**
     * Null until setScanFilter is called.
     */
    private ScanFilter scanFilter;
    private boolean isParseScanData = false;
    /**
     * Default manufacturer id is 0xfff0 until setManufacturerId replaces it.
     */
    private int manufacturerId = 0xfff0;
    private boolean isNoResponseFlag = false;
    private boolean isWaitFlag = false;
    private int firmFlag = 0;

    /**
     * Private so the only instance is the one created in SingleOptions.
     */
    private BleOptions() {
    }

    /**
     * Holder class: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class SingleOptions {
        private static final BleOptions INSTANCE = new BleOptions();
    }

    public static BleOptions getInstance() {
        return SingleOptions.INSTANCE;
    }

    public BleOptions setThrowBleException(boolean throwException) {
        this.throwBleException = throwException;
        return this;
    }

    public BleOptions setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        return this;
    }

    /**
     * The value is stored as given; zero or negative values are not rejected here.
     */
    public BleOptions setConnectTimeout(long timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public BleOptions setScanPeriod(long timeout) {
        this.scanPeriod = timeout;
        return this;
    }

    public BleOptions setServiceBindFailedRetryCount(int retryCount) {
        this.serviceBindFailedRetryCount = retryCount;
        return this;
    }

    public BleOptions setConnectFailedRetryCount(int retryCount) {
        this.connectFailedRetryCount = retryCount;
        return this;
    }

    public BleOptions setMaxConnectNum(int max) {
        this.maxConnectNum = max;
        return this;
    }

    public BleOptions setIgnoreRepeat(boolean ignoreRepeatDevice) {
        this.isIgnoreRepeat = ignoreRepeatDevice;
        return this;
    }

    public BleOptions setScanFilter(ScanFilter scanFilter) {
        this.scanFilter = scanFilter;
        return this;
    }

    public BleOptions setParseScanData(boolean parseScanData) {
        this.isParseScanData = parseScanData;
        return this;
    }

    public BleOptions setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
        return this;
    }

    public boolean isThrowBleException() {
        return throwBleException;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public int getServiceBindFailedRetryCount() {
        return serviceBindFailedRetryCount;
    }

    public int getConnectFailedRetryCount() {
        return connectFailedRetryCount;
    }

    public int getMaxConnectNum() {
        return maxConnectNum;
    }

    public boolean isIgnoreRepeat() {
        return isIgnoreRepeat;
    }

    public ScanFilter getScanFilter() {
        return scanFilter;
    }

    public boolean isParseScanData() {
        return isParseScanData;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }



    public boolean isNoResponseFlag() {
        return isNoResponseFlag;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a chained call.
     */
    public void setNoResponseFlag(boolean noResponseFlag) {
        isNoResponseFlag = noResponseFlag;
    }

    public boolean isWaitFlag() {
        return isWaitFlag;
    }

    public void setWaitFlag(boolean waitFlag) {
        isWaitFlag = waitFlag;
    }

    public int getFirmFlag() {
        return firmFlag;
    }

    public void setFirmFlag(int firmFlag) {
        this.firmFlag = firmFlag;
    }

    /**
     * The callback is stored on the shared instance, so a later call replaces the one given
     * before.
     */
    public BleOptions setBleWrapperCallback(BleWrapperCallback wrapperCallback) {
        this.bleWrapperCallback = wrapperCallback;
        return this;
    }

    public BleWrapperCallback getBleWrapperCallback() {
        return bleWrapperCallback;
    }
}
