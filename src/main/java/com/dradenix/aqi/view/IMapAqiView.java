/*
 * An MVP view contract for an AQI point map: filling point data or an error state, camera moves,
 * the current-location marker and a selected-point info window.
 */
package com.dradenix.aqi.view;

import android.os.Bundle;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.mvpframe.IMJMvpView;

public interface IMapAqiView extends IMJMvpView {

    void fillMapPointData(AqiPointMapEntity aqiPointMapEntity, double touchPointX);

    void loadCityMap(LatLng latLng, boolean animated);

    void movePosition(LatLng latLng, double zoomLevel);

    void updateCurrentLocationMarker(LatLng myLocation);

    void showSelectedInfoWindow(LatLng latLng, double aqiValue);

    void fillMapError();

    /**
     * The onMap* methods let the presenter pass host lifecycle and saved-state calls on to the map
     * view.
     */
    void onMapSaveInstanceState(Bundle outState);

    void onMapPause();

    void onMapStop();

    void onMapStart();

    void onMapLowMemory();

    void onMapResume();

    void onMapCreate(Bundle savedInstanceState);

    void checkDataUpdateTime(long mCurrentUpdateTime);
}
