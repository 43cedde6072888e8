/*
 * Models one page of a customer's orders: totalCount for the whole result and items for the
 * ExamOrder entries on this page.
 */
package com.renmeren.comeonhealth.bean.customer;

import java.util.List;

public class GetPagedOrdersByCustomerResponse {
    /**
     * totalCount : 1
     * items : [{"order":{},"checkItems":[]}]
     */

    /**
     * totalCount is stored on its own and is not tied to items.size().
     */
    private Integer totalCount;
    /**
     * items is null when the reply omits the key; each entry nests an order and its check items,
     * as the sample's {"order":{},"checkItems":[]} shows.
     */
    private List<ExamOrder> items;

    @Override
    public String toString() {
        return "GetPagedOrdersByCustomerResponse{" +
                "totalCount=" + totalCount +
                ", items=" + items +
                '}';
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<ExamOrder> getItems() {
        return items;
    }

    public void setItems(List<ExamOrder> items) {
        this.items = items;
    }
}
