// Stand-in for the Hyphenate IM SDK's group manager (com.hyphenate.chat.EMGroupManager), not the real
// SDK. The in-memory client has no groups, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
