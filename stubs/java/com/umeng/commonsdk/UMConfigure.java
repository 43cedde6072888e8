// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure), not the real SDK. The
// real one starts Umeng's statistics; there is no Umeng service here, so init only keeps the app key
// and channel it was given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
        appKey = appkey;
        channel = channelName;
    }
}
