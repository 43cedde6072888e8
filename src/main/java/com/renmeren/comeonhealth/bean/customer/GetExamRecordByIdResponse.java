/*
 * Carries just the id of one exam record from a lookup reply; the id is a boxed Integer, so it is
 * null when the reply omits it.
 */
package com.renmeren.comeonhealth.bean.customer;

public class GetExamRecordByIdResponse {
    /**
     * id : 1
     */

    private Integer id;

    @Override
    public String toString() {
        return "GetExamRecordByIdResponse{" +
                "id=" + id +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
