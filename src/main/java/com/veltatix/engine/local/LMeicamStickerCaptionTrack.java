/*
 * Turns a locally stored sticker and caption track into its timeline bean, keeping the track index
 * and letting the base class fill in the shared track fields.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamStickerCaptionTrack;

public class LMeicamStickerCaptionTrack extends LTrackInfo implements Cloneable {
    /**
     * The constructor that create sticker track
     *
     * @param track The track index
     */
    public LMeicamStickerCaptionTrack(int track) {
        super("stickerCaptionTrack", track);
    }

    @Override
    public MeicamStickerCaptionTrack parseToTimelineData() {
        // The bean takes the index given to the constructor, so the track keeps its position after
        // conversion.
        MeicamStickerCaptionTrack captionTrack = new MeicamStickerCaptionTrack(getIndex());
        setCommondData(captionTrack);
        return captionTrack;
    }
}
