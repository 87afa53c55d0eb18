/*
 * Shows a vertical list of spots taken from its arguments and keeps a state code that it forwards
 * to the adapter as its error type. The owner sets the type with setType and later updates the
 * state with setState or refreshView. City id and location flag come from the arguments in
 * onCreate, and the spot list is read from the arguments each time the view is built. State
 * changes made before the view exists are stored and passed to the adapter once it is created.
 */
package com.dradenix.redleaves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.adapter.RedLeavesSceneAdapter;
import com.dradenix.redleaves.view.RedLeavesRecyclerView;
import com.dradenix.redleaves.view.SceneItemDecorator;

import java.util.List;

public class RedLeavesSceneFragment extends MJFragment {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NEAR_SPOT = 1;
    public static final int TYPE_ALL_SPOT = 2;
    public static final int TYPE_SUBSCRIBE_SPOT = 3;
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_NO_LOCATION = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_NO_NEAR = 3;
    public static final int STATE_LOADING = 4;
    public static final int STATE_NORMAL = 5;
    public static final int STATE_NO_LOCATION_CITY = 6;

    /**
     * The type is given to the adapter only in its constructor, so setType has to be called before
     * onCreateView for the adapter to see it.
     */
    private int type = TYPE_UNKNOWN;
    private RedLeavesRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RedLeavesSceneAdapter adapter;
    protected List<Spot> mSpotList;
    /**
     * Volatile so that getState sees the latest value even when it is read from a thread other
     * than the one that wrote it.
     */
    private volatile int state = STATE_UNKNOWN;

    private int cityId;
    private boolean isLocation;

    /**
     * The adapter is null until onCreateView runs, and then the state is only stored.
     */
    private void updateAdapterErrorType(int errorType) {
        if (adapter != null) {
            adapter.updateErrorType(errorType);
        }
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cityId = arguments.getInt("city_id", 0);
            // When no argument is given, the location flag defaults to true.
            isLocation = arguments.getBoolean("is_location", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSpotList = arguments.getParcelableArrayList("spot_list");
        }
        recyclerView = (RedLeavesRecyclerView) inflater.inflate(R.layout.layout_scene_fragment, container, false);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SceneItemDecorator(getActivity()));
        adapter = new RedLeavesSceneAdapter(getActivity(), mSpotList, type, cityId, isLocation);
        recyclerView.setAdapter(adapter);
        // On the first view creation, refreshView picks a state from the list, but STATE_LOADING
        // then replaces it. Later view creations keep the stored state.
        if (state == STATE_UNKNOWN) {
            refreshView();
            state = STATE_LOADING;
        }
        updateAdapterErrorType(state);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return recyclerView;
    }

    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A null list counts as empty. For example, an empty list with TYPE_NEAR_SPOT gives
        // STATE_NO_NEAR, and an empty list with any other type gives STATE_NO_DATA.
        if (mSpotList != null && !mSpotList.isEmpty()) {
            setState(STATE_NORMAL);
        } else {
            if (type == TYPE_NEAR_SPOT) {
                setState(STATE_NO_NEAR);
            } else {
                setState(STATE_NO_DATA);
            }
        }
    }

    public void setState(int state) {
        this.state = state;
        updateAdapterErrorType(state);
    }

    public void setType(int type) {
        this.type = type;
    }
}
