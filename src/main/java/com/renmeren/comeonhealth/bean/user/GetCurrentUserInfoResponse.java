/*
 * Profile of the signed-in user as the server sends it: avatar number, nickname and phone number,
 * each a String that stays null when its key is missing.
 */
package com.renmeren.comeonhealth.bean.user;

public class GetCurrentUserInfoResponse {
    /**
     * headimgurl : 1
     * nickName : ...
     * phoneNumber : ...
     */

    /**
     * Holds the number of a built-in avatar, "1" to "4", not a URL.
     */
    private String headimgurl;
    private String nickName;
    /**
     * A String rather than a number, so leading zeros and signs stay exactly as sent.
     */
    private String phoneNumber;

    @Override
    public String toString() {
        return "GetCurrentUserInfoResponse{" +
                "headimgurl='" + headimgurl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
