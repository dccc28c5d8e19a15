/*
 * Reads duration, rotation, frame rate and video presence from one media file through a
 * MediaMetadataRetriever. A caller gets a fresh instance, calls setVideoPath, queries it, then
 * calls release. Every getter goes through extract, which returns null when no path is set or the
 * read fails, and each public getter turns that null into a default.
 */
package com.selvovan.UIKit.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 视频信息读取（MediaMetadataRetriever）。每个实例用完需 release()
 */
public class MediaInfoUtil {

    private MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    /**
     * Records whether setDataSource succeeded. Queries made before a successful setVideoPath
     * return defaults instead of throwing.
     */
    private boolean mPathSet;

    /**
     * A new reader each call, since every caller releases its own.
     */
    public static MediaInfoUtil getInstance() {
        return new MediaInfoUtil();
    }

    public void setVideoPath(String path) {
        try {
            mRetriever.setDataSource(path);
            mPathSet = true;
        } catch (Exception e) {
            // A failed path clears the flag, so a bad path set after a good one also disables
            // reads.
            mPathSet = false;
        }
    }

    private String extract(int key) {
        if (!mPathSet) {
            return null;
        }
        try {
            return mRetriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Duration in milliseconds, "0" when unknown.
     */
    public String getVideoDuration() {
        String duration = extract(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing or empty duration becomes "0", so callers can always parse the result as a
        // long.
        return TextUtils.isEmpty(duration) ? "0" : duration;
    }

    public int getVideoRotation() {
        return StringUtils.getParseInt(extract(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
    }

    /**
     * Frames per second, e.g. "30" or "29.97"; "" when unknown.
     */
    public String getVideoFrameRate() {
        String rate = extract(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        if (TextUtils.isEmpty(rate)) {
            String count = extract(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            // Frame count divided by duration gives the rate. For example, 300 frames over 10000
            // ms gives 300 * 1000 / 10000, returned as "30.0".
            long duration = Long.parseLong(getVideoDuration());
            if (!TextUtils.isEmpty(count) && duration > 0) {
                return String.valueOf(Float.parseFloat(count) * 1000f / duration);
            }
            return "";
        }
        return rate;
    }

    /**
     * True when the set file holds no playable video track.
     */
    public boolean isNotVideoCanUse() {
        // A file counts as usable only when METADATA_KEY_HAS_VIDEO is "yes" and the duration is
        // positive. An audio-only file or a zero duration is reported as not usable.
        return !"yes".equals(extract(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))
                || Long.parseLong(getVideoDuration()) <= 0;
    }

    public void release() {
        try {
            // Release errors are swallowed, so this cleanup call does not throw.
            mRetriever.release();
        } catch (Exception ignored) {
        }
    }
}
