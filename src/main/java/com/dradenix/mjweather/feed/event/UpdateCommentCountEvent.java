package com.dradenix.mjweather.feed.event;

/** A feed's comment count changed: lists showing that feed take {@link #count}. */
public class UpdateCommentCountEvent {
    public final int count;
    public final long feedID;
    public final String feedUrl;

    public UpdateCommentCountEvent(int count, long feedID, String feedUrl) {
        this.count = count;
        this.feedID = feedID;
        this.feedUrl = feedUrl;
    }
}
