/*
 * Carries the paging query for a doctor list: an optional name filter, a page size and an item
 * offset, sent as the request body.
 */
package com.renmeren.comeonhealth.bean.doctor;

public class GetPagedDoctorsRequest {
    /**
     * {"name":"","maxResultCount":10,"skipCount":0}
     */

    private String name;
    /**
     * maxResultCount sets the items per reply; with 10 per page, the third page needs skipCount (3
     * − 1) × 10 = 20.
     */
    private Integer maxResultCount;
    /**
     * An offset in items, not a page number.
     */
    private Integer skipCount;

    @Override
    public String toString() {
        return "GetPagedDoctorsRequest{" +
                "name='" + name + '\'' +
                ", maxResultCount=" + maxResultCount +
                ", skipCount=" + skipCount +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMaxResultCount() {
        return maxResultCount;
    }

    public void setMaxResultCount(Integer maxResultCount) {
        this.maxResultCount = maxResultCount;
    }

    public Integer getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(Integer skipCount) {
        this.skipCount = skipCount;
    }
}
