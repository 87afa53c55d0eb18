package com.dradenix.tab.video.event;

/** A panel opened over a video's watch page (true), or closed again (false). */
public class VideoDialogEvent {
    public final long videoId;
    public final boolean show;

    public VideoDialogEvent(long videoId, boolean show) {
        this.videoId = videoId;
        this.show = show;
    }
}
