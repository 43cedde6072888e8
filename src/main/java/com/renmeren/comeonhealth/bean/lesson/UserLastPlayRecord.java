/*
 * Last-play state for one course video: which video, how far playback got, and whether it
 * finished, as in the sample videoId 57, progress 60, isPlayFinished true. progress is a bare
 * Integer with no unit or range enforced here, and all three fields may be null.
 */
package com.renmeren.comeonhealth.bean.lesson;

public class UserLastPlayRecord {
    /**
     * videoId : 57
     * progress : 60
     * isPlayFinished : true
     */

    private Integer videoId;
    private Integer progress;
    private Boolean isPlayFinished;

    @Override
    public String toString() {
        return "UserLastPlayRecord{" +
                "videoId=" + videoId +
                ", progress=" + progress +
                ", isPlayFinished=" + isPlayFinished +
                '}';
    }

    public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Boolean getPlayFinished() {
        return isPlayFinished;
    }

    public void setPlayFinished(Boolean playFinished) {
        isPlayFinished = playFinished;
    }
}
