// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves: the platforms by name (WeChat, WeChat
// Moments, Kuaishou); null for any other name.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if ("Kuaishou".equals(name)) {
            return new Platform(name, "com.smile.gifmaker");
        }
        return null;
    }
}
