/*
 * Holds one page of VisitOrder entries with a totalCount that is kept apart from items and never
 * checked against its size. Until setItems is called, items is null, so getItems can return null
 * rather than an empty list.
 */
package com.renmeren.comeonhealth.bean.doctor;

import java.util.ArrayList;

public class GetPagedVisitOrdersByCurrentUserIdResponse {
    @Override
    public String toString() {
        return "GetPagedVisitOrdersByCurrentUserIdResponse{" +
                "totalCount=" + totalCount +
                ", items=" + items +
                '}';
    }

    private Integer totalCount;
    private ArrayList<VisitOrder> items;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<VisitOrder> getItems() {
        return items;
    }

    public void setItems(ArrayList<VisitOrder> items) {
        this.items = items;
    }

}
