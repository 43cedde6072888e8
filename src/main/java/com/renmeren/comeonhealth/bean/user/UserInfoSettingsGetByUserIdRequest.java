/*
 * Asks for a user's settings, naming the user by numeric id and role.
 */
package com.renmeren.comeonhealth.bean.user;

public class UserInfoSettingsGetByUserIdRequest {
    /**
     * {"userId":29,"userRole":1}
     */

    private Integer userId;
    private Integer userRole;

    @Override
    public String toString() {
        return "UserInfoSettingsGetByUserIdRequest{" +
                "userId=" + userId +
                ", userRole=" + userRole +
                '}';
    }

    /**
     * An Integer here, sent unquoted like the sample's 29, while the login replies hand the id
     * over as a String.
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
}
