package com.veltatix.engine.local;

import com.veltatix.engine.bean.TrackInfo;

/**
 * A track of the local (draft) data, turned into its timeline track by parseToTimelineData.
 */
public abstract class LTrackInfo implements Cloneable {
    private String type;
    private int index;

    public LTrackInfo(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** Copies the data every track has into the timeline track. */
    protected void setCommondData(TrackInfo track) {
        track.setType(type);
        track.setIndex(index);
    }

    public abstract TrackInfo parseToTimelineData();
}
