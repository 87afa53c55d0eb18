package com.dradenix.redleaves.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;

import java.util.List;

/** The spots a search found; search is the kind of search, kept for the rows' owner. */
public class RedLeavesSearchAdapter extends RecyclerView.Adapter<LeafStateHolder> {
    private final Context context;
    private final List<Spot> spots;
    private final int search;
    private final boolean showSubscribeState;

    public RedLeavesSearchAdapter(Context context, List<Spot> spots, int search, boolean showSubscribeState) {
        this.context = context;
        this.spots = spots;
        this.search = search;
        this.showSubscribeState = showSubscribeState;
    }

    /** Shows the list in place of the earlier one (the same list the presenter updates). */
    public void setSpotList(List<Spot> list) {
        spots.clear();
        spots.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public LeafStateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeafStateHolder(LayoutInflater.from(context).inflate(R.layout.item_red_leaves_spot, parent, false));
    }

    @Override
    public void onBindViewHolder(LeafStateHolder holder, int position) {
        holder.bind(spots.get(position), 0, false, showSubscribeState);
    }

    @Override
    public int getItemCount() {
        return spots.size();
    }
}
