// Stand-in for the Hyphenate IM SDK's connection listener (com.hyphenate.EMConnectionListener), not
// the real SDK. The in-memory client reports onConnected on its worker thread after each login.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
