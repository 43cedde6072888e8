/*
 * Holds a paged search result of the user's courses as a total count plus a list of MyCourse
 * entries. The sample shows totalCount 3 beside a single listed item, so the count is not taken as
 * the list length. It also shows the server sending null for several course fields, so entries may
 * carry nulls.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

public class SearchPagedUserCoursesResponse {
    /**
     * {"totalCount":3,"items":[{"id":2,"name":"课程2","shortDescription"
     * :"课程简述2","detailDescription":"<p>2<\/p>\n<p>2<\/p>\n<p>2<\/p>","rating":0,"grade":0,"smallImage"
     * :"...","largeImage":null,"totalDurationInMinute":null,"isSynthetic":false,"userName":null,"price":0.0,"count":0,"couponCode":null}]}
     */
    private Integer totalCount;
    private List<MyCourse> items;
    @Override
    public String toString() {
        return "SearchPagedUserCoursesResponse{" +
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

    public List<MyCourse> getItems() {
        return items;
    }

    public void setItems(List<MyCourse> items) {
        this.items = items;
    }
}
