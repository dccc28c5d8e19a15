// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the GCM channel (see VendorChannel).
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class GcmRegister {
    public static boolean register(Context context, String sendId, String applicationId, String projectId, String apiKey) {
        return VendorChannel.open("GCM", null, sendId, applicationId, projectId, apiKey);
    }
}
