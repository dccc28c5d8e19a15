// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves: WeChat chats (client com.tencent.mm).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "com.tencent.mm");
    }
}
