/*
 * Source-only int constants, numbered 0 to 10, that name gimbal conditions such as IMU faults, a
 * missing phone, stalls, axis angle limits, Hall errors, battery levels and balance failures.
 */
package com.selvovan.UIKit.ble.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation at compile time, so the constants are inlined as plain
 * ints and only the annotation itself is lost.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GimInfoType {

    /**
     * IMU,校准
     */
    int GIM_TYPE_IMU_ADJUSTMENT = 0;

    /**
     * IMU,数据错误
     */
    int GIM_TYPE_IMU_DATA_ERROR = 1;

    /**
     * 未检测到手机
     */
    int GIM_TYPE_NO_PHONE = 2;

    /**
     * 堵转，待机
     */
    int GIM_TYPE_STUCK_OR_STANDBY = 3;

    /**
     * ROLL 角度超限
     */
    int GIM_TYPE_ROLL_LIMIT = 4;

    /**
     * PITCH 角度超限
     */
    int GIM_TYPE_PITCH_LIMIT = 5;

    /**
     * YAW 角度超限
     */
    int GIM_TYPE_YAW_LIMIT = 6;

    /**
     * 霍尔错误
     */
    int GIM_TYPE_HALL_ERROR = 7;

    /**
     * 电池电量过低
     */
    int GIM_TYPE_BATLOW = 8;

    /**
     * 电池电压高
     */
    int GIM_TYPE_BATHIGH = 9;

    /**
     * 平衡致命错误
     */
    int GIM_TYPE_BALANCE_ERROR = 10;


}
