// Stand-in for the Mapbox Maps SDK's GeoJSON source: keeps the data it is given.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;

public class GeoJsonSource extends Source {

    /**
     * The stub keeps the data only as GeoJSON text in this field, while the SDK's source passes
     * its data to the native map to render.
     */
    private String json;

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, Feature feature) {
        super(id);
        setGeoJson(feature);
    }

    public GeoJsonSource(String id, Geometry geometry) {
        super(id);
        setGeoJson(geometry);
    }

    public void setGeoJson(FeatureCollection features) {
        json = features == null ? null : features.toJson();
    }

    public void setGeoJson(Feature feature) {
        json = feature == null ? null : feature.toJson();
    }

    public void setGeoJson(Geometry geometry) {
        json = geometry == null ? null : geometry.toJson();
    }

    public void setGeoJson(String geoJson) {
        json = geoJson;
    }

    /** The source's data as GeoJSON text. */
    public String getGeoJson() {
        return json;
    }
}
