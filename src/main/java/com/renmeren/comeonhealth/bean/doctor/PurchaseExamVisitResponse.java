/*
 * Holds the reply to a visit purchase: the product id, order number, order text and amount to pay,
 * each kept exactly as received with no logic beyond getters, setters and toString.
 */
package com.renmeren.comeonhealth.bean.doctor;

public class PurchaseExamVisitResponse {
    /**
     * productId : 1
     * orderNumber : 20180220164125364
     * orderBody : 问诊
     * payMoney : 0
     */

    private String productId;
    /**
     * orderNumber is text, as in ExamOrder.Order, so a long number keeps every digit and any
     * leading zeros.
     */
    private String orderNumber;
    private String orderBody;
    /**
     * Amount in cents (fen); 0 means nothing to pay.
     */
    private Integer payMoney;

    @Override
    public String toString() {
        // payMoney prints in its stored unit, so a purchase with nothing to pay shows payMoney=0.
        return "PurchaseExamVisitResponse{" +
                "productId='" + productId + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", orderBody='" + orderBody + '\'' +
                ", payMoney=" + payMoney +
                '}';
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
