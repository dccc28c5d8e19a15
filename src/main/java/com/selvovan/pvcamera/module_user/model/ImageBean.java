/*
 * Plain holder filled only through setters; the thumbnail path is the one value this class lets
 * callers read back.
 */
package com.selvovan.pvcamera.module_user.model;

/**
 * One image of the local image picker: the MediaStore row's fields and the path of its
 * compressed thumbnail.
 */
public class ImageBean {
    /**
     * Numeric fields keep their defaults of 0 until set, because there is no constructor that
     * takes values.
     */
    private long id;
    private String title;
    private String originalPath;
    private String mimeType;
    private long createDate;
    private long modifiedDate;
    /**
     * Set separately from the MediaStore fields, once a compressed copy of the image exists.
     */
    private String thumbnailPath;
    private int width;
    private int height;
    /**
     * Latitude and longitude stay 0.0 when never set, which is also a valid coordinate and cannot
     * be told apart from a real one here.
     */
    private double latitude;
    private double longitude;
    private long length;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
