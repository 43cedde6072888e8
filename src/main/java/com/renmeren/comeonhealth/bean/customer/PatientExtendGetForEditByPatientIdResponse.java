/*
 * Holds one PatientExtend under patientExtend, with a plain getter and setter; it stays null until
 * set.
 */
package com.renmeren.comeonhealth.bean.customer;

public class PatientExtendGetForEditByPatientIdResponse {

    private PatientExtend patientExtend;

    public PatientExtend getPatientExtend() {
        return patientExtend;
    }

    public void setPatientExtend(PatientExtend patientExtend) {
        this.patientExtend = patientExtend;
    }
}
