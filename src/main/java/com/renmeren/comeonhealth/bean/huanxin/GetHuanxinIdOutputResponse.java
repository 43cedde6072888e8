/*
 * Holds a reply with a success flag, a message and two text ids, one for the doctor and one for
 * the user. Unlike CustomerCreateOrUpdateResponse, the flag is a wrapper Boolean, so an absent key
 * stays apart from an explicit false.
 */
package com.renmeren.comeonhealth.bean.huanxin;

public class GetHuanxinIdOutputResponse {
    /**
     * successed : true
     * msg : ...
     * doctorHuanxinId : ...
     * userHuanxinId : ...
     */

    /**
     * A wrapper Boolean, and isSuccessed returns it as it is: null when absent, so test for
     * null before unboxing.
     */
    private Boolean successed;
    private String msg;
    /**
     * doctorHuanxinId and userHuanxinId are stored as plain text and either may be null when the
     * reply omits it, so each needs its own check before use.
     */
    private String doctorHuanxinId;
    private String userHuanxinId;

    @Override
    public String toString() {
        return "GetHuanxinIdOutputResponse{" +
                "successed=" + successed +
                ", msg='" + msg + '\'' +
                ", doctorHuanxinId='" + doctorHuanxinId + '\'' +
                ", userHuanxinId='" + userHuanxinId + '\'' +
                '}';
    }

    public Boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(Boolean successed) {
        this.successed = successed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDoctorHuanxinId() {
        return doctorHuanxinId;
    }

    public void setDoctorHuanxinId(String doctorHuanxinId) {
        this.doctorHuanxinId = doctorHuanxinId;
    }

    public String getUserHuanxinId() {
        return userHuanxinId;
    }

    public void setUserHuanxinId(String userHuanxinId) {
        this.userHuanxinId = userHuanxinId;
    }
}
