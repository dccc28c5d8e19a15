/*
 * Holds one shared list of media beans in a lazily created single instance. setMediaPreData copies
 * a list's contents into the held list, and getMediaPreData returns that held list itself.
 */
package com.selvovan.pvcamera.module_media.util;

import com.selvovan.pvcamera.module_media.bean.MediaBean;

import java.util.ArrayList;

public class MediaDataManager {

    private ArrayList<MediaBean> mMediaPreList = new ArrayList<>();

    private MediaDataManager() {
    }

    public static final String BURST = "burst";
    public static final String INDEX = "index";


    public static MediaDataManager getInstance() {
        return MediaDataManager.SingleHelper.instance;
    }

    /**
     * The holder class loads on the first getInstance call, and class initialization creates the
     * instance exactly once.
     */
    private static class SingleHelper {
        public static final MediaDataManager instance = new MediaDataManager();
    }


    public void setMediaPreData(ArrayList<MediaBean> mediaList) {
        // Passing the held list returns early, as clearing it would empty the source before
        // addAll; null or empty input leaves it empty.
        if (mediaList == this.mMediaPreList) {
            return;
        }
        if (this.mMediaPreList != null && this.mMediaPreList.size() > 0) {
            this.mMediaPreList.clear();
        }
        if (this.mMediaPreList != null && mediaList != null && mediaList.size() > 0) {
            this.mMediaPreList.addAll(mediaList);
        }
    }

    public ArrayList<MediaBean> getMediaPreData() {
        // Returns the live list, not a copy, so later setMediaPreData calls change it for every
        // caller.
        return this.mMediaPreList;
    }

}
