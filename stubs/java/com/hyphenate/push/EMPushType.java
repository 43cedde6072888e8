// Stand-in for the Hyphenate IM SDK's push channel kinds (com.hyphenate.push.EMPushType), not the real
// SDK. No phone-maker push service is served, so the only channel is the IM connection itself.
package com.hyphenate.push;

public enum EMPushType {
    NORMAL
}
