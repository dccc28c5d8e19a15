/*
 * Timeline track typed "stickerCaptionTrack" at the given index.
 */
package com.veltatix.engine.bean;

public class MeicamStickerCaptionTrack extends TrackInfo {
    public MeicamStickerCaptionTrack(int index) {
        super("stickerCaptionTrack", index);
    }
}
