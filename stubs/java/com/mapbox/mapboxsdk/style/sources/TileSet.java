// Stand-in for the Mapbox Maps SDK's tile set description.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {

    private final String tilejson;
    private final String[] tiles;
    private Float minZoom;
    private Float maxZoom;
    private Float[] center;
    private Float[] bounds;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public String getTilejson() {
        return tilejson;
    }

    public String[] getTiles() {
        return tiles;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setCenter(Float... center) {
        this.center = center;
    }

    public void setBounds(Float... bounds) {
        this.bounds = bounds;
    }

    public Float getMinZoom() {
        return minZoom;
    }

    public Float getMaxZoom() {
        return maxZoom;
    }
}
