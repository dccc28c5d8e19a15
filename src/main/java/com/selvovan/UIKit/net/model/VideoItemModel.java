/*
 * Plain holder for one list video: numeric id, title, cover, author name and avatar, and playback
 * URL.
 */
package com.selvovan.UIKit.net.model;

public class VideoItemModel {
    private int id;
    private String title;
    private String coverImage;
    private String headSculpture;
    private String userName;
    private String videoUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getHeadSculpture() {
        return headSculpture;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
