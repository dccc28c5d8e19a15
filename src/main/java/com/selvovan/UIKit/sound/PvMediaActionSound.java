package com.selvovan.UIKit.sound;

import android.media.MediaActionSound;

/**
 * The camera screen's sounds over the system's camera sounds: 0 shutter, 1 start and 2 stop of a
 * recording, 3 a detection result and 4 a countdown tick (both the short focus beep).
 */
public class PvMediaActionSound {

    private static final int[] SOUNDS = {MediaActionSound.SHUTTER_CLICK, MediaActionSound.START_VIDEO_RECORDING,
            MediaActionSound.STOP_VIDEO_RECORDING, MediaActionSound.FOCUS_COMPLETE, MediaActionSound.FOCUS_COMPLETE};

    private final MediaActionSound mSound = new MediaActionSound();

    public PvMediaActionSound() {
        for (int sound : SOUNDS) {
            mSound.load(sound);
        }
    }

    public void play(int soundName) {
        mSound.play(SOUNDS[soundName]);
    }

    public void release() {
        mSound.release();
    }
}
