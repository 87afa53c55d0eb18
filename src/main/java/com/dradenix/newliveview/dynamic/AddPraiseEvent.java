package com.dradenix.newliveview.dynamic;

/**
 * A picture dynamic was praised; its id.
 */
public class AddPraiseEvent {
    public long mDynamicId;

    public AddPraiseEvent(long dynamicId) {
        mDynamicId = dynamicId;
    }
}
