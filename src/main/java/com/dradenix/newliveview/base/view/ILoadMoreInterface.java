package com.dradenix.newliveview.base.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter inside LoadMoreAdapter whose rows may span the whole width of a staggered grid.
 */
public interface ILoadMoreInterface {
    boolean isFullSpan(RecyclerView.ViewHolder holder);
}
