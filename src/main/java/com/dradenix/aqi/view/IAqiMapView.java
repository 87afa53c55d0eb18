/*
 * An MVP view contract for a map screen that a presenter drives: centering and moving the map,
 * setting a subtitle, hiding the location action and toggling a network status view.
 */
package com.dradenix.aqi.view;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.mvpframe.IMJMvpView;

public interface IAqiMapView extends IMJMvpView {
    void loadCurrentLocation(boolean isLocationCity);

    void loadCityMap(LatLng latLng, boolean animated);

    void setIsLocationCity(boolean isLocationCity);

    void movePosition(LatLng latLng, float zoomLevel);

    void setSubTitle(String update_time);

    void hideLocationAction();

    void showNetStatusView(boolean visible);

}
