/*
 * Carries a video's id and its new comment count; RootCompetFragment hands it on to its watch
 * pager.
 */
package com.dradenix.tab.video.event;

/** A video's comment count changed. */
public class VideoCommentEvent {
    public final long videoId;
    public final int commentNumber;

    public VideoCommentEvent(long videoId, int commentNumber) {
        this.videoId = videoId;
        this.commentNumber = commentNumber;
    }
}
