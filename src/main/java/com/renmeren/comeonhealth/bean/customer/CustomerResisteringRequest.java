/*
 * Carries the body of a registration request for an exam: the tenant and organization, the exam
 * time, the patient and the record type. Every number is a boxed Integer and every other value is
 * text, so any field left unset stays null. Nothing here validates the fields or links them to
 * each other.
 */
package com.renmeren.comeonhealth.bean.customer;

public class CustomerResisteringRequest {
    /**
     * {"tenantId":1,"tenantName":"","organizationCode":"","organizationName":"",
     * "examDateTime":"2018-04-18T07:32:15","patientId":50,"examRecordType":2}
     */

    private Integer tenantId;
    /**
     * In the sample body the tenant name and the organization code and name are empty strings,
     * which is not the same as leaving them unset, where they stay null.
     */
    private String tenantName;
    private String organizationCode;
    private String organizationName;
    /**
     * UTC time as text; no format is checked here.
     */
    private String examDateTime;
    /**
     * patientId and examRecordType default to null, not 0, so a request built without them holds
     * no value there rather than a zero.
     */
    private Integer patientId;
    private Integer examRecordType;

    @Override
    public String toString() {
        // Text fields are wrapped in quotes and numbers are not, so an unset name prints as
        // tenantName='null' while an unset id prints as tenantId=null.
        return "CustomerResisteringRequest{" +
                "tenantId=" + tenantId +
                ", tenantName='" + tenantName + '\'' +
                ", organizationCode='" + organizationCode + '\'' +
                ", organizationName='" + organizationName + '\'' +
                ", examDateTime='" + examDateTime + '\'' +
                ", patientId=" + patientId +
                ", examRecordType=" + examRecordType +
                '}';
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getExamDateTime() {
        return examDateTime;
    }

    public void setExamDateTime(String examDateTime) {
        this.examDateTime = examDateTime;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getExamRecordType() {
        return examRecordType;
    }

    public void setExamRecordType(Integer examRecordType) {
        this.examRecordType = examRecordType;
    }
}
