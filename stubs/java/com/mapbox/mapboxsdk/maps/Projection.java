// Stand-in for the Mapbox Maps SDK's projection: Web Mercator over the view, 512-pixel world at zoom 0.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * 512 * Math.pow(2, zoom);
    }

    public static double worldY(double latitude, double zoom) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * 512 * Math.pow(2, zoom);
    }

    /** Ground metres one pixel covers at the latitude, at the camera's zoom (earth radius 6378137 m). */
    public double getMetersPerPixelAtLatitude(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137 / (512 * Math.pow(2, map.getCameraPosition().zoom));
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    /**
     * Works from the camera's target and zoom only, as does fromScreenLocation below; the Mapbox
     * SDK's projection also applies bearing and tilt, so points here match it only for a north-up,
     * untilted camera.
     */
    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(location.getLongitude(), camera.zoom) - worldX(camera.target.getLongitude(), camera.zoom);
        double y = worldY(location.getLatitude(), camera.zoom) - worldY(camera.target.getLatitude(), camera.zoom);
        return new PointF((float) (x + view.getWidth() / 2.0), (float) (y + view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double size = 512 * Math.pow(2, camera.zoom);
        double x = worldX(camera.target.getLongitude(), camera.zoom) + point.x - view.getWidth() / 2.0;
        double y = worldY(camera.target.getLatitude(), camera.zoom) + point.y - view.getHeight() / 2.0;
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }
}
