/*
 * Request body that marks one message read or unread by msgId. isRead is a primitive boolean, so
 * it is false when never set, while msgId is boxed and stays null.
 */
package com.renmeren.comeonhealth.bean.message;

public class SetMsgReadStateCustomerRequest {
    /**
     * {"msgId":1,"isRead":true}
     */
    private Integer msgId;
    private boolean isRead;

    @Override
    public String toString() {
        return "SetMsgReadStateCustomerRequest{" +
                "msgId=" + msgId +
                ", isRead=" + isRead +
                '}';
    }

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
