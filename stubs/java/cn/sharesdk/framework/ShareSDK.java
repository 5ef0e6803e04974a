// Stand-in for ShareSDK (the share and sign-in service is not rebuilt): one Platform per name.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.computeIfAbsent(name,
                key -> QQ.NAME.equals(key) ? new QQ() : Wechat.NAME.equals(key) ? new Wechat() : new Platform(key));
    }
}
