/*
 * Response holding a course's video list and the user's play record, as in the sample JSON keys
 * videos and userPlayRecord. Nothing is defaulted: an absent list or record stays null, so reading
 * either needs a null check first.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

public class GetCourseVideoPlayRecordsResponse {

    /**
     * videos : []
     * userPlayRecord : {"videoId":57,"progress":60,"isPlayFinished":true}
     */

    private List<VideoTree> videos;
    private UserLastPlayRecord userPlayRecord;

    @Override
    public String toString() {
        return "GetCourseVideoPlayRecordsResponse{" +
                "videos=" + videos +
                ", userPlayRecord=" + userPlayRecord +
                '}';
    }

    public List<VideoTree> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoTree> videos) {
        this.videos = videos;
    }

    public UserLastPlayRecord getUserPlayRecord() {
        return userPlayRecord;
    }

    public void setUserPlayRecord(UserLastPlayRecord userPlayRecord) {
        this.userPlayRecord = userPlayRecord;
    }


}
