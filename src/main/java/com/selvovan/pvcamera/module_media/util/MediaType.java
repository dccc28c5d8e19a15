/*
 * Media category constants. The IntDef with SOURCE retention lets lint check @MediaType values and
 * keeps nothing at runtime.
 */
package com.selvovan.pvcamera.module_media.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MediaType.ALL, MediaType.PHOTO, MediaType.VIDEO, MediaType.LIKE})
@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {
    int ALL = 1;
    int PHOTO = 2;
    int VIDEO = 3;
    int LIKE = 4;
}
