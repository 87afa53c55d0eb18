/*
 * Shows a list of spots as tappable symbols on a China-region Mapbox map inside a fragment, and
 * centres the camera on the user's position or on a fixed fallback point. Drawing waits for two
 * asynchronous inputs: setData from the host and the style-loaded callback started by initMap.
 * Each sets its own flag and calls loadData, which does nothing until both flags are true. Markers
 * are made through a SymbolManager and indexed by coordinate in symbolMap. Each symbol carries a
 * "name#id@..." string that feeds both its info window text and the detail-screen launch, while
 * getShareBitmap returns a map snapshot plus the root view's drawing cache.
 */
package com.dradenix.ski;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.base.MJFragment;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.base.mapbox.SymbolInfoWindowPresenter;
import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.ski.viewmodel.SkiMapInfo;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SkiMapFragment extends MJFragment implements View.OnClickListener {
    private static final String TAG = "SkiMapFragment";

    /**
     * Spots supplied by setData; stays null until setData gets a non-null info object.
     */
    private List<SpotMaps.spot_maps.spot_map> spotMaps;
    private ImageView myLocationButton;
    private ChinaMapView mapView;
    private MapboxMap map;
    /**
     * Starts at 8 and is overwritten by the camera-idle listener, so it tracks the zoom the user
     * last settled on; marker taps and the initial centring on a known location reuse it.
     */
    private double zoomLevel = 8d;
    /**
     * Set once by setData and never cleared; paired with mapReady to gate loadData.
     */
    private boolean dataReady = false;
    /**
     * Only turned on, never back off, so a later invalid coordinate keeps the earlier position.
     */
    private boolean hasMyLocation = false;
    private boolean mapReady = false;
    private View rootView;
    /**
     * Mutated in place by setData rather than replaced; before that it holds the same fallback
     * point used by moveToDefaultPosition.
     */
    private LatLng myLocation = new LatLng(38.8289, 102.4543);
    private com.mapbox.mapboxsdk.plugins.annotation.SymbolManager symbolManager;
    /**
     * Keyed by LatLng value equality, which lets refreshMarkers skip spots whose coordinate
     * already has a symbol.
     */
    private SimpleArrayMap<LatLng, Symbol> symbolMap;
    @Nullable
    private Symbol clickedSymbol;
    private View maskView;
    private UiSettings uiSettings;
    private LinearLayout tipLayout;
    private SymbolInfoWindowPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so onDestroyView can always clear it, even when
        // view creation failed early.
        symbolMap = new SimpleArrayMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_ski_map, container, false);
            // Initializes Mapbox lazily when no access token is set yet.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            }
            // A token still missing after initialization is turned into an exception so the catch
            // block handles both failure paths the same way.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable e) {
            // On failure the fragment has no view; mapView stays null, so initMap and the
            // lifecycle forwards do nothing and loadData never passes its mapReady check.
            ToastTool.showToast(R.string.mapbox_map_load_error);
            // Tries initialization once more so that a later creation of this fragment can
            // succeed.
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            return null;
        }

        mapView = rootView.findViewById(R.id.ski_map);
        tipLayout = rootView.findViewById(R.id.ll_red_leaves_scene_map_tip);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.disableGeoJsonShifting();
        }
        maskView = rootView.findViewById(R.id.map_mask);
        myLocationButton = rootView.findViewById(R.id.iv_my_location);
        myLocationButton.setOnClickListener(this);
        // Kept hidden until loadData has a valid user location to jump to.
        myLocationButton.setVisibility(View.INVISIBLE);
        // Must follow the mapView lookup; initMap returns at once when the map view is absent.
        initMap();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == myLocationButton) {
            clickToMyPosition();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {

            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Throwable ignored) {
            // A map that fails to start is treated as fatal: the user is told, Mapbox is
            // re-initialized and the host activity is closed.
            MJLogger.e(TAG, ignored);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter and symbol manager are released before the map view they were built on,
        // and the coordinate index is emptied so a recreated view starts with no stale symbols.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (symbolManager != null) {
            symbolManager.onDestroy();
        }
        symbolMap.clear();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * A null info leaves spotMaps unchanged but still marks data ready, so loadData can fall
     * through to the default camera position. The coordinates are logged whether or not they were
     * accepted.
     */
    public void setData(SkiMapInfo info, double lat, double lon) {
        if (info != null) {
            spotMaps = info.map;
            if (LocationUtil.isLatLanValid(lat, lon)) {
                myLocation.setLatitude(lat);
                myLocation.setLongitude(lon);
                hasMyLocation = true;
            }
        }
        MJLogger.d(TAG, "setData:  lat = " + lat + "; lon = " + lon);
        dataReady = true;
        loadData();
    }

    private void loadData() {
        // Runs only on the second of the two arrivals, whichever comes last.
        if (!mapReady || !dataReady) {
            return;
        }

        // With no spots the camera goes to the fallback view and the mask and tip stay as they
        // were, since the code below is skipped.
        if (map == null || spotMaps == null || spotMaps.isEmpty()) {
            moveToDefaultPosition();
            return;
        }

        if (!hasMyLocation) {
            // Without a user position the camera shows a wide view at zoom 1.8, just above the 1.7
            // minimum set in initMap.
            moveCamera(new LatLng(38.8289, 102.4543), 1.8);
        } else {
            moveCamera(myLocation, zoomLevel);
        }

        refreshMarkers(spotMaps);

        // The position marker and the jump-to-me button appear only when setData accepted a valid
        // coordinate.
        if (hasMyLocation) {
            updateUserClickedMarker(myLocation);
            myLocationButton.setVisibility(View.VISIBLE);
        }
        
        // Reached only on the full path, so the mask is lifted only once markers have been drawn.
        maskView.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
    }

    public void initMap() {
        if (mapView == null) {
            return;
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {
                mapboxMap.setStyle(new com.mapbox.mapboxsdk.maps.Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        // Everything that touches the style is built inside this callback, because
                        // symbols and images need a loaded style.
                        symbolManager = new SymbolManager(mapView, mapboxMap, style);
                        symbolManager.addClickListener(new OnSymbolClickListener() {
                            @Override
                            public void onAnnotationClick(Symbol symbol) {
                                // A tap recentres on the symbol while keeping the user's current
                                // zoom.
                                moveCamera(symbol.getLatLng(), zoomLevel);
                            }
                        });
                        // Allowing overlap keeps every spot icon and label drawn even when nearby
                        // spots collide.
                        symbolManager.setIconAllowOverlap(true);
                        symbolManager.setTextAllowOverlap(true);

                        // 集成气泡框管理器
                        presenter = new SymbolInfoWindowPresenter(symbolManager, mapboxMap, new SymbolInfoWindowPresenter.InfoWindowListener() {
                            @Override
                            public void onInfoWindowClick(@NotNull Symbol symbol) {
                                // The text after the first "#" is read up to its first "@" as the
                                // spot id. For example "Peak#12@spot" gives "12@spot", then "12",
                                // so the detail screen opens with 12. A non-numeric id is logged
                                // and leaves resultId at -1, and only ids above zero open the
                                // screen.
                                String data = symbol.getData().getAsString();
                                if (TextUtils.isEmpty(data) || !data.contains("#") || !data.contains("@")) {
                                    return;
                                }
                                String content = data.split("#")[1];
                                int resultId = -1;
                                if (!TextUtils.isEmpty(content) && content.contains("@")) {
                                    String[] split = content.split("@");
                                    if (split.length > 1) {
                                        String id = split[0];
                                        try {
                                            resultId = Integer.parseInt(id);
                                        } catch (NumberFormatException ne) {
                                            MJLogger.e(TAG, ne);
                                        }
                                    }
                                }
                                if (resultId > 0) {
                                    SkiDetailsActivity.Companion.start(getContext(), resultId);
                                }
                            }

                            @Override
                            public void onInfoWindowClose(@NotNull Symbol symbol) {
                                // Closing the window restores the normal icon, and update pushes
                                // the change to the map.
                                symbol.setIconImage(getNormalIconImage());
                                symbolManager.update(symbol);
                            }

                            @Override
                            public View setupInfoWindow(@NotNull Symbol symbol) {
                                // Builds the bubble for a tapped symbol. Data with no "#" gives no
                                // window, and an empty name hides the bubble's content. The
                                // previous highlight is switched back and the tapped symbol gets
                                // the clicked icon. Each opened window also reports an analytics
                                // event.
                                View contentView = LayoutInflater.from(SkiMapFragment.this.getContext()).inflate(R.layout.ski_spot_map_info, null);
                                TextView textView = contentView.findViewById(R.id.ski_info_text);
                                String data = symbol.getData().getAsString();
                                if (!data.contains("#")) {
                                    return null;
                                }
                                String content = data.split("#")[0];
                                if (!TextUtils.isEmpty(content)) {
                                    textView.setText(content);
                                } else {
                                    contentView.setVisibility(View.GONE);
                                }
                                if (clickedSymbol != null) {
                                    clickedSymbol.setIconImage(getNormalIconImage());
                                }
                                clickedSymbol = symbol;
                                clickedSymbol.setIconImage(getClickedIconImage());
                                symbolManager.update(symbol);
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGE_CK);
                                return contentView;
                            }
                        });
                        // map is assigned only after the style has loaded, so other methods treat
                        // a non-null map as usable, while still checking getStyle.
                        map = mapboxMap;
                        // Zoom is limited to 1.7 through 16.
                        map.setMinZoomPreference(1.7);
                        map.setMaxZoomPreference(16);
                        uiSettings = map.getUiSettings();
                        setMapUI(uiSettings);
                        listenCameraIdle();
                        // Set last, after the listeners and UI settings exist, so the loadData
                        // call below sees a fully configured map.
                        mapReady = true;
                        loadData();
                    }
                });
            }
        });
    }

    /**
     * Turns off rotation, tilt and attribution so the map stays flat and north-up.
     */
    protected void setMapUI(UiSettings setting) {
        setting.setRotateGesturesEnabled(false);
        setting.setTiltGesturesEnabled(false);
        setting.setAttributionEnabled(false);
    }

    //增加我的位置
    public void updateUserClickedMarker(LatLng bitmapDescriptor) {
        if (map == null || map.getStyle() == null) {
            return;
        }
        if (map.getStyle().getLayer("MyLocationLayer") == null) {
            if (map.getStyle().getImage("MyLocationImg") == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
                map.getStyle().addImage("MyLocationImg", bitmap);
            }
            FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(
                    Point.fromLngLat(bitmapDescriptor.getLongitude(), bitmapDescriptor.getLatitude()))});
            if (map.getStyle().getSource("MyLocationSource") != null) {
                map.getStyle().removeSource("MyLocationSource");
            }
            map.getStyle().addSource(new GeoJsonSource("MyLocationSource", featureCollection));
            SymbolLayer layer = new SymbolLayer("MyLocationLayer", "MyLocationSource");
            layer.setSourceLayer("MyLocationSource");
            layer.withProperties(PropertyFactory.iconImage("MyLocationImg"),
                    PropertyFactory.iconAllowOverlap(true));
            map.getStyle().addLayer(layer);
        } else {
            GeoJsonSource source = (GeoJsonSource) map.getStyle().getSource("MyLocationSource");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(
                        Point.fromLngLat(bitmapDescriptor.getLongitude(), bitmapDescriptor.getLatitude()))}));
            }
        }
    }

    /**
     * Always recentres at zoom 8, unlike marker taps, which keep the current zoom.
     */
    private void clickToMyPosition() {
        if (myLocation != null) {
            moveCamera(myLocation, 8.0);
        }
    }


    /**
     * Hides the logo and attribution during the snapshot and restores their previous states when
     * it is ready. The callback gets null when there is no map or no bitmap. Otherwise the list
     * holds the map snapshot first, then the root view's drawing cache when one is available. The
     * old cache is destroyed before rebuilding so the capture reflects the current view.
     */
    public void getShareBitmap(final SkiActivity.ShareCallback callback) {
        if (map != null) {
            final boolean logoEnabled = uiSettings.isLogoEnabled();
            final boolean attributionEnabled = uiSettings.isAttributionEnabled();
            uiSettings.setLogoEnabled(false);
            uiSettings.setAttributionEnabled(false);

            map.snapshot(new MapboxMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    uiSettings.setLogoEnabled(logoEnabled);
                    uiSettings.setAttributionEnabled(attributionEnabled);
                    if (bitmap == null) {
                        callback.onBack(null);
                        return;
                    }
                    ArrayList<Bitmap> list = new ArrayList<>();
                    list.add(bitmap);
                    if (rootView != null) {
                        rootView.destroyDrawingCache();
                        rootView.buildDrawingCache();
                        Bitmap cacheBitmap = rootView.getDrawingCache();
                        if (cacheBitmap != null) {
                            list.add(cacheBitmap);
                        }
                    }
                    callback.onBack(list);
                }
            });
        } else {
            callback.onBack(null);
        }
    }

    /**
     * Keeps zoomLevel in step with the camera after every pan or pinch ends.
     */
    private void listenCameraIdle() {
        map.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                CameraPosition cameraPosition = map.getCameraPosition();
                zoomLevel = cameraPosition.zoom;
            }
        });
    }

    private void moveToDefaultPosition() {
        if (map != null) {
            MJLogger.d(TAG, "showCountry: ");
            moveCamera(new LatLng(38.8289, 102.4543), 1.8);
        }

    }

    /**
     * The zoomLevel parameter shadows the field, so callers choose the zoom, and the camera eases
     * to it over 300 ms. It does nothing without a map.
     */
    private void moveCamera(LatLng latlng, double zoomLevel) {
        if (map != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel);
            map.easeCamera(cameraUpdate, 300);
        }
    }

    /**
     * Reconciles the drawn symbols with the given spots. For example, with symbols at A and B and
     * spots at A and C, C is created and B is deleted, while A is left untouched. A symbol whose
     * info window is open is kept even when its spot has gone.
     */
    private void refreshMarkers(@NonNull List<SpotMaps.spot_maps.spot_map> spots) {
        if (map == null) {
            return;
        }
        if (getActivity() == null || !isAdded() || isDetached() || map.getStyle() == null) {
            return;
        }
        if (symbolManager == null) {
            return;
        }

        MJLogger.d(TAG, "refreshMarker: ");

        List<LatLng> filterPoints = new ArrayList<>();
        List<SpotMaps.spot_maps.spot_map> toAddGoMaps = new ArrayList<>();
        for (SpotMaps.spot_maps.spot_map goMap : spots) {
            LatLng latLng = new LatLng(goMap.getLat(), goMap.getLon());
            filterPoints.add(latLng);
            if (symbolMap.containsKey(latLng)) {
                continue;
            }
            toAddGoMaps.add(goMap);
        }
        // The active symbols are copied into a plain list first so that deleting does not change
        // the collection while it is being walked.
        LongSparseArray<Symbol> actives = symbolManager.getAnnotations();
        List<Symbol> current = new ArrayList<>();
        for (int i = 0; i < actives.size(); i++) {
            current.add(actives.valueAt(i));
        }
        for (Symbol symbol : current) {
            if (!filterPoints.contains(symbol.getLatLng())) {
                if (symbol != presenter.getCurrentInfoWindow()) {
                    symbolMap.remove(symbol.getLatLng());
                    symbolManager.delete(symbol);
                }
            }
        }
        for (SpotMaps.spot_maps.spot_map spot : toAddGoMaps) {
            SymbolOptions option = new SymbolOptions();
            LatLng latlng = new LatLng(spot.getLat(), spot.getLon());
            option.withLatLng(latlng);
            // Builds the "name#id@..." string that both info-window callbacks split apart.
            option.withData(new JsonPrimitive(spot.getSpotName() + "#" + spot.getSpotId() + "@" + spot));
            option.withIconImage(getNormalIconImage());
            Symbol symbol = symbolManager.create(option);
            symbolMap.put(latlng, symbol);
        }
    }

    /**
     * Registers the icon in the style on first use and returns its fixed name. The name is
     * returned even when no style is available, in which case nothing is registered.
     */
    private String getNormalIconImage() {
        String maker = "NormalBitmapDescriptor";
        if (map != null && map.getStyle() != null) {
            if (map.getStyle().getImage(maker) == null) {
                map.getStyle().addImage(maker, BitmapFactory.decodeResource(getResources(), R.drawable.ski_map));
            }
        }
        return maker;
    }

    /**
     * Same lazy registration as getNormalIconImage, for the highlighted icon.
     */
    private String getClickedIconImage() {
        String maker = "ClickedBitmapDescriptor";
        if (map != null && map.getStyle() != null) {
            if (map.getStyle().getImage(maker) == null) {
                map.getStyle().addImage(maker, BitmapFactory.decodeResource(getResources(), R.drawable.ski_map_click));
            }
        }
        return maker;
    }
}
