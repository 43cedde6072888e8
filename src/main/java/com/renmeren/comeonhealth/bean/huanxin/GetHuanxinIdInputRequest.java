/*
 * Carries a doctor id and a user id as the request body; both are boxed Integers and stay null
 * until set.
 */
package com.renmeren.comeonhealth.bean.huanxin;

public class GetHuanxinIdInputRequest {
    /**
     * {"doctorId":1,"userId":29}
     */

    private Integer doctorId;
    /**
     * userId is a separate number from doctorId; nothing here checks that they differ or exist.
     */
    private Integer userId;

    @Override
    public String toString() {
        return "GetHuanxinIdInputRequest{" +
                "doctorId=" + doctorId +
                ", userId=" + userId +
                '}';
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
