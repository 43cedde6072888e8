/*
 * Holds one page of Doctor entries together with totalCount. totalCount is stored separately and
 * is never checked against the size of items. getItems returns the stored list itself, so changes
 * made through it show up here.
 */
package com.renmeren.comeonhealth.bean.doctor;

import java.util.ArrayList;

public class GetPagedDoctorsResponse {
    @Override
    public String toString() {
        return "GetPagedDoctorsResponse{" +
                "totalCount=" + totalCount +
                ", items=" + items +
                '}';
    }

    private Integer totalCount;
    private ArrayList<Doctor> items;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<Doctor> getItems() {
        return items;
    }

    public void setItems(ArrayList<Doctor> items) {
        this.items = items;
    }

}
