/*
 * Result part of a payment reply for an exam order: a success flag, the order number and a pay
 * status code. As the trailing sample shows, it sits under result in an envelope. orderNumber and
 * payStatus are kept as strings, while successed defaults to false.
 */
package com.renmeren.comeonhealth.bean.pay;

public class ExamOrderTenPayResult {
    private boolean successed;
    private String orderNumber;
    private String payStatus;

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
    /**
     * 	"message": null,
     "result": {
     "successed": true,
     "orderNumber": 20180220164125364,
     "payStatus": "1"
     },
     "success": true,
     "error": null,
     "unAuthorizedRequest": false
     */

}
