// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI), not the real SDK. It holds
// the WeChat API object (served WeChat OpenSDK, created with the app id given to
// PlatformConfig.setWeixin) that ShareAction sends through; release() detaches and drops it.
package com.umeng.socialize;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Context context;
    private IWXAPI wxApi;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    synchronized IWXAPI getWXAPI() {
        if (wxApi == null) {
            String appId = PlatformConfig.getWeixinAppId();
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    public synchronized void release() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }
}
