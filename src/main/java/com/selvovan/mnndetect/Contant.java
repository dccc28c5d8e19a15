/*
 * Shared int codes: on/off values for track and hand status, and the handFlag values that
 * MnnDetectManager.dispatchMnnDetectResult maps to camera actions.
 */
package com.selvovan.mnndetect;

public class Contant {
    public static final int GESTURE_COMMAND_TRACK_STATUS_OFF   = 0;//关闭手势识别
    public static final int GESTURE_COMMAND_TRACK_STATUS_ON    = 1;//开启手势识别
    public static final int GESTURE_COMMAND_HAND_STATUS_OFF = 0;
    public static final int GESTURE_COMMAND_HAND_STATUS_ON = 1;
    
    public static final int GESTURE_RESULT_START_STOP_VIDEO = 0;
    /**
     * No branch in dispatchMnnDetectResult matches this value, so it triggers no action.
     */
    public static final int GESTURE_RESULT_DEFAULT = 1;
    public static final int GESTURE_RESULT_START_PHOTO = 2;
    public static final int GESTURE_RESULT_FACE_SMART_FOLLOW = 3;
}
