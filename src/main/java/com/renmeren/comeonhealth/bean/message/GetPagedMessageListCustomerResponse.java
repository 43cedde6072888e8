/*
 * Carries one page of messages and a count as two separate fields with pass-through accessors;
 * nothing builds, copies or checks the list.
 */
package com.renmeren.comeonhealth.bean.message;

import java.util.List;

public class GetPagedMessageListCustomerResponse {
    /**
     * totalCount : 1
     * items : [{"id":1,"messageType":1,"isRead":false}]
     */

    /**
     * totalCount is stored on its own and is not tied to items.size().
     */
    private Integer totalCount;
    private List<Message> items;

    @Override
    public String toString() {
        return "GetPagedMessageListCustomerResponse{" +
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
     * Null until setItems is called; check for null before looping over the result.
     */
    public List<Message> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so edits made to that list afterward
     * appear in getItems.
     */
    public void setItems(List<Message> items) {
        this.items = items;
    }
}
