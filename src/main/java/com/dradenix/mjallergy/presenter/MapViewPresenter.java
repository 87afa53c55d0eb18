/*
 * Both overloads build a request and go through load, which sends every success back with the
 * index of its kind. The map can then tell a city load from a move load even when their answers
 * overlap.
 */
package com.dradenix.mjallergy.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.allergy.AllergyAreaQueryRequest;
import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

/**
 * Loads the allergy levels the allergy map shows: around a chosen city (request 0) or around the
 * map's position after a move (request 1).
 */
public class MapViewPresenter extends MJPresenter<MapViewPresenter.MapCallback> {

    public MapViewPresenter(MapCallback callback) {
        super(callback);
    }

    public void getAllergyAreas(long cityId) {
        load(new AllergyAreaQueryRequest(cityId), 0);
    }

    public void getAllergyAreas(double lon, double lat, int zoom) {
        // Longitude comes before latitude here, and both go to the request with the zoom as given.
        load(new AllergyAreaQueryRequest(lon, lat, zoom), 1);
    }

    /**
     * requestIndex is final so the anonymous callback can capture it and return it unchanged
     * beside the bean.
     */
    private void load(AllergyAreaQueryRequest request, final int requestIndex) {
        request.execute(new MJHttpCallback<AllergyAreaQueryBean>() {
            @Override
            protected void onSuccess(AllergyAreaQueryBean result) {
                mCallback.onSuccess(result, requestIndex);
            }

            @Override
            protected void onFailed(MJException e) {
                // Failures carry no index, so the map cannot tell which kind of request failed.
                mCallback.onFail();
            }
        });
    }

    public interface MapCallback extends MJPresenter.ICallback {
        void onSuccess(AllergyAreaQueryBean bean, int requestIndex);

        void onFail();
    }
}
