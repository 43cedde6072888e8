package com.renmeren.comeonhealth.weight;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The standard player with two additions: a listener that receives the playback progress, and a
 * start offset given as a percentage of the video's duration.
 */
public class MyJzvdStd extends JzvdStd {

    private OnProgressListener onProgressListener;

    /** Start offset in percent of the duration, applied once when the next video starts playing. 0 means from the start. */
    private int startPositionPersent;

    /**
     * The player builds copies of its own class through this constructor, e.g. when it goes full
     * screen.
     */
    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * The duration is only known once the video is prepared, so the percentage is kept here and
     * turned into a position in onStatePlaying. For example 25 of a 120000 ms video starts at
     * 30000 ms.
     */
    public void setStartPositionPersent(int startPositionPersent) {
        this.startPositionPersent = startPositionPersent;
    }

    @Override
    public void onStatePlaying() {
        // Only the first switch to playing after preparing seeks; resuming from pause does not.
        if (state == STATE_PREPARED && startPositionPersent > 0) {
            seekToInAdvance = getDuration() * startPositionPersent / 100;
            startPositionPersent = 0;
        }
        super.onStatePlaying();
    }

    /**
     * Called by the player's progress timer while playing: progress in percent, position and
     * duration in milliseconds.
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress, position, duration);
        }
    }

    public interface OnProgressListener {
        void onProgress(int progress, long position, long duration);
    }
}
