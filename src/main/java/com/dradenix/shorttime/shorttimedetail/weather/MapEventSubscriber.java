/*
 * Receives two kinds of map event: a clicked marker's new position, with its info, time, location
 * flag and area, and a change of map mode.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;

public interface MapEventSubscriber {

    void onMapClickedMarkerPositionChange(LatLng location, String marketInfo, String time, boolean isLocation, AreaInfo areaInfo);

    void onMapModeChange(MapMode mapMode);
}
