package com.selvovan.lib_common.utils;

import java.util.Locale;

/**
 * 文件大小显示
 */
public class FileHelper {

    /**
     * Bytes as B, KB, MB or GB with two decimals: 1536 gives "1.50KB".
     */
    public static String calculateFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int i = -1;
        do {
            value /= 1024;
            i++;
        } while (value >= 1024 && i < units.length - 1);
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
