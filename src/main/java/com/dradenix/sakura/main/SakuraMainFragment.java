/*
 * Builds the rows of the sakura main tab from three inputs that arrive separately. The banner text
 * and the live-picture text come from the activity presenter's events, and the spot list comes
 * from MainDataSource. Each input is stored in a field, and refresh rebuilds every row from all of
 * them, so the order of arrival does not matter. The fragment registers on the event bus in
 * onCreate, before its view exists, and unregisters in onDestroy. Events that come before the view
 * are kept and shown with the first refresh that has an adapter.
 */
package com.dradenix.sakura.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.sakura.R;
import com.dradenix.sakura.main.data.MainDataSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the sakura main page: the banner and live pictures its activity loads, the spots of
 * the tab and the feedback entry. A change of membership loads the spots again.
 */
public class SakuraMainFragment extends MJFragment implements MainDataSource.SpotsCallback {
    private final MainDataSource.SAKURA_TAB_TYPE tabType = MainDataSource.SAKURA_TAB_TYPE.CHINA;
    private final MainDataSource dataSource = new MainDataSource();
    private SakuraMainAdapter adapter;
    private MJMultipleStatusLayout statusLayout;
    private String bannerText;
    private String liveViewText;
    private List<SakuraListContentInfo> spots;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sakura_main, container, false);
        statusLayout = view.findViewById(R.id.sakura_main_status);
        RecyclerView recyclerView = view.findViewById(R.id.sakura_main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SakuraMainAdapter(tabType);
        recyclerView.setAdapter(adapter);
        // The first load starts only once the adapter and status layout exist, because the
        // callback uses both.
        loadSpots();
        return view;
    }

    private void loadSpots() {
        statusLayout.showLoadingView();
        dataSource.loadSpots(tabType, this);
    }

    @Override
    public void onSpotsLoaded(MainDataSource.SAKURA_TAB_TYPE type, List<SakuraListContentInfo> list) {
        // A callback that arrives while there is no adapter is dropped.
        if (adapter == null) {
            return;
        }
        // null means the request failed, and the error view's retry loads again.
        if (list == null) {
            statusLayout.showServerErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSpots();
                }
            });
            return;
        }
        spots = list;
        statusLayout.showContentView();
        refresh();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        List<SakuraMainAdapter.DataHolder> items = new ArrayList<>();
        // Rows go in this order: banner, live pictures, spots, then the feedback row. The feedback
        // row is always added, even when there are no spots.
        if (!TextUtils.isEmpty(bannerText)) {
            items.add(new SakuraMainAdapter.DataHolder(SakuraMainAdapter.TYPE_TEXT, bannerText, null));
        }
        if (!TextUtils.isEmpty(liveViewText)) {
            items.add(new SakuraMainAdapter.DataHolder(SakuraMainAdapter.TYPE_TEXT, liveViewText, null));
        }
        if (spots != null) {
            for (SakuraListContentInfo spot : spots) {
                String state = SakuraListContentInfo.getSpotState(spot.spot_state);
                // A spot row reads the name, two spaces and the state. With an empty state it
                // reads just the name.
                items.add(new SakuraMainAdapter.DataHolder(SakuraMainAdapter.TYPE_SPOT,
                        TextUtils.isEmpty(state) ? spot.spot_name : spot.spot_name + "  " + state, spot));
            }
        }
        items.add(new SakuraMainAdapter.DataHolder(SakuraMainAdapter.TYPE_FEEDBACK, null, null));
        adapter.setItems(items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVIPStatusChange(VipUserLoginEvent event) {
        // Before the view exists there is nothing to reload into, and onCreateView starts its own
        // load anyway.
        if (adapter != null) {
            loadSpots();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperationDataLoad(SakuraMainActivityPresenter.SakuraOperationEvent event) {
        // Cleared first, so an event without a banner removes an earlier banner.
        bannerText = null;
        if (event.banner != null && event.banner.entrance_res_list != null && !event.banner.entrance_res_list.isEmpty()) {
            bannerText = event.banner.entrance_res_list.get(0).entrance_name;
        }
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveViewDataLoad(SakuraMainActivityPresenter.SakuraLiveViewLoadEvent event) {
        liveViewText = null;
        if (event.pictures != null && !event.pictures.isEmpty()) {
            // The live text is formatted with the title and the number of pictures. No pictures,
            // or a null list, removes the row.
            liveViewText = getString(R.string.sakura_main_live_view, event.title, event.pictures.size());
        }
        refresh();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register in onCreate, so a destroyed fragment gets no more
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
