// Stand-in for the Mapbox annotation plugin's circle.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Circle extends Annotation {

    private final LatLng latLng;
    private Float circleRadius;
    private final String circleColor;

    Circle(long id, CircleOptions options) {
        super(id, null);
        latLng = options.getLatLng();
        circleRadius = options.getCircleRadius();
        circleColor = options.getCircleColor();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(Float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public String getCircleColor() {
        return circleColor;
    }
}
