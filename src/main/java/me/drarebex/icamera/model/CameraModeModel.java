/*
 * Builds the per-face defaults for one camera mode id. These are size ratios for preview, picture
 * and video, plus profile ids for normal, slow, time-lapse and movement time-lapse video, each
 * fetched from ConfigurationProvider when the object is constructed. Every map is keyed by camera
 * face, 1 and 0. Getters hand out the live map and setters replace it, so a caller editing a
 * returned map changes this model. The subclasses shown only pass a fixed mode id to the
 * constructor.
 */
package me.drarebex.icamera.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.drarebex.icamera.config.ConfigurationProvider;
import me.drarebex.icamera.util.XLog;

/**
 * To store information about the various camera configurations.
 */
public class CameraModeModel implements Serializable {

    /**
     * Camera mode id.
     */
    private int modeId;
    /**
     * Maps that store size ratios per camera face.
     */
    private Map<Integer, Integer> previewSizeRatioMap;
    private Map<Integer, Integer> pictureSizeRatioMap;
    private Map<Integer, Integer> videoSizeRatioMap;
    /**
     * Maps that store media profile ids per camera face.
     */
    private Map<Integer, Integer> videoProfileMap;
    private Map<Integer, Integer> slowVideoProfileMap;
    /**
     * These two maps are public as well as having accessors, so code can also reassign them
     * without the setters.
     */
    public Map<Integer, Integer> timeLapseVideoProfileMap;
    public Map<Integer, Integer> movementTimeLapseProfileMap;

    /**
     * Needs ConfigurationProvider.get() to return a usable provider at construction time, since
     * every default is fetched through it. Each map is created before any put, and ends holding
     * exactly keys 1 and 0.
     */
    public CameraModeModel(int modeId) {
        previewSizeRatioMap = new HashMap<>();
        pictureSizeRatioMap = new HashMap<>();
        videoSizeRatioMap = new HashMap<>();
        videoProfileMap = new HashMap<>();
        slowVideoProfileMap = new HashMap<>();
        timeLapseVideoProfileMap = new HashMap<>();
        movementTimeLapseProfileMap = new HashMap<>();

        this.modeId = modeId;

        // Map keys are camera faces: 1 is the rear camera, 0 the front one
        if (4 == modeId) {
            int temp = ConfigurationProvider.get().getDefaultPanoramaPreviewSizeRatio();
            previewSizeRatioMap.put(1, temp);
            previewSizeRatioMap.put(0, temp);

            temp = ConfigurationProvider.get().getDefaultPanoramaPictureSizeRatio();
            pictureSizeRatioMap.put(1, temp);
            pictureSizeRatioMap.put(0, temp);
        } else {
            int temp = ConfigurationProvider.get().getDefaultPreviewSizeRatio();
            previewSizeRatioMap.put(1, temp);
            previewSizeRatioMap.put(0, temp);

            temp = ConfigurationProvider.get().getDefaultPictureSizeRatio();
            pictureSizeRatioMap.put(1, temp);
            pictureSizeRatioMap.put(0, temp);
        }

        // Video size ratio and video profile id come from face-independent defaults, so both faces
        // get the same value.
        int temp = ConfigurationProvider.get().getDefaultVideoFrameSizeRatio();
        videoSizeRatioMap.put(1, temp);
        videoSizeRatioMap.put(0, temp);

        temp = ConfigurationProvider.get().getDefaultVideoProfileId();
        videoProfileMap.put(1, temp);
        videoProfileMap.put(0, temp);

        // Slow, time-lapse and movement time-lapse defaults are asked for per face, so the rear
        // (1) and front (0) entries may differ.
        temp = ConfigurationProvider.get().getDefaultSlowVideoProfileId(1);
        slowVideoProfileMap.put(1, temp);
        temp = ConfigurationProvider.get().getDefaultSlowVideoProfileId(0);
        slowVideoProfileMap.put(0, temp);

        temp = ConfigurationProvider.get().getDefaultTimeLapseVideoProfileId(1);
        timeLapseVideoProfileMap.put(1, temp);
        temp = ConfigurationProvider.get().getDefaultTimeLapseVideoProfileId(0);
        timeLapseVideoProfileMap.put(0, temp);

        temp = ConfigurationProvider.get().getDefaultMovementTimeLapseVideoProfileId(1);
        XLog.d("1111111111111111111", "FACE_REAR, getDefaultMovementTimeLapseVideoProfileId = " + temp);
        movementTimeLapseProfileMap.put(1, temp);
        temp = ConfigurationProvider.get().getDefaultMovementTimeLapseVideoProfileId(0);
        XLog.d("1111111111111111111", "FACE_FRONT, getDefaultMovementTimeLapseVideoProfileId = " + temp);
        movementTimeLapseProfileMap.put(0, temp);
    }

    public int getModeId() {
        return modeId;
    }

    /**
     * Changing the id later does not reload the maps; they keep the defaults chosen for the id
     * given to the constructor.
     */
    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    /**
     * Returns the stored map itself, so puts on it change this model's values.
     */
    public Map<Integer, Integer> getPreviewSizeRatioMap() {
        return previewSizeRatioMap;
    }

    /**
     * Replaces the map reference outright; passing null makes the matching getter return null.
     */
    public void setPreviewSizeRatioMap(Map<Integer, Integer> previewSizeRatioMap) {
        this.previewSizeRatioMap = previewSizeRatioMap;
    }

    public Map<Integer, Integer> getPictureSizeRatioMap() {
        return pictureSizeRatioMap;
    }

    public void setPictureSizeRatioMap(Map<Integer, Integer> pictureSizeRatioMap) {
        this.pictureSizeRatioMap = pictureSizeRatioMap;
    }

    public Map<Integer, Integer> getVideoSizeRatioMap() {
        return videoSizeRatioMap;
    }

    public void setVideoSizeRatioMap(Map<Integer, Integer> videoSizeRatioMap) {
        this.videoSizeRatioMap = videoSizeRatioMap;
    }

    public Map<Integer, Integer> getVideoProfileMap() {
        return videoProfileMap;
    }

    public void setVideoProfileMap(Map<Integer, Integer> videoProfileMap) {
        this.videoProfileMap = videoProfileMap;
    }

    public Map<Integer, Integer> getSlowVideoProfileMap() {
        return slowVideoProfileMap;
    }

    public void setSlowVideoProfileMap(Map<Integer, Integer> slowVideoProfileMap) {
        this.slowVideoProfileMap = slowVideoProfileMap;
    }

    public Map<Integer, Integer> getTimeLapseVideoProfileMap() {
        return timeLapseVideoProfileMap;
    }

    public void setTimeLapseVideoProfileMap(Map<Integer, Integer> timeLapseVideoProfileMap) {
        this.timeLapseVideoProfileMap = timeLapseVideoProfileMap;
    }

    public Map<Integer, Integer> getMovementTimeLapseProfileMap() {
        return movementTimeLapseProfileMap;
    }

    public void setMovementTimeLapseProfileMap(Map<Integer, Integer> movementTimeLapseProfileMap) {
        this.movementTimeLapseProfileMap = movementTimeLapseProfileMap;
    }

    @Override
    public String toString() {
        return "CameraModeModel{" +
                "modeId=" + modeId +
                ", previewSizeRatioMap=" + previewSizeRatioMap +
                ", pictureSizeRatioMap=" + pictureSizeRatioMap +
                ", videoSizeRatioMap=" + videoSizeRatioMap +
                ", videoProfileMap=" + videoProfileMap +
                ", slowVideoProfileMap=" + slowVideoProfileMap +
                ", timeLapseVideoProfileMap=" + timeLapseVideoProfileMap +
                ", movementTimeLapseProfileMap=" + movementTimeLapseProfileMap +
                '}';
    }
}
