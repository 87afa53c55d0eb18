package com.dradenix.tab.video.event;

/** A video of the watch pages started playing, or played to its end. */
public class VideoStateEvent {
    public static final int STATE_PLAY = 1;
    public static final int STATE_COMPLETE = 2;

    public final long videoId;
    public final int state;

    public VideoStateEvent(long videoId, int state) {
        this.videoId = videoId;
        this.state = state;
    }
}
