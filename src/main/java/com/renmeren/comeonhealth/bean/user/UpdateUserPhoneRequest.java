/*
 * Body for changing the account's phone number, pairing the phone with an auth code and the user
 * role.
 */
package com.renmeren.comeonhealth.bean.user;

public class UpdateUserPhoneRequest {
    /**
     * {"phone":"...","authCode":"...","userRole":1}
     */

    private String phone;
    /**
     * A String, so any leading zeros in the code are kept.
     */
    private String authCode;
    /**
     * Integer, null until set; the sample uses 1.
     */
    private Integer userRole;

    @Override
    public String toString() {
        return "UpdateUserPhoneRequest{" +
                "phone='" + phone + '\'' +
                ", authCode='" + authCode + '\'' +
                ", userRole=" + userRole +
                '}';
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }
}
