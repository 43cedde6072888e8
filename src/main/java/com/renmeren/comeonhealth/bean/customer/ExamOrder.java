/*
 * Models one order as the server returns it: an Order with payment and status details, plus the
 * list of CheckItem entries it covers. Both nested types are static and hold only fields,
 * accessors and toString, so an ExamOrder is a plain data holder. GetPagedOrdersByCustomerResponse
 * lists these, and VisitOrder reuses the two nested types.
 */
package com.renmeren.comeonhealth.bean.customer;

import java.util.List;

public class ExamOrder {
    /**
     * order : {"id":1,"patientId":50,"productId":"1","orderNumber":"20180220164125364","orderBody":"视力筛查",
     * "payMoney":1990,"status":0,"statusRemark":"待支付","tradeTypeRemark":"","creationTime":"2018-04-18T15:32:15"}
     * checkItems : [{"examinationTypeRemark":"视力检查"}]
     */

    private Order order;
    /**
     * checkItems is null when the reply omits the key and empty when it sends [], so code that
     * loops over it has to test for null first.
     */
    private List<CheckItem> checkItems;

    /**
     * Printing cascades into Order.toString and, through the list's own toString, into each
     * CheckItem.toString, giving one nested line for logs.
     */
    @Override
    public String toString() {
        return "ExamOrder{" +
                "order=" + order +
                ", checkItems=" + checkItems +
                '}';
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<CheckItem> getCheckItems() {
        return checkItems;
    }

    public void setCheckItems(List<CheckItem> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * The pay order. Static nested with the implicit no-argument constructor, because it is also
     * carried between screens as JSON and parsed back by Gson.
     */
    public static class Order {
        /**
         * id : 1
         * patientId : 50
         * productId : 1
         * orderNumber : 20180220164125364
         * orderBody : 视力筛查
         * payMoney : 1990
         * status : 0
         * statusRemark : 待支付
         * tradeTypeRemark : 微信支付
         * creationTime : 2018-04-18T15:32:15
         */

        private Integer id;
        private Integer patientId;
        /**
         * productId is text while id is a number, matching the sample, where productId arrives
         * quoted.
         */
        private String productId;
        /**
         * Held as text: the number is longer than an int can hold.
         */
        private String orderNumber;
        private String orderBody;
        /**
         * Amount in cents (fen); callers divide by 100 to show yuan.
         */
        private Integer payMoney;
        /**
         * status is a numeric code whose readable form comes separately in statusRemark; the two
         * are stored side by side and this class never checks that they agree.
         */
        private Integer status;
        private String statusRemark;
        /**
         * tradeTypeRemark is an empty string in the top-level sample and filled text in this one;
         * both forms are kept unchanged.
         */
        private String tradeTypeRemark;
        /**
         * creationTime stays text and is never parsed here, so any date handling is left to
         * callers.
         */
        private String creationTime;

        @Override
        public String toString() {
            // payMoney prints in its raw stored unit, so a sample value of 1990 appears as
            // payMoney=1990, not as a yuan amount.
            return "Order{" +
                    "id=" + id +
                    ", patientId=" + patientId +
                    ", productId='" + productId + '\'' +
                    ", orderNumber='" + orderNumber + '\'' +
                    ", orderBody='" + orderBody + '\'' +
                    ", payMoney=" + payMoney +
                    ", status=" + status +
                    ", statusRemark='" + statusRemark + '\'' +
                    ", tradeTypeRemark='" + tradeTypeRemark + '\'' +
                    ", creationTime='" + creationTime + '\'' +
                    '}';
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getPatientId() {
            return patientId;
        }

        public void setPatientId(Integer patientId) {
            this.patientId = patientId;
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

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getStatusRemark() {
            return statusRemark;
        }

        public void setStatusRemark(String statusRemark) {
            this.statusRemark = statusRemark;
        }

        public String getTradeTypeRemark() {
            return tradeTypeRemark;
        }

        public void setTradeTypeRemark(String tradeTypeRemark) {
            this.tradeTypeRemark = tradeTypeRemark;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }
    }

    /**
     * One covered check, given only by its display text; VisitOrder reuses this type for its own
     * checkItems list.
     */
    public static class CheckItem {
        /**
         * examinationTypeRemark : 视力检查
         */

        private String examinationTypeRemark;

        @Override
        public String toString() {
            return "CheckItem{" +
                    "examinationTypeRemark='" + examinationTypeRemark + '\'' +
                    '}';
        }

        public String getExaminationTypeRemark() {
            return examinationTypeRemark;
        }

        public void setExaminationTypeRemark(String examinationTypeRemark) {
            this.examinationTypeRemark = examinationTypeRemark;
        }
    }
}
