/*
 * Body for resetting a password by phone: the auth code, the phone number, the new password twice
 * and the user role.
 */
package com.renmeren.comeonhealth.bean.user;

public class ResetUserPasswordRequest {
    /**
     * {"authCode":"...","phone":"...","newPassword":"...","confirmPassword":"...","userRole":1}
     */

    private String authCode;
    private String phone;
    /**
     * newPassword and confirmPassword are stored separately and nothing in this class compares
     * them, so any match check has to happen before the setters are called.
     */
    private String newPassword;
    private String confirmPassword;
    /**
     * Integer, so null until set; the sample uses 1.
     */
    private Integer userRole;

    @Override
    public String toString() {
        return "ResetUserPasswordRequest{" +
                "authCode='" + authCode + '\'' +
                ", phone='" + phone + '\'' +
                ", newPassword='" + newPassword + '\'' +
                ", confirmPassword='" + confirmPassword + '\'' +
                ", userRole=" + userRole +
                '}';
    }

    /**
     * The code is kept as a String, so any leading zeros in it are preserved.
     */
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
