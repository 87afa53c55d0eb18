// Stand-in for the Mapbox annotation plugin's circle manager.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class CircleManager extends AnnotationManager<Circle, CircleOptions, Object> {

    public CircleManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        super(mapView, mapboxMap, style);
    }

    @Override
    protected Circle build(long id, CircleOptions options) {
        return new Circle(id, options);
    }
}
