/*
 * Limits an annotated int to the seven step constants; with SOURCE retention only static checks
 * see it.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({GuideStepType.H_V_MODE, GuideStepType.SWITCH_FRONT_REAR, GuideStepType.TURN_ON_GESTURE, GuideStepType.USE_FOLLOW, GuideStepType.GESTURE_PHOTO, GuideStepType.GESTURE_RECORDING_STARTS, GuideStepType.GESTURE_RECORDING_STOP})
@Retention(RetentionPolicy.SOURCE)
public @interface GuideStepType {
    // Numbering starts at 1, so 0 is not a valid step.
    int H_V_MODE = 1;
    int SWITCH_FRONT_REAR = 2;
    int TURN_ON_GESTURE = 3;
    int USE_FOLLOW = 4;
    int GESTURE_PHOTO = 5;
    int GESTURE_RECORDING_STARTS = 6;
    int GESTURE_RECORDING_STOP = 7;
}
