/*
 * Holds key strings shared by publishers and observers of LiveDataBusX.
 */
package com.selvovan.lib_common.rxbus;

public class LiveDataConstant {
    public static final String USER_MESSAGE_COUNT = "message_count";
}
