package com.renmeren.comeonhealth.bean.pay;

import java.io.Serializable;

/**
 * The order to pay. It is a reply, and it is also the body sent to start the WeChat payment.
 * Serializable because it is handed to the pay screen as an Intent extra.
 */
public class GetExamOrderInfoResponse implements Serializable {
    /**
     * successed : true
     * msg : ...
     * productId : 1
     * orderNumber : 20180220164125364
     * orderBody : 视力筛查
     * payMoney : 1990
     */

    /**
     * successed is a primitive and reads false until set.
     */
    private boolean successed;
    private String msg;
    private String productId;
    private String orderNumber;
    private String orderBody;
    /**
     * Amount in cents (fen).
     */
    private Integer payMoney;

    @Override
    public String toString() {
        return "GetExamOrderInfoResponse{" +
                "successed=" + successed +
                ", msg='" + msg + '\'' +
                ", productId='" + productId + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", orderBody='" + orderBody + '\'' +
                ", payMoney=" + payMoney +
                '}';
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public Integer getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(Integer payMoney) {
        this.payMoney = payMoney;
    }
}
