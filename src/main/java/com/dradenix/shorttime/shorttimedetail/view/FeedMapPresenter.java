/*
 * Fetches the weather feedback for a map position and zoom and hands the answer to
 * FeedmapCallback, keeping at most one request at a time. loadFeed shows the loading state and
 * reports failure; refreshFeed does neither. The feedback set with setCenterFeed is added to each
 * successful answer that lacks it. That lasts until reset drops it and cancels the request in
 * flight.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.entity.ShortFeed;
import com.dradenix.http.rdimg.ShortFeedRequest;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;

/**
 * Loads the weather feedback around a map position for the short-time map's feed mode. The first
 * load of a mode switch shows the loading dialog and reports failure; refreshes are silent.
 */
public class FeedMapPresenter extends MJPresenter<FeedMapPresenter.FeedmapCallback> {

    private ShortFeedRequest request;
    /** The feedback the user has just sent; it joins every later answer until reset. */
    @Nullable
    private ShortFeed.Data centerFeed;

    public FeedMapPresenter(FeedmapCallback callback) {
        super(callback);
    }

    /** The last located position, or null without one. */
    @Nullable
    public LatLng getMyLocation() {
        // Uses the location kept by HistoryLocationHelper for the AMAP source.
        MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public void setCenterFeed(ShortFeed.Data centerFeed) {
        this.centerFeed = centerFeed;
    }

    public void reset() {
        cancel();
        centerFeed = null;
    }

    public void loadFeed(LatLng position, double zoom) {
        mCallback.showLoading();
        request(position, zoom, true);
    }

    public void refreshFeed(LatLng position, double zoom) {
        request(position, zoom, false);
    }

    private void cancel() {
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
    }

    private void request(LatLng position, double zoom, final boolean firstLoad) {
        // A null position sends nothing and leaves any earlier request running; with loadFeed,
        // showLoading has already been called by this point.
        if (position == null) {
            return;
        }
        // Only the newest request is kept: the earlier one is cancelled and the field replaced.
        cancel();
        request = new ShortFeedRequest(position.getLatitude(), position.getLongitude(), zoom);
        request.execute(new MJHttpCallback<ShortFeedResp>() {
            @Override
            protected void onSuccess(ShortFeedResp resp) {
                // A missing list becomes an empty one, so the centre feed can still be added and
                // the callback never gets null data.
                if (resp.data == null) {
                    resp.data = new ArrayList<>();
                }
                // contains compares with equals, and the centre feed goes at the end of the list
                // only when it is not already there.
                if (centerFeed != null && !resp.data.contains(centerFeed)) {
                    resp.data.add(centerFeed);
                }
                mCallback.showFeedMarker(resp);
            }

            @Override
            protected void onFailed(MJException e) {
                // firstLoad is final so the anonymous callback can read it; a failed refresh stays
                // silent.
                if (firstLoad) {
                    mCallback.showLoadingFail();
                }
            }
        });
    }

    public interface FeedmapCallback extends MJPresenter.ICallback {
        void showFeedMarker(ShortFeedResp feedResponse);

        void showLoading();

        void showLoadingFail();
    }
}
