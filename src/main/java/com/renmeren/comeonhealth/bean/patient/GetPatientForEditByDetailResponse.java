/*
 * Wraps a single Patient reference in the field patient; the getter and setter hand back or store
 * that same reference without copying it.
 */
package com.renmeren.comeonhealth.bean.patient;

/**
 * Also the body of the create-or-update call.
 */
public class GetPatientForEditByDetailResponse {
    /**
     * {"patient":{"id":50,"name":"...","gender":1,"birthdate":"1990-05-12T00:00:00","cardId":"..."}}
     */

    private Patient patient;

    @Override
    public String toString() {
        return "GetPatientForEditByDetailResponse{" +
                "patient=" + patient +
                '}';
    }

    /**
     * Null until set; check before reading the patient's own fields.
     */
    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }
}
