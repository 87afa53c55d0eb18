package com.dradenix.mjweather.feed.details.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.log.MJLogger;

/**
 * Linear layout of the detail list, whose rows change in size as the page loads: a layout that
 * meets rows changed under it is dropped rather than crashing, and scrolling can be held still.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private boolean forbidScroll;

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setForbidScroll(boolean forbidScroll) {
        this.forbidScroll = forbidScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return !forbidScroll && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MJLogger.e("WrapContentLinearLayoutManager", e);
        }
    }
}
