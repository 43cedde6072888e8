/*
 * Carries one page of courses and a count as two separate fields behind pass-through accessors;
 * nothing here fills, copies or checks the list.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

public class GetPagedPopularCoursesResponse {
    /**
     * totalCount : 1
     * items : [{"id":52,"title":"..."}]
     */

    /**
     * totalCount is stored on its own and is not tied to items.size().
     */
    private Integer totalCount;
    private List<Course> items;

    @Override
    public String toString() {
        return "GetPagedPopularCoursesResponse{" +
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

    /**
     * Returns null until setItems is called, so a caller that loops over the result must check for
     * null first.
     */
    public List<Course> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getItems.
     */
    public void setItems(List<Course> items) {
        this.items = items;
    }
}
