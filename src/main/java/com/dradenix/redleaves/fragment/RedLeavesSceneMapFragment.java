/*
 * Shows red-leaf scenic spots as tappable icons on a Mapbox map inside a fragment, fetched for a
 * city or around the last known location. onCreateView inflates the map and starts initMap. Once
 * the style loads, that sets up the symbol manager, the info-window presenter and the camera
 * listener, then checkData asks loadCityData for the first request. Every request reports to
 * mapCallback, which merges the returned points into symbols through updateAttractionSymbols and
 * then centers the camera on the city or a default position. The loading, hasData and
 * pendingMarkerUpdate flags carry state between the asynchronous map setup and the network
 * replies.
 */
package com.dradenix.redleaves.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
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
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.base.mapbox.SymbolInfoWindowPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.redleaves.RLMapRequest;
import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.RedLeavesDetailActivity;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.MJTipHelper;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 红叶景点Mapbox地图
 *
 */
public class RedLeavesSceneMapFragment extends MJFragment implements View.OnClickListener {
    private final static String TAG = "RedLeavesSceneMapFragme";
    /**
     * 地图
     */
    private ChinaMapView mapView;
    /**
     * 地图遮罩
     */
    private View maskView;
    /**
     * Created only after the style has loaded and set to null in onDestroyView;
     * updateAttractionSymbols returns early while it is null.
     */
    private SymbolManager symbolManager;
    private ImageView myLocationButton;
    private LinearLayout tipLayout;
    private MapboxMap mapboxMap;
    /**
     * Owns the open info window; updateAttractionSymbols keeps the symbol it is showing even when
     * a newer reply no longer lists that point.
     */
    private SymbolInfoWindowPresenter infoWindowPresenter;

    /**
     * Zoom at which the camera last came to rest, refreshed by the idle listener; starts at 8 so
     * that tapping a symbol or centering on the location keeps the user's current zoom.
     */
    private double zoomLevel = 8;
    /**
     * True once any attraction icons were placed; it suppresses the no-data tip on later empty
     * replies and stops checkData from reloading. Reset in onDestroyView so a recreated view loads
     * again.
     */
    private boolean hasData = false;
    /**
     * Set by loadCityData when a request starts and cleared on every callback branch, including
     * when the fragment is already gone.
     */
    private boolean loading = false;
    /**
     * Point that the location button returns to: the last known location, or the city center from
     * the latest reply that carried one.
     */
    private LatLng cityLatLng;
    /**
     * Zero or less means loadCityData falls back to the current area from MJAreaManager.
     */
    private int cityId = 0;
    /**
     * City of the latest load started through updateCityID, compared there to skip a repeat
     * request for the same city.
     */
    private int lastCityId = 0;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    /**
     * 是否使用定位
     */
    private boolean useLocation = false;
    /**
     * 地图Maker ： 通过经纬度区分是哪个Marker
     */
    private SimpleArrayMap<LatLng, Symbol> symbolsByLatLng;

    /**
     * Symbol currently drawn with the clicked icon; the next info window resets it to the normal
     * icon before highlighting its own symbol.
     */
    private Symbol selectedSymbol;

    /**
     * 标记用户需要更新地图上的marker,因为可能地图未装载完成，所以这里需要做个标记
     */
    private boolean pendingMarkerUpdate = false;

    /**
     * All three request kinds in loadCityData report here, so replies from overlapping loads are
     * applied in the order they arrive.
     */
    private MJHttpCallback<RLMapResponse> mapCallback = new MJHttpCallback<RLMapResponse>() {

        @Override
        protected void onSuccess(RLMapResponse response) {
            // The response may arrive after the fragment has left its activity; then only loading
            // is cleared and nothing else is touched.
            if (getActivity() == null || !isAdded() || isDetached()) {
                loading = false;
                return;
            }
            // A non-empty list is merged into the icons; an empty or missing list leaves existing
            // icons alone and warns only if nothing was ever shown.
            if (response != null && response.attraction_list != null && !response.attraction_list.isEmpty()) {
                updateAttractionSymbols(response.attraction_list);
            } else if (!hasData) {
                MJTipHelper.showFailTip(getActivity(), getResources().getString(R.string.red_leaves_no_data));
            }
            // A center of exactly (0, 0) counts as absent. Example: city_lat 40.0 with city_lon 0
            // still counts, shows the location button and eases to zoom 8.
            if (response != null && (response.city_lat != 0 || response.city_lon != 0)) {
                LatLng latLng = new LatLng(response.city_lat, response.city_lon);
                cityLatLng = latLng;
                myLocationButton.setVisibility(View.VISIBLE);
                moveCamera(latLng, 8);
            } else {
                showDefaultPosition();
            }
            loading = false;
        }

        @Override
        protected void onFailed(MJException e) {
            if (getActivity() == null || !isAdded() || isDetached()) {
                loading = false;
                return;
            }
            // 提示错误 并显示默认位置
            if (!hasData) {
                MJTipHelper.showFailTip(getActivity(), getResources().getString(R.string.red_leaves_no_data));
            }
            // Falls back to the default view even when icons from an earlier reply are still on
            // the map.
            showDefaultPosition();
            loading = false;
        }
    };


    /**
     * Called when the style loads. A reply that came before the symbol manager existed is dropped
     * by updateAttractionSymbols and leaves hasData false, so this reload fetches it again.
     */
    public void checkData() {
        if (!loading) {
            if (!hasData) {
                loadCityData(cityId, useLocation);
            }
        }
    }

    /**
     * Does nothing until onCreateView has found the map view; the map and style callbacks run
     * later, asynchronously.
     */
    public void initMap() {
        if (mapView == null) {
            return;
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                // The mask covers the map area from onCreateView until the map object is ready.
                maskView.setVisibility(View.GONE);
                mapboxMap.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull final Style style) {
                        // The symbol manager needs the loaded style, so all icon work waits for
                        // this callback.
                        RedLeavesSceneMapFragment.this.symbolManager = new SymbolManager(RedLeavesSceneMapFragment.this.mapView, mapboxMap, style);
                        // Overlap is allowed so that close attractions all stay visible instead of
                        // hiding one another's icons and text.
                        symbolManager.setTextAllowOverlap(true);
                        symbolManager.setIconAllowOverlap(true);
                        symbolManager.addClickListener(new OnSymbolClickListener() {
                            @Override
                            public void onAnnotationClick(Symbol symbol) {
                                // A tap only recenters at the current zoom; building the info
                                // window is left to the presenter below.
                                moveCamera(symbol.getLatLng(), zoomLevel);
                            }
                        });
                        infoWindowPresenter = new SymbolInfoWindowPresenter(symbolManager, mapboxMap, new SymbolInfoWindowPresenter.InfoWindowListener() {
                            @Override
                            public View setupInfoWindow(@NonNull Symbol symbol) {
                                // Symbol data has the form name#id@picNum, built in
                                // updateAttractionSymbols. Example: "Maple Valley#42@3" shows
                                // "Maple Valley" as the window text.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.red_leaves_scene_map_info, null);
                                TextView infoText = view.findViewById(R.id.red_leaves_info_text);
                                String dataAll = symbol.getData().getAsString();
                                // Data without '#' yields no window, and the highlighted icon
                                // stays as it was.
                                if (!dataAll.contains("#")) {
                                    return null;
                                }
                                String info = dataAll.split("#")[0];
                                if (!TextUtils.isEmpty(info)) {
                                    infoText.setText(info);
                                } else {
                                    // An empty name hides the content but still returns the view,
                                    // so the symbol below is still highlighted.
                                    view.setVisibility(View.GONE);
                                }

                                // Keeps at most one highlighted icon: the previous one reverts
                                // before this one switches to the clicked image.
                                if(selectedSymbol!=null){
                                    selectedSymbol.setIconImage(getNormalIconImage());
                                    symbolManager.update(selectedSymbol);
                                }
                                selectedSymbol=symbol;
                                symbol.setIconImage(getClickedIconImage());
                                symbolManager.update(symbol);
                                // The hint is hidden once the user has opened a window.
                                setTipVisible(false);

                                return view;
                            }

                            @Override
                            public void onInfoWindowClose(@NotNull Symbol symbol) {
                                // Restores the normal icon; selectedSymbol still points at this
                                // symbol, so the next window resets it again with no visible
                                // change.
                                symbol.setIconImage(getNormalIconImage());
                                symbolManager.update(symbol);
                            }

                            @Override
                            public void onInfoWindowClick(@NonNull Symbol symbol) {
                                final String dataAll = symbol.getData().getAsString();
                                // Example: "Maple Valley#42@3" gives "42@3" after '#', then "42"
                                // before '@', so the detail screen opens for id 42 with the
                                // current city and location flag.
                                if (!TextUtils.isEmpty(dataAll) && dataAll.contains("#") && dataAll.contains("@")) {
                                    String[] attractionInfo = dataAll.split("#");
                                    String attraction = attractionInfo[1];
                                    int id = -1;
                                    if (!TextUtils.isEmpty(attraction) && attraction.contains("@")) {
                                        String[] lastAttractionInfo = attraction.split("@");
                                        // A trailing empty picture count, as in "42@", leaves one
                                        // element after split, so id stays -1 and nothing opens.
                                        if (lastAttractionInfo.length > 1) {
                                            String strId = lastAttractionInfo[0];
                                            try{
                                                id = Integer.parseInt(strId);
                                            } catch (NumberFormatException e) {
                                                MJLogger.e(TAG, e);
                                            }
                                        }
                                    }
                                    // Unparseable or non-positive ids are logged or ignored rather
                                    // than opening the detail screen.
                                    if (id > 0) {
                                        RedLeavesDetailActivity.start(getContext(), id, cityId, useLocation);
                                    }
                                }
                            }
                        });
                        // Reads the field assigned just after setStyle was requested. The 1.7 to
                        // 16 range leaves room for the 1.8 default view.
                        RedLeavesSceneMapFragment.this.mapboxMap.setMinZoomPreference(1.7);
                        RedLeavesSceneMapFragment.this.mapboxMap.setMaxZoomPreference(16.0);
                        setMapUI(RedLeavesSceneMapFragment.this.mapboxMap.getUiSettings());
                        // Registered here because it needs the map object, and only once per style
                        // load.
                        setupCameraListener();
                        checkData();
                        // Replays a marker update that was requested before the style existed,
                        // using the last known center.
                        if (pendingMarkerUpdate && cityLatLng != null) {
                            updateUserClickedMarker(cityLatLng);
                            pendingMarkerUpdate = false;
                        }
                    }
                });
                // moveCamera, updateUserClickedMarker and the icon helpers all return early until
                // this field is set.
                RedLeavesSceneMapFragment.this.mapboxMap = mapboxMap;
            }
        });
    }

    /**
     * Always uses zoom 8, unlike symbol taps, which keep the current zoom.
     */
    private void clickToMyPosition() {
        if (cityLatLng != null) {
            moveCamera(cityLatLng, 8);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == myLocationButton) {
            clickToMyPosition();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so onDestroyView can clear it for every view.
        symbolsByLatLng = new SimpleArrayMap<>();
        Bundle args = getArguments();
        if (args != null) {
            cityId = args.getInt("city_id", 0);
            // With arguments but no "is_location" key, location is used; with no arguments at all
            // the field stays false.
            useLocation = args.getBoolean("is_location", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.layout_red_leaves_scene_map, container, false);
            // A missing access token is handled like an inflate failure: the user sees an error
            // toast, Mapbox is initialized again and no view is returned.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            view = null;
        }
        if (view == null) {
            // The fragment then has no view, and none of the map fields are set.
            return null;
        }
        mapView = view.findViewById(R.id.map_view);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.disableGeoJsonShifting();
        }
        maskView = view.findViewById(R.id.map_view_mask);
        // Covers the map until onMapReady hides it.
        maskView.setVisibility(View.VISIBLE);
        myLocationButton = view.findViewById(R.id.iv_my_location);
        tipLayout=view.findViewById(R.id.ll_red_leaves_scene_map_tip);

        myLocationButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps its layout space; it appears once a center is known.
        myLocationButton.setVisibility(View.INVISIBLE);
        initMap();

        // The view is made visible before the fade starts, and the end listener makes it visible
        // again after clearing the animation.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipLayout.clearAnimation();
                tipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The view stays visible while fading out and becomes GONE only when the animation ends,
        // so setTipVisible skips a new fade while it is already GONE.
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipLayout.clearAnimation();
                tipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A stored time above zero means the hint was shown before, so it appears only on the
        // first visit and the current time is recorded then.
        RedLeavesPreference preference=new RedLeavesPreference();
        if(preference.getSceneMapTipsShowedTime()>0){
            setTipVisible(false);
        }else{
            setTipVisible(true);
            preference.setSceneMapTipsShowedTime(System.currentTimeMillis());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Torn down before the symbol manager it wraps and the map view they both use.
        if (infoWindowPresenter != null) {
            infoWindowPresenter.onDestroy();
        }
        if (symbolManager != null) {
            symbolManager.onDestroy();
            symbolManager = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Symbols died with the manager, so the cache and the selection are cleared, and hasData
        // lets checkData load again.
        hasData = false;
        symbolsByLatLng.clear();
        selectedSymbol = null;
    }

    /**
     * Resumes and pauses only the map view, for callers that switch to or away from this page
     * while the fragment stays in the same lifecycle state.
     */
    public void onEnter() {
        MJLogger.i(TAG, "RedLeavesSceneMapFragment onEnter ");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onExit() {
        MJLogger.i(TAG, "RedLeavesSceneMapFragment onExit ");
        if (mapView != null) {
            mapView.onPause();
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
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A failure to start the map shows an error, initializes Mapbox again and closes the
        // hosting activity.
        try {
            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Disables rotation and tilt so the map stays flat and north-up, and hides the attribution.
     */
    protected void setMapUI(UiSettings uiSettings) {
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setAttributionEnabled(false);
    }

    /**
     * 更新城市ID
     *
     * @param cityId     城市ID，<=0 时使用当前城市
     * @param isLocation 是否以定位点为中心加载
     */
    public void updateCityID(int cityId, boolean isLocation) {
        //如果已经在加载了当前城市就不进行加载
        this.cityId = cityId;
        // The id and flag are stored before the check, so a skipped call still updates what
        // checkData and detail clicks use. Example: while city 5 loads, updateCityID(5, …) returns
        // at once; updateCityID(6, …) starts a second load.
        this.useLocation = isLocation;
        if (loading && lastCityId == cityId) {
            return;
        }
        lastCityId = cityId;
        loadCityData(cityId, isLocation);
    }

    /**
     * 更新用户点击的位置Marker
     */
    public void updateUserClickedMarker(LatLng latLng) {
        // Before the map or its style exists, only a flag is set; onStyleLoaded replays the update
        // with cityLatLng.
        if (mapboxMap == null|| mapboxMap.getStyle()==null) {
            pendingMarkerUpdate = true;
            return;
        }
        // 更新用户点击的位置Marker
        if (mapboxMap.getStyle().getLayer("UserMarkerLayer")==null) {
            // 添加新的图片Marker
            if (mapboxMap.getStyle().getImage("UserMarkerImg")==null){
                Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_click_marker);
                mapboxMap.getStyle().addImage("UserMarkerImg", markerBitmap);
            }
            Point point = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
            FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[] {
                    Feature.fromGeometry(point)
            });
            // A source id can exist only once per style, so a leftover source is removed before
            // the new one is added.
            if (mapboxMap.getStyle().getSource("UserMarkerSource")!=null) {
                mapboxMap.getStyle().removeSource("UserMarkerSource");
            }
            mapboxMap.getStyle().addSource(new GeoJsonSource("UserMarkerSource",featureCollection));
            SymbolLayer userMarkerLayer = new SymbolLayer("UserMarkerLayer", "UserMarkerSource");
            userMarkerLayer.setSourceLayer("UserMarkerSource");
            userMarkerLayer.withProperties(
                    PropertyFactory.iconImage("UserMarkerImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor("bottom")// 图标锚点在底部
            );
            // The layer is placed only when that style layer exists; otherwise the layer is not
            // added, and the next call takes this branch again and rebuilds the source.
            if (mapboxMap.getStyle().getLayer("china-marine-label-lg-pt")!=null) {
                mapboxMap.getStyle().addLayerAbove(userMarkerLayer, "china-marine-label-lg-pt");
            }
        } else {
            //更新
            GeoJsonSource userSource = (GeoJsonSource) mapboxMap.getStyle().getSource("UserMarkerSource");
            if (userSource != null) {
                Point updatePoint = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
                userSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(updatePoint)}));
            }
        }
        // 更新用户位置Marker
        if (mapboxMap.getStyle().getLayer("MyLocationLayer")==null) {
            if (mapboxMap.getStyle().getImage("MyLocationImg")==null){
                Bitmap locationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
                mapboxMap.getStyle().addImage("MyLocationImg", locationBitmap);
            }
            Point locationPoint = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
            FeatureCollection locationFeatureCollection = FeatureCollection.fromFeatures(new Feature[] {
                    Feature.fromGeometry(locationPoint)
            });
            if (mapboxMap.getStyle().getSource("MyLocationSource")!=null){
                mapboxMap.getStyle().removeSource("MyLocationSource");
            }
            mapboxMap.getStyle().addSource(new GeoJsonSource("MyLocationSource",locationFeatureCollection));
            SymbolLayer myLocationLayer = new SymbolLayer("MyLocationLayer", "MyLocationSource");
            myLocationLayer.setSourceLayer("MyLocationSource");
            myLocationLayer.withProperties(
                    PropertyFactory.iconImage("MyLocationImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor("center") // 图标锚点居中
            );
            if (mapboxMap.getStyle().getLayer("china-marine-label-lg-pt")!=null) {
                mapboxMap.getStyle().addLayerAbove(myLocationLayer, "china-marine-label-lg-pt");
            }
        } else {
            //更新
            GeoJsonSource locationSource = (GeoJsonSource) mapboxMap.getStyle().getSource("MyLocationSource");
            if (locationSource != null) {
                Point updateLocationPoint = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
                locationSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(updateLocationPoint)}));
            }
        }
    }

    private void requestMapData() {
        // Request without city or coordinates, used when neither the location nor a city id is
        // available.
        RLMapRequest request = new RLMapRequest(1);
        request.execute(mapCallback);
    }

    /**
     * 使用默认位置
     */
    private void showDefaultPosition() {
        // Fixed fallback center at zoom 1.8, just above the 1.7 minimum set on style load.
        LatLng latLng = new LatLng(31.8289, 102.4543);
        moveCamera(latLng, 1.8);
    }

    private String getNormalIconImage() {
        // Registers the bitmap with the style the first time it is needed, then returns the same
        // id every time; with no map or style it returns the id without registering.
        if(mapboxMap!=null&&mapboxMap.getStyle()!=null&&mapboxMap.getStyle().getImage("NormalBitmapDescriptor")==null){
            mapboxMap.getStyle().addImage("NormalBitmapDescriptor"
                    , BitmapFactory.decodeResource(getResources(), R.drawable.red_leaves_map_icon));
        }
        return "NormalBitmapDescriptor";
    }

    private String getClickedIconImage() {
        if(mapboxMap!=null&&mapboxMap.getStyle()!=null&&mapboxMap.getStyle().getImage("ClickedBitmapDescriptor")==null){
            mapboxMap.getStyle().addImage("ClickedBitmapDescriptor"
                    , BitmapFactory.decodeResource(getResources(), R.drawable.red_leaves_map_icon_click));
        }
        return "ClickedBitmapDescriptor";
    }

    private void setupCameraListener(){
        // Keeps zoomLevel in step with whatever the user or an animation last settled on.
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                zoomLevel = mapboxMap.getCameraPosition().zoom;
            }
        });
    }

    private void setTipVisible(boolean visible){
        if(visible){
            // Switching visibility before the animation means repeated calls while it is already
            // shown start nothing.
            if (tipLayout.getVisibility() != View.VISIBLE) {
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.startAnimation(fadeInAnimation);
            }
        }else{
            if (tipLayout.getVisibility() != View.GONE) {
                tipLayout.startAnimation(fadeOutAnimation);
            }
        }
    }

    /**
     * 移动地图
     */
    private void moveCamera(LatLng latLng, double zoom) {
        // Before the map is ready this returns without moving the camera; otherwise it eases over
        // 300 ms and ignores completion or cancellation.
        if (mapboxMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mapboxMap.easeCamera(cameraUpdate, 300, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 加载地图数据
     *
     * @param cityID     城市ID
     * @param isLocation 是否以定位点为中心加载
     */
    private void loadCityData(int cityID, boolean isLocation) {
        // Returns without setting loading when the view is missing, so checkData can still start a
        // load later.
        if (mapView == null || myLocationButton == null) {
            return;
        }
        loading = true;
        if (isLocation) {
            // Uses the stored location only if it is a successful reading; the marker, camera and
            // request all use that point, and the fallback below is skipped.
            MJLocation location = HistoryLocationHelper.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
            if (location != null && LocationUtil.isAmapSuccess(location)) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                updateUserClickedMarker(latLng);
                moveCamera(latLng, zoomLevel);
                RLMapRequest locationMapRequest = new RLMapRequest(1, location.getLongitude(), location.getLatitude());
                locationMapRequest.execute(mapCallback);
                // The reply's city center, if present, later replaces this point as the location
                // button's target.
                cityLatLng = latLng;
                myLocationButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Example: cityID 0 becomes the current area's cityId; if there is no area, the id stays 0
        // and the general request is sent.
        if (cityID <= 0) {
            AreaInfo currentCity = MJAreaManager.getCurrentArea();
            if (currentCity != null) {
                cityID = currentCity.cityId;
            }
        }
        if (cityID > 0) {
            RLMapRequest cityMapRequest = new RLMapRequest(1, cityID);
            cityMapRequest.execute(mapCallback);
        } else {
            requestMapData();
        }
    }

    private void updateAttractionSymbols(List<RLMapResponse.MapPoint> data){
        // Requires the map, an attached fragment and the symbol manager; otherwise the reply is
        // dropped and hasData stays false.
        if (mapboxMap == null) {
            return;
        }
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        if(symbolManager==null){
            return;
        }
        hasData = true;
        final List<RLMapResponse.MapPoint> updateAttraction = new ArrayList<>();
        final List<LatLng> points = new ArrayList<>();
        // Splits the reply into all its points, for the removal pass, and the ones not yet on the
        // map, looked up by LatLng value in symbolsByLatLng.
        for (RLMapResponse.MapPoint attractionData : data) {
            final LatLng point = new LatLng(attractionData.lat, attractionData.lon);
            points.add(point);
            if (symbolsByLatLng.containsKey(point)) {
                continue;
            }
            updateAttraction.add(attractionData);
        }

        LongSparseArray<Symbol> currentMarkers = symbolManager.getAnnotations();
        int size = currentMarkers.size();
        Symbol symbol;
        // Walks from the last index down so that a deletion does not shift entries still to be
        // visited.
        for (int i = size - 1; i >= 0; i--) {
            symbol = currentMarkers.valueAt(i);
            // A symbol is kept when its point is still listed or when its info window is open.
            // Deleted symbols are dropped from the cache as well, so a point that comes back is
            // created again.
            if (!points.contains(symbol.getLatLng()) && symbol!=infoWindowPresenter.getCurrentInfoWindow()) {
                symbolsByLatLng.remove(symbol.getLatLng());
                symbolManager.delete(symbol);
            }
        }
        for (RLMapResponse.MapPoint markerLatLng : updateAttraction) {
            SymbolOptions symbolOptions = new SymbolOptions();
            LatLng mapPoint = new LatLng(markerLatLng.lat, markerLatLng.lon);
            symbolOptions.withLatLng(mapPoint);
            // Encodes the name, id and picture count as name#id@picNum; setupInfoWindow reads the
            // name before '#', and onInfoWindowClick reads the id between '#' and '@'.
            symbolOptions.withData(new JsonPrimitive(markerLatLng.attractionName + "#"
                    + markerLatLng.attractionId + "@"
                    + markerLatLng.attractionPicNum));
            symbolOptions.withIconImage(getNormalIconImage());
            Symbol s = symbolManager.create(symbolOptions);
            symbolsByLatLng.put(mapPoint, s);
        }
    }
}
