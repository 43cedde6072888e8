/*
 * Builds the body for binding a phone number to an account. Its fields are a set of account
 * identity values, the phone and its auth code, a login type code and a user role. A caller fills
 * it through plain setters, and nothing here checks that the filled fields fit the chosen login
 * type, so unused fields stay null.
 */
package com.renmeren.comeonhealth.bean.user;

public class BindPhoneRequest {
    /**
     * {"unionId":"...","openid":"...","nickname":"...","sex":1,"authCode":"...","phone":"...",
     * "loginType":2,"userRole":1}
     */

    private String unionId;
    /**
     * openid is all lower case while unionId is camelCase; both spellings match the sample keys as
     * written, so keep their case when renaming.
     */
    private String openid;
    private String nickname;
    /**
     * sex is an Integer, null until set, with no range check.
     */
    private Integer sex;
    private String authCode;
    private String phone;
    /**
     * The codes listed in the trailing comment are not enforced anywhere in this class; any
     * Integer, or null, is accepted.
     */
    private Integer loginType;// 1 微信 2 手机号 3 QQ
    /**
     * userRole is a bare Integer with no default; it stays null unless a caller sets it.
     */
    private Integer userRole;

    /**
     * Prints every field in full, authCode and phone included, so logging this object writes them
     * out.
     */
    @Override
    public String toString() {
        return "BindPhoneRequest{" +
                "unionId='" + unionId + '\'' +
                ", openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", authCode='" + authCode + '\'' +
                ", phone='" + phone + '\'' +
                ", loginType=" + loginType +
                ", userRole=" + userRole +
                '}';
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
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

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }
}
