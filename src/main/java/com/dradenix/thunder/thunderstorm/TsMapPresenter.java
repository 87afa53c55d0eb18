/*
 * Supplies TsMapFragment with a location and the rain grid for that location. The constructor
 * reads the last stored location for the AMAP location source once. notifyLocated and
 * requestMapGrid both reuse that LatLng and answer through the TsMapCallBack held as mCallback.
 */
package com.dradenix.thunder.thunderstorm;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.thunderstorm.TsMapRequest;
import com.dradenix.http.thunderstorm.TsMapResponse;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;

class TsMapPresenter extends MJPresenter<TsMapCallBack> {
    private LatLng location = null;


    TsMapPresenter(TsMapCallBack callBack) {
        super(callBack);
        MJLocation locationEngine = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                MJLocationSource.AMAP_LOCATION);
        location = new LatLng(locationEngine.getLatitude(), locationEngine.getLongitude());
    }

    /**
     * 请求雨情
     */
    void requestMapGrid() {
        TsMapRequest req = new TsMapRequest(location.getLatitude(), location.getLongitude());
        req.execute(new MJHttpCallback<TsMapResponse>() {
            @Override
            protected void onSuccess(TsMapResponse tsMapResponse) {
                // A null body, a response whose OK() is false, or a null or empty grid list all
                // count as failure. So onMapGridLoadSuccess only receives responses with at least
                // one grid item.
                if (tsMapResponse == null || !tsMapResponse.OK() || tsMapResponse.grid_point_list == null || tsMapResponse.grid_point_list.size() <= 0) {
                    mCallback.onMapGridLoadFail();
                    return;
                }
                mCallback.onMapGridLoadSuccess(tsMapResponse);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onMapGridLoadFail();
            }
        });
    }

    void notifyLocated() {
        mCallback.onLocated(location);
    }
}
