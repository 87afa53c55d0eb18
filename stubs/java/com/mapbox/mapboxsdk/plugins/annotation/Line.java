// Stand-in for the Mapbox annotation plugin's line.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class Line extends Annotation {

    private final List<LatLng> latLngs;
    private final String lineColor;
    private final Float lineWidth;

    Line(long id, LineOptions options) {
        super(id, null);
        latLngs = options.getLatLngs();
        lineColor = options.getLineColor();
        lineWidth = options.getLineWidth();
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public String getLineColor() {
        return lineColor;
    }

    public Float getLineWidth() {
        return lineWidth;
    }
}
