/*
 * Shows subscribed spots first, then, if there are recommendations, one title row followed by the
 * recommended spots, all as LeafStateHolder rows with the subscribe label shown. setData refills
 * both of the adapter's own lists from the given ones. subscribe applies a change: the spot leaves
 * the subscribed part and, if now subscribed, goes back at its top, while a matching recommended
 * spot takes the new sub_state.
 */
package com.dradenix.redleaves.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.view.SceneSubscribeDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed spots, then, under a title, the recommended ones. A subscription made elsewhere
 * moves its spot into the subscribed part; a cancelled one leaves it.
 */
public class RedLeavesSubscribeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_SPOT = 0;
    private static final int VIEW_TITLE = 1;

    private final SceneSubscribeDecorator decorator;
    private final int subscribeType;
    private final boolean useHistoryLocation;
    private final List<Spot> subscribed = new ArrayList<>();
    private final List<Spot> recommended = new ArrayList<>();

    public RedLeavesSubscribeListAdapter(SceneSubscribeDecorator decorator, int subscribeType, boolean useHistoryLocation) {
        this.decorator = decorator;
        this.subscribeType = subscribeType;
        this.useHistoryLocation = useHistoryLocation;
    }

    public void setData(List<Spot> attractions, List<Spot> recommend) {
        subscribed.clear();
        recommended.clear();
        if (attractions != null) {
            subscribed.addAll(attractions);
        }
        if (recommend != null) {
            recommended.addAll(recommend);
        }
        notifyDataSetChanged();
    }

    /**
     * Example: subscribing spot 5 when it is recommended removes any 5 from subscribed, sets
     * sub_state on the recommended entry and inserts that same object at index 0. The spot then
     * shows in both parts, and later state changes on it show in both.
     */
    public void subscribe(SubscribeEvent event) {
        removeById(subscribed, event.mSpot.attraction_id);
        Spot inRecommended = null;
        for (Spot spot : recommended) {
            if (spot.attraction_id == event.mSpot.attraction_id) {
                inRecommended = spot;
                spot.sub_state = event.mSpot.sub_state;
            }
        }
        if (event.subscribe) {
            subscribed.add(0, inRecommended != null ? inRecommended : event.mSpot);
        }
        notifyDataSetChanged();
    }

    /**
     * Walks backward so a removal does not shift the elements still to be checked. Every match is
     * removed, duplicates included.
     */
    private static void removeById(List<Spot> list, int id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).attraction_id == id) {
                list.remove(i);
            }
        }
    }

    private boolean hasTitle() {
        return !recommended.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // The title sits right after the subscribed rows. Example: 2 subscribed and 3 recommended
        // give positions 0 and 1 for subscribed, 2 for the title and 3 to 5 for recommended, 6
        // rows in all.
        return hasTitle() && position == subscribed.size() ? VIEW_TITLE : VIEW_SPOT;
    }

    @Override
    public int getItemCount() {
        // With no recommendations there is neither a title row nor any recommended rows.
        return subscribed.size() + (hasTitle() ? recommended.size() + 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SPOT) {
            return new LeafStateHolder(inflater.inflate(R.layout.item_red_leaves_spot, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_red_leaves_state, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LeafStateHolder) {
            // The minus one skips the title row, so with 2 subscribed, position 3 maps to
            // recommended index 0.
            Spot spot = position < subscribed.size() ? subscribed.get(position) : recommended.get(position - subscribed.size() - 1);
            ((LeafStateHolder) holder).bind(spot, 0, useHistoryLocation, true);
        } else {
            ((TextView) holder.itemView).setText(R.string.red_leaves_recommend);
        }
    }
}
