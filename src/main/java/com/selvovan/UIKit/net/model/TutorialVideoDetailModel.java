/*
 * Holds a tutorial video's playback URL, cover, author name and avatar, and its list of chapters.
 */
package com.selvovan.UIKit.net.model;

import java.util.List;

/**
 * A tutorial video with its chapters.
 */
public class TutorialVideoDetailModel {
    private String videoUrl;
    private String title;
    private String coverImage;
    private String headSculpture;
    private String userName;
    /**
     * One entry per chapter, in the order given by the reply. It may be null when the reply has
     * none.
     */
    private List<VideoDetailModel> videoDetails;

    public String getVideoUrl() {
        return videoUrl;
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

    public List<VideoDetailModel> getVideoDetails() {
        return videoDetails;
    }
}
