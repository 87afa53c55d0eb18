/*
 * Lists red leaves spots near the city from the intent, optionally around the last stored
 * location, with the search box hidden. The first request passes 1 as its last argument. show
 * treats a reply that is not outer as a full replacement. Only outer replies that report more
 * allow a further load, which passes 2 when the list's end is reached. EventBus subscription
 * events update matching spots in place.
 */
package com.dradenix.redleaves;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.adapter.RedLeavesSearchAdapter;
import com.dradenix.redleaves.data.LeafNearbyViewModel;
import com.dradenix.redleaves.data.NearbyData;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The red leaves spots near the city: those inside the country first; when there are none, the
 * hottest ones outside it, page after page as the list ends.
 */
public class LeafNearbyActivity extends MJActivity {
    private final List<Spot> spots = new ArrayList<>();
    private RedLeavesSearchAdapter adapter;
    private MJMultipleStatusLayout statusLayout;
    private LeafNearbyViewModel viewModel;
    private int cityId;
    /**
     * Both stay -11111.0 unless the intent's is_location flag is set and a stored location is
     * found.
     */
    private double lon = -11111.0;
    private double lat = -11111.0;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_leaves_list);
        findViewById(R.id.red_leaves_search).setVisibility(android.view.View.GONE);
        cityId = getIntent().getIntExtra("city_id", 0);
        if (getIntent().getBooleanExtra("is_location", false)) {
            MJLocation location = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION);
            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
            }
        }
        ((MJTitleBar) findViewById(R.id.red_leaves_title)).setTitleText(R.string.red_leaves_nearby);
        statusLayout = findViewById(R.id.red_leaves_status);
        RecyclerView recyclerView = findViewById(R.id.red_leaves_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedLeavesSearchAdapter(this, spots, 0, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // hasMore is cleared before the request, so further scroll callbacks at the bottom
                // don't repeat it until show sets it again.
                if (hasMore && !rv.canScrollVertically(1)) {
                    hasMore = false;
                    // No page number is passed here; only the last argument changes from the first
                    // request's 1 to 2.
                    viewModel.request(cityId, lon, lat, 2);
                }
            }
        });
        viewModel = new ViewModelProvider(this).get(LeafNearbyViewModel.class);
        viewModel.getData().observe(this, new Observer<NearbyData>() {
            @Override
            public void onChanged(NearbyData data) {
                show(data);
            }
        });
        EventBus.getDefault().register(this);
        // The loading view appears only for the first request; later loads arrive behind the list.
        statusLayout.showLoadingView();
        viewModel.request(cityId, lon, lat, 1);
    }

    private void show(NearbyData data) {
        // A reply that is not outer, or the first outer page, replaces the list; later outer pages
        // append to it.
        if (!data.getOuter() || data.getFirstPage()) {
            spots.clear();
        }
        if (data.getSpots() != null) {
            spots.addAll(data.getSpots());
        }
        // Paging continues only for outer replies that report more, so a reply that is not outer
        // never leads to a next load.
        hasMore = data.getOuter() && data.getHasMore();
        adapter.notifyDataSetChanged();
        // Spots already shown take priority over a failure. An empty list shows the error view on
        // failure and the no-nearby empty view otherwise.
        if (!spots.isEmpty()) {
            statusLayout.showContentView();
        } else if (data.getFailure()) {
            statusLayout.showErrorView(getString(R.string.red_leaves_no_data), null, 1);
        } else {
            statusLayout.showEmptyView(R.string.red_leaves_no_near);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEvent event) {
        // Every spot with the event's attraction id takes the event's subscription state, and then
        // the whole list is redrawn.
        for (Spot spot : spots) {
            if (spot.attraction_id == event.mSpot.attraction_id) {
                spot.sub_state = event.mSpot.sub_state;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
