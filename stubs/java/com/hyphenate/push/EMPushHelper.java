// Stand-in for the Hyphenate IM SDK's push helper (com.hyphenate.push.EMPushHelper), not the real SDK.
// It keeps the app's PushListener. No phone-maker push service is registered here, so no error is
// ever reported to it.
package com.hyphenate.push;

public class EMPushHelper {
    private static final EMPushHelper INSTANCE = new EMPushHelper();

    private PushListener pushListener;

    private EMPushHelper() {
    }

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
