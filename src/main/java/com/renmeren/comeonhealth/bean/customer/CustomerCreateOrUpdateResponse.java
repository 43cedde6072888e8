/*
 * Holds the reply to a customer create or update call, a success flag plus a message text, read
 * and written through plain getters and setters.
 */
package com.renmeren.comeonhealth.bean.customer;

public class CustomerCreateOrUpdateResponse {
    /**
     * successed : true
     * msg : 操作成功
     */

    /**
     * successed is a primitive and reads false until set.
     */
    private boolean successed;
    /**
     * msg stays null until set, and toString then prints msg='null', because string concatenation
     * turns a null reference into the text null.
     */
    private String msg;

    @Override
    public String toString() {
        return "CustomerCreateOrUpdateResponse{" +
                "successed=" + successed +
                ", msg='" + msg + '\'' +
                '}';
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
