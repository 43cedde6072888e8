/*
 * Models one exam visit record as 25 nullable fields, each with a getter and setter, plus a
 * toString that lists every field. It carries ids and names for the doctor, user, patient,
 * recommending user and tenant, two prices, and type and status codes each paired with a remark.
 * It also holds an order number, a conclusion and three timestamps. The setters only assign, so
 * nothing here checks a value or keeps related fields consistent with each other.
 */
package com.renmeren.comeonhealth.bean.doctor;

public class ExamVisit {

    /**
     * The ids are Integer rather than int, so an absent id stays null instead of becoming 0;
     * unboxing a null one, for example comparing getDoctorId() with an int, throws
     * NullPointerException.
     */
    private Integer doctorId;
    private String doctorName;
    private Integer userId;
    private Integer patientId;
    private String patientName;
    /**
     * question and conclusion are free text with no length or format rule in this class.
     */
    private String question;
    private Integer examRecordId;
    private Integer diagnoseId;
    /**
     * The id and name of the recommending user are separate fields, so changing one does not
     * update the other.
     */
    private Integer recommendUserId;
    private String recommendUserName;
    private Integer tenantId;
    private String tenantName;
    /**
     * receivablePrice and actualPrice are whole numbers with no unit or sign rule fixed here, and
     * this class does no arithmetic relating them.
     */
    private Integer receivablePrice;
    private Integer actualPrice;
    /**
     * Each type or status code is stored apart from its remark with no mapping between them, so a
     * caller who changes a code must also set the matching remark if the two are to agree.
     */
    private Integer examVisitType;
    private String examVisitTypeRemark;
    private Integer examVisitStatus;
    private String examVisitStatusRemark;
    private String orderNumber;
    private String conclusion;
    /**
     * The three timestamps are kept as Strings exactly as set; nothing here parses them or checks
     * their format.
     */
    private String creationTime;
    private String lastModificationTime;
    private String deletionTime;
    /**
     * As a Boolean this flag has three states: true, false, and null when it was never set.
     */
    private Boolean isDeleted;
    private Integer id;

    @Override
    public String toString() {
        // Quotes or other special characters inside String fields are not escaped, so this output
        // is meant for reading and not for parsing back.
        return "ExamVisit{" +
                "doctorId=" + doctorId +
                ", doctorName='" + doctorName + '\'' +
                ", userId=" + userId +
                ", patientId=" + patientId +
                ", patientName='" + patientName + '\'' +
                ", question='" + question + '\'' +
                ", examRecordId=" + examRecordId +
                ", diagnoseId=" + diagnoseId +
                ", recommendUserId=" + recommendUserId +
                ", recommendUserName='" + recommendUserName + '\'' +
                ", tenantId=" + tenantId +
                ", tenantName='" + tenantName + '\'' +
                ", receivablePrice=" + receivablePrice +
                ", actualPrice=" + actualPrice +
                ", examVisitType=" + examVisitType +
                ", examVisitTypeRemark='" + examVisitTypeRemark + '\'' +
                ", examVisitStatus=" + examVisitStatus +
                ", examVisitStatusRemark='" + examVisitStatusRemark + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", conclusion='" + conclusion + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", lastModificationTime='" + lastModificationTime + '\'' +
                ", deletionTime='" + deletionTime + '\'' +
                ", isDeleted=" + isDeleted +
                ", id=" + id +
                '}';
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Integer getExamRecordId() {
        return examRecordId;
    }

    public void setExamRecordId(Integer examRecordId) {
        this.examRecordId = examRecordId;
    }

    public Integer getDiagnoseId() {
        return diagnoseId;
    }

    public void setDiagnoseId(Integer diagnoseId) {
        this.diagnoseId = diagnoseId;
    }

    public Integer getRecommendUserId() {
        return recommendUserId;
    }

    public void setRecommendUserId(Integer recommendUserId) {
        this.recommendUserId = recommendUserId;
    }

    public String getRecommendUserName() {
        return recommendUserName;
    }

    public void setRecommendUserName(String recommendUserName) {
        this.recommendUserName = recommendUserName;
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

    public Integer getReceivablePrice() {
        return receivablePrice;
    }

    public void setReceivablePrice(Integer receivablePrice) {
        this.receivablePrice = receivablePrice;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(Integer actualPrice) {
        this.actualPrice = actualPrice;
    }

    public Integer getExamVisitType() {
        return examVisitType;
    }

    public void setExamVisitType(Integer examVisitType) {
        this.examVisitType = examVisitType;
    }

    public String getExamVisitTypeRemark() {
        return examVisitTypeRemark;
    }

    public void setExamVisitTypeRemark(String examVisitTypeRemark) {
        this.examVisitTypeRemark = examVisitTypeRemark;
    }

    public Integer getExamVisitStatus() {
        return examVisitStatus;
    }

    public void setExamVisitStatus(Integer examVisitStatus) {
        this.examVisitStatus = examVisitStatus;
    }

    public String getExamVisitStatusRemark() {
        return examVisitStatusRemark;
    }

    public void setExamVisitStatusRemark(String examVisitStatusRemark) {
        this.examVisitStatusRemark = examVisitStatusRemark;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(String lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public String getDeletionTime() {
        return deletionTime;
    }

    public void setDeletionTime(String deletionTime) {
        this.deletionTime = deletionTime;
    }

    /**
     * The accessors are named getDeleted/setDeleted rather than after the field, so bean
     * introspection sees a property called deleted, not isDeleted; renaming either side changes
     * that property name.
     */
    public Boolean getDeleted() {
        return isDeleted;
    }

    /**
     * The parameter name deleted differs from the field name isDeleted, so the assignment needs no
     * this. qualifier.
     */
    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
