/*
 * Shows spots on a Mapbox map inside a fragment, with a marker per spot and an optional
 * user-location icon. onCreateView makes sure Mapbox has an access token and calls initMap, which
 * loads the style asynchronously and then builds the symbol manager and info-window presenter. Two
 * flags gate loadData: mapReady is set when the style loads and dataLoaded is set by setData, so
 * markers are drawn only once both have happened, in either order. Tapping a marker centers it,
 * or, if its info window is already open, opens a spot detail screen using an id parsed from the
 * marker's string data. Lifecycle callbacks are forwarded to the map view, and getShareBitmap
 * returns a map snapshot plus the view's drawing cache.
 */
package moji.com.mjweatherservicebase.card;

import android.annotation.SuppressLint;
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
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.base.MJFragment;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.base.mapbox.SymbolInfoWindowPresenter;
import com.dradenix.common.bean.spot.SpotMaps;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweatherservicebase.R;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 观赏打开--地图
 */
public class RFlowersMapFragment extends MJFragment implements View.OnClickListener {

    private ChinaMapView mapView;
    /**
     * Zoom of the camera when it last went idle, starting at 6.0; reused when recentering on the
     * user or on a tapped symbol, so the camera keeps the zoom the user settled on.
     */
    private double zoom = 6.0;
    private UiSettings uiSettings;
    private ImageView myLocationButton;
    /**
     * setData changes this object in place rather than replacing it; when no valid location
     * arrives it keeps this fixed point and hasUserPosition stays false.
     */
    private LatLng myPosition = new LatLng(38.8289, 102.4543);//模拟用户位置，用于定位
    private boolean hasUserPosition = false;//默认无用户位置
    SymbolManager symbolManager;
    private View contentView;
    private LinearLayout tipLayout;
    /**
     * Stays null until setData receives non-null data; loadData treats null and empty the same
     * way.
     */
    private List<SpotMaps.spot_maps.spot_map> spotMaps;

    /**
     * This flag and mapReady must both be true before loadData draws anything.
     */
    private boolean dataLoaded = false;
    private boolean mapReady = false;
    private MapboxMap mapboxMap;
    private View maskView;

    @Override
    public void onClick(View view) {
        if (view == myLocationButton) {
            clickToMyPosition();
        }
    }

    // 将地图移动到用户位置
    private void clickToMyPosition() {
        if (myPosition != null) {
            moveCamera(myPosition, zoom);
        }
    }

    /**
     * Records which coordinates already carry a symbol, so refreshMarkers creates only the missing
     * ones; keys match by LatLng equality, which means exact coordinate values.
     */
    private SimpleArrayMap<LatLng, Symbol> symbolsByLatLng;
    private SymbolInfoWindowPresenter infoWindowPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        symbolsByLatLng = new SimpleArrayMap<>();
    }

    /**
     * 监听地图缩放比例
     */
    private void listenCameraZoom() {
        // The idle event fires after gestures and eases have finished, so zoom holds the settled
        // value and not intermediate frames.
        mapboxMap.addOnCameraIdleListener(() -> zoom = mapboxMap.getCameraPosition().zoom);
    }

    private void showCountry() {
        if (mapboxMap == null) {
            return;
        }
        MJLogger.d("SkiMapFragment", "showCountry: ");
        // Uses the same fixed point and zoom 1.8 that loadData uses when there is no user
        // position; 1.8 is just above the 1.7 minimum set in initMap.
        moveCamera(new LatLng(38.8289, 102.4543), 1.8);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            contentView = inflater.inflate(R.layout.fragment_rflowers_map, container, false);

            // If there is no token yet, Mapbox is initialized here. If it is still empty
            // afterwards, the throw sends control to the catch block, which shows an error toast,
            // tries the init again and returns a null view.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            }

            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }

        } catch (Throwable e) {
            ToastTool.showToast(R.string.mapbox_map_load_error);
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            return null;
        }
        mapView = contentView.findViewById(R.id.ski_map);
        tipLayout = contentView.findViewById(R.id.ll_red_leaves_scene_map_tip);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.disableGeoJsonShifting();//指定板块无需对geojson数据源进行偏移矫正
        }
        maskView = contentView.findViewById(R.id.map_mask);
        myLocationButton = contentView.findViewById(R.id.iv_my_location);
        myLocationButton.setOnClickListener(this);
        // Kept invisible but still taking up layout space until loadData finds a valid user
        // position.
        myLocationButton.setVisibility(View.INVISIBLE);
        initMap();
        return contentView;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        if (mapView == null) {
            return;
        }
        // Both callbacks are asynchronous; until they run, mapboxMap and symbolManager are null,
        // which is why the helper methods check for null first.
        mapView.getMapAsync(mapboxMap -> {
            RFlowersMapFragment.this.mapboxMap = mapboxMap;
            this.mapboxMap.setMinZoomPreference(1.7);
            this.mapboxMap.setMaxZoomPreference(16);
            mapboxMap.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), style -> {
                // SymbolManager needs a loaded Style, so it can only be created inside the
                // setStyle callback.
                symbolManager = new SymbolManager(mapView, mapboxMap, style);
                symbolManager.setTextAllowOverlap(true);
                symbolManager.setIconAllowOverlap(true);

                symbolManager.addClickListener(symbol -> {
                    // First tap on a marker (event value "0") eases the camera to it. A tap on the
                    // symbol whose window is already open (event value "1") opens the detail
                    // screen.
                    if (symbol.equals(infoWindowPresenter.getCurrentSymbol())) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK, "1");
                        //已经显示,跳转
                        openSpotDetail(symbol.getData().getAsString());

                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK, "0");
                        //未显示，移动到指定位置
                        moveCamera(symbol.getLatLng(), zoom);
                    }
                });
                infoWindowPresenter = new SymbolInfoWindowPresenter(symbolManager, mapboxMap, new SymbolInfoWindowPresenter.InfoWindowListener() {
                    @Override
                    public void onInfoWindowClick(@NotNull Symbol symbol) {
                        openSpotDetail(symbol.getData().getAsString());
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_PAGE_CK);
                    }

                    @Override
                    public void onInfoWindowClose(@NotNull Symbol symbol) {
                        // Restores the normal icon that setupInfoWindow replaced when the window
                        // opened.
                        symbol.setIconImage(getNormalImageId());
                        symbolManager.update(symbol);
                    }

                    @Override
                    public View setupInfoWindow(@NotNull Symbol symbol) {

                        View view = LayoutInflater.from(getContext()).inflate(R.layout.rflowers_spot_map_info, null);
                        TextView textView = view.findViewById(R.id.ski_info_text);

                        String data = symbol.getData().getAsString();

                        // Data without '#' makes this return null before the icon swap below, so
                        // that symbol keeps its normal icon.
                        if (!data.contains("#")) {
                            return null;
                        }

                        // For example, data "Maple Park#42@…" gives the name "Maple Park"; with an
                        // empty name the inflated view is returned but hidden.
                        String name = data.split("#")[0];
                        if (!TextUtils.isEmpty(name)) {
                            textView.setText(name);
                        } else {
                            view.setVisibility(View.GONE);
                        }

                        // The clicked icon stays on while the window is open; onInfoWindowClose
                        // switches it back.
                        symbol.setIconImage(getClickedImageId());
                        symbolManager.update(symbol);
                        return view;
                    }
                });

                uiSettings = RFlowersMapFragment.this.mapboxMap.getUiSettings();
                setMapUI(uiSettings);
                listenCameraZoom();
                // Set only after symbolManager and infoWindowPresenter exist, because loadData
                // goes on to refreshMarkers, which needs both.
                mapReady = true;
                loadData();
            });
        });
    }

    private void loadData() {
        // Called from initMap and from setData; whichever runs second does the work, and the
        // earlier call returns without doing anything.
        if (mapReady && dataLoaded) {
            // With no spots, only the country view is shown; the mask stays visible and the tip
            // stays hidden.
            if (mapboxMap == null || spotMaps == null || spotMaps.isEmpty()) {
                showCountry();
                return;
            }
            if (!hasUserPosition) {
                moveCamera(new LatLng(38.8289, 102.4543), 1.8);
            } else {
                moveCamera(myPosition, zoom);
            }

            // Markers are refreshed after the camera ease starts; the user icon and location
            // button appear only when setData supplied a valid position.
            refreshMarkers(spotMaps);
            if (hasUserPosition) {
                updateUserClickedMarker(myPosition);
                myLocationButton.setVisibility(View.VISIBLE);
            }
            maskView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地图UI展示设置
     */
    private void setMapUI(UiSettings uiSettings) {
        uiSettings.setRotateGesturesEnabled(false);//关闭旋转
        uiSettings.setTiltGesturesEnabled(false);//关闭倾斜
        uiSettings.setAttributionEnabled(false);
    }

    /**
     * 用户位置
     */
    @SuppressLint("WrongConstant")
    private void updateUserClickedMarker(LatLng pos) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }

        // The first call adds the image, source and layer; later calls only replace the GeoJSON of
        // the existing source. A leftover source with the same id is removed first, because adding
        // a duplicate source id fails.
        if (mapboxMap.getStyle().getLayer("MyLocationLayer") == null) {
            if (mapboxMap.getStyle().getImage("MyLocationImg") == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
                mapboxMap.getStyle().addImage("MyLocationImg", bitmap);
            }

            // Point.fromLngLat takes longitude first, which is the reverse of LatLng's order.
            FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(Point.fromLngLat(pos.getLongitude(), pos.getLatitude()))});

            if (mapboxMap.getStyle().getSource("MyLocationSource") != null) {
                mapboxMap.getStyle().removeSource("MyLocationSource");
            }
            mapboxMap.getStyle().addSource(new GeoJsonSource("MyLocationSource", featureCollection));

            SymbolLayer locationLayer = new SymbolLayer("MyLocationLayer", "MyLocationSource");
            locationLayer.setSourceLayer("MyLocationSource");
            locationLayer.withProperties(PropertyFactory.iconImage("MyLocationImg"), PropertyFactory.iconAllowOverlap(true), PropertyFactory.iconAnchor(Property.ICON_ANCHOR_CENTER));
            mapboxMap.getStyle().addLayer(locationLayer);
        } else {
            GeoJsonSource locationSource = (GeoJsonSource) mapboxMap.getStyle().getSource("MyLocationSource");
            if (locationSource != null) {
                locationSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(Point.fromLngLat(pos.getLongitude(), pos.getLatitude()))}));
            }
        }
    }

    /**
     * The callback gets null while the map is not ready. Otherwise it gets a list whose first
     * entry is the map snapshot, followed by the view's drawing cache when one can be built.
     */
    public void getShareBitmap(final ShareCallback callback) {
        if (mapboxMap != null) {
            // The logo is hidden only for the duration of the snapshot; attribution stays hidden as set in setMapUI.
            uiSettings.setLogoEnabled(false);
            uiSettings.setAttributionEnabled(false);
            mapboxMap.snapshot(bitmap -> {
                uiSettings.setLogoEnabled(true);
                uiSettings.setAttributionEnabled(false);

                ArrayList<Bitmap> list = new ArrayList<>();
                list.add(bitmap);
                if (contentView != null) {
                    // Destroying the cache before rebuilding it makes the bitmap reflect the
                    // current view rather than an earlier cached one.
                    contentView.destroyDrawingCache();
                    contentView.buildDrawingCache();
                    Bitmap viewBmp = contentView.getDrawingCache();
                    if (viewBmp != null) {
                        list.add(viewBmp);
                    }
                }
                callback.onBack(list);
            });
        } else {
            callback.onBack(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the map view fails to start, the error is logged, a toast is shown, Mapbox
        // initialization is retried and the hosting activity is finished.
        try {
            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Throwable t) {
            MJLogger.e("RFlowersMapFragment", t);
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
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter and symbol manager are torn down before mapView.onDestroy because both
        // were built on that map. The map is cleared so that a recreated view does not skip
        // creating symbols for coordinates it wrongly believes are drawn.
        if (infoWindowPresenter != null) {
            infoWindowPresenter.onDestroy();
        }
        if (symbolManager != null) {
            symbolManager.onDestroy();
        }
        symbolsByLatLng.clear();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Null data still sets dataLoaded, so loadData falls back to the country view. Invalid
     * coordinates leave the position and hasUserPosition unchanged.
     */
    public void setData(RFlowersMapInfo data, double latitude, double longitude) {
        if (data != null) {
            spotMaps = data.map;
            if (LocationUtil.isLatLanValid(latitude, longitude)) {
                myPosition.setLatitude(latitude);
                myPosition.setLongitude(longitude);
                hasUserPosition = true;
            }
        }
        MJLogger.d("SkiMapFragment", "setData:  lat = " + latitude + "; lon = " + longitude);
        dataLoaded = true;
        loadData();
    }

    /**
     * 获取点击后的marker的图片id
     */
    final String getClickedImageId() {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return "ClickedBitmapDescriptor";
        }

        if (mapboxMap.getStyle().getImage("ClickedBitmapDescriptor") == null) {
            mapboxMap.getStyle().addImage("ClickedBitmapDescriptor", BitmapFactory.decodeResource(getResources(), R.drawable.rflowers_map_click));
        }
        return "ClickedBitmapDescriptor";
    }

    /**
     * 获取普通状态marker图片的id
     */
    final String getNormalImageId() {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return "NormalBitmapDescriptor";
        }

        if (mapboxMap.getStyle().getImage("NormalBitmapDescriptor") == null) {
            mapboxMap.getStyle().addImage("NormalBitmapDescriptor", BitmapFactory.decodeResource(getResources(), R.drawable.rflowers_map));
        }
        return "NormalBitmapDescriptor";
    }

    /**
     * Expects data shaped "name#id@rest". For "Park#42@x", the part after '#' is "42@x", splitting
     * on '@' gives ["42", "x"], and id is 42. A non-numeric id is logged and leaves id at -1;
     * nothing opens when id is 0 or less or nothing follows '@'.
     */
    private void openSpotDetail(String data) {
        if (TextUtils.isEmpty(data) || !data.contains("#") || !data.contains("@")) {
            return;
        }
        int id = -1;
        String idStr = data.split("#")[1];
        if (!TextUtils.isEmpty(idStr) && idStr.contains("@")) {
            String[] parts = idStr.split("@");
            if (parts.length > 1) {
                idStr = parts[0];
                try {
                    id = Integer.parseInt(idStr);
                } catch (NumberFormatException e) {
                    MJLogger.e("RFlowersMapFragment", e);
                }
            }
        }
        if (id > 0) {
            SpotJumpManager.INSTANCE.openSpotDetailActivity(id);
        }
    }

    /**
     * 缩放并移动地图
     */
    private void moveCamera(LatLng latLng, double zoom) {
        if (mapboxMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        // Animates to the target over 300 ms instead of jumping there.
        mapboxMap.easeCamera(cameraUpdate, 300);
    }

    /**
     * 刷新地图上的marker
     */
    private void refreshMarkers(List<SpotMaps.spot_maps.spot_map> maps) {
        if (mapboxMap == null) {
            return;
        }
        // Skips the refresh when the fragment is no longer attached to an activity, since
        // getResources in getNormalImageId needs one.
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if (symbolManager == null) {
            return;
        }
        MJLogger.d("SkiMapFragment", "refreshMarker: ");
        List<SpotMaps.spot_maps.spot_map> createMaps = new ArrayList<>();

        List<LatLng> positions = new ArrayList<>();

        // First pass: gathers every new position, and the spots whose position has no symbol yet.
        for (SpotMaps.spot_maps.spot_map map : maps) {
            LatLng position = new LatLng(map.getLat(), map.getLon());

            positions.add(position);

            if (!symbolsByLatLng.containsKey(position)) {
                createMaps.add(map);
            }
        }

        LongSparseArray<Symbol> symbolLongSparseArray = symbolManager.getAnnotations();

        int count = symbolLongSparseArray.size();
        for (int i = count - 1; i >= 0; i--) {
            Symbol symbol = symbolLongSparseArray.valueAt(i);
            // Deletes symbols whose position is no longer in the list and removes them from the
            // map as well. The symbol matching the presenter's current info window is kept even if
            // its spot is gone.
            if (!positions.contains(symbol.getLatLng())) {
                if (symbol == infoWindowPresenter.getCurrentInfoWindow()) {
                    //显示中，不删除
                    continue;
                }
                symbolsByLatLng.remove(symbol.getLatLng());
                symbolManager.delete(symbol);
            }
        }

        for (SpotMaps.spot_maps.spot_map map : createMaps) {
            SymbolOptions options = new SymbolOptions();
            LatLng latLng = new LatLng(map.getLat(), map.getLon());
            //渲染
            options.withLatLng(latLng);
            // Stores the spot name, '#', the spot id, '@' and further text; setupInfoWindow and
            // openSpotDetail both parse this layout.
            options.withData(new JsonPrimitive(map.getSpotName() + "#" + map.getSpotId() + "@" + createMaps));
            options.withIconImage(getNormalImageId());
            Symbol symbol = symbolManager.create(options);
            // Recording the symbol here makes the next refresh skip this position.
            symbolsByLatLng.put(latLng, symbol);
        }
    }
}
