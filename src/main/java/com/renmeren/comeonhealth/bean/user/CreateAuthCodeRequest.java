/*
 * Request body that names the phone number and user role for which an auth code is asked, in the
 * JSON shape shown below.
 */
package com.renmeren.comeonhealth.bean.user;

public class CreateAuthCodeRequest {
    /**
     * {"phone":"...","userRole":1}
     */

    private String phone;
    /**
     * Integer rather than int, so it stays null until set; the samples use role 1.
     */
    private Integer userRole;

    @Override
    public String toString() {
        return "CreateAuthCodeRequest{" +
                "phone='" + phone + '\'' +
                ", userRole=" + userRole +
                '}';
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }
}
