// Stand-in for the Hyphenate IM SDK's push listener (com.hyphenate.push.PushListener), not the real
// SDK: told when registering with a push channel failed.
package com.hyphenate.push;

public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);
}
