// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: holds the one push client of the process.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static LocalCloudPushService sService;

    public static synchronized void init(PushInitConfig config) {
        getService().setApplication(config.application);
    }

    public static CloudPushService getCloudPushService() {
        return getService();
    }

    private static synchronized LocalCloudPushService getService() {
        if (sService == null) {
            sService = new LocalCloudPushService();
        }
        return sService;
    }
}
