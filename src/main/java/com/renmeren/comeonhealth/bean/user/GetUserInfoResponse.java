/*
 * Carries what the server returns after the login named below: the platform's unionid and openid,
 * the nickname and sex, the app's user id, and two flags for whether a phone is bound and a
 * password is set. The flags tell a caller which setup steps the account still lacks.
 */
package com.renmeren.comeonhealth.bean.user;

/**
 * Result of the WeChat login.
 */
public class GetUserInfoResponse {
    /**
     * unionid : ...
     * openid : ...
     * nickname : ...
     * sex : 1
     * userId : 29
     * isPhoneBinded : true
     * isSetPassword : false
     */

    private String unionid;
    private String openid;
    private String nickname;
    /**
     * An Integer, so a missing sex stays null; the sample shows 1.
     */
    private Integer sex;
    /**
     * A String here, as in the other login replies.
     */
    private String userId;
    /**
     * Both flags are primitives, so a reply without them reads false, the same as an unbound phone
     * or an unset password.
     */
    private boolean isPhoneBinded;
    private boolean isSetPassword;

    @Override
    public String toString() {
        return "GetUserInfoResponse{" +
                "unionid='" + unionid + '\'' +
                ", openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", userId='" + userId + '\'' +
                ", isPhoneBinded=" + isPhoneBinded +
                ", isSetPassword=" + isSetPassword +
                '}';
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isPhoneBinded() {
        return isPhoneBinded;
    }

    public void setPhoneBinded(boolean phoneBinded) {
        isPhoneBinded = phoneBinded;
    }

    public boolean isSetPassword() {
        return isSetPassword;
    }

    public void setSetPassword(boolean setPassword) {
        isSetPassword = setPassword;
    }
}
