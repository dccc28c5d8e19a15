/*
 * Timeline track typed "timelineVideoFxTrack" at the given index.
 */
package com.veltatix.engine.bean;

public class MeicamTimelineVideoFxTrack extends TrackInfo {
    public MeicamTimelineVideoFxTrack(int index) {
        super("timelineVideoFxTrack", index);
    }
}
