// Stand-in for the Mapbox China plugin's map view. The real one shifts GeoJSON into the Chinese
// map datum; the stand-in draws no map, so it only keeps whether shifting was switched off.
package com.mapbox.mapboxsdk.plugins.china.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;

public class ChinaMapView extends MapView {

    private boolean geoJsonShifting = true;

    public ChinaMapView(Context context) {
        super(context);
    }

    public ChinaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChinaMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChinaMapView(Context context, MapboxMapOptions options) {
        super(context, options);
    }

    public void disableGeoJsonShifting() {
        geoJsonShifting = false;
    }
}
