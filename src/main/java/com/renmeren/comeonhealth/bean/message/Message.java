/*
 * Describes one message: an id, a numeric type code with a text label, a creation time kept as raw
 * text, a read flag, and a nested content object. The outer class holds only a reference to the
 * static nested MsgContent, and that reference is null until set. Every accessor stores or returns
 * its value unchanged. toString prints the content object through its own toString.
 */
package com.renmeren.comeonhealth.bean.message;

public class Message {
    /**
     * id : 1
     * messageType : 1
     * messageTypeRemark : ...
     * creationTime : 2018-04-18T15:32:15.123+08:00
     * isRead : false
     * msgContent : {"title":"...","content":"...","hiddenField":"..."}
     */

    private Integer id;
    /**
     * The type code is a bare Integer, and no constant, switch or check in this class limits its
     * values.
     */
    private Integer messageType;
    private String messageTypeRemark;
    /**
     * ISO time with its zone offset at the end.
     */
    private String creationTime;
    /**
     * isRead is a primitive, so it is false until set.
     */
    private boolean isRead;
    /**
     * Null until set; callers must check it before calling getTitle, getContent or getHiddenField.
     */
    private MsgContent msgContent;

    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", messageType=" + messageType +
                ", messageTypeRemark='" + messageTypeRemark + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", isRead=" + isRead +
                ", msgContent=" + msgContent +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getMessageTypeRemark() {
        return messageTypeRemark;
    }

    public void setMessageTypeRemark(String messageTypeRemark) {
        this.messageTypeRemark = messageTypeRemark;
    }

    /**
     * Returns the text as stored. Turning it into a time is left to the caller, who must keep the
     * trailing offset such as +08:00 to get the right instant.
     */
    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Returns false both for an unread message and for one whose flag was never set, because the
     * primitive starts as false; the two cases cannot be told apart here.
     */
    public boolean isRead() {
        return isRead;
    }

    /**
     * The setter drops the "is" prefix to pair with isRead(), while the field keeps it.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public MsgContent getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(MsgContent msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Static, so a MsgContent can be built or read on its own without an enclosing Message
     * instance.
     */
    public static class MsgContent {
        private String title;
        private String content;
        /**
         * Id or order number the message points to, as text; may be empty.
         */
        private String hiddenField;

        @Override
        public String toString() {
            return "MsgContent{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", hiddenField='" + hiddenField + '\'' +
                    '}';
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the text unchanged; a caller that needs a number must parse it and handle blank
         * or non-numeric text, which Integer.parseInt rejects with NumberFormatException.
         */
        public String getHiddenField() {
            return hiddenField;
        }

        public void setHiddenField(String hiddenField) {
            this.hiddenField = hiddenField;
        }
    }
}
