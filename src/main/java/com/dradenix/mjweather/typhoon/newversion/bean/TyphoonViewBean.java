/*
 * Holds handles to everything one typhoon puts on the map, in three kinds. The annotation managers
 * own the track lines and point symbols, the style owns the forecast line layers and the wind
 * raster layer with its image source, and the name and icon are reached through their layer,
 * source and image keys. The drawing code fills these fields as it adds objects, and clean takes
 * them back off in a fixed order. The animator and the annotations go first, then the track
 * cursor, and the style items only when a map with a loaded style is given.
 */
package com.dradenix.mjweather.typhoon.newversion.bean;

import android.animation.ValueAnimator;

import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * What one typhoon has drawn on the map: its track lines and points, name label, spinning icon,
 * wind circles and forecast lines, kept so that clean can take all of them off again.
 */
public class TyphoonViewBean {
    public String typhoonCode;
    public String typhoonName;
    /** The last track point drawn, the start of the next track line. */
    public LatLng lastLatLng;
    /** The track point before the one being drawn; its class colours the line to the next. */
    public TyphoonTrack frontTyphoonDetail;
    public ValueAnimator typhoonIconRotationAnimator;
    public final List<Line> trackPolylines = new ArrayList<>();
    public final List<Symbol> mAllMarker = new ArrayList<>();
    public final List<LineLayer> forecastLineLayers = new ArrayList<>();
    public ImageSource windIMGSource;
    public RasterLayer windLayer;
    public String typhoonNameSourceKey;
    public String typhoonNameLayerKey;
    public String typhoonNameIMGKey;
    public String typhoonIconSourceKey;
    public String typhoonIconLayerKey;
    public String typhoonIconIMGKey;

    /**
     * Annotations and the track cursor are reset even without a map or style. Without them the
     * style items and their fields stay as they are, so a later call with a loaded style can still
     * remove them.
     */
    public void clean(MapboxMap map, SymbolManager symbolManager, LineManager lineManager) {
        if (typhoonIconRotationAnimator != null) {
            // Listeners are dropped before cancel, because cancel reports cancel and end events to
            // any listeners still attached.
            typhoonIconRotationAnimator.removeAllListeners();
            typhoonIconRotationAnimator.cancel();
            typhoonIconRotationAnimator = null;
        }
        // The lists are emptied whether or not a manager was given.
        if (symbolManager != null) {
            for (Symbol symbol : mAllMarker) {
                symbolManager.delete(symbol);
            }
        }
        mAllMarker.clear();
        if (lineManager != null) {
            for (Line line : trackPolylines) {
                lineManager.delete(line);
            }
        }
        trackPolylines.clear();
        // The next drawn track then starts a new line instead of joining the previous point.
        lastLatLng = null;
        frontTyphoonDetail = null;
        if (map == null || map.getStyle() == null) {
            return;
        }
        // Each layer goes before its source, because Mapbox will not remove a source that a layer
        // still uses.
        for (LineLayer layer : forecastLineLayers) {
            MapboxTool.removeLayer(map, layer.getId());
            MapboxTool.removeSource(map, layer.getSourceId());
        }
        forecastLineLayers.clear();
        if (windLayer != null) {
            MapboxTool.removeLayer(map, windLayer.getId());
            windLayer = null;
        }
        if (windIMGSource != null) {
            MapboxTool.removeSource(map, windIMGSource.getId());
            windIMGSource = null;
        }
        // The name and icon are each removed as layer, then source, then image, by the keys stored
        // when they were added.
        MapboxTool.removeLayer(map, typhoonNameLayerKey);
        MapboxTool.removeSource(map, typhoonNameSourceKey);
        MapboxTool.removeImage(map, typhoonNameIMGKey);
        MapboxTool.removeLayer(map, typhoonIconLayerKey);
        MapboxTool.removeSource(map, typhoonIconSourceKey);
        MapboxTool.removeImage(map, typhoonIconIMGKey);
    }
}
