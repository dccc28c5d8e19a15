package com.selvovan.UIKit.net.model;

/**
 * One chapter: start point in seconds, title and a page URL. selected is kept by the client only.
 */
public class VideoDetailModel {
    private String point;
    private String title;
    private String url;
    private transient boolean selected;

    public String getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
