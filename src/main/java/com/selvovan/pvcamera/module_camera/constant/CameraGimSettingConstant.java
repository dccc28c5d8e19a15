/*
 * Integer codes for gimbal settings and their options. The CAMERA_PAN_SETTING_ codes run from 0x01
 * to 0x07, and each option group below restarts at 0x01, so a code has meaning only next to the
 * setting it belongs to.
 */
package com.selvovan.pvcamera.module_camera.constant;

public class CameraGimSettingConstant {
    // Gimbal
    public static final int CAMERA_PAN_SETTING_FOLLOW_MODE = 0x01;
    public static final int CAMERA_PAN_SETTING_FOCUS_SPEED = 0x02;
    public static final int CAMERA_PAN_SETTING_ROCKER_SPEED = 0x03;
    public static final int CAMERA_PAN_SETTING_ORIENTATION_CONTROL = 0x04;
    public static final int CAMERA_PAN_SETTING_CLICK_M_BUTTON = 0x05;
    public static final int CAMERA_PAN_SETTING_AUTO_CALIBRATION = 0x06;
    public static final int CAMERA_PAN_SETTING_HORIZONTAL_TUNING = 0x07;

    // Follow Mode
    public static final int FOLLOW_MODE_1 = 0x01;
    /**
     * FOLLOW_MODE_2, FOCUS_SPEED_2, ORIENTATION_CONTROL_2 and CLICK_M_BUTTON_2 all equal 0x02, so
     * values from different groups cannot be told apart by number alone.
     */
    public static final int FOLLOW_MODE_2 = 0x02;
    public static final int FOLLOW_MODE_3 = 0x03;
    public static final int FOLLOW_MODE_4 = 0x04;

    // Focus Speed
    public static final int FOCUS_SPEED_1 = 0x01;
    public static final int FOCUS_SPEED_2 = 0x02;
    public static final int FOCUS_SPEED_3 = 0x03;

    // Orientation Control
    public static final int ORIENTATION_CONTROL_1 = 0x01;
    public static final int ORIENTATION_CONTROL_2 = 0x02;

    // M Button Setting
    public static final int CLICK_M_BUTTON_1 = 0x01;
    public static final int CLICK_M_BUTTON_2 = 0x02;
}
