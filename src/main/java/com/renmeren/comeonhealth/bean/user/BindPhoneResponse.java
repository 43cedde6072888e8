/*
 * Holds the reply to binding a phone number: a success flag, the server's message, whether a
 * password still has to be set, and the user id. Every field keeps its default, false or null,
 * until it is set.
 */
package com.renmeren.comeonhealth.bean.user;

public class BindPhoneResponse {
    /**
     * successed : true
     * msg : ...
     * isSetPassword : true
     * userId : 29
     */

    private boolean successed;
    private String msg;
    /**
     * true when the user still has to set a password.
     */
    private boolean isSetPassword;
    /**
     * Kept as a String, though the sample shows a bare 29; the settings requests take the id as an
     * Integer, so it has to be parsed before it goes there.
     */
    private String userId;

    @Override
    public String toString() {
        return "BindPhoneResponse{" +
                "successed=" + successed +
                ", msg='" + msg + '\'' +
                ", isSetPassword=" + isSetPassword +
                ", userId='" + userId + '\'' +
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

    public boolean isSetPassword() {
        return isSetPassword;
    }

    public void setSetPassword(boolean setPassword) {
        isSetPassword = setPassword;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
