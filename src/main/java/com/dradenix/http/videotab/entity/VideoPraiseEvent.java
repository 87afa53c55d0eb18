package com.dradenix.http.videotab.entity;

/** The user praised a video. */
public class VideoPraiseEvent {
    public final long videoId;

    public VideoPraiseEvent(long videoId) {
        this.videoId = videoId;
    }
}
