// Stand-in for the Mapbox Maps SDK's polygon options; getPolygon() is the polygon they build, the
// same one the map adds.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final Polygon polygon = new Polygon();

    public PolygonOptions add(LatLng point) {
        List<LatLng> points = polygon.getPoints();
        points.add(point);
        polygon.setPoints(points);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        List<LatLng> all = polygon.getPoints();
        for (LatLng point : points) {
            all.add(point);
        }
        polygon.setPoints(all);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        polygon.setFillColor(color);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        polygon.setStrokeColor(color);
        return this;
    }

    public PolygonOptions alpha(float alpha) {
        polygon.setAlpha(alpha);
        return this;
    }

    public List<LatLng> getPoints() {
        return polygon.getPoints();
    }

    public int getFillColor() {
        return polygon.getFillColor();
    }

    public Polygon getPolygon() {
        return polygon;
    }
}
