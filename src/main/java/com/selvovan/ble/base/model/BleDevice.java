/*
 * Models one remote BLE device as a mutable bean that can be passed between Android components as
 * a Parcelable. The connection state is one of three int constants and drives the isConnected,
 * isConnecting and isDisconnected checks, while a separate display state is kept for UI use.
 * Identity rests on the address alone, so two instances with the same address behave as the same
 * entry in hash-based collections whatever their name or state. Extra properties live in a lazily
 * created map, and writeToParcel and the Parcel constructor must handle fields in the same order.
 */
package com.selvovan.ble.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 封装蓝牙设备，一个实例对应一个远端BLE设备
 */
public class BleDevice implements Parcelable {

    /**
     * Connection states are DISCONNECT 0, CONNECTING 1 and CONNECTED 2; a new instance starts at
     * DISCONNECT, and any other value makes all three is* checks false.
     */
    public static final int DISCONNECT = 0;
    private int mConnectionState = DISCONNECT;
    //蓝牙属性，用于UI显示的，不代表实际连接的
    private int mConnectShowState = 0;
    private String mBleAddress;
    private String mBleName;
    private String mBleAlias;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    private ScanRecord scanRecord;
    private int rssId;
    private long rssIdUpdateTime;
    /**
     * Created on the first put, so it stays null until then; get handles that case.
     */
    private Map<String, Object> mPropertyMap;
    private int isActivate = 0;

    /**
     * Device type defaults to 2 unless setDeviceType or unparceling changes it.
     */
    private int mDeviceType = 2;
    private boolean mAutoConnect = false;
    private boolean isAutoConnecting = false;

    public boolean isConnected() {
        return mConnectionState == CONNECTED;
    }

    public boolean isConnecting() {
        return mConnectionState == CONNECTING;
    }

    public boolean isDisconnected() {
        return mConnectionState == DISCONNECT;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public void setAutoConnect(boolean mAutoConnect) {
        this.mAutoConnect = mAutoConnect;
    }

    public boolean isAutoConnecting() {
        return isAutoConnecting;
    }

    public void setAutoConnecting(boolean autoConnecting) {
        this.isAutoConnecting = autoConnecting;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int mConnectionState) {
        this.mConnectionState = mConnectionState;
    }

    public int getConnectShowState() {
        return mConnectShowState;
    }

    public void setConnectShowState(int connectShowState) {
        mConnectShowState = connectShowState;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public void setBleAddress(String bleAddress) {
        mBleAddress = bleAddress;
    }

    public String getBleName() {
        return mBleName;
    }

    public void setBleName(String bleName) {
        this.mBleName = bleName;
    }

    public String getBleAlias() {
        return mBleAlias;
    }

    public void setBleAlias(String alias) {
        mBleAlias = alias;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }

    public int getRssId() {
        return rssId;
    }

    public void setRssId(int rssId) {
        this.rssId = rssId;
    }

    public long getRssIdUpdateTime() {
        return rssIdUpdateTime;
    }

    public void setRssIdUpdateTime(long rssIdUpdateTime) {
        this.rssIdUpdateTime = rssIdUpdateTime;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void put(String key, Object value) {
        if (mPropertyMap == null) {
            mPropertyMap = new HashMap<>();
        }
        mPropertyMap.put(key, value);
    }

    /**
     * Returns null both when no property was ever put and when the key is absent, so a stored null
     * value looks the same as a missing one.
     */
    public Object get(String key) {
        if (mPropertyMap == null) {
            return null;
        }
        return mPropertyMap.get(key);
    }

    public int getIsActivate() {
        return isActivate;
    }

    public void setIsActivate(int isActivate) {
        this.isActivate = isActivate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; scanRecord is not in the
     * parcel, so a recreated device has it null.
     */
    public BleDevice(Parcel in) {
        mConnectionState = in.readInt();
        mConnectShowState = in.readInt();
        mBleAddress = in.readString();
        mBleName = in.readString();
        mDeviceType = in.readInt();
        mBleAlias = in.readString();
        mAutoConnect = in.readByte() != 0;
        isAutoConnecting = in.readByte() != 0;
        rssId = in.readInt();
        rssIdUpdateTime = in.readLong();
        // The map is always created here, so mPropertyMap is non-null after unparceling, and
        // values are read with this class's loader.
        mPropertyMap = new HashMap<>();
        in.readMap(mPropertyMap, getClass().getClassLoader());
        isActivate = in.readInt();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    /**
     * Equality depends on the address alone. Devices with the same address are equal whatever
     * their names, and two null addresses match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BleDevice)) return false;
        BleDevice bleDevice = (BleDevice) obj;
        return Objects.equals(mBleAddress, bleDevice.mBleAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBleAddress);
    }

    /**
     * Every other field keeps its default: DISCONNECT, device type 2, auto-connect off and no
     * property map.
     */
    public BleDevice(String address, String name) {
        mBleAddress = address;
        mBleName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor; a new field has to be added at the same
        // position in both.
        dest.writeInt(mConnectionState);
        dest.writeInt(mConnectShowState);
        dest.writeString(mBleAddress);
        dest.writeString(mBleName);
        dest.writeInt(mDeviceType);
        dest.writeString(mBleAlias);
        dest.writeByte((byte) (mAutoConnect ? 1 : 0));
        dest.writeByte((byte) (isAutoConnecting ? 1 : 0));
        dest.writeInt(rssId);
        dest.writeLong(rssIdUpdateTime);
        dest.writeMap(mPropertyMap);
        dest.writeInt(isActivate);
    }

    @Override
    public String toString() {
        // Includes scanRecord even though the parcel omits it.
        return "BleDevice{" +
                "mConnectionState=" + mConnectionState +
                "，mConnectShowState=" + mConnectShowState +
                ", mBleAddress='" + mBleAddress + '\'' +
                ", mBleName='" + mBleName + '\'' +
                ", mBleAlias='" + mBleAlias + '\'' +
                ", mDeviceType=" + mDeviceType +
                ", mAutoConnect=" + mAutoConnect +
                ", isAutoConnecting=" + isAutoConnecting +
                ", scanRecord=" + scanRecord +
                ", rssId=" + rssId +
                ", rssIdUpdateTime=" + rssIdUpdateTime +
                ", mPropertyMap=" + mPropertyMap +
                ", isActivate=" + isActivate +
                '}';
    }
}
