package com.veltatix.engine.bean;

/**
 * A timeline track: its type name and its index.
 */
public class TrackInfo {
    private String type;
    private int index;

    public TrackInfo(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
