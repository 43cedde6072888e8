/*
 * Reply to a token refresh: whether it worked, the new access token and how long that token lasts.
 */
package com.renmeren.comeonhealth.bean.user;

public class RefreshTokenResponse {
    /**
     * success : true
     * accessToken : ...
     * expiresIn : 7200
     */

    /**
     * A wrapper Boolean read through getSuccess; null when absent.
     */
    private Boolean success;
    private String accessToken;
    /**
     * Lifetime in seconds.
     */
    private Integer expiresIn;

    @Override
    public String toString() {
        return "RefreshTokenResponse{" +
                "success=" + success +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }

    /**
     * Returns the wrapper as stored; unboxing it in a condition throws NullPointerException when
     * success is null.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * With the sample value 7200 the token lasts 7200 / 3600 = 2 hours; null when the reply omits
     * it.
     */
    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }
}
