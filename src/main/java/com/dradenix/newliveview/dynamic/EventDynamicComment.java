package com.dradenix.newliveview.dynamic;

import com.dradenix.http.snsforum.entity.DynamicComment;

/**
 * A comment was added to (addComment true) or deleted from the dynamic its dynamic_id names.
 */
public class EventDynamicComment {
    public DynamicComment mDynamicComment;
    public boolean addComment;

    public EventDynamicComment(DynamicComment dynamicComment, boolean addComment) {
        mDynamicComment = dynamicComment;
        this.addComment = addComment;
    }
}
