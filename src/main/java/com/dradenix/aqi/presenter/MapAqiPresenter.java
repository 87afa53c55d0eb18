/*
 * Presenter for the AQI map screen. It fetches AQI points for the visible map bounds, finds the
 * device location, and geocodes a city name into map coordinates, pushing each result to
 * IMapAqiView. These paths share currentLocation: locatedMyLocation and setCurrentLocation fill
 * it, and getAqiPointMap redraws the location marker from it after each point refresh, so a
 * refresh made before any fix draws no marker. The constructor also advances a counter stored in
 * DefaultPrefer.
 */
package com.dradenix.aqi.presenter;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.aqi.R;
import com.dradenix.aqi.view.IMapAqiView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJGeoCodeAddress;
import com.dradenix.location.geo.MJGeoCodeQuery;
import com.dradenix.location.geo.MJGeoCodeResult;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class MapAqiPresenter extends BasePresenter<AqiApi, IMapAqiView> {

    /**
     * Fallback camera target, used by parseLocationByLocal when geocoding returns no address.
     */
    private static double defaultLatitude = 34.3412092171;
    private static double defaultLongitude = 108.9398697003;
    public static final float DEFAULT_LOCATION_ZOOM = 9;
    /**
     * Stays null until a successful fix or a call to setCurrentLocation. It is read after each
     * point refresh.
     */
    private LatLng currentLocation;


    public MapAqiPresenter(IMapAqiView iMapAqiView) {
        super(iMapAqiView);
        DefaultPrefer mDefaultPrefer = new DefaultPrefer();
        // The counter cycles through 0 to 6. A stored value of 5 or less is incremented and saved,
        // and 6 wraps to 0, so a stored 5 becomes 6 and the next construction stores 0.
        int numShowMap = mDefaultPrefer.getNumAqiMap();
        if (numShowMap <= 5) {
            numShowMap++;
            mDefaultPrefer.setNumAqiMap(numShowMap);
        } else {
            numShowMap = 0;
            mDefaultPrefer.setNumAqiMap(numShowMap);
        }
    }


    /**
     * Requests points at the given level for the area bounded by the bottom-left corner and the
     * top-right latitude. rightTopLat is also passed to fillMapPointData along with the response.
     */
    public void getAqiPointMap(final int level, final double leftBottomLat, final double leftBottomLon, final double rightTopLat) {
        mApi.getAqiPointMap(level, leftBottomLat, leftBottomLon, rightTopLat, new SimpleHttpHttpCallback<AqiPointMapEntity>(this, false) {
            @Override
            protected void checkResultSuccess(AqiPointMapEntity aqiPointMapEntity) {
                // The update time is checked before the points are drawn, and the current-location
                // marker is redrawn after the new points are filled.
                mView.checkDataUpdateTime(aqiPointMapEntity.update_timestamp);
                mView.fillMapPointData(aqiPointMapEntity, rightTopLat);
                if (currentLocation != null) {
                    mView.updateCurrentLocationMarker(currentLocation);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult response) {
                super.onResponseCheckFail(response);
                // Only result code 2 shows the map error state. Other failure codes get just the
                // base callback's handling.
                if (response.getCode() == 2) {
                    mView.fillMapError();
                }
            }
        });
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }


    public void locatedMyLocation(final float zoom) {
        // A new location manager is created on every call.
        MJLocationManager mapLocationManager = new MJLocationManager();
        mapLocationManager.startLocation(mView.getMJContext(), MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
            @Override
            public void onLocateError(MJLocation mjLocation) {
                // A failed fix sends (-1, -1) with flag true to loadCityMap and leaves
                // currentLocation unchanged.
                LatLng ll = new LatLng(-1, -1);

                mView.loadCityMap(ll, true);
            }

            @Override
            public void onLocateSuccess(MJLocation location) {
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // Stored before the camera moves, so that later point refreshes can redraw the
                // marker at this spot.
                currentLocation = ll;
                mView.movePosition(ll, zoom);
                MJLogger.d("MapAqiPresenter", "movePosition: onLocateSuccess");
                mView.updateCurrentLocationMarker(ll);
            }

            @Override
            public void onOtherDataReady(MJLocation location) {

            }
        });

    }

    public void parseLocationByLocal(AreaInfo info, final double zoom, final OnParseLocationByLocal listener) {

        MJLocationManager mapLocationManager = new MJLocationManager();
        // The city name is passed as both query arguments.
        MJGeoCodeQuery geoCode = new MJGeoCodeQuery(info.cityName, info.cityName);
        mapLocationManager.startGeoQuery(getContext(), geoCode, new MJOnGeoCodeSearchListener() {
            @Override
            public void onGeocodeSearched(MJGeoCodeResult geocodeResult, int i) {
                // A null result returns without calling the listener, so the caller gets no
                // callback in that case.
                if (geocodeResult == null) {
                    return;
                }
                List<MJGeoCodeAddress> addressList = geocodeResult.getGeocodeAddressList();
                LatLng latLng;
                if (addressList != null && !addressList.isEmpty()) {
                    // Only the first match is used.
                    MJGeoCodeAddress address = addressList.get(0);
                    MJLatLonPoint latLonPoint = address.getLatLonPoint();
                    MJLogger.i("MapAqiPresenter", "latLonPoint  getLatitude " + latLonPoint.getLat());
                    latLng = new LatLng(latLonPoint.getLat(), latLonPoint.getLng());
                    mView.movePosition(latLng, zoom);
                } else {
                    // With no match, the camera moves to the fallback point at zoom 1.7 instead of
                    // the requested zoom and a toast is shown. The listener still receives the
                    // fallback point.
                    latLng = new LatLng(defaultLatitude, defaultLongitude);
                    mView.movePosition(latLng, 1.7f);
                    ToastTool.showToast(R.string.fail_aqi_parse_address);
                }
                listener.onSuccess(latLng);
            }
        });

    }

    public void setCurrentLocation(LatLng latLng) {
        this.currentLocation = latLng;
    }

    @Override
    protected AqiApi instanceApi() {
        return new AqiApi();
    }

    public interface OnParseLocationByLocal {
        void onSuccess(LatLng latLng);
    }
}
