/*
 * Drives the scenic-spot search list. Text changes are debounced through a Handler, and only the
 * last query is sent as a search request. Results go into the list adapter, or the callback shows
 * its empty or error view. initRecyclerView must run before a result or a subscribe event arrives,
 * because both use the adapter and spot list it creates.
 */
package com.dradenix.redleaves.presenter;

import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.RLSearchRequest;
import com.dradenix.http.redleaves.entity.RLSearchResponse;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.redleaves.adapter.RedLeavesSearchAdapter;
import com.dradenix.redleaves.callback.RedLeavesSceneSearchCallback;
import com.dradenix.redleaves.view.SceneSubscribeDecorator;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RedLeavesSceneSearchPresenter extends MJPresenter<RedLeavesSceneSearchCallback> {
    private List<Spot> spots;
    private RedLeavesSearchAdapter searchAdapter;
    private SearchHandler searchHandler = new SearchHandler(this);

    public RedLeavesSceneSearchPresenter(RedLeavesSceneSearchCallback iCustomerCallback) {
        super(iCustomerCallback);
        // The view is created as soon as the presenter is constructed.
        iCustomerCallback.createView();
    }

    public void afterTextChanged(String text) {
        MJLogger.d("RedLeavesSceneSearchPresenter", "afterTextChanged " + text);
        // Removing the pending message means only the last text within 500 ms is searched. If "m",
        // "ma" and "map" arrive quickly, only "map" is sent.
        searchHandler.removeMessages(SearchHandler.MSG_SEARCH);
        Message msg = searchHandler.obtainMessage(SearchHandler.MSG_SEARCH);
        msg.obj = text;
        searchHandler.sendMessageDelayed(msg, 500);
    }

    public void initRecyclerView(RecyclerView mRecyclerView, boolean showSubScribeState, int search) {
        // This list is given to the adapter and is also the list that subscribe scans.
        spots = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mCallback.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        SceneSubscribeDecorator decorator = new SceneSubscribeDecorator(mCallback.getContext());
        mRecyclerView.addItemDecoration(decorator);
        searchAdapter = new RedLeavesSearchAdapter(mCallback.getContext(), spots, search, showSubScribeState);
        mRecyclerView.setAdapter(searchAdapter);
    }

    public void loadData(String query) {
        mCallback.showLoading();
        RLSearchRequest request = new RLSearchRequest(query);
        request.execute(new MJHttpCallback<RLSearchResponse>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.hideLoading();
                mCallback.showErrorView();
            }

            @Override
            protected void onSuccess(RLSearchResponse value) {
                mCallback.hideLoading();
                // A null or empty result shows the empty view and leaves the adapter's current
                // list untouched.
                if (value != null && value.attractions != null && value.attractions.size() > 0) {
                    searchAdapter.setSpotList(value.attractions);
                } else {
                    mCallback.showEmptyView();
                }
            }
        });

    }

    /**
     * Static, and holding only a weak reference, so a queued message does not keep the presenter
     * alive. Once the presenter is collected, the message does nothing.
     */
    private static class SearchHandler extends Handler {
        private static final int MSG_SEARCH = 100;

        private WeakReference<RedLeavesSceneSearchPresenter> presenterRef;

        public SearchHandler(RedLeavesSceneSearchPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RedLeavesSceneSearchPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SEARCH:
                    MJLogger.d("RedLeavesSceneSearchPresenter", "handleMessage " + msg.obj);
                    // msg.obj carries the text stored by afterTextChanged.
                    String query = (String) msg.obj;
                    presenter.loadData(query);
                    break;
                default:
                    break;
            }
        }
    }

    public void subscribe(SubscribeEvent event) {
        // Matches by attraction_id and stops at the first hit. event.subscribe true sets sub_state
        // to 0, and false sets it to 1. The whole list is redrawn even when no spot matched.
        for (Spot spot : spots) {
            if (spot.attraction_id == event.mSpot.attraction_id) {
                spot.sub_state = event.subscribe ? 0 : 1;
                break;
            }
        }
        searchAdapter.notifyDataSetChanged();
    }
}
