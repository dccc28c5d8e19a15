/*
 * Describes one media item with its file metadata, video, thumbnail and image paths, an optional
 * list of BurstInfo images and a selection flag. Instances move between Android components through
 * a Parcel, are built from and turned back into the MediaData database record by two static
 * methods, and sort newest first by createTime. Equality and hashing use only fileName. The Parcel
 * constructor must read fields in exactly the order and types writeToParcel writes them, including
 * the nested BurstInfo list, whose own field order therefore becomes part of this format.
 */
package com.selvovan.pvcamera.module_media.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovan.UIKit.dao.bean.MediaData;

import java.util.ArrayList;
import java.util.Objects;

public class MediaBean implements Parcelable, Comparable<MediaBean> {
    private long assetId;//文件ID
    private int assetType;//文件类型
    private int collected;//是否收藏过
    private String fileName;//文件名
    private String createData;//创建时间
    /**
     * Sort key for compareTo, which puts larger values first.
     */
    private long createTime;//创建时间戳
    private String mineType;//mineType类型（例如 video/mp4）
    private int damaged;//是否损坏
    private long fileSize;//文件大小
    private int width;//宽
    private int height;//高
    private float frameRate;//帧率
    private String videoPath;//视频文件对应的路径
    private int rotation;//旋转角度
    private String thmPath;//缩略图对应的存储路径
    private long duration;//视频时长
    private String resolution;//分辨率
    private String imgRate;//图片参数：帧率
    private String imagePath;//抓拍图片对应的路径
    /**
     * Stays null unless setImages is called or a non-null list arrives through the Parcel;
     * parseMediaLib never fills it.
     */
    private ArrayList<BurstInfo> images;//用于存放连拍的图片

    /**
     * Not carried into MediaData by parseMediaData; written to the Parcel as one byte.
     */
    private boolean isSelected;//是否选中

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of the given size filled with nulls.
     */
    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    public MediaBean() {
    }

    /**
     * Reads must follow writeToParcel exactly: the float frameRate after height and the typed
     * BurstInfo list just before the selection byte; any mismatch shifts all later reads and
     * corrupts the values.
     */
    protected MediaBean(Parcel in) {
        assetId = in.readLong();
        assetType = in.readInt();
        collected = in.readInt();
        fileName = in.readString();
        createData = in.readString();
        createTime = in.readLong();
        mineType = in.readString();
        damaged = in.readInt();
        fileSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        frameRate = in.readFloat();
        videoPath = in.readString();
        rotation = in.readInt();
        thmPath = in.readString();
        duration = in.readLong();
        resolution = in.readString();
        imgRate = in.readString();
        imagePath = in.readString();
        // Uses BurstInfo.CREATOR to rebuild each element; a list written as null comes back as
        // null rather than as an empty list.
        images = in.createTypedArrayList(BurstInfo.CREATOR);

        // Any nonzero byte means selected, matching the 1 or 0 written below.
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
        dest.writeString(createData);
        dest.writeLong(createTime);
        dest.writeString(mineType);
        dest.writeInt(damaged);
        dest.writeLong(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(frameRate);
        dest.writeString(videoPath);
        dest.writeInt(rotation);
        dest.writeString(thmPath);
        dest.writeLong(duration);
        dest.writeString(resolution);
        dest.writeString(imgRate);
        dest.writeString(imagePath);
        // Writes the list length and then each BurstInfo through its own writeToParcel, so changes
        // to BurstInfo's parcel order also change what this bean writes.
        dest.writeTypedList(images);

        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int compareTo(MediaBean mediaBean) {
        // Descending by createTime: with this at 200 and the other at 100, the other is smaller,
        // so this returns -1 and this item sorts first, giving newest first; equal times return 0
        // even when file names differ, so the ordering does not match equals.
        if (mediaBean.createTime < this.createTime){
            return -1;
        }else if (mediaBean.createTime == this.createTime){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof MediaBean)) return false;
        MediaBean bean = (MediaBean) o;
        // Only fileName decides equality, so two beans with the same name but different paths or
        // times count as one item in List.contains, remove or a HashSet.
        return this.getFileName().equals(bean.getFileName());
    }

    @Override
    public int hashCode() {
        // Hash of fileName alone keeps it consistent with equals.
        return Objects.hash(this.getFileName());
    }

    /**
     * Builds a fresh bean from a MediaData record field by field; images is left null and the item
     * always starts unselected, whatever state an earlier bean for the same file had.
     */
    public static MediaBean parseMediaLib(MediaData m){
        MediaBean bean = new MediaBean();
        bean.setAssetId(m.getAssetId());
        bean.setAssetType(m.getAssetType());
        bean.setCollected(m.getCollected());
        bean.setFileName(m.getFileName());
        bean.setCreateData(m.getCreateData());
        bean.setCreateTime(m.getCreateTime());
        bean.setMineType(m.getMineType());
        bean.setDamaged(m.getDamaged());
        bean.setFileSize(m.getFileSize());
        bean.setWidth(m.getWidth());
        bean.setHeight(m.getHeight());
        bean.setFrameRate(m.getFrameRate());
        bean.setVideoPath(m.getVideoPath());
        bean.setRotation(m.getRotation());
        bean.setThmPath(m.getThmPath());
        bean.setDuration(m.getDuration());
        bean.setResolution(m.getResolution());
        bean.setImgRate(m.getImgRate());
        bean.setImagePath(m.getImagePath());
        bean.setSelected(false);
        return bean;
    }

    /**
     * Builds a MediaData record from a bean; images and isSelected have no counterpart there and
     * are dropped, so a round trip through parseMediaLib loses them.
     */
    public static MediaData parseMediaData(MediaBean bean){
        MediaData myMediaData = new MediaData();
        myMediaData.setAssetId(bean.getAssetId());
        myMediaData.setAssetType(bean.getAssetType());
        // Set to 1 instead of copying the bean's value, so every record made by this method is
        // marked collected whatever the bean held.
        myMediaData.setCollected(1);
        myMediaData.setFileName(bean.getFileName());
        myMediaData.setCreateData(bean.getCreateData());
        myMediaData.setCreateTime(bean.getCreateTime());
        myMediaData.setMineType(bean.getMineType());
        myMediaData.setDamaged(bean.getDamaged());
        myMediaData.setFileSize(bean.getFileSize());
        myMediaData.setWidth(bean.getWidth());
        myMediaData.setHeight(bean.getHeight());
        myMediaData.setFrameRate(bean.getFrameRate());
        myMediaData.setVideoPath(bean.getVideoPath());
        myMediaData.setRotation(bean.getRotation());
        myMediaData.setThmPath(bean.getThmPath());
        myMediaData.setDuration(bean.getDuration());
        myMediaData.setResolution(bean.getResolution());
        myMediaData.setImgRate(bean.getImgRate());
        myMediaData.setImagePath(bean.getImagePath());
        return myMediaData;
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

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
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

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getThmPath() {
        return thmPath;
    }

    public void setThmPath(String thmPath) {
        this.thmPath = thmPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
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

    /**
     * Returns the stored list itself, so callers that modify it modify this bean.
     */
    public ArrayList<BurstInfo> getImages() {
        return images;
    }

    /**
     * Stores the given list without copying it; later changes by the caller show up here.
     */
    public void setImages(ArrayList<BurstInfo> images) {
        this.images = images;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Includes the images list, whose elements print through BurstInfo.toString.
        return "MediaBean{" +
                "assetId=" + assetId +
                ", assetType=" + assetType +
                ", collected=" + collected +
                ", fileName='" + fileName + '\'' +
                ", createData='" + createData + '\'' +
                ", createTime=" + createTime +
                ", mineType='" + mineType + '\'' +
                ", damaged=" + damaged +
                ", fileSize=" + fileSize +
                ", width=" + width +
                ", height=" + height +
                ", frameRate=" + frameRate +
                ", videoPath='" + videoPath + '\'' +
                ", rotation=" + rotation +
                ", thmPath='" + thmPath + '\'' +
                ", duration=" + duration +
                ", resolution='" + resolution + '\'' +
                ", imgRate='" + imgRate + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", images=" + images +
                ", isSelected=" + isSelected +
                '}';
    }
}
