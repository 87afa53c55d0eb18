package com.dradenix.forum.event;

/**
 * A post was praised (isAttentioned) or the praise taken back; tag names the screen that posted it.
 */
public class TopAttentionEvent {
    public long id;
    public boolean isAttentioned;
    public String tag;

    public TopAttentionEvent(long id, boolean isAttentioned, String tag) {
        this.id = id;
        this.isAttentioned = isAttentioned;
        this.tag = tag;
    }
}
