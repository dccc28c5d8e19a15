/*
 * Gives each kind of captured media a filename prefix and an integer type code, and decides from a
 * type code whether the media is a video.
 */
package com.selvovan.lib_common.contants;

public class FileTypeConstant {
    //文件前缀
    public static final String MEDIA_FILE_TYPE_VIDEO_PREFIX = "PV_1_";
    /**
     * The prefix digits run from 1 to 9 like the type codes. The video prefixes are PV_1_, PV_2_,
     * PV_3_ and PV_9_, the same numbers that isMediaTypeVideo accepts.
     */
    public static final String MEDIA_FILE_TYPE_SLOW_VIDEO_PREFIX = "PV_2_";
    public static final String MEDIA_FILE_TYPE_TIME_LAPSE_VIDEO_PREFIX = "PV_3_";
    public static final String MEDIA_FILE_TYPE_MOVEMENT_TIME_LAPSE_VIDEO_PREFIX = "PV_9_";
    public static final String MEDIA_FILE_TYPE_PICTURE_PREFIX = "PV_4_";
    public static final String MEDIA_FILE_TYPE_HDR_PREFIX = "PV_5_";
    public static final String MEDIA_FILE_TYPE_BURST_PICTURE_PREFIX = "PV_6_";
    public static final String MEDIA_FILE_TYPE_BURST_PICTURE_AEB_PREFIX = "PV_7_";
    public static final String MEDIA_FILE_TYPE_PANORAMA_PICTURE_PREFIX = "PV_8_";

    //文件类型
    public static final int MEDIA_FILE_TYPE_1 = 1;
    public static final int MEDIA_FILE_TYPE_2 = 2;
    public static final int MEDIA_FILE_TYPE_3 = 3;
    public static final int MEDIA_FILE_TYPE_4 = 4;
    public static final int MEDIA_FILE_TYPE_5 = 5;
    public static final int MEDIA_FILE_TYPE_6 = 6;
    public static final int MEDIA_FILE_TYPE_7 = 7;
    public static final int MEDIA_FILE_TYPE_8 = 8;
    public static final int MEDIA_FILE_TYPE_9 = 9;


    /**
     * Returns true for every code below 4 and for 9, so 1, 2, 3 and 9 count as video and 4 to 8 do
     * not. A code of 0 or a negative code also returns true.
     */
    public static boolean isMediaTypeVideo(int fileType) {
        boolean ret = false;
        if (fileType < MEDIA_FILE_TYPE_4 || fileType == MEDIA_FILE_TYPE_9) {
            ret = true;
        }
        return ret;
    }

}
