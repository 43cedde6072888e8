// Stand-in for Umeng share's platform list (com.umeng.socialize.bean.SHARE_MEDIA), not the real SDK.
// Only WeChat chat sharing is served.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
