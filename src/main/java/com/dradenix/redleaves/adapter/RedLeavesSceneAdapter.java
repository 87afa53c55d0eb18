/*
 * Adapts a list of Spot for a red leaves list. While errorType is STATE_NORMAL and the list has
 * spots, each spot is a LeafStateHolder row; otherwise the adapter shows exactly one text row
 * describing the state. The owner keeps the spot list and calls updateErrorType to switch states.
 * Rows show their subscribe label only when type is TYPE_SUBSCRIBE_SPOT.
 */
package com.dradenix.redleaves.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.fragment.RedLeavesSceneFragment;

import java.util.List;

/**
 * The spots of a red leaves list (near, all or subscribed), or one row telling its state when it
 * holds none to show.
 */
public class RedLeavesSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_SPOT = 0;
    private static final int VIEW_STATE = 1;

    private final Context context;
    /**
     * Kept by reference, so changes the owner makes to this list show after the next
     * updateErrorType, which notifies the view.
     */
    private final List<Spot> spots;
    private final int type;
    private final int cityId;
    private final boolean isLocation;
    /**
     * Starts unknown, so a new adapter shows one loading row until the owner reports a state.
     */
    private int errorType = RedLeavesSceneFragment.STATE_UNKNOWN;

    public RedLeavesSceneAdapter(Context context, List<Spot> spots, int type, int cityId, boolean isLocation) {
        this.context = context;
        this.spots = spots;
        this.type = type;
        this.cityId = cityId;
        this.isLocation = isLocation;
    }

    public void updateErrorType(int errorType) {
        this.errorType = errorType;
        notifyDataSetChanged();
    }

    /**
     * Both the view type and the item count come from this, so a normal state with a null or empty
     * list still falls back to one state row. Example: STATE_NORMAL with 3 spots gives 3 spot
     * rows, while STATE_NO_NEAR gives 1 row whatever the list holds.
     */
    private boolean showSpots() {
        return errorType == RedLeavesSceneFragment.STATE_NORMAL && spots != null && !spots.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return showSpots() ? VIEW_SPOT : VIEW_STATE;
    }

    @Override
    public int getItemCount() {
        return showSpots() ? spots.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_SPOT) {
            return new LeafStateHolder(inflater.inflate(R.layout.item_red_leaves_spot, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_red_leaves_state, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, and it agrees with the state because getItemViewType
        // and getItemCount both come from showSpots.
        if (holder instanceof LeafStateHolder) {
            ((LeafStateHolder) holder).bind(spots.get(position), cityId, isLocation,
                    type == RedLeavesSceneFragment.TYPE_SUBSCRIBE_SPOT);
            return;
        }
        // Loading and unknown both read as loading, and the two location states share one text.
        // Every other state, including normal with no spots, says there is no data.
        int text;
        switch (errorType) {
            case RedLeavesSceneFragment.STATE_LOADING:
            case RedLeavesSceneFragment.STATE_UNKNOWN:
                text = R.string.red_leaves_loading;
                break;
            case RedLeavesSceneFragment.STATE_NO_LOCATION:
            case RedLeavesSceneFragment.STATE_NO_LOCATION_CITY:
                text = R.string.red_leaves_no_location;
                break;
            case RedLeavesSceneFragment.STATE_NO_NEAR:
                text = R.string.red_leaves_no_near;
                break;
            default:
                text = R.string.red_leaves_no_data;
                break;
        }
        ((TextView) holder.itemView).setText(text);
    }
}
