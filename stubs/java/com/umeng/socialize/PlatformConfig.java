// Stand-in for Umeng share's platform keys (com.umeng.socialize.PlatformConfig), not the real SDK.
// It keeps the WeChat app id and secret; ShareAction shares through WeChat with that app id.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    static String getWeixinAppId() {
        return weixinAppId;
    }
}
