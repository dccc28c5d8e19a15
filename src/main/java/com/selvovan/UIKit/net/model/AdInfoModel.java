/*
 * Holds one opening-ad entry as strings, with getters only and a toString of every field.
 */
package com.selvovan.UIKit.net.model;

/**
 * One opening ad: the file's MD5, its URL (video or image field by type), seconds to show it.
 */
public class AdInfoModel {
    private String mdCode;
    private String openVideo;
    private String openImage;
    /**
     * Kept as a string, so callers parse it before using it as a number of seconds.
     */
    private String duration;
    /**
     * Tells which of openVideo or openImage holds the URL. The values it can take are not defined
     * here.
     */
    private String fileType;

    public String getMdCode() {
        return mdCode;
    }

    public String getOpenVideo() {
        return openVideo;
    }

    public String getOpenImage() {
        return openImage;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileType() {
        return fileType;
    }

    @Override
    public String toString() {
        return "AdInfoModel{" +
                "mdCode='" + mdCode + '\'' +
                ", openVideo='" + openVideo + '\'' +
                ", openImage='" + openImage + '\'' +
                ", duration='" + duration + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
