// Stand-in for the Mapbox annotation plugin's symbol.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol extends Annotation {

    private LatLng latLng;
    private String iconImage;

    Symbol(long id, SymbolOptions options) {
        super(id, options.getData());
        latLng = options.getLatLng();
        iconImage = options.getIconImage();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }
}
