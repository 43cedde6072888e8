/*
 * Holds the single message text of a registration reply; msg is null until a setter or the JSON
 * reply fills it.
 */
package com.renmeren.comeonhealth.bean.customer;

public class CustomerResisteringResponse {
    /**
     * msg : 登记成功
     */

    private String msg;

    @Override
    public String toString() {
        return "CustomerResisteringResponse{" +
                "msg='" + msg + '\'' +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
