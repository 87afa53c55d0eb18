/*
 * Loads the user's red-leaves subscriptions and recommended spots into a list. The request can
 * carry the last stored map-provider location. initRecyclerView sets the type and location flag
 * that loadData reads, and until it runs they stay 0 and false. Results and subscribe events are
 * passed to the list adapter.
 */
package com.dradenix.redleaves.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.RLGetSubscribeRequest;
import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.redleaves.adapter.RedLeavesSubscribeListAdapter;
import com.dradenix.redleaves.callback.RedLeavesSubscribeCallback;
import com.dradenix.redleaves.view.SceneSubscribeDecorator;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class RedLeavesSubscribePresenter extends MJPresenter<RedLeavesSubscribeCallback> {
    private RedLeavesSubscribeListAdapter subscribeAdapter;

    private LinearLayoutManager layoutManager;
    /**
     * Both are copied in initRecyclerView and sent by loadData.
     */
    private int subscribeType;
    private boolean useHistoryLocation;

    public RedLeavesSubscribePresenter(RedLeavesSubscribeCallback iCustomerCallback) {
        super(iCustomerCallback);
        iCustomerCallback.createView();
    }

    public void initRecyclerView(RecyclerView mRecyclerView, int subscribeType, boolean useHistoryLocation) {
        SceneSubscribeDecorator decorator = new SceneSubscribeDecorator(mCallback.getContext()) ;
        // The same decorator instance is given to both the adapter and the RecyclerView.
        this.subscribeAdapter = new RedLeavesSubscribeListAdapter(decorator, subscribeType, useHistoryLocation);
        this.subscribeType = subscribeType;
        this.useHistoryLocation = useHistoryLocation;
        this.layoutManager = new LinearLayoutManager(mCallback.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decorator);
        mRecyclerView.setAdapter(subscribeAdapter);
    }

    public void loadData() {
        mCallback.showLoading();
        RLGetSubscribeRequest request;
        MJLogger.d("SubscribePresenter", subscribeType  +":" + useHistoryLocation);
        // The stored location is read on every call. It is used only when useHistoryLocation is
        // true, a location exists and it passes LocationUtil.isAmapSuccess.
        MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
        if (useHistoryLocation && location != null && LocationUtil.isAmapSuccess(location)) {
            request = new RLGetSubscribeRequest(subscribeType, location.getLongitude(), location.getLatitude());
        } else {
            // -11111.0 marks longitude and latitude as not set
            request = new RLGetSubscribeRequest(subscribeType, -11111.0, -11111.0);
        }
        request.execute(new MJHttpCallback<RLGetSubscribeResult>() {
            @Override
            protected void onSuccess(RLGetSubscribeResult value) {
                // fillData receives the result even when it is null, and runs before the loading
                // view is hidden. A null result then leads to the error view.
                mCallback.fillData(value);
                mCallback.hideLoading();
                if (value != null) {
                    // Skips filling the list when initRecyclerView has not run yet.
                    if (subscribeAdapter != null) {
                        subscribeAdapter.setData(value.attractions, value.recommond_attractions);
                    }
                } else {
                    mCallback.showError();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.hideLoading();
                mCallback.showError();
            }
        });
    }

    public void subscribe(SubscribeEvent event) {
        // The adapter updates its own items for the event. subscribeAdapter is not null-checked
        // here, so initRecyclerView must have run first.
        subscribeAdapter.subscribe(event);
    }
}
