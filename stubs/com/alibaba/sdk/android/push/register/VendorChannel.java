// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: vendor push channels.
// A vendor channel only opens on that vendor's phones (Build.MANUFACTURER) and with all its keys given; no
// vendor server is reached, so an opened channel is only logged.
package com.alibaba.sdk.android.push.register;

import android.os.Build;
import android.util.Log;

public final class VendorChannel {
    private VendorChannel() {
    }

    /** brand null: any phone. */
    public static boolean open(String channel, String brand, String... keys) {
        String reason = null;
        if (brand != null && !brand.equalsIgnoreCase(Build.MANUFACTURER)) {
            reason = "not a " + brand + " phone";
        }
        for (String key : keys) {
            if (key == null || key.isEmpty()) {
                reason = "key missing";
            }
        }
        Log.i("VendorChannel", channel + (reason == null ? " channel opened" : " channel skipped: " + reason));
        return reason == null;
    }
}
