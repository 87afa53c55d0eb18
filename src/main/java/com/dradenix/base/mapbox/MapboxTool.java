/*
 * Null-tolerant helpers that remove images, layers and sources from a map's style, plus a
 * conversion of point rings into a MultiPolygon.
 */
package com.dradenix.base.mapbox;

import android.text.TextUtils;

import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mapbox 支撑接口
 *
 */
public class MapboxTool {
    /**
     * Returns without effect on a null map, an empty name, a missing style or an absent image, so
     * it can be called for names that were never added. The layer and source helpers below make
     * the same checks.
     */
    public static void removeImage(MapboxMap mapboxMap, String name) {
        if (mapboxMap == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (null == mapboxMap.getStyle()) return;
        if (null == mapboxMap.getStyle().getImage(name)) return;
        mapboxMap.getStyle().removeImage(name);
    }

    public static void removeLayer(MapboxMap mapboxMap, String name) {
        if (mapboxMap == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (null == mapboxMap.getStyle()) return;
        if (null == mapboxMap.getStyle().getLayer(name)) return;
        mapboxMap.getStyle().removeLayer(name);
    }

    public static void removeSource(MapboxMap mapboxMap, String name) {
        if (mapboxMap == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (null == mapboxMap.getStyle()) return;
        if (null == mapboxMap.getStyle().getSource(name)) return;
        mapboxMap.getStyle().removeSource(name);
    }

    /**
     * Each ring becomes a polygon of its own, so every ring is filled rather than cut out of the
     * first one as a hole.
     */
    public static MultiPolygon toMultiPolygon(List<List<Point>> rings) {
        // For three rings the result holds three polygons of one ring each, and an empty list
        // yields an empty MultiPolygon.
        List<List<List<Point>>> polygons = new ArrayList<>();
        for (List<Point> ring : rings) {
            polygons.add(Collections.singletonList(ring));
        }
        return MultiPolygon.fromLngLats(polygons);
    }
}
