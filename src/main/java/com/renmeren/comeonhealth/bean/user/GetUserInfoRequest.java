/*
 * Login request carrying a code plus numeric role and login-type selectors. The constructor sets
 * all three at once. userRole and loginType are primitives, so they are never null, and any int is
 * accepted, including values outside the listed codes.
 */
package com.renmeren.comeonhealth.bean.user;

public class GetUserInfoRequest {
    private String code;
    private int userRole;//1系统用户 2移动用户
    private int loginType;// 1 微信 2 手机号 3 QQ


    public GetUserInfoRequest(String code, int userRole, int loginType) {
        this.code = code;
        this.userRole = userRole;
        this.loginType = loginType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
