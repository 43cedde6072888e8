// Stand-in for the Hyphenate IM SDK's operation callback (com.hyphenate.EMCallBack), not the real SDK.
// Like the real SDK, the in-memory client calls it on its worker thread, not on the main thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
