/*
 * Int constants kept only in source for video frame ratios; apart from RATIO_FREE each value is a
 * distinct power of two.
 */
package com.selvovan.lib_share.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description：视频画面比例
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoFrameRatio {
    
    int RATIO_FREE     = 0;
    int RATIO_16v9     = 1;
    int RATIO_1v1      = 2;
    int RATIO_9v16     = 4;
    int RATIO_4v3      = 8;
    int RATIO_3v4      = 16;
}
