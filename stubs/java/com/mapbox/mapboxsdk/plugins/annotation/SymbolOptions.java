// Stand-in for the Mapbox annotation plugin's symbol options.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {

    private LatLng latLng;
    private String iconImage;
    /**
     * Anchor, offset and sort key never reach the built Symbol; the Mapbox plugin's symbols carry
     * all three.
     */
    private String iconAnchor;
    private Float[] iconOffset;
    private Float symbolSortKey;
    private JsonElement data;

    public SymbolOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        this.iconImage = iconImage;
        return this;
    }

    public SymbolOptions withIconAnchor(String iconAnchor) {
        this.iconAnchor = iconAnchor;
        return this;
    }

    public SymbolOptions withIconOffset(Float[] iconOffset) {
        this.iconOffset = iconOffset;
        return this;
    }

    public SymbolOptions withSymbolSortKey(Float symbolSortKey) {
        this.symbolSortKey = symbolSortKey;
        return this;
    }

    public SymbolOptions withData(JsonElement data) {
        this.data = data;
        return this;
    }

    LatLng getLatLng() {
        return latLng;
    }

    String getIconImage() {
        return iconImage;
    }

    JsonElement getData() {
        return data;
    }
}
