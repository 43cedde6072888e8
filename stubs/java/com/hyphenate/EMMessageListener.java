// Stand-in for the Hyphenate IM SDK's message listener (com.hyphenate.EMMessageListener), not the real
// SDK. The in-memory IM service calls onMessageReceived for a message to the account logged in on
// this client (EMChatManager); the other callbacks are here for the code that listens.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
