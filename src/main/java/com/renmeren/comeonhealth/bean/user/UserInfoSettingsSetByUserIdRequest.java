/*
 * Body that writes the jiguangPush setting for the user named by numeric id and role.
 */
package com.renmeren.comeonhealth.bean.user;

public class UserInfoSettingsSetByUserIdRequest {
    /**
     * {"userId":29,"userRole":1,"jiguangPush":true}
     */

    private Integer userId;
    private Integer userRole;
    /**
     * A Boolean wrapper: left unset it stays null rather than false, so a caller must set it to
     * send either value.
     */
    private Boolean jiguangPush;

    @Override
    public String toString() {
        return "UserInfoSettingsSetByUserIdRequest{" +
                "userId=" + userId +
                ", userRole=" + userRole +
                ", jiguangPush=" + jiguangPush +
                '}';
    }

    /**
     * The same Integer id as in UserInfoSettingsGetByUserIdRequest.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public Boolean getJiguangPush() {
        return jiguangPush;
    }

    public void setJiguangPush(Boolean jiguangPush) {
        this.jiguangPush = jiguangPush;
    }
}
