// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the Meizu channel (see VendorChannel).
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MeizuRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return VendorChannel.open("Meizu", "meizu", appId, appKey);
    }
}
