/*
 * Limits ItemTouchHelper to dragging subscribed channels in four directions with no swiping, and
 * passes each accepted step to ChannelAdapter.onItemMove. Drags are started only by the adapter's
 * long-press listener, because automatic long-press dragging is turned off here.
 */
package com.dradenix.mjweather.feed.manage.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags the subscribed channels of a ChannelAdapter: a long press starts it (the adapter calls
 * startDrag), and a drop over another subscribed channel moves the channel there.
 */
public class ChannelItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Headers, titles and other channels get no movement flags, so they can neither be dragged
        // nor swiped.
        if (viewHolder.getItemViewType() != ChannelAdapter.TYPE_MY) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // A step over a row of another type, such as a title or another channel, is refused, so a
        // drag stays within my channels.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof ChannelAdapter) {
            ((ChannelAdapter) adapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        // Any adapter other than ChannelAdapter gets no moves.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // false, so the helper never starts a drag by itself; the adapter's long press turns on
        // edit mode before calling startDrag.
        return false;
    }
}
