/*
 * Builds the body of an exam-order request. Four fields describe the device and product, and four
 * copy a patient's details. A caller fills it through the setters before sending it. Every field
 * stays null until set, and nothing checks that the patient fields match one another or that all
 * of them are present.
 */
package com.renmeren.comeonhealth.bean.pay;

public class GetExamOrderInfoRequest {
    /**
     * {"deviceId":"...","deviceName":"...","timestamp":"...","productKey":"...",
     * "patientBirthdate":"1990-05-12T00:00:00","patientName":"...","patientGender":1,"patientId":50}
     */

    private String deviceId;
    private String deviceName;
    /**
     * timestamp is a String, so whatever format the caller writes is sent as is, with no parsing
     * or check here.
     */
    private String timestamp;
    private String productKey;
    /**
     * Expected in the same ISO form as the sample, 1990-05-12T00:00:00, including the time part; a
     * caller holding only a date must append it.
     */
    private String patientBirthdate;
    private String patientName;
    /**
     * patientGender and patientId are Integer wrappers; left unset they stay null rather than 0.
     */
    private Integer patientGender;
    private Integer patientId;

    /**
     * Prints every field, patient name and birth date included, in one string.
     */
    @Override
    public String toString() {
        return "GetExamOrderInfoRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", productKey='" + productKey + '\'' +
                ", patientBirthdate='" + patientBirthdate + '\'' +
                ", patientName='" + patientName + '\'' +
                ", patientGender=" + patientGender +
                ", patientId=" + patientId +
                '}';
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getPatientBirthdate() {
        return patientBirthdate;
    }

    public void setPatientBirthdate(String patientBirthdate) {
        this.patientBirthdate = patientBirthdate;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Integer getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(Integer patientGender) {
        this.patientGender = patientGender;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }
}
