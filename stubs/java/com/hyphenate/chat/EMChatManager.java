// Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat.EMChatManager), not the real
// SDK, and for the IM service behind it. Conversations live in memory, one set per account, and keep
// every message sent in them; a sent message is stored at once in the sender's conversation with the
// receiver and in the receiver's with the sender, and its status callback is told the outcome on the
// client's worker thread. When the receiver is the account logged in on this client, the message
// listeners get it through onMessageReceived on that thread. playMessage plays a message that another
// account sends from its own device (e.g. the doctor's app, which is not this project).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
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
     * Delivers the message from the current user (see deliver) and reports the outcome to the
     * message's status callback on the worker thread: onSuccess, or onError with
     * USER_NOT_LOGIN when nobody is logged in (the message is then not stored).
     */
    public void sendMessage(final EMMessage message) {
        final String user = client.getCurrentUser();
        if (user != null) {
            message.setFrom(user);
            message.setStatus(EMMessage.Status.INPROGRESS);
            deliver(message);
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
     * Plays a text message that the account from sends to the account to from another device: the
     * IM service delivers it as it delivers one sent here.
     */
    public void playMessage(String from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setFrom(from);
        message.setStatus(EMMessage.Status.SUCCESS);
        deliver(message);
    }

    /**
     * Stores the message in the sender's conversation with the receiver and, for a one-to-one chat,
     * in the receiver's with the sender; when the receiver is logged in here, the message listeners
     * get it on the worker thread.
     */
    private void deliver(final EMMessage message) {
        synchronized (conversationsByUser) {
            conversation(message.getFrom(), message.getTo()).addMessage(message);
            if (message.getChatType() == EMMessage.ChatType.Chat && !message.getTo().equals(message.getFrom())) {
                conversation(message.getTo(), message.getFrom()).addMessage(message);
            }
        }
        if (message.getTo().equals(client.getCurrentUser())) {
            client.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : messageListeners) {
                        listener.onMessageReceived(Collections.singletonList(message));
                    }
                }
            });
        }
    }

    /**
     * That account's conversation with that id, made when there is none yet; the caller holds the
     * lock on conversationsByUser.
     */
    private EMConversation conversation(String user, String id) {
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            conversationsByUser.put(user, conversations);
        }
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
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
