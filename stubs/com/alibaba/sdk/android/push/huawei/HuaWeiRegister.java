// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the Huawei channel (see VendorChannel).
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

import com.alibaba.sdk.android.push.register.VendorChannel;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return VendorChannel.open("Huawei", "huawei");
    }
}
