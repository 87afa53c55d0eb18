// Stand-in for the Mapbox annotation plugin's line options.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LineOptions {

    private List<LatLng> latLngs = new ArrayList<>();
    private String lineColor;
    private Float lineWidth;

    public LineOptions withLatLngs(List<LatLng> latLngs) {
        this.latLngs = new ArrayList<>(latLngs);
        return this;
    }

    public LineOptions withLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public LineOptions withLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    List<LatLng> getLatLngs() {
        return latLngs;
    }

    String getLineColor() {
        return lineColor;
    }

    Float getLineWidth() {
        return lineWidth;
    }
}
