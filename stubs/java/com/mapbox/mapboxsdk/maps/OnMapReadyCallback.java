// Stand-in for the Mapbox Maps SDK: told when a map view's map exists.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
