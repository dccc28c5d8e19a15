// Stand-in for the UMeng common SDK (com.umeng.commonsdk), whose served build fails to load on the JVM.
// Nothing is sent anywhere: preInit only logs the key and channel.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "preInit " + appKey + " / " + channel);
    }
}
