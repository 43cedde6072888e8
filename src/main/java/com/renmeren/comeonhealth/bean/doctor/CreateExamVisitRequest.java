/*
 * Carries the body of a request to open an exam visit: which doctor, which patient, which exam
 * record, and the question text. All four fields are set separately and start as null.
 */
package com.renmeren.comeonhealth.bean.doctor;

public class CreateExamVisitRequest {
    /**
     * {"doctorId":1,"patientId":50,"examRecordId":1,"question":"..."}
     */

    private Integer doctorId;
    private Integer patientId;
    private Integer examRecordId;
    /**
     * question is free text and is passed on without trimming or length checks.
     */
    private String question;

    @Override
    public String toString() {
        // Only question is quoted, so a question that itself contains a quote mark prints it
        // unescaped inside the quotes.
        return "CreateExamVisitRequest{" +
                "doctorId=" + doctorId +
                ", patientId=" + patientId +
                ", examRecordId=" + examRecordId +
                ", question='" + question + '\'' +
                '}';
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getExamRecordId() {
        return examRecordId;
    }

    public void setExamRecordId(Integer examRecordId) {
        this.examRecordId = examRecordId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
