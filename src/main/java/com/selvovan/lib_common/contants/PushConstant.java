/*
 * Holds one shared key string whose value repeats its own name.
 */
package com.selvovan.lib_common.contants;

public interface PushConstant {
    String JPUSH_BOOLEAN_FLAG = "JPUSH_BOOLEAN_FLAG";
}
