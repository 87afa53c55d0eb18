/*
 * Lists red leaves spots for the city id from the intent, filtered by the search box's text, and
 * pages through them. load records the page and asks the view model for it. show receives each
 * result: it replaces the list on a first page, appends otherwise, and picks the content, error or
 * empty view. Reaching the end of the list loads the next page, and each text change restarts from
 * page 1. While the activity lives, EventBus subscription events update matching spots in place.
 */
package com.dradenix.redleaves;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.adapter.RedLeavesSearchAdapter;
import com.dradenix.redleaves.data.CountryData;
import com.dradenix.redleaves.data.LeafCountryViewModel;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** The red leaves spots abroad, searched by a key word, page after page as the list ends. */
public class LeafCountryActivity extends MJActivity {
    /**
     * A page with fewer spots than this is taken as the last one. For example, 20 spots allow
     * another page, while 19 stop paging.
     */
    private static final int PAGE_SIZE = 20;

    private final List<Spot> spots = new ArrayList<>();
    private RedLeavesSearchAdapter adapter;
    private MJMultipleStatusLayout statusLayout;
    private LeafCountryViewModel viewModel;
    private int cityId;
    private String keyWord = "";
    /**
     * The page last requested; the next load asks for page + 1.
     */
    private int page = 1;
    /**
     * Set only by show. It is cleared before a next-page load, so repeated scroll callbacks at the
     * bottom request that page once.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_leaves_list);
        cityId = getIntent().getIntExtra("city_id", 0);
        ((MJTitleBar) findViewById(R.id.red_leaves_title)).setTitleText(R.string.red_leaves_country);
        statusLayout = findViewById(R.id.red_leaves_status);
        RecyclerView recyclerView = findViewById(R.id.red_leaves_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedLeavesSearchAdapter(this, spots, 2, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (hasMore && !rv.canScrollVertically(1)) {
                    hasMore = false;
                    load(page + 1);
                }
            }
        });
        ((EditText) findViewById(R.id.red_leaves_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyWord = s.toString().trim();
                // Every edit reloads page 1 with the trimmed text, even when trimming leaves the
                // word unchanged.
                load(1);
            }
        });
        viewModel = new ViewModelProvider(this).get(LeafCountryViewModel.class);
        viewModel.getData().observe(this, new Observer<CountryData>() {
            @Override
            public void onChanged(CountryData data) {
                show(data);
            }
        });
        EventBus.getDefault().register(this);
        load(1);
    }

    private void load(int page) {
        this.page = page;
        // Only a first page shows the loading view; later pages load behind the current list.
        if (page == 1) {
            statusLayout.showLoadingView();
        }
        // Both coordinates are passed as -11111.0. The result reaches show through the observer
        // registered in onCreate.
        viewModel.requestData(cityId, keyWord, -11111.0, -11111.0, page, PAGE_SIZE);
    }

    private void show(CountryData data) {
        List<Spot> list = data.getSpots();
        // Whether the list is replaced depends on the reply's own isFirstPage, not on the page
        // field.
        if (data.isFirstPage()) {
            spots.clear();
        }
        if (list != null) {
            spots.addAll(list);
        }
        // A null list also counts as no more pages.
        hasMore = list != null && list.size() >= PAGE_SIZE;
        adapter.notifyDataSetChanged();
        // Spots already shown take priority over a failed or empty reply. An empty list shows the
        // error view on failure and the empty view otherwise.
        if (!spots.isEmpty()) {
            statusLayout.showContentView();
        } else if (data.isFailure()) {
            statusLayout.showErrorView(getString(R.string.red_leaves_no_data), null, 1);
        } else {
            statusLayout.showEmptyView(R.string.red_leaves_no_data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEvent event) {
        for (Spot spot : spots) {
            // Every spot with the event's attraction id takes the event's subscription state, and
            // then the whole list is redrawn.
            if (spot.attraction_id == event.mSpot.attraction_id) {
                spot.sub_state = event.mSpot.sub_state;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register call in onCreate, so events stop once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
