/*
 * Keeps gimbal settings for each camera mode: which gimbal work modes are offered and which one is
 * chosen. Gimbal modes are numbered 0 follow, 1 pitch and 2 FPV. getGimModeNamesWithCameraMode
 * fills a list of localized names and a parallel id list in the same order, so a picked name's
 * index selects its id. saveGimWorkModeWithCameraMode and getGimWorkModeWithCameraMode store and
 * read the chosen mode per camera mode in a map that the constructor seeds.
 */
package com.selvovan.UIKit.model;

import android.util.ArrayMap;

import com.selvovan.common_base.R;
import com.selvovan.lib_common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PvGimSettingModeHelper {
    /**
     * Field initializers run before this body, so the map's null initializer has already been
     * applied and this assignment stands. Camera modes 0, 1, 2 and 5 default to follow and mode 4
     * to FPV. Mode 3 is not seeded and reads as follow through the getter's fallback.
     */
    private PvGimSettingModeHelper() {
        mGimWorkModeMap = new ArrayMap<>();
        saveGimWorkModeWithCameraMode(0, GIM_MODE_FOLLOW);
        saveGimWorkModeWithCameraMode(1, GIM_MODE_FOLLOW);
        saveGimWorkModeWithCameraMode(2, GIM_MODE_FOLLOW);
        saveGimWorkModeWithCameraMode(4, GIM_MODE_FPV);
        saveGimWorkModeWithCameraMode(5, GIM_MODE_FOLLOW);
    }

    /**
     * 相机模式 -> 云台工作模式
     */
    private ArrayMap<Integer, Integer> mGimWorkModeMap = null;

    private static final int GIM_MODE_FOLLOW = 0;
    private static final int GIM_MODE_PITCH = 1;
    private static final int GIM_MODE_FPV = 2;

    private static class Holder {
        private static final PvGimSettingModeHelper INSTANCE = new PvGimSettingModeHelper();
    }

    public static PvGimSettingModeHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Both lists are reused and returned directly, so the next call clears and refills the very
     * list a caller still holds.
     */
    private List<Integer> mGimModeIdsDataList = new ArrayList<>();
    private List<String> mGimModeNamesDataList = new ArrayList<>();
    private int cameraMode = 0;

    //根据相机模式返回可选的云台模式名称，同时追加对应的云台模式id
    public List<String> getGimModeNamesWithCameraMode(int currentCameraMode) {
        mGimModeNamesDataList.clear();
        mGimModeIdsDataList.clear();
        String followMode = AppUtils.getApp().getResources().getString(R.string.Shooting_Settings_16);
        String pitchMode = AppUtils.getApp().getResources().getString(R.string.Shooting_Settings_17);
        String fpvMode = AppUtils.getApp().getResources().getString(R.string.Shooting_Settings_18);
        // Camera mode 4 offers FPV only.
        if (currentCameraMode == 4) {
            mGimModeNamesDataList.add(fpvMode);
            mGimModeIdsDataList.add(GIM_MODE_FPV);
        } else {
            if (currentCameraMode == 0) {
                mGimModeNamesDataList.add(followMode);
                mGimModeNamesDataList.add(pitchMode);
                mGimModeNamesDataList.add(fpvMode);
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else if (currentCameraMode == 1) {
                mGimModeNamesDataList.add(followMode);
                mGimModeNamesDataList.add(pitchMode);
                mGimModeNamesDataList.add(fpvMode);
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else if (currentCameraMode == 2) {
                mGimModeNamesDataList.add(followMode);
                mGimModeNamesDataList.add(pitchMode);
                mGimModeNamesDataList.add(fpvMode);
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else if (currentCameraMode == 3) {
                mGimModeNamesDataList.add(followMode);
                mGimModeNamesDataList.add(pitchMode);
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
            } else if (currentCameraMode == 5) {
                mGimModeNamesDataList.add(followMode);
                mGimModeNamesDataList.add(pitchMode);
                mGimModeNamesDataList.add(fpvMode);
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else {
                mGimModeNamesDataList.add(followMode);
                mGimModeNamesDataList.add(pitchMode);
                mGimModeNamesDataList.add(fpvMode);
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            }
        }
        // The id list now matches this name list index for index; for camera mode 3, index 1 is
        // pitch with id 1.
        return mGimModeNamesDataList;
    }

    /**
     * Rebuilds only the id list by the same per-mode rules and leaves the name list as the last
     * names call left it.
     */
    public List<Integer> getGimModeIdsWithCameraMode(int currentCameraMode) {
        mGimModeIdsDataList.clear();
        if (currentCameraMode == 4) {
            mGimModeIdsDataList.add(GIM_MODE_FPV);
        } else {
            if (currentCameraMode == 0) {
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else if (currentCameraMode == 1) {
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else if (currentCameraMode == 2) {
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else if (currentCameraMode == 3) {
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
            } else if (currentCameraMode == 5) {
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            } else {
                mGimModeIdsDataList.add(GIM_MODE_FOLLOW);
                mGimModeIdsDataList.add(GIM_MODE_PITCH);
                mGimModeIdsDataList.add(GIM_MODE_FPV);
            }
        }
        return mGimModeIdsDataList;
    }

    //记录相机模式对应的云台模式
    public void saveGimWorkModeWithCameraMode(int cameraMode, int gimWorkMode) {
        // Replaces any earlier entry for the same camera mode.
        mGimWorkModeMap.put(cameraMode, gimWorkMode);
    }

    //查询相机模式对应的云台模式，未记录时为跟随模式
    public int getGimWorkModeWithCameraMode(int cameraMode) {
        // ArrayMap.get returns null for a key that was never recorded, and that case is returned
        // as follow (0).
        Integer integerValue = mGimWorkModeMap.get(cameraMode);
        if (integerValue == null) {
            return GIM_MODE_FOLLOW;
        } else {
            return integerValue;
        }
    }

    /**
     * True only for 0; pitch and FPV both give false.
     */
    public boolean isGimFollowWorkMode(int gimMode) {
        return gimMode == GIM_MODE_FOLLOW;
    }
}
