// Stand-in for the Alibaba Cloud push SDK's common utilities (com.alibaba.sdk.android.ams), which no registry serves.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
