/*
 * Holds one user setting read from the server, jiguangPush. As a boxed Boolean it is null when the
 * key is absent, and unboxing it then throws.
 */
package com.renmeren.comeonhealth.bean.user;

public class UserInfoSettingsGetByUserIdResponse {

    /**
     * jiguangPush : true
     */

    private Boolean jiguangPush;

    @Override
    public String toString() {
        return "UserInfoSettingsGetByUserIdResponse{" +
                "jiguangPush=" + jiguangPush +
                '}';
    }

    public Boolean getJiguangPush() {
        return jiguangPush;
    }

    public void setJiguangPush(Boolean jiguangPush) {
        this.jiguangPush = jiguangPush;
    }
}
