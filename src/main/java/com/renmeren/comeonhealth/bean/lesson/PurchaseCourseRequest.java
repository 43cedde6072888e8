/*
 * Request body naming the course to purchase by its courseId, as in the sample JSON; the id is
 * boxed, so an unset one prints as null.
 */
package com.renmeren.comeonhealth.bean.lesson;

public class PurchaseCourseRequest {
    /**
     * {
     "courseId":56
     }
     */
    private Integer courseId;

    @Override
    public String toString() {
        return "PurchaseCourseRequest{" +
                "courseId=" + courseId +
                '}';
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }
}
