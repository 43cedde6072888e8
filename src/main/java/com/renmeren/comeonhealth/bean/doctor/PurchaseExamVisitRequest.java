/*
 * Carries the single exam visit id for a purchase request. The field is a primitive int, so an
 * unset id reads as 0, never null.
 */
package com.renmeren.comeonhealth.bean.doctor;

public class PurchaseExamVisitRequest {
    private int examVisitId;

    @Override
    public String toString() {
        return "PurchaseExamVisitRequest{" +
                "examVisitId=" + examVisitId +
                '}';
    }

    public int getExamVisitId() {
        return examVisitId;
    }

    public void setExamVisitId(int examVisitId) {
        this.examVisitId = examVisitId;
    }
}
