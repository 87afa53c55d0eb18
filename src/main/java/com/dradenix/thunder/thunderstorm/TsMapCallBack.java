/*
 * View callbacks for the thunderstorm map: one receives a located LatLng, and a pair reports
 * whether loading the map grid failed or succeeded with its response.
 */
package com.dradenix.thunder.thunderstorm;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.thunderstorm.TsMapResponse;

interface TsMapCallBack extends MJPresenter.ICallback {

	void onLocated(LatLng latLng);

	void onMapGridLoadFail();

	void onMapGridLoadSuccess(TsMapResponse tsMapResponse);

}
