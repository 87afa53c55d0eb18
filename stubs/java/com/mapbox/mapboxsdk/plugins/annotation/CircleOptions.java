// Stand-in for the Mapbox annotation plugin's circle options.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class CircleOptions {

    private LatLng latLng;
    private Float circleRadius;
    private String circleColor;

    public CircleOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public CircleOptions withCircleRadius(Float circleRadius) {
        this.circleRadius = circleRadius;
        return this;
    }

    public CircleOptions withCircleColor(String circleColor) {
        this.circleColor = circleColor;
        return this;
    }

    LatLng getLatLng() {
        return latLng;
    }

    Float getCircleRadius() {
        return circleRadius;
    }

    String getCircleColor() {
        return circleColor;
    }
}
