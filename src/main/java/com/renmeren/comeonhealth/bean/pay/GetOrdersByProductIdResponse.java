/*
 * Holds one order found for a product: the product and order identifiers as text, a description
 * and the amount, through pass-through accessors. Unlike the lookups by id and by order number, it
 * has no status field, so this object alone does not show whether the order is paid.
 */
package com.renmeren.comeonhealth.bean.pay;

public class GetOrdersByProductIdResponse {
    /**
     * productId : 52
     * orderNumber : 20180220164125364
     * orderBody : ...
     * payMoney : 1990
     */

    private String productId;
    private String orderNumber;
    private String orderBody;
    /**
     * Amount in cents (fen).
     */
    private Integer payMoney;

    @Override
    public String toString() {
        return "GetOrdersByProductIdResponse{" +
                "productId='" + productId + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", orderBody='" + orderBody + '\'' +
                ", payMoney=" + payMoney +
                '}';
    }

    /**
     * Text rather than a number, so compare it with equals against a String such as "52".
     */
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

    /**
     * Cents as stored, or null when missing; unboxing a null here to int throws
     * NullPointerException.
     */
    public Integer getPayMoney() {
        return payMoney;
    }

    /**
     * No range check, so a zero or negative amount is stored as given.
     */
    public void setPayMoney(Integer payMoney) {
        this.payMoney = payMoney;
    }
}
