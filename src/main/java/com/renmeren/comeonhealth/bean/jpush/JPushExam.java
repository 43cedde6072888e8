/*
 * Carries the fields of an examination push payload: ExamSuccess text such as the sample False,
 * plus data, order, person and examination-type identifiers. Each is kept as a String even where
 * the sample values are numbers. Implementing Serializable lets an instance travel in Intent
 * extras or Bundles. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and adding or renaming fields changes it.
 */
package com.renmeren.comeonhealth.bean.jpush;

import java.io.Serializable;

/**
 * 体检推送
 */

public class JPushExam implements Serializable {

    /**
     * ExaminationType : 0
     * PatientId : 50
     * DataId : 16964
     * ExamSuccess : False
     * OrderId : 42151
     */

    private String ExamSuccess;
    private String DataId;
    private String OrderId;
    private String PatientId;//人员id
    private String ExaminationType;//检查类型

    public String getExamSuccess() {
        return ExamSuccess;
    }

    public void setExamSuccess(String examSuccess) {
        ExamSuccess = examSuccess;
    }

    public String getDataId() {
        return DataId;
    }

    public void setDataId(String dataId) {
        DataId = dataId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPatientId() {
        return PatientId;
    }

    public void setPatientId(String patientId) {
        PatientId = patientId;
    }

    public String getExaminationType() {
        return ExaminationType;
    }

    public void setExaminationType(String examinationType) {
        ExaminationType = examinationType;
    }
}
