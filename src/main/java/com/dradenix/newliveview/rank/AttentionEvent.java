package com.dradenix.newliveview.rank;

/**
 * Posted when the user follows (isAttentioned) or unfollows the user id; from tells which control
 * did it (0 when not told).
 */
public class AttentionEvent {
    public final long id;
    public final boolean isAttentioned;
    public final int from;

    public AttentionEvent(long id, boolean isAttentioned) {
        this(id, isAttentioned, 0);
    }

    public AttentionEvent(long id, boolean isAttentioned, int from) {
        this.id = id;
        this.isAttentioned = isAttentioned;
        this.from = from;
    }
}
