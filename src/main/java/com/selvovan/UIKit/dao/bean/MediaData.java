/*
 * Holds one media record in memory as plain mutable fields, with a getter and a setter for each
 * field. The class does no checks and has no logic of its own. It can be built in two ways: from
 * all twenty values at once, or empty and then filled through the setters.
 */
package com.selvovan.UIKit.dao.bean;

/**
 * One row of MEDIA_DATA: a media file of the album with its state (collected, damaged) and its
 * media info. id is the autoincrement key.
 */
public class MediaData {
    /**
     * Boxed Long, unlike the other numeric fields, so null can mean the object has no key yet;
     * unboxing a null from getId throws a NullPointerException.
     */
    private Long id;
    private long assetId;
    private int assetType;
    /**
     * Kept as an int rather than a boolean; this class puts no range on it, so any int is accepted
     * and stored.
     */
    private int collected;
    private String fileName;
    /**
     * A String, separate from the long createTime below; the two are set independently, and
     * nothing here keeps them in step.
     */
    private String createData;
    private long createTime;
    private String mineType;
    /**
     * Int like collected, with no range enforced here.
     */
    private int damaged;
    private long fileSize;
    private int width;
    private int height;
    /**
     * Float, the only fractional field; for example 29.97 is kept as the nearest float value, not
     * exactly.
     */
    private float frameRate;
    private String videoPath;
    private int rotation;
    private String thmPath;
    private long duration;
    private String resolution;
    private String imgRate;
    private String imagePath;

    /**
     * Takes the values in the same order as the field declarations, id first and imagePath last;
     * arguments are stored as given, so swapped arguments of the same type compile without error.
     */
    public MediaData(Long id, long assetId, int assetType, int collected, String fileName, String createData, long createTime, String mineType, int damaged, long fileSize, int width, int height, float frameRate, String videoPath, int rotation, String thmPath, long duration, String resolution, String imgRate, String imagePath) {
        this.id = id;
        this.assetId = assetId;
        this.assetType = assetType;
        this.collected = collected;
        this.fileName = fileName;
        this.createData = createData;
        this.createTime = createTime;
        this.mineType = mineType;
        this.damaged = damaged;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.videoPath = videoPath;
        this.rotation = rotation;
        this.thmPath = thmPath;
        this.duration = duration;
        this.resolution = resolution;
        this.imgRate = imgRate;
        this.imagePath = imagePath;
    }

    /**
     * Leaves id and every String field null and every primitive field zero, until the setters fill
     * them.
     */
    public MediaData() {
    }

    /**
     * May return null, either after the no-argument constructor or after setId(null).
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Primitive long, so it reads 0 when never set, rather than null.
     */
    public long getAssetId() {
        return this.assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public int getAssetType() {
        return this.assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getCollected() {
        return this.collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateData() {
        return this.createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMineType() {
        return this.mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public int getDamaged() {
        return this.damaged;
    }

    /**
     * Stores any int; the class does not check it against a set of allowed values.
     */
    public void setDamaged(int damaged) {
        this.damaged = damaged;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns 0.0f when never set, which callers cannot tell apart from a stored zero.
     */
    public float getFrameRate() {
        return this.frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getRotation() {
        return this.rotation;
    }

    /**
     * Any int is kept as given; the class does not normalise the value.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getThmPath() {
        return this.thmPath;
    }

    public void setThmPath(String thmPath) {
        this.thmPath = thmPath;
    }

    /**
     * Primitive long defaulting to 0 until set.
     */
    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return this.resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getImgRate() {
        return this.imgRate;
    }

    public void setImgRate(String imgRate) {
        this.imgRate = imgRate;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
