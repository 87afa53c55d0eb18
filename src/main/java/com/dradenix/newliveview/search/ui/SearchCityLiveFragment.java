/*
 * Search tab that looks cities up by keyword and lists them through SearchCityLiveAdapter. Tapping
 * a row opens NearLiveActivity for that city, logs an event and saves the city name as a search
 * key. init must run first, since it creates the adapter and gives it the row click listener.
 * search allows one request at a time through isRefreshing, clears the list, shows a loading or
 * no-network state, and fills the adapter or shows empty or error views from the callback.
 * onDestroy cancels the last request.
 */
package com.dradenix.newliveview.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradenix.http.ugc.SearchCityNewRequest;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.SearchCityResp;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.category.NearLiveActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class SearchCityLiveFragment extends BaseSearchFragment {
    private SearchCityLiveAdapter adapter;
    /**
     * Holds only the latest request so onDestroy can cancel it.
     */
    private SearchCityNewRequest request;

    /**
     * Nothing is loaded up front; the list fills only through search.
     */
    @Override
    protected void loadDataFirst() {

    }

    public void clearAdapterData() {
        if (adapter != null) {
            adapter.clear();
        }
    }


    @Override
    public AbsRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void init() {
        adapter = new SearchCityLiveAdapter(getActivity());
        // Must happen before the adapter creates view holders, which copy the listener when
        // constructed.
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancelRequest();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set by the adapter in onBindViewHolder.
            CitySearchResultData city = (CitySearchResultData) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putInt("key_city_id", city.id);
            // Sends localName as is, not the name fallback the adapter uses for display.
            bundle.putString("key_city_name", city.localName);
            Intent intent = new Intent(getActivity(), NearLiveActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH_CITY);
            saveSearchKey(city.localName);
        }
    };

    @Override
    protected void showTipView() {
        if (mStatusLayout != null) {
            mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_city,
                    DeviceTool.getStringById(R.string.search_city_live), "");
        }
    }

    @Override
    void search(final String words) {
        // The keyword is stored even when the call returns early below because a request is still
        // running.
        mKey = words;
        // A search arriving while one is in flight is dropped rather than queued.
        if (isRefreshing) {
            return;
        }
        if (mStatusLayout == null) {
            return;
        }
        isRefreshing = true;
        if (adapter != null) {
            adapter.clear();
        }
        // The request is still sent without a connection; only the status view differs.
        if (!DeviceTool.isConnected()) {
            mStatusLayout.showErrorView(R.string.no_network);
        } else {
            mStatusLayout.showLoadingView();
        }
        request = new SearchCityNewRequest(words);
        // Connect and read timeouts are both set to 1 on the builder.
        int connect = 1;
        int read = 1;
        RequestBuilder builder = new RequestBuilder.Builder().
                connectTimeout(connect).readTimeout(read).build();
        request.setRequestBuilder(builder);
        request.execute(new MJHttpCallback<SearchCityResp>() {
            @Override
            public void onSuccess(SearchCityResp value) {
                // The flag is cleared before any early return so the next search can run.
                isRefreshing = false;
                if (isEmpty) {
                    return;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SEARCH_CLICK);
                // A null response or empty list shows the empty view; otherwise content is shown
                // and rows appended.
                if (value != null && value.city_list != null && value.city_list.size() > 0) {
                    mStatusLayout.showContentView();
                    if (adapter != null) {
                        // words is the keyword captured for this call, so highlighting matches
                        // this request even if mKey has changed since.
                        adapter.addAll(value.city_list, words);
                    }
                } else {
                    showEmptyView(R.drawable.view_icon_empty_no_city);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Cleared on failure too, or later searches would be blocked.
                isRefreshing = false;
                if (isEmpty) {
                    return;
                }
                showErrorView();
            }
        });
    }
}
