// Stand-in for the Mapbox Maps SDK's background layer: the bottom layer of a style loaded from a URI.
package com.mapbox.mapboxsdk.style.layers;

public class BackgroundLayer extends Layer {

    public BackgroundLayer(String layerId) {
        super(layerId, null);
    }
}
