/*
 * Models one node of a recursive tree in which each node carries its own display text, a URL,
 * playback figures, a finished flag and a list of child nodes of the same type. No link leads from
 * a child back to its parent, and no method walks the tree, so callers recurse through
 * getVideoTrees themselves. Every field starts as null.
 */
package com.renmeren.comeonhealth.bean.lesson;

import java.util.List;

/**
 * A chapter or a video. Chapters hold their videos in videoTrees.
 */
public class VideoTree {
    /**
     * id : 57
     * displayName : ...
     * videoUrl : http://...
     * duration : 600
     * progress : 60
     * isPlayFinished : true
     * videoTrees : []
     */

    private Integer id;
    private String displayName;
    private String videoUrl;
    /**
     * duration and progress are in seconds.
     */
    private Integer duration;
    /**
     * progress and isPlayFinished are stored independently and nothing ties them together. A node
     * can hold progress 60 against duration 600, which is 10 percent, with the flag set to either
     * value.
     */
    private Integer progress;
    /**
     * The accessors drop the "is" prefix; the JSON key keeps it.
     */
    private Boolean isPlayFinished;
    /**
     * A leaf may hold an empty list, as in the sample, or null when the list was never set, so a
     * recursive walk must treat both as no children.
     */
    private List<VideoTree> videoTrees;

    /**
     * Prints the child list through the list's own toString, which calls toString on each child in
     * turn. A deep or wide tree therefore yields one long string covering every descendant.
     */
    @Override
    public String toString() {
        return "VideoTree{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", duration=" + duration +
                ", progress=" + progress +
                ", isPlayFinished=" + isPlayFinished +
                ", videoTrees=" + videoTrees +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    /**
     * Returns the wrapper, so code such as if (node.getPlayFinished()) throws NullPointerException
     * when the flag was never set.
     */
    public Boolean getPlayFinished() {
        return isPlayFinished;
    }

    public void setPlayFinished(Boolean playFinished) {
        isPlayFinished = playFinished;
    }

    public List<VideoTree> getVideoTrees() {
        return videoTrees;
    }

    public void setVideoTrees(List<VideoTree> videoTrees) {
        this.videoTrees = videoTrees;
    }
}
