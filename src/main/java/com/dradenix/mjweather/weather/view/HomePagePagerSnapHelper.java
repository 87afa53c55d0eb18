package com.dradenix.mjweather.weather.view;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the city pager of the weather tab one page at a time, and tells which page it rests on.
 */
public class HomePagePagerSnapHelper extends PagerSnapHelper {

    /** The adapter position of the page the list snaps to now, or RecyclerView.NO_POSITION. */
    public int findSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(layoutManager);
        return snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
    }
}
