/*
 * Shows one list of recommended feeds for the held area in a RecyclerView backed by
 * LowEndFeedHomeAdapter. onBindView, the change button and refresh all call loadRecommendFeeds,
 * which parses each item's expand JSON and replaces the adapter's data. refresh reloads only when
 * the current area has a different cityId. uploadView sizes the row by network state and rebinds
 * the list. The top-banner and ad-visibility methods do nothing.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.RecommendRequest;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

import moji.com.mjweather.R;

public class FeedsSingleChannelControl extends MJWhetherViewControl implements IFeedsControl {
    private View rootView;
    private RecyclerView feedRecyclerView;
    private LowEndFeedHomeAdapter feedAdapter;
    private AreaInfo areaInfo;
    private TextView titleText;
    private TextView changeText;

    public FeedsSingleChannelControl(Context context, AreaInfo cityId, FragmentManager fragmentManager) {
        super(context);
        this.areaInfo = cityId;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_feeds_low_end;
    }

    @Override
    protected void onCreatedView(View v) {
        rootView = v;
        titleText = (TextView) v.findViewById(R.id.tv_title);
        changeText = (TextView) v.findViewById(R.id.tv_change);
        feedRecyclerView = (RecyclerView) v.findViewById(R.id.rc_feed_layout);
        feedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        feedAdapter = new LowEndFeedHomeAdapter(mContext);
        feedRecyclerView.setAdapter(feedAdapter);
        // A tap is ignored while no area is set, since loadRecommendFeeds reads areaInfo.cityId.
        changeText.setOnClickListener(v1 -> {
            if (null != areaInfo) {
                loadRecommendFeeds();
            }
        });
    }

    @Override
    protected void onBindViewData(Object o) {

    }

    @Override
    public void onBindView(View v) {
        // Nothing is loaded until an area is known.
        if (null == areaInfo) {
            return;
        }
        loadRecommendFeeds();
    }

    /**
     * Precondition: areaInfo is non-null; every caller checks this first.
     */
    private void loadRecommendFeeds() {
        new RecommendRequest(0, areaInfo.cityId, null, 0).execute(new MJHttpCallback<ZakerList>() {
            @Override
            protected void onSuccess(ZakerList response) {
                ArrayList<ZakerBaseFeed> feedsList = response.feed_list;
                // A null or empty list leaves the adapter's current items unchanged rather than
                // clearing them.
                if (feedsList == null || feedsList.size() == 0) {
                    return;
                }
                Gson gson = new Gson();
                for (ZakerBaseFeed zakerBaseFeed : response.feed_list) {
                    // feed_expand holds a JSON string; each item with a non-empty string gets it
                    // parsed into feedExpand, and items without one keep whatever feedExpand
                    // already held.
                    if (!TextUtils.isEmpty(zakerBaseFeed.feed_expand)) {
                        zakerBaseFeed.feedExpand = gson.fromJson(zakerBaseFeed.feed_expand, FeedExpand.class);
                    }
                }

                feedAdapter.setData(response.feed_list);
                feedAdapter.notifyDataSetChanged();

            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    public void refresh() {
        AreaInfo currentCityInfo = MJAreaManager.getCurrentArea();
        if (null == currentCityInfo) {
            return;
        }
        // The same city as the one held means no reload, so repeated refresh calls do not
        // re-request.
        if (null != areaInfo && areaInfo.cityId == currentCityInfo.cityId) {
            return;
        }
        areaInfo = currentCityInfo;

        loadRecommendFeeds();

    }

    @Override
    public void updateFeedTopBannerAdByForce() {

    }


    @Override
    public void scrollToTop() {
        if (null != feedRecyclerView) {
            feedRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void changeAdVisibilityWhenFeedisTop(boolean status) {

    }


    public void uploadView() {
        AbsListView.LayoutParams mLayoutParams;
        // Offline, the row shrinks to the tab-height dimension plus 40 dp, shows the no-network
        // title and hides the change button; online it takes the full index list height.
        if (DeviceTool.isConnected()) {
            int indexListViewHeight = WeatherSizeHelper.getIndexListViewHeight();
            mLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indexListViewHeight);
            titleText.setText("每日精选");
            changeText.setVisibility(View.VISIBLE);
        } else {
            int height = (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + DeviceTool.dp2px(40.0F);
            mLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            titleText.setText(R.string.no_network);
            changeText.setVisibility(View.GONE);
        }
        rootView.setLayoutParams(mLayoutParams);
        // The adapter is redrawn in both states without any new data.
        feedAdapter.notifyDataSetChanged();
    }
}
