// Stand-in for the Mapbox Maps SDK's map: no tiles are drawn; it keeps the camera, style, markers,
// polygons and listeners the app sets, moves the camera at once and tells its listeners as the
// real map would once a move ends.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.InfoWindow;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<OnCameraIdleListener> idleListeners = new ArrayList<>();
    private final List<OnCameraMoveStartedListener> moveStartedListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> moveListeners = new ArrayList<>();
    /**
     * These are kept but never called, because there is no touch handling or rendering here, so
     * map clicks, gesture moves and scales, FPS changes and marker, info window and polygon clicks
     * never reach their listeners as they would in the SDK.
     */
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnMoveListener> gestureMoveListeners = new ArrayList<>();
    private final List<OnScaleListener> scaleListeners = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private Style style;
    private long nextAnnotationId;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnPolygonClickListener polygonClickListener;
    private OnFpsChangedListener fpsChangedListener;
    private InfoWindowAdapter infoWindowAdapter;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        projection = new Projection(this, mapView);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style.Builder builder) {
        setStyle(builder, null);
    }

    /** The style loads as soon as the main thread is free, as the real one loads after a fetch. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mapView.isDestroyed()) {
                return;
            }
            style = builder.build();
            if (callback != null) {
                callback.onStyleLoaded(style);
            }
            mapView.onStyleLoaded();
        });
    }

    /** Gestures move the stand-in's camera at once, so no fling is ever left to cancel. */
    public void cancelAllVelocityAnimations() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMinZoomPreference(double zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(double zoom) {
        maxZoom = zoom;
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update, null);
    }

    public void easeCamera(CameraUpdate update) {
        moveTo(update, null);
    }

    /**
     * The duration is ignored: the move happens at once and onCameraIdle fires before this
     * returns, where the SDK animates over durationMs.
     */
    public void easeCamera(CameraUpdate update, int durationMs) {
        moveTo(update, null);
    }

    public void easeCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveTo(update, callback);
    }

    public void animateCamera(CameraUpdate update) {
        moveTo(update, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveTo(update, callback);
    }

    /**
     * Every move is reported with REASON_API_ANIMATION and always finishes, so
     * CancelableCallback.onCancel is never called, while in the SDK a move cut short by another
     * move or a gesture is cancelled.
     */
    private void moveTo(CameraUpdate update, CancelableCallback callback) {
        CameraPosition next = update.getCameraPosition(this);
        double zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        for (OnCameraMoveStartedListener listener : new ArrayList<>(moveStartedListeners)) {
            listener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
        for (OnCameraMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onCameraMove();
        }
        if (callback != null) {
            callback.onFinish();
        }
        for (OnCameraIdleListener listener : new ArrayList<>(idleListeners)) {
            listener.onCameraIdle();
        }
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.remove(listener);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        gestureMoveListeners.add(listener);
    }

    public void removeOnMoveListener(OnMoveListener listener) {
        gestureMoveListeners.remove(listener);
    }

    public void addOnScaleListener(OnScaleListener listener) {
        scaleListeners.add(listener);
    }

    public void setOnFpsChangedListener(OnFpsChangedListener listener) {
        fpsChangedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        marker.setId(nextAnnotationId++);
        marker.setMapboxMap(this);
        markers.add(marker);
        return marker;
    }

    public List<Marker> addMarkers(List<MarkerOptions> optionsList) {
        List<Marker> added = new ArrayList<>();
        for (MarkerOptions options : optionsList) {
            added.add(addMarker(options));
        }
        return added;
    }

    public void removeMarker(Marker marker) {
        deselectMarker(marker);
        markers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Earlier markers stay selected, whereas the SDK by default deselects them first; an info
     * window comes only through the adapter here, while the SDK also shows its default window for
     * a marker with a title or snippet.
     */
    public void selectMarker(Marker marker) {
        if (!markers.contains(marker) || selectedMarkers.contains(marker)) {
            return;
        }
        selectedMarkers.add(marker);
        if (infoWindowAdapter != null) {
            View view = infoWindowAdapter.getInfoWindow(marker);
            if (view != null) {
                marker.setInfoWindow(new InfoWindow(view));
            }
        }
    }

    public void deselectMarker(Marker marker) {
        if (selectedMarkers.remove(marker)) {
            marker.hideInfoWindow();
        }
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(selectedMarkers);
    }

    public void removeAnnotation(Annotation annotation) {
        if (annotation instanceof Marker) {
            removeMarker((Marker) annotation);
        } else {
            polygons.remove(annotation);
        }
    }

    public void removeAnnotations() {
        selectedMarkers.clear();
        markers.clear();
        polygons.clear();
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        polygon.setId(nextAnnotationId++);
        polygon.setMapboxMap(this);
        polygons.add(polygon);
        return polygon;
    }

    public List<Polygon> addPolygons(List<PolygonOptions> optionsList) {
        List<Polygon> added = new ArrayList<>();
        for (PolygonOptions options : optionsList) {
            added.add(addPolygon(options));
        }
        return added;
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    /** The view as it is drawn now; there are no map tiles under the app's own views. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs before this method returns, with null for a view of zero width or
        // height, whereas the SDK delivers its snapshot later, once the map has rendered.
        Bitmap bitmap = null;
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(bitmap));
        }
        callback.onSnapshotReady(bitmap);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnScaleListener {
        void onScaleBegin(StandardScaleGestureDetector detector);

        void onScale(StandardScaleGestureDetector detector);

        void onScaleEnd(StandardScaleGestureDetector detector);
    }

    public interface OnFpsChangedListener {
        void onFpsChanged(double fps);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
