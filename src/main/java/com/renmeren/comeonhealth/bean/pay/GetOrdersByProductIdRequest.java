/*
 * Builds a query body made of an order type code and a product id, both set through plain setters
 * before sending.
 */
package com.renmeren.comeonhealth.bean.pay;

public class GetOrdersByProductIdRequest {
    /**
     * {"orderType":1,"productId":"52"}
     */

    private Integer orderType;
    /**
     * productId is text, so an Integer course id such as 52 must be turned into "52" first, as in
     * the sample.
     */
    private String productId;

    @Override
    public String toString() {
        return "GetOrdersByProductIdRequest{" +
                "orderType=" + orderType +
                ", productId='" + productId + '\'' +
                '}';
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
