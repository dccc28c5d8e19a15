package com.selvovan.UIKit.utils;

import com.selvovan.lib_common.FileManager;

import java.io.File;

/**
 * 存储空间检查（媒体保存目录所在的存储）
 */
public class PhoneMemoryUtils {

    /**
     * Space in MB kept free: shooting stops when less than this is left.
     */
    private static final long RESERVED_MB = 200;

    /**
     * Free space in MB on the storage that holds the media folder.
     */
    public static long getSDFreeSpace() {
        return new File(FileManager.getMediaRootPath()).getUsableSpace() / (1024 * 1024);
    }

    /**
     * Space in MB a recording may still use: the free space less the reserve.
     */
    public static long videoRecordAvailableSize() {
        return getSDFreeSpace() - RESERVED_MB;
    }

    /**
     * True while there is room to shoot.
     */
    public static boolean checkFreeSpace() {
        return videoRecordAvailableSize() > 0;
    }
}
