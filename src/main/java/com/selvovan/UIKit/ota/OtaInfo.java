/*
 * Carries the metadata of one firmware package: its download URL, local store path, expected MD5,
 * sizes, version strings, target device type, force flag, priority, Bluetooth update method and
 * release notes. Fields start as 0 or empty strings and are exposed through plain getters and
 * setters. Implementing Parcelable lets it travel in a Parcel; the parcel constructor and
 * writeToParcel must stay in step field by field.
 */
package com.selvovan.UIKit.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ota升级固件相关信息的实体类
 */
public class OtaInfo implements Parcelable {

    /**
     * Allowed values for otaBtType; new instances default to OTA_BT_TYPE_NORDIC.
     */
    public static final int OTA_BT_TYPE_NORDIC = 0;
    public static final int OTA_BT_TYPE_TLW = 1;

    /**
     * 固件的大小 .bin
     */
    private long size = 0;

    /**
     * 下载路径
     */
    private String download_path = "";

    /**
     * MD5
     */
    private String md5 = "";

    /**
     * 需要升级的设备类型标识
     */
    private int type = 0;

    /**
     * 本地存放下载文件的路径
     */
    private String store_path = "";

    /**
     * 大版本号
     */
    private String bigVersion = "";

    /**
     * 固件的版本号
     */
    private String firmwareVersion = "";

    /**
     * 固件解压过后的大小
     */
    private long fireWareSize = 0;

    /**
     * 是否强制升级（默认不强制：0-false）
     */
    private int isForce = 0;

    /**
     * 优先级
     */
    private int priority = 0;

    /**
     * 蓝牙升级的方式
     */
    private int otaBtType = OTA_BT_TYPE_NORDIC;

    /**
     * 发版说明
     */
    private String release_note = "";

    public OtaInfo() {
    }

    /**
     * Reads in exactly the order and types that writeToParcel writes them: long, string, string,
     * int, string, string, string, long, string, int, int, int. If one side moves or adds a field,
     * every later value is read into the wrong field.
     */
    protected OtaInfo(Parcel in) {
        size = in.readLong();
        download_path = in.readString();
        md5 = in.readString();
        type = in.readInt();
        store_path = in.readString();

        bigVersion = in.readString();
        firmwareVersion = in.readString();
        fireWareSize = in.readLong();
        release_note = in.readString();
        isForce = in.readInt();
        priority = in.readInt();
        otaBtType = in.readInt();
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matches the parcel constructor; release_note sits between fireWareSize and isForce on
     * both sides, so any new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(size);
        dest.writeString(download_path);
        dest.writeString(md5);
        dest.writeInt(type);
        dest.writeString(store_path);

        dest.writeString(bigVersion);
        dest.writeString(firmwareVersion);
        dest.writeLong(fireWareSize);
        dest.writeString(release_note);
        dest.writeInt(isForce);
        dest.writeInt(priority);
        dest.writeInt(otaBtType);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; newArray only allocates an
     * array of the given length filled with nulls.
     */
    public static final Parcelable.Creator<OtaInfo> CREATOR = new Parcelable.Creator<OtaInfo>() {
        @Override
        public OtaInfo createFromParcel(Parcel in) {
            return new OtaInfo(in);
        }

        @Override
        public OtaInfo[] newArray(int size) {
            return new OtaInfo[size];
        }
    };

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownload_path() {
        return download_path;
    }

    public void setDownload_path(String download_path) {
        this.download_path = download_path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStore_path() {
        return store_path;
    }

    public void setStore_path(String store_path) {
        this.store_path = store_path;
    }

    public String getBigVersion() {
        return bigVersion;
    }

    public void setBigVersion(String bigVersion) {
        this.bigVersion = bigVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getFireWareSize() {
        return fireWareSize;
    }

    public void setFireWareSize(long fireWareSize) {
        this.fireWareSize = fireWareSize;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOtaBtType() {
        return otaBtType;
    }

    public void setOtaBtType(int otaBtType) {
        this.otaBtType = otaBtType;
    }

    public String getRelease_note() {
        return release_note;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }

}
