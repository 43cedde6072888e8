/*
 * Wraps one PatientExtend to send as patientExtend; nothing checks it, so an unset value stays
 * null.
 */
package com.renmeren.comeonhealth.bean.customer;

public class PatientExtendUpdatePatientExtendRequest {

    private PatientExtend patientExtend;

    public PatientExtend getPatientExtend() {
        return patientExtend;
    }

    public void setPatientExtend(PatientExtend patientExtend) {
        this.patientExtend = patientExtend;
    }
}
