// Stand-in for the UMeng common SDK (com.umeng.commonsdk), whose served build fails to load on the JVM.
// Nothing is sent anywhere: preInit and init only log the key and channel.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "preInit " + appKey + " / " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + appKey + " / " + channel + " / " + deviceType);
    }
}
