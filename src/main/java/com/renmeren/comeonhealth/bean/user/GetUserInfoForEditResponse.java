package com.renmeren.comeonhealth.bean.user;

/**
 * Fetched for edit, changed, and posted back as the update body.
 */
public class GetUserInfoForEditResponse {
    /**
     * headimgurl : 1
     * nickName : ...
     */

    /**
     * Number of a built-in avatar, "1" to "4".
     */
    private String headimgurl;
    private String nickName;

    @Override
    public String toString() {
        return "GetUserInfoForEditResponse{" +
                "headimgurl='" + headimgurl + '\'' +
                ", nickName='" + nickName + '\'' +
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
}
