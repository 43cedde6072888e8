/*
 * Registration body: auth code, phone number, nickname and password. Unlike the other bodies here
 * that carry an auth code, it has no userRole field.
 */
package com.renmeren.comeonhealth.bean.user;

public class UserInfoRegisterRequest {
    /**
     * {"authCode":"...","phone":"...","nickName":"...","password":"..."}
     */

    private String authCode;
    private String phone;
    /**
     * Spelled nickName, as in the sample, unlike nickname in GetUserInfoResponse.
     */
    private String nickName;
    /**
     * A single password field; there is no confirm copy here, unlike the reset and set requests.
     */
    private String password;

    @Override
    public String toString() {
        return "UserInfoRegisterRequest{" +
                "authCode='" + authCode + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
