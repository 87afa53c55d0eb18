/*
 * Drives the full-screen AQI map screen. gotoAqiMapActivity packs the area, coordinates, time and
 * a location-failure flag into an Intent under fixed keys. initData reads the same keys back to
 * set the subtitle, load the map and set the location controls. Connectivity is checked first:
 * when offline it only shows the network status view and does not load the map or location state.
 */
package com.dradenix.aqi.presenter;

import android.content.Context;
import android.content.Intent;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.aqi.AqiMapActivity;
import com.dradenix.aqi.view.IAqiMapView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.DeviceTool;

public class AqiBigMapPresenter extends BasePresenter<AqiApi, IAqiMapView> {

    public AqiBigMapPresenter(IAqiMapView aqiView) {
        super(aqiView);
    }

    @Override
    protected AqiApi instanceApi() {
        return new AqiApi();
    }

    /**
     * A missing area is treated as a non-location city, so the location action is hidden as well
     * as the flag being cleared.
     */
    private void updateLocationState(AreaInfo cityInfo) {
        if (cityInfo == null || !cityInfo.isLocation) {
            mView.hideLocationAction();
            mView.setIsLocationCity(false);
        } else {
            mView.setIsLocationCity(true);
        }
    }

    public void initData(Intent intent) {
        if (!DeviceTool.isConnected()) {
            mView.showNetStatusView(true);
        } else {
            mView.showNetStatusView(false);
            AreaInfo cityInfo = intent.getParcelableExtra("AREA");
            // If an extra is absent, -1.00 is used as that coordinate and still goes to
            // loadCityMap.
            double lat = intent.getDoubleExtra("LAT", -1.00);
            double lng = intent.getDoubleExtra("LNG", -1.00);
            String time = intent.getStringExtra("TIME");
            boolean isFail = intent.getBooleanExtra("LOC_FAIL", false);

            mView.setSubTitle(time);
            loadMapAt(new LatLng(lat, lng), isFail);
            updateLocationState(cityInfo);
        }
    }

    public static void gotoAqiMapActivity(Context context, AreaInfo areaInfo, double lat, double lng, String time, boolean isLocFail) {
        Intent intent = new Intent(context, AqiMapActivity.class);
        // These keys must match the ones initData reads; changing one without the other silently
        // loses the value.
        intent.putExtra("AREA", areaInfo);
        intent.putExtra("LAT", lat);
        intent.putExtra("LNG", lng);
        intent.putExtra("TIME", time);
        intent.putExtra("LOC_FAIL", isLocFail);
        context.startActivity(intent);
    }

    private void loadMapAt(LatLng latLng, boolean isLocFail) {
        mView.loadCityMap(latLng, isLocFail);
    }
}
