/*
 * Carries a post's id and its new comment count, both set once here.
 */
package com.dradenix.forum.event;

/**
 * A post's comment count changed.
 */
public class TopCommentEvent {
    public long id;
    public int commentCount;

    public TopCommentEvent(long id, int commentCount) {
        this.id = id;
        this.commentCount = commentCount;
    }
}
