// Stand-in for the Mapbox Maps SDK's map view: a plain FrameLayout that draws no map. It hands its
// MapboxMap to getMapAsync callbacks once created (onCreate) and tells its listeners when a style
// has loaded, as the real view does after its first frame.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<OnMapReadyCallback> readyCallbacks = new ArrayList<>();
    private final List<OnDidFinishLoadingMapListener> loadingListeners = new ArrayList<>();
    private final List<OnDidFinishRenderingMapListener> renderingListeners = new ArrayList<>();
    private MapboxMap mapboxMap;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        initialize(context, options);
    }

    protected void initialize(Context context, MapboxMapOptions options) {
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mapboxMap == null) {
            mapboxMap = new MapboxMap(this);
            new Handler(Looper.getMainLooper()).post(this::deliverMap);
        }
    }

    private void deliverMap() {
        if (destroyed) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(readyCallbacks);
        readyCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(mapboxMap);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        readyCallbacks.add(callback);
        if (mapboxMap != null) {
            new Handler(Looper.getMainLooper()).post(this::deliverMap);
        }
    }

    void onStyleLoaded() {
        for (OnDidFinishLoadingMapListener listener : new ArrayList<>(loadingListeners)) {
            listener.onDidFinishLoadingMap();
        }
        for (OnDidFinishRenderingMapListener listener : new ArrayList<>(renderingListeners)) {
            listener.onDidFinishRenderingMap(true);
        }
    }

    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
        loadingListeners.add(listener);
    }

    public void removeOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
        loadingListeners.remove(listener);
    }

    public void addOnDidFinishRenderingMapListener(OnDidFinishRenderingMapListener listener) {
        renderingListeners.add(listener);
    }

    /** Draws the view again; there is no map to render. */
    public void triggerRepaint() {
        invalidate();
    }

    /**
     * This and the other lifecycle calls up to onSaveInstanceState do nothing, whereas in the SDK
     * they start, pause and stop rendering and onSaveInstanceState stores the camera for restore.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        readyCallbacks.clear();
        loadingListeners.clear();
        renderingListeners.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }

    public interface OnDidFinishRenderingMapListener {
        void onDidFinishRenderingMap(boolean fully);
    }
}
