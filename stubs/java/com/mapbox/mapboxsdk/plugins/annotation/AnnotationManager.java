// Stand-in for the Mapbox annotation plugin's manager: keeps its annotations by id (in the order
// they were made) and the click listeners the app adds. Nothing is drawn.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.collection.LongSparseArray;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.List;

public abstract class AnnotationManager<T extends Annotation, O, L> {

    protected final LongSparseArray<T> annotations = new LongSparseArray<>();
    protected final List<L> clickListeners = new ArrayList<>();
    private long nextId;

    /**
     * All three arguments are ignored; the Mapbox plugin's manager adds its own source and layer
     * to the style here.
     */
    protected AnnotationManager(MapView mapView, MapboxMap mapboxMap, Style style) {
    }

    protected abstract T build(long id, O options);

    public T create(O options) {
        T annotation = build(nextId++, options);
        annotations.put(annotation.getId(), annotation);
        return annotation;
    }

    public void update(T annotation) {
        if (annotations.containsKey(annotation.getId())) {
            annotations.put(annotation.getId(), annotation);
        }
    }

    public void delete(T annotation) {
        if (annotation != null) {
            annotations.remove(annotation.getId());
        }
    }

    public void deleteAll() {
        annotations.clear();
    }

    public LongSparseArray<T> getAnnotations() {
        return annotations;
    }

    public void addClickListener(L listener) {
        clickListeners.add(listener);
    }

    public void onDestroy() {
        annotations.clear();
        clickListeners.clear();
    }
}
