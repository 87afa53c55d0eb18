/*
 * Tracks a RecyclerView adapter's row count from its change notices: the constructor reads the
 * count and registers itself, a full change rereads it, and range inserts and removes shift it by
 * their item counts.
 */
package com.dradenix;

import androidx.recyclerview.widget.RecyclerView;

/** The rows that an adapter's notices add up to, as a RecyclerView keeps them. */
public final class NoticedRows extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter<?> adapter;
    public int count;

    public NoticedRows(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        count = adapter.getItemCount();
        adapter.registerAdapterDataObserver(this);
    }

    @Override
    public void onChanged() {
        count = adapter.getItemCount();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        count += itemCount;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        count -= itemCount;
    }
}
