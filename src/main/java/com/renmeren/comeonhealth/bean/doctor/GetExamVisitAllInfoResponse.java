/*
 * Bundles one exam visit with its patient, a Doctor stored as doctorExtend, and an exam record.
 * Each part is set and read as a whole object.
 */
package com.renmeren.comeonhealth.bean.doctor;

import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;

public class GetExamVisitAllInfoResponse {
    @Override
    public String toString() {
        // Each part is added through its own toString, so the output is only as detailed as those
        // classes make it, and any unset part prints as null.
        return "GetExamVisitAllInfoResponse{" +
                "examVisit=" + examVisit +
                ", patient=" + patient +
                ", doctorExtend=" + doctorExtend +
                ", examRecord=" + examRecord +
                '}';
    }

    private ExamVisit examVisit;
    private Patient patient;
    private Doctor doctorExtend;
    /**
     * The exam record reuses the nested list-item type of GetExamRecordPagedResponse rather than a
     * type of its own, so any change to that nested type also changes what this field holds.
     */
    private GetExamRecordPagedResponse.ExamRecordListDto examRecord;



    public ExamVisit getExamVisit() {
        return examVisit;
    }

    public void setExamVisit(ExamVisit examVisit) {
        this.examVisit = examVisit;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Doctor getDoctorExtend() {
        return doctorExtend;
    }

    public void setDoctorExtend(Doctor doctorExtend) {
        this.doctorExtend = doctorExtend;
    }

    public GetExamRecordPagedResponse.ExamRecordListDto getExamRecord() {
        return examRecord;
    }

    public void setExamRecord(GetExamRecordPagedResponse.ExamRecordListDto examRecord) {
        this.examRecord = examRecord;
    }
}
