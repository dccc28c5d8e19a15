/*
 * Source-only int constants for the gimbal's overall state: 0 for normal, 1 for error.
 */
package com.selvovan.UIKit.ble.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GimState {

    /**
     * 正常状态
     */
    int GIM_STATE_DEAULT = 0;

    /**
     * 异常状态
     */
    int GIM_STATE_ERROR = 1;

}
