// Stand-in for the Mapbox annotation plugin's symbol manager; keeps the overlap switches it is given.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class SymbolManager extends AnnotationManager<Symbol, SymbolOptions, OnSymbolClickListener> {

    private boolean iconAllowOverlap;
    private boolean textAllowOverlap;

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        super(mapView, mapboxMap, style);
    }

    @Override
    protected Symbol build(long id, SymbolOptions options) {
        return new Symbol(id, options);
    }

    /**
     * Only stored; the Mapbox plugin's manager applies it to its symbol layer.
     */
    public void setIconAllowOverlap(Boolean value) {
        iconAllowOverlap = value;
    }

    public void setTextAllowOverlap(Boolean value) {
        textAllowOverlap = value;
    }
}
