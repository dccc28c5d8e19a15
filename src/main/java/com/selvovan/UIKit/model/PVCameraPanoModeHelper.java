/*
 * Turns a panorama type into the list of gimbal poses for one panorama capture.
 * getPanoramaRollPitchYawArray must run first: it picks a frame size and shot count, asks
 * PanoramaJava for a flat angle array, and stores one pose per shot in a list held by the
 * singleton. getPVCameraPanoMode and getPVCameraPanoPictureCount then read that list, and each new
 * computation replaces it.
 */
package com.selvovan.UIKit.model;

import android.util.Log;

import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.panorama.PanoramaJava;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PVCameraPanoModeHelper {
    private PVCameraPanoModeHelper() {
    }

    /**
     * Holds only the poses from the latest computation; it stays empty until a computation returns
     * an array.
     */
    private List<PVCameraPanoMode> mModeDataList = new ArrayList<>();

    private static final int PANORAMA_IMG_PX_1080 = 1080;
    private static final int PANORAMA_IMG_PX_1440 = 1440;
    private static final int PANORAMA_IMG_PX_1920 = 1920;

    private static class Holder {
        private static final PVCameraPanoModeHelper INSTANCE = new PVCameraPanoModeHelper();
    }

    public static PVCameraPanoModeHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null, after printing the stack trace, when index is out of range, including before
     * any poses exist.
     */
    public PVCameraPanoMode getPVCameraPanoMode(int index) {
        PVCameraPanoMode mode = null;
        try {
            mode = mModeDataList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    public void getPanoramaRollPitchYawArray(int panoramaType, int mirror, float fov) {
        if (mModeDataList.size() > 0) {
            mModeDataList.clear();
        }

        // Type 2 gives 7 shots at 1440, type 3 gives 3 shots at 1920, and any other type gives 9
        // shots at 1440.
        int imgPx = PANORAMA_IMG_PX_1440;
        int taskNum = 9;
        if (2 == panoramaType) {
            taskNum = 7;
        } else if (3 == panoramaType) {
            imgPx = PANORAMA_IMG_PX_1920;
            taskNum = 3;
        }

        int width = PANORAMA_IMG_PX_1080;
        int height = imgPx;
        // A heartbeat state of 1 keeps width at 1080, for example 1080 by 1920 for type 3; any
        // other state swaps the two to imgPx by 1080.
        if (BleHeartbeatManager.getInstance().getBleAppHeartbeatBean().getPs2GimHvState() != 1) {
            width = imgPx;
            height = PANORAMA_IMG_PX_1080;
        }

        Log.d("hzy", "width = " + width + ",height = " + height + ",panoramaType = " + panoramaType + ",mirror = " + mirror + ",fov = " + fov);
        int[] rpyArray = PanoramaJava.getPanoramaAngleArray(0, width, height, panoramaType, mirror, fov);
        Log.d("hzy", "rpy = " + Arrays.toString(rpyArray));

        // The array is read as roll, pitch, yaw triplets, so shot i uses indices 3i to 3i+2; for
        // type 3 that is indices 0 to 8. A null array leaves the list empty.
        if (rpyArray != null) {
            for (int i = 0; i < taskNum; i++) {
                int startIndex = i * 3;
                int roll = rpyArray[startIndex];
                int pitch = rpyArray[startIndex + 1];
                int yaw = rpyArray[startIndex + 2];
                // The constructor takes pitch, yaw, roll, not the array's roll, pitch, yaw order.
                PVCameraPanoMode mode = new PVCameraPanoMode(panoramaType, i, pitch, yaw, roll);
                mModeDataList.add(mode);
            }
        }
    }

    /**
     * cameraMode is not consulted; the count is the size of the list from the last computation.
     */
    public int getPVCameraPanoPictureCount(int cameraMode) {
        int pictureCount = 0;
        if (mModeDataList != null) {
            pictureCount = mModeDataList.size();
        }
        return pictureCount;
    }

    public static class PVCameraPanoData {
        public int retryTimes;

        public int cmdType;

        public PVCameraPanoMode panoMode;
    }

    /**
     * Non-static inner class, so code outside the helper needs a helper instance to create one.
     */
    public class PVCameraPanoMode {
        public PVCameraPanoMode(int modeType, int index, int pitch, int yaw, int roll) {
            this.modeType = modeType;
            this.index = index;
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public int modeType;
        public int index;
        public int yaw;
        public int pitch;
        public int roll;
    }
}
