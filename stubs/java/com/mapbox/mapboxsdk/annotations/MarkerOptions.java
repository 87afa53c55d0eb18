// Stand-in for the Mapbox Maps SDK's marker options; getMarker() is the marker they build, the
// same one the map adds.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    private final Marker marker = new Marker();

    public MarkerOptions position(LatLng position) {
        marker.setPosition(position);
        return this;
    }

    public MarkerOptions title(String title) {
        marker.setTitle(title);
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        marker.setSnippet(snippet);
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        marker.setIcon(icon);
        return this;
    }

    public MarkerOptions setPosition(LatLng position) {
        marker.setPosition(position);
        return this;
    }

    public MarkerOptions setTitle(String title) {
        marker.setTitle(title);
        return this;
    }

    public MarkerOptions setSnippet(String snippet) {
        marker.setSnippet(snippet);
        return this;
    }

    public MarkerOptions setIcon(Icon icon) {
        marker.setIcon(icon);
        return this;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public String getSnippet() {
        return marker.getSnippet();
    }

    public Icon getIcon() {
        return marker.getIcon();
    }

    /**
     * There is no position check and no fresh Marker per call, unlike the SDK, so adding these
     * options twice adds one Marker twice, with a new id each time.
     */
    public Marker getMarker() {
        return marker;
    }
}
