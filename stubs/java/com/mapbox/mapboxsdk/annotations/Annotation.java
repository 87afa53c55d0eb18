// Stand-in for the Mapbox Maps SDK's annotation base: an id and a map, given when the map adds it.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public abstract class Annotation {

    private long id = -1;
    private MapboxMap mapboxMap;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The map this annotation was added to; set by the map. */
    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    /** Takes the annotation off the map it was added to. */
    public void remove() {
        if (mapboxMap != null) {
            mapboxMap.removeAnnotation(this);
            mapboxMap = null;
        }
    }
}
