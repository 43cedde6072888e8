/*
 * Login body sent to obtain an access token. It has room for a phone and password, a unionId, the
 * jiguangId and deviceUUID of the device, the client id and the login type, and the sample fills
 * all of them. Nothing in the class ties the fields to loginType: each field is sent as set and
 * stays null otherwise.
 */
package com.renmeren.comeonhealth.bean.user;

public class RequestTokenRequest {
    /**
     * {"clientId":"app_customer_client","phone":"...","password":"...","unionId":"...",
     * "jiguangId":"...","deviceUUID":"...","loginType":2}
     */

    private String clientId;
    private String phone;
    private String password;
    private String unionId;
    /**
     * jiguangId and deviceUUID are separate fields; the sample sends a value in each, so setting
     * one does not fill the other.
     */
    private String jiguangId;
    private String deviceUUID;
    /**
     * Integer, so an unset login type is null rather than 0.
     */
    private Integer loginType;// 1 微信 2 手机号 3 QQ

    @Override
    public String toString() {
        return "RequestTokenRequest{" +
                "clientId='" + clientId + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", unionId='" + unionId + '\'' +
                ", jiguangId='" + jiguangId + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", loginType=" + loginType +
                '}';
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getJiguangId() {
        return jiguangId;
    }

    public void setJiguangId(String jiguangId) {
        this.jiguangId = jiguangId;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }
}
