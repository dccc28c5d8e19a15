// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves: WeChat Moments (client com.tencent.mm).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, "com.tencent.mm");
    }
}
