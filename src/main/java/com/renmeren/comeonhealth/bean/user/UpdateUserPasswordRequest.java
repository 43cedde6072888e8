/*
 * Body for changing a password: the old password, the new one twice, and the user role. It carries
 * no user id or auth code.
 */
package com.renmeren.comeonhealth.bean.user;

public class UpdateUserPasswordRequest {
    /**
     * {"oldPassword":"...","newPassword":"...","confirmPassword":"...","userRole":1}
     */

    private String oldPassword;
    /**
     * newPassword and confirmPassword are kept apart; nothing here checks that they match or that
     * either one differs from oldPassword.
     */
    private String newPassword;
    private String confirmPassword;
    /**
     * Integer, so null until set; the sample uses 1.
     */
    private Integer userRole;

    @Override
    public String toString() {
        return "UpdateUserPasswordRequest{" +
                "oldPassword='" + oldPassword + '\'' +
                ", newPassword='" + newPassword + '\'' +
                ", confirmPassword='" + confirmPassword + '\'' +
                ", userRole=" + userRole +
                '}';
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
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

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }
}
