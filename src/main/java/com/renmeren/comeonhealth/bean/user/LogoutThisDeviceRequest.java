/*
 * Holds the same client id, login type and user id as LogoutRequest, but has no constructor with
 * arguments: every field starts null and is filled through the setters.
 */
package com.renmeren.comeonhealth.bean.user;

public class LogoutThisDeviceRequest {
    /**
     * {"clientId":"app_customer_client","loginType":2,"userId":"29"}
     */

    private String clientId;
    /**
     * Uses the numbering noted on LogoutRequest; an Integer, so null when unset.
     */
    private Integer loginType;
    private String userId;

    @Override
    public String toString() {
        return "LogoutThisDeviceRequest{" +
                "clientId='" + clientId + '\'' +
                ", loginType=" + loginType +
                ", userId='" + userId + '\'' +
                '}';
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
