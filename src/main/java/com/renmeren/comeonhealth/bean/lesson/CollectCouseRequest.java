/*
 * Request body for collecting a course: a course id plus a flag, matching the sample JSON keys
 * courseId and isCollected. Both are boxed, so either may be null, and toString then prints null.
 */
package com.renmeren.comeonhealth.bean.lesson;

public class CollectCouseRequest {
    /**
     * {
     "courseId":56,
     "isCollected":true
     }
     */
    private Integer courseId;
    private Boolean isCollected;

    @Override
    public String toString() {
        return "CollectCouseRequest{" +
                "courseId=" + courseId +
                ", isCollected=" + isCollected +
                '}';
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Boolean getCollected() {
        return isCollected;
    }

    public void setCollected(Boolean collected) {
        isCollected = collected;
    }
}
