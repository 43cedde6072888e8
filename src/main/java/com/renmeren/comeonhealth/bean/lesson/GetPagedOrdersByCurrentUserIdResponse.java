/*
 * Holds one paged result of course orders as a count plus a list of LessonOrder entries.
 * totalCount is stored as sent and is never derived from items, so the two can differ; in the
 * sample both are 1. Either may be null when absent.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

public class GetPagedOrdersByCurrentUserIdResponse {

    /**
     * totalCount : 1
     * items : [{"courseId":55,"isPurchased":true,"courseName":"课程测试","orderNumber":"20180302101144493","couponCode":"","price":50,"purchasedDate":"2018-04-18T15:32:15","state":"完成","source":"商城","courseLecturer":"课程测试"}]
     */

    private Integer totalCount;
    private List<LessonOrder> items;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<LessonOrder> getItems() {
        return items;
    }

    public void setItems(List<LessonOrder> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GetPagedOrdersByCurrentUserIdResponse{" +
                "totalCount=" + totalCount +
                ", items=" + items +
                '}';
    }


}
