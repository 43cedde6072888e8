// Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat.EMChatManager), not the real
// SDK. Conversations live in memory, one set per account, and keep every message sent in them; a
// sent message is stored at once and its status callback is told the outcome on the client's worker
// thread. With no server nothing arrives from other devices, so the message listeners are only kept.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** account -> (conversation id -> conversation). */
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Conversations are kept in memory all along, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * Stores the message in the current user's conversation with its receiver and reports the
     * outcome to the message's status callback on the worker thread: onSuccess, or onError with
     * USER_NOT_LOGIN when nobody is logged in (the message is then not stored).
     */
    public void sendMessage(final EMMessage message) {
        final String user = client.getCurrentUser();
        if (user != null) {
            message.setFrom(user);
            message.setStatus(EMMessage.Status.INPROGRESS);
            synchronized (conversationsByUser) {
                Map<String, EMConversation> conversations = conversationsByUser.get(user);
                if (conversations == null) {
                    conversations = new HashMap<>();
                    conversationsByUser.put(user, conversations);
                }
                EMConversation conversation = conversations.get(message.getTo());
                if (conversation == null) {
                    conversation = new EMConversation(message.getTo());
                    conversations.put(message.getTo(), conversation);
                }
                conversation.addMessage(message);
            }
        }
        client.runOnWorker(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                if (user == null) {
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callback != null) {
                        callback.onError(EMError.USER_NOT_LOGIN, "user is not logged in");
                    }
                    return;
                }
                message.setStatus(EMMessage.Status.SUCCESS);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The current user's conversation with that user (or group) id, or null when there is none or
     * nobody is logged in.
     */
    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        synchronized (conversationsByUser) {
            Map<String, EMConversation> conversations = conversationsByUser.get(user);
            return conversations == null ? null : conversations.get(id);
        }
    }
}
