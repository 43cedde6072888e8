package com.renmeren.comeonhealth.bean.user;

public class RefreshTokenRequest {
    /**
     * {"clientId":"app_customer_client","userId":"29","deviceUUID":"..."}
     */

    private String clientId;
    private String userId;
    /**
     * This device's JPush registration id, the value the login request also sends as
     * deviceUUID.
     */
    private String deviceUUID;

    /**
     * This is the only constructor, and it takes all three values.
     */
    public RefreshTokenRequest(String clientId, String userId, String deviceUUID) {
        this.clientId = clientId;
        this.userId = userId;
        this.deviceUUID = deviceUUID;
    }

    @Override
    public String toString() {
        return "RefreshTokenRequest{" +
                "clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                '}';
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
