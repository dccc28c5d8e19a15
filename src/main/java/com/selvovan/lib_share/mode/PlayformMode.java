package com.selvovan.lib_share.mode;

/**
 * One entry of the share list: the ShareSDK platform name and its icon.
 */
public class PlayformMode {
    private final String name;
    private final int resId;

    public PlayformMode(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
