// Stand-in for the Mapbox Maps SDK's camera updates.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> position;
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).zoom(zoom).build();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    /** Centres the bounds and takes the largest zoom at which they fit the view less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return map -> {
            Projection projection = map.getProjection();
            double width = Math.max(1, projection.getViewWidth() - left - right);
            double height = Math.max(1, projection.getViewHeight() - top - bottom);
            // The fit is worked out here from Projection's zoom-0 world coordinates, while the SDK
            // asks its native map for this camera instead.
            double dx = Projection.worldX(bounds.getLonEast(), 0) - Projection.worldX(bounds.getLonWest(), 0);
            double dy = Projection.worldY(bounds.getLatSouth(), 0) - Projection.worldY(bounds.getLatNorth(), 0);
            double zoom = Math.min(log2(width / Math.max(dx, 1e-9)), log2(height / Math.max(dy, 1e-9)));
            zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
            return new CameraPosition.Builder(map.getCameraPosition()).target(bounds.getCenter()).zoom(zoom).build();
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
