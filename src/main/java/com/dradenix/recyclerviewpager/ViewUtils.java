package com.dradenix.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the pages of a RecyclerViewPager.
 */
public class ViewUtils {

    /** The laid-out view of the page at the adapter position, or null when it is off screen. */
    public static View getChildByPosition(RecyclerView recyclerView, int position) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (recyclerView.getChildAdapterPosition(child) == position) {
                return child;
            }
        }
        return null;
    }
}
