/*
 * Response for a course detail screen: the course itself, the user's collected and purchased
 * flags, the video tree list and the last play record. The sample carries these flags twice, once
 * inside course and once at top level. The top-level pair is what lands in isCollected and
 * isPurchased here. All fields are boxed, so a key missing from the response leaves null rather
 * than false.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

public class GetDetailCourseResponse {

    /**
     * course : {"id":52,"name":"课程测试","shortDescription":"课程测试课程测试课程测试","detailDescription":"<p>课程测试</p>\n<p>课程测试</p>\n<p>课程测试</p>\n<p>课程测试</p>\n<p>课程测试</p>","rating":1.12,"grade":3,"smallImage":"...",
     * "largeImage":"...","totalDurationInMinute":120,"isSynthetic":true,
     * "userName":"","price":156,"count":102,"couponCode":"","isPurchased":false,"isCollected":false}
     * isCollected : true
     * isPurchased : true
     * videos : []
     * userLastPlayRecord : {"videoId":57,"progress":60,"isPlayFinished":true}
     */

    private Course course;
    /**
     * The accessors drop the is prefix (getCollected, getPurchased) while the fields keep it. A
     * Boolean may be null, and unboxing a null one in a condition throws NullPointerException.
     */
    private Boolean isCollected;
    private Boolean isPurchased;
    private List<VideoTree> videos;
    private UserLastPlayRecord userLastPlayRecord;

    @Override
    public String toString() {
        return "GetDetailCourseResponse{" +
                "course=" + course +
                ", isCollected=" + isCollected +
                ", isPurchased=" + isPurchased +
                ", videos=" + videos +
                ", userLastPlayRecord=" + userLastPlayRecord +
                '}';
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Boolean getCollected() {
        return isCollected;
    }

    public void setCollected(Boolean collected) {
        isCollected = collected;
    }

    public Boolean getPurchased() {
        return isPurchased;
    }

    public void setPurchased(Boolean purchased) {
        isPurchased = purchased;
    }

    public List<VideoTree> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoTree> videos) {
        this.videos = videos;
    }

    public UserLastPlayRecord getUserLastPlayRecord() {
        return userLastPlayRecord;
    }

    public void setUserLastPlayRecord(UserLastPlayRecord userLastPlayRecord) {
        this.userLastPlayRecord = userLastPlayRecord;
    }


}
