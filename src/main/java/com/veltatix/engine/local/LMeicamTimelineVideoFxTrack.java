/*
 * Local model of a timeline video effect track that converts into its timeline bean and supports
 * deep copying by a JSON round trip.
 */
package com.veltatix.engine.local;

import android.util.Log;

import com.veltatix.engine.adapter.LGsonContext;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

public class LMeicamTimelineVideoFxTrack extends LTrackInfo implements Cloneable, Serializable {
    public LMeicamTimelineVideoFxTrack(int index) {
        super("timelineVideoFxTrack", index);
    }
    /**
     * Deep copy through a Gson serialization round trip
     */
    @Override
    public LMeicamTimelineVideoFxTrack clone() {
        // The copy holds only what the shared Gson instance writes out and reads back, so it
        // shares no mutable state with this object.
        String json = LGsonContext.getInstance().getGson().toJson(this);
        return LGsonContext.getInstance().getGson().fromJson(json, LMeicamTimelineVideoFxTrack.class);
    }
    @Override
    public MeicamTimelineVideoFxTrack parseToTimelineData() {
        // Logs a warning under the tag dev on every conversion.
        Log.w("dev", "Draft-LMeicamTimelineVideoFxTrack-29");
        MeicamTimelineVideoFxTrack meicamTimelineVideoFxTrack = new MeicamTimelineVideoFxTrack(getIndex());
        // Copies the common track fields from this local track into the new bean before it is
        // returned.
        setCommondData(meicamTimelineVideoFxTrack);
        return meicamTimelineVideoFxTrack;
    }
}
