// Stand-in for the Mapbox Maps SDK's marker.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends Annotation {

    private LatLng position;
    private String title;
    private String snippet;
    private Icon icon;
    private InfoWindow infoWindow;

    Marker() {
    }

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    /**
     * Drops the InfoWindow itself, so getInfoWindow then gives null, while the SDK closes the
     * window but keeps the object.
     */
    public void hideInfoWindow() {
        infoWindow = null;
    }
}
