/*
 * Body that sets a password for the user named by userId and role, with the new password given
 * twice. Unlike the reset request it has no auth code or phone, and unlike the update request it
 * has no old password.
 */
package com.renmeren.comeonhealth.bean.user;

public class SetUserPasswordRequest {
    /**
     * {"userId":"29","userRole":1,"newPassword":"...","confirmPassword":"..."}
     */

    private String userId;
    /**
     * userRole is an Integer, while userId is a String, as the quoted sample shows.
     */
    private Integer userRole;
    /**
     * The two password fields are stored apart; this class never compares them.
     */
    private String newPassword;
    private String confirmPassword;

    @Override
    public String toString() {
        return "SetUserPasswordRequest{" +
                "userId='" + userId + '\'' +
                ", userRole=" + userRole +
                ", newPassword='" + newPassword + '\'' +
                ", confirmPassword='" + confirmPassword + '\'' +
                '}';
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
