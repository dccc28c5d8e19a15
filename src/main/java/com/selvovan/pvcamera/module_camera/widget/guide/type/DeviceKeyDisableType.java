/*
 * Restricts an annotated int to the four constants listed below; SOURCE retention means only lint
 * checks it and nothing remains at runtime.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({DeviceKeyDisableType.SUPPORT_ALL, DeviceKeyDisableType.SUPPORT_PART_OF, DeviceKeyDisableType.SUPPORT_PART_OF_CHANGE_HW, DeviceKeyDisableType.NOT_SUPPORT_ALL})
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceKeyDisableType {
    int SUPPORT_ALL = 0;
    int SUPPORT_PART_OF = 1;
    int SUPPORT_PART_OF_CHANGE_HW = 2;
    // Negative, unlike the other three values.
    int NOT_SUPPORT_ALL = -1;
}
