// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the Oppo channel (see VendorChannel).
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    public static boolean register(Context context, String appKey, String appSecret) {
        return VendorChannel.open("Oppo", "oppo", appKey, appSecret);
    }
}
