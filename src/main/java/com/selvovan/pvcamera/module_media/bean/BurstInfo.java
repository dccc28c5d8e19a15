/*
 * Holds one burst image with its file metadata and a selection flag, so a set of them can be
 * passed between Android components through a Parcel and sorted by capture time. The Parcel
 * constructor reads fields in exactly the order and types that writeToParcel writes them. Sorting
 * uses createTime, oldest first, while equality and hashing use only fileName, so ordering and
 * identity rest on different fields.
 */
package com.selvovan.pvcamera.module_media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BurstInfo implements Parcelable, Comparable<BurstInfo> {
    protected long assetId;//文件ID
    protected int assetType;//文件类型
    protected int collected;//是否收藏过
    protected String fileName;//文件名
    protected String createDate;//创建时间
    /**
     * Sort key for compareTo; equal timestamps compare as 0 even when the file names differ.
     */
    private long createTime;//创建时间戳
    private String mineType;//mineType类型（例如 video/mp4）
    protected int damaged;//是否损坏
    protected long fileSize;//文件大小
    private int width;//宽
    private int height;//高
    private String imgRate;//图片参数：帧率
    private String imagePath;//图片路径

    /**
     * Travels through the Parcel as a single byte, 1 for true and 0 for false.
     */
    protected boolean isSelected;//是否选中

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of the given size filled with nulls.
     */
    public static final Creator<BurstInfo> CREATOR = new Creator<BurstInfo>() {
        @Override
        public BurstInfo createFromParcel(Parcel in) {
            return new BurstInfo(in);
        }

        @Override
        public BurstInfo[] newArray(int size) {
            return new BurstInfo[size];
        }
    };

    public BurstInfo() {
    }

    /**
     * Each read must mirror writeToParcel in order and type; adding or moving a field on one side
     * only shifts every later read and yields wrong values.
     */
    protected BurstInfo(Parcel in) {
        assetId = in.readLong();
        assetType = in.readInt();
        collected = in.readInt();
        fileName = in.readString();
        createDate = in.readString();
        createTime = in.readLong();
        mineType = in.readString();
        damaged = in.readInt();
        fileSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        imgRate = in.readString();
        imagePath = in.readString();

        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(assetId);
        dest.writeInt(assetType);
        dest.writeInt(collected);
        dest.writeString(fileName);
        dest.writeString(createDate);
        dest.writeLong(createTime);
        dest.writeString(mineType);
        dest.writeInt(damaged);
        dest.writeLong(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(imgRate);
        dest.writeString(imagePath);

        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Ascending by createTime through Long.compare, which avoids the overflow that subtracting two
     * longs could cause; for example 100 against 250 gives a negative result, so the older image
     * sorts first.
     */
    @Override
    public int compareTo(BurstInfo info) {
        return Long.compare(createTime, info.createTime);
    }

    @Override
    public boolean equals(Object o) {
        // Any BurstInfo with the same fileName counts as equal regardless of its other fields, and
        // because instanceof is used, subclass instances can match too.
        if(this == o) return true;
        if(!(o instanceof BurstInfo)) return false;
        BurstInfo bean = (BurstInfo) o;
        return this.getFileName().equals(bean.getFileName());
    }

    @Override
    public int hashCode() {
        // Hashes only fileName so it agrees with equals; two entries with the same name fall into
        // the same HashSet bucket and are treated as one.
        return Objects.hash(this.getFileName());
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public int getDamaged() {
        return damaged;
    }

    public void setDamaged(int damaged) {
        this.damaged = damaged;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImgRate() {
        return imgRate;
    }

    public void setImgRate(String imgRate) {
        this.imgRate = imgRate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Lists every field for logging, with string values wrapped in quotes.
        return "BurstInfo{" +
                "assetId='" + assetId + '\'' +
                ", assetType=" + assetType +
                ", collected=" + collected +
                ", fileName='" + fileName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", createTime=" + createTime +
                ", mineType='" + mineType + '\'' +
                ", damaged=" + damaged +
                ", fileSize=" + fileSize +
                ", width=" + width +
                ", height=" + height +
                ", imgRate='" + imgRate + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
