// Stand-in for the Mapbox Maps SDK's raster layer.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {

    public RasterLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public RasterLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
