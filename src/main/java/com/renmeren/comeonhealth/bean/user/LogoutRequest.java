/*
 * Logout body naming the client, the user and the login type. The constructor fills all three at
 * once, and the setters can still change each one afterward.
 */
package com.renmeren.comeonhealth.bean.user;

public class LogoutRequest {
    /**
     * {"clientId":"app_customer_client","userId":"29","loginType":2}
     */

    private String clientId;
    /**
     * A String, matching the quoted "29" in the sample.
     */
    private String userId;
    private Integer loginType;// 1 微信 2 手机号 3 QQ

    /**
     * This is the only constructor, and it takes all three values.
     */
    public LogoutRequest(String clientId, String userId, Integer loginType) {
        // Stores each argument as given with no check, so a null argument stays null and prints as
        // null in toString.
        this.clientId = clientId;
        this.userId = userId;
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "LogoutRequest{" +
                "clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", loginType=" + loginType +
                '}';
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }
}
