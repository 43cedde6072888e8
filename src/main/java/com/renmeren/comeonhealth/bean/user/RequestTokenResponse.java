/*
 * Login reply: a success flag and message, the access token with its lifetime, the user id, and
 * whether a password still has to be set. Here the flag is named success and read through
 * isSuccess, while several other replies in this package use successed and isSuccessed.
 */
package com.renmeren.comeonhealth.bean.user;

public class RequestTokenResponse {
    /**
     * success : true
     * msg : ...
     * accessToken : ...
     * expiresIn : 7200
     * userId : 29
     * isSetPassword : false
     */

    private boolean success;
    private String msg;
    private String accessToken;
    /**
     * Lifetime in seconds.
     */
    private Integer expiresIn;
    /**
     * A String, as in BindPhoneResponse.
     */
    private String userId;
    /**
     * true when the user still has to set a password.
     */
    private boolean isSetPassword;

    @Override
    public String toString() {
        return "RequestTokenResponse{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", userId='" + userId + '\'' +
                ", isSetPassword=" + isSetPassword +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Example: 7200 seconds is 2 hours. It stays null when absent, unlike the primitive flags,
     * which read false.
     */
    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSetPassword() {
        return isSetPassword;
    }

    public void setSetPassword(boolean setPassword) {
        isSetPassword = setPassword;
    }
}
