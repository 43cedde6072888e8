// Stand-in for the Hyphenate IM SDK's message (com.hyphenate.chat.EMMessage), not the real SDK: a text
// message with its id, sender, receiver, creation time, chat type, send status and status callback.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.UUID;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private final String msgId;
    private final String to;
    private final long msgTime;
    private final EMMessageBody body;
    private volatile String from;
    private volatile Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private EMCallBack messageStatusCallback;

    private EMMessage(String to, EMMessageBody body) {
        this.msgId = UUID.randomUUID().toString();
        this.to = to;
        this.msgTime = System.currentTimeMillis();
        this.body = body;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    /**
     * A text message from the current user to toUsername (a user name, or a group id for group
     * chat).
     */
    public static EMMessage createTxtSendMessage(String content, String toUsername) {
        return new EMMessage(toUsername, new EMTextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    @Override
    public String toString() {
        return "EMMessage{" +
                "msgId='" + msgId + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", chatType=" + chatType +
                ", msgTime=" + msgTime +
                ", status=" + status +
                ", body=" + body +
                '}';
    }
}
