/*
 * Lets scrolling be switched off and back on. Both canScroll checks return false while the flag is
 * cleared; otherwise they defer to the orientation-based answer of LinearLayoutManager.
 */
package com.dradenix.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose scrolling can be switched off (setCanScroll(false)).
 */
public class ScrollEnableLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so the manager scrolls like a plain LinearLayoutManager until
     * setCanScroll(false) is called.
     */
    private boolean mCanScroll = true;

    public ScrollEnableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mCanScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScroll && super.canScrollVertically();
    }
}
