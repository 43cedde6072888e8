// Stand-in for Umeng share's share builder (com.umeng.socialize.ShareAction), not the real SDK.
// share() hands a mini-program card to WeChat chat through the served WeChat OpenSDK
// (WXMiniProgramObject in a WXMediaMessage, sent with SendMessageToWX.Req) and reports to the
// listener: onStart, then onResult when WeChat accepted the request, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

public class ShareAction {
    private final Activity activity;
    private UMMin min;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMMin min) {
        this.min = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = min.getWebpageUrl();
        miniProgram.userName = min.getUserName();
        miniProgram.path = min.getPath();
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = min.getTitle();
        message.description = min.getDescription();
        if (min.getThumb() != null) {
            Bitmap thumb = min.getThumb().asBitmap();
            if (thumb != null) {
                message.setThumbImage(thumb);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // onResult comes as soon as WeChat takes the request, and onCancel is never called, unlike
        // Umeng, which reports success, cancel or failure only after WeChat returns to the app.
        boolean sent = UMShareAPI.get(activity).getWXAPI().sendReq(req);
        if (listener != null) {
            if (sent) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, new Throwable("WeChat is not installed or did not take the share"));
            }
        }
    }
}
