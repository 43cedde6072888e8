/*
 * Holds the four values returned when an exam visit is created: a numeric result type with its
 * text remark, the new visit's id and an order number. Each field has its own getter and setter.
 * Every field is an object type, so each starts as null until it is set.
 */
package com.renmeren.comeonhealth.bean.doctor;

public class CreateExamVisitResponse {
    private Integer createExamVisitResultType;
    private String createExamVisitResultTypeRemark;
    private Integer examVisitId;
    private String orderNumber;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and Integer fields are not, so an unset
        // remark prints as 'null' while an unset id prints as bare null.
        return "CreateExamVisitResponse{" +
                "createExamVisitResultType=" + createExamVisitResultType +
                ", createExamVisitResultTypeRemark='" + createExamVisitResultTypeRemark + '\'' +
                ", examVisitId=" + examVisitId +
                ", orderNumber='" + orderNumber + '\'' +
                '}';
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getCreateExamVisitResultType() {
        return createExamVisitResultType;
    }

    public void setCreateExamVisitResultType(Integer createExamVisitResultType) {
        this.createExamVisitResultType = createExamVisitResultType;
    }

    public String getCreateExamVisitResultTypeRemark() {
        return createExamVisitResultTypeRemark;
    }

    public void setCreateExamVisitResultTypeRemark(String createExamVisitResultTypeRemark) {
        this.createExamVisitResultTypeRemark = createExamVisitResultTypeRemark;
    }

    public Integer getExamVisitId() {
        return examVisitId;
    }

    public void setExamVisitId(Integer examVisitId) {
        this.examVisitId = examVisitId;
    }
}
