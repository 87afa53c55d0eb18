/*
 * Shows air-quality monitoring stations as markers on an embedded Mapbox map, forwards the host's
 * lifecycle calls to the map view, and asks a presenter for station data whenever the camera
 * target or zoom changes. The host must call initMapViewControl after the view is created; once
 * the map style loads, it stores the map, installs the listeners and notifies the load listener.
 * Until then, every method that needs the map returns early. The presenter answers through
 * fillMapPointData or fillMapError, which feed updateMarkers; markers are keyed by position,
 * capped at 1500 in insertion order, and their icons are cached by displayed text. The fields
 * center and zoom are written by camera moves and read when the next batch of points is requested.
 */
package com.dradenix.aqi.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.api.APIManager;
import com.dradenix.aqi.AQIActivity;
import com.dradenix.aqi.AqiValueType;
import com.dradenix.aqi.R;
import com.dradenix.aqi.event.UpdateAqiDataEvent;
import com.dradenix.aqi.presenter.AqiBigMapPresenter;
import com.dradenix.aqi.presenter.MapAqiPresenter;
import com.dradenix.aqi.view.IMapAqiView;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.common.MJMVPViewControl;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * View control bound to an AreaInfo that gets station data from MapAqiPresenter and receives its
 * results through the IMapAqiView callbacks.
 */
@SuppressWarnings("ConstantConditions")
public class AQIMapViewControl extends MJMVPViewControl<AreaInfo, MapAqiPresenter> implements IMapAqiView {
    private static final String TAG = "AQIMapViewControl";
    /**
     * Last recorded camera zoom. It starts at 9.0, is set to 6 by loadDefaultAqiPoints and is
     * updated when a drag ends; scaleZoom adjusts it before most requests.
     */
    double zoom = 9.0;
    /**
     * Chooses which pollutant figure labels the markers; fillMapPointData passes it on to
     * formatStationValue.
     */
    AqiValueType valueType = AqiValueType.AQI;
    private TextView developInfoView;
    /**
     * Area position from loadCityMap; the location button returns here for non-location cities,
     * and the full-screen button prefers it over the presenter's current location.
     */
    private LatLng cityLocation;
    private ChinaMapView mapView;
    private View maskView;
    private ImageView myLocationView;
    private boolean isLocationCity;
    /**
     * Marker whose info window should stay open; refreshed markers at the same position are
     * reselected, and a tap on the map clears it.
     */
    private Marker selectedMarker;
    private ImageView fullScreenView;
    /**
     * Baseline for checkDataUpdateTime; only a strictly newer time triggers a refresh event.
     */
    private long mainDataUpdateTime;
    /**
     * Milliseconds for each camera ease, also used as the delay before reselecting a marker so
     * that the reselection runs after the ease.
     */
    private int animationDuration = 300;
    /**
     * Zoom at which markers switch from plain colour circles to labelled value badges; it also
     * decides whether a finished drag reloads points.
     */
    private double zoomThreshold = 7.0;
    /**
     * Zoom the presenter reported for the markers currently drawn; a different value clears the
     * markers, and crossing the threshold clears the icon cache.
     */
    private double markerZoom;
    private ISettingAPI settingApi;
    /**
     * Icons keyed by formatted value text, so stations showing the same text reuse the icon built
     * for the first such station.
     */
    private Map<String, Icon> iconCache;
    //用于记录集合里的ResultBean信息，字典和list都只保留1500个左右的数据
    private LinkedList<AqiPointMapEntity.ResultBean> recentStations;
    /**
     * Marker positions in insertion order; the head is the oldest marker and is evicted first once
     * 1500 are tracked.
     */
    private LinkedList<LatLng> markerPositions;
    /**
     * Lets a station at an already marked LatLng update that marker instead of adding a second
     * one; keys match only on equal coordinates.
     */
    private HashMap<LatLng, Marker> markerByPosition;
    /**
     * 判断当前手机是否小于6.0，如果小于6.0为低版本手机，反之为高版本
     */
    private boolean isOldAndroid;
    /**
     * Notified once the map style has loaded and the listeners are installed.
     */
    private OnMapLoadListener mapLoadListener;
    /**
     * Last position passed to updateCurrentLocationMarker; the camera-idle listener hides the
     * location button when the map is centred on it.
     */
    private LatLng currentLocation;
    private String mapName;
    /**
     * Null until the style finishes loading, so it serves as the readiness check for every map
     * operation.
     */
    private MapboxMap mapboxMap;
    /**
     * Set on the first drag gesture and only ever set to true; after that, empty results and fetch
     * errors no longer pull the camera back to the fallback view.
     */
    private boolean userMoved;
    /**
     * Target used for every point request; loadAqiPoints and loadDefaultAqiPoints do nothing while
     * it is null.
     */
    private LatLng center;

    /**
     * All collections are created here so that clearMarkers and onDestroy can use them before the
     * map exists; the SDK level is checked once.
     */
    public AQIMapViewControl(Context context) {
        super(context);
        settingApi = APIManager.getLocal(ISettingAPI.class);
        iconCache = new HashMap<>();
        recentStations = new LinkedList<>();
        markerPositions = new LinkedList<>();
        markerByPosition = new HashMap<>(1500);
        isOldAndroid = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Map content is driven by loadCityMap and the presenter, not by the bound data.
     */
    @Override
    public void onBindViewData(AreaInfo areaInfo) {
    }

    /**
     * A latitude or longitude at or below zero counts as missing: the presenter then resolves the
     * area locally, and the parsed point only updates cityLocation, without moving the camera or
     * loading points. Otherwise it records the current location for a located city, eases to zoom
     * 9 and requests points.
     */
    @Override
    public void loadCityMap(LatLng position, boolean isCurrentLocated) {
        cityLocation = position;
        if (position.getLatitude() <= 0 || position.getLongitude() <= 0) {
            //没有有效的经纬度，利用本地解析位置
            if (getData() == null) {
                // Without area data there is nothing to parse locally.
                return;
            }
            getPresenter().parseLocationByLocal(getData(), zoom, new MapAqiPresenter.OnParseLocationByLocal() {
                @Override
                public void onSuccess(LatLng p) {
                    cityLocation = p;
                }
            });
            return;
        }
        //设置当前定位的位置
        if (getData() != null && getData().isLocation && !isCurrentLocated) {
            getPresenter().setCurrentLocation(cityLocation);
        }
        // center must be set before loadAqiPoints, which returns early while it is null.
        center = position;
        easeCameraTo(position, 9.0, true);

        loadAqiPoints();
    }

    @Override
    protected MapAqiPresenter instancePresenter() {
        return new MapAqiPresenter(this);
    }

    /**
     * Each lifecycle forwarder is a no-op until onCreatedView has found the map view; the host
     * must call them in its own lifecycle order.
     */
    @Override
    public void onMapStart() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onMapStop() {
        if (mapView != null) {
            mapView.onStop();
            // The mask covers the map while it is stopped; onMapResume hides it again 100 ms after
            // resuming.
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapResume() {
        if (mapView != null) {
            mapView.onResume();
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    @Override
    public void onMapPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onMapSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onMapCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onMapLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_map_layout;
    }

    /**
     * The mask stays visible until the style has loaded in initMapViewControl. The zoom debug text
     * appears only when both develop mode and zoom display are switched on.
     */
    @Override
    protected void onCreatedView(View view) {
        mapView = (ChinaMapView) view.findViewById(R.id.map_view);
        mapView.disableGeoJsonShifting();
        maskView = view.findViewById(R.id.map_view_mask);
        maskView.setVisibility(View.VISIBLE);
        myLocationView = (ImageView) view.findViewById(R.id.iv_my_location);
        fullScreenView = view.findViewById(R.id.iv_aqi_map_full_screen);
        developInfoView = (TextView) view.findViewById(R.id.tv_develop_info);
        view.findViewById(R.id.layout_aqi_explain).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_big_map_explain).setVisibility(View.GONE);
        if (settingApi != null && settingApi.isDevelopMod() && settingApi.isShowMapZoom()) {
            developInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures the time from the map request to the loaded style. mapboxMap is assigned only
     * inside the style callback, so the listeners and all map-guarded methods wait for it.
     */
    public void initMapViewControl() {
        if (mapView == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap map) {
                map.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        maskView.setVisibility(View.GONE);
                        long endTime = System.currentTimeMillis();
                        MJLogger.d(TAG, getName() + " onMapCreate take time " + (endTime - startTime));
                        if (settingApi != null && settingApi.isDevelopMod()) {
                            developInfoView.setText("onMapCreate time " + (endTime - startTime) + "ms");
                        }
                        // addListener dereferences mapboxMap, so this assignment must come before
                        // it.
                        mapboxMap = map;
                        mapboxMap.setMinZoomPreference(1.7);
                        mapboxMap.setMaxZoomPreference(16);
                        // Resets to 9.0, the same zoom loadCityMap and the location button use.
                        zoom = 9.0;
                        setMapUI(mapboxMap.getUiSettings());
                        addListener();
                        if (mapLoadListener != null) {
                            mapLoadListener.onMapLoad();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rotation and tilt gestures are switched off; subclasses may override this.
     */
    protected void setMapUI(UiSettings uiSettings) {
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * Subclasses return true so that gestures and marker taps report the full-screen analytics
     * events instead.
     */
    protected boolean isFromFullScreen() {
        return false;
    }

    private void addListener() {
        //定位当前位置
        myLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //非定位城市且有城市位置时，移动到城市；否则定位到MyLocation
                if (!isLocationCity && cityLocation != null) {
                    easeCameraTo(cityLocation, 9.0, true);
                } else {
                    locatedMyLocation(9.0F);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_MAP_LOCATION_CLICK);
                }
            }
        });
        mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector detector) {
                // Once true, fillMapError and fillMapPointData stop forcing the fallback camera.
                userMoved = true;
                if (isFromFullScreen()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPMAPFULLGESTURE_SD);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPMAPGESTURE_SD);
                }
            }

            @Override
            public void onMove(@NonNull MoveGestureDetector detector) {

            }

            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector detector) {
                // Stores the new target and zoom. On newer Android, points reload only when the
                // drawn markers or the new zoom reach the threshold: markerZoom 5 and zoom 6.5
                // give no reload, zoom 7.2 reloads. Older Android always reloads.
                CameraPosition camera = mapboxMap.getCameraPosition();
                center = camera.target;
                // The zoom event fires only when the zoom differs from the last recorded value,
                // which separates pinches from pans.
                if (zoom != camera.zoom) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_ZOOM);
                }
                zoom = camera.zoom;
                if (!isOldAndroid) {
                    if (markerZoom >= zoomThreshold || zoom >= zoomThreshold) {
                        loadAqiPoints();
                    }
                } else {
                    loadAqiPoints();
                }
            }
        });
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Updates the debug text and, for the location city, hides the button when the
                // camera target equals currentLocation according to checkDoubleSame.
                if (mapboxMap == null || mapboxMap.getCameraPosition() == null) {
                    return;
                }
                CameraPosition position = mapboxMap.getCameraPosition();
                LatLng markPosition = position.target;
                // A latitude of exactly 0 is treated as no usable target.
                if (markPosition == null || markPosition.getLatitude() == 0) {
                    return;
                }
                developInfoView.setText(String.format("current zoom is %s", position.zoom));
                if (isLocationCity && currentLocation != null) {
                    if (LocationUtil.checkDoubleSame(position.target.getLatitude(), currentLocation.getLatitude())
                            && LocationUtil.checkDoubleSame(position.target.getLongitude(), currentLocation.getLongitude())) {
                        myLocationView.setVisibility(View.INVISIBLE);
                    } else {
                        myLocationView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //进入大图页面
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates come from cityLocation, then the presenter's current location,
                // otherwise -1,-1; the last argument is true when no current location exists.
                double latitude, longitude;
                if (cityLocation != null) {
                    latitude = cityLocation.getLatitude();
                    longitude = cityLocation.getLongitude();
                } else {
                    LatLng latLng = getPresenter().getCurrentLocation();
                    if (latLng != null) {
                        latitude = latLng.getLatitude();
                        longitude = latLng.getLongitude();
                    } else {
                        latitude = -1;
                        longitude = -1;
                    }
                }
                // Casts the context to AQIActivity without a type check, so this control must be
                // hosted there.
                String aqiPublishTime = ((AQIActivity) getContext()).getAqiPublishTime();
                AqiBigMapPresenter.gotoAqiMapActivity(getContext(), getData(), latitude, longitude, aqiPublishTime, getPresenter().getCurrentLocation() == null);
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_FULLSCREEN_CLICK);
            }
        });
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                // Eases to the marker at the current zoom and asks the activity to select the
                // check point by marker title.
                selectedMarker = marker;
                LatLng latLng = selectedMarker.getPosition();
                easeCameraTo(latLng, zoom);
                Activity context = (Activity) getContext();
                if (context instanceof AQIActivity) {
                    ((AQIActivity) context).selectCheckPoint(selectedMarker.getTitle());
                }
                if (isFromFullScreen()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPMAPFULL_CK);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_CLICK);
                }
                // Returning false leaves the map's default marker handling, which opens the info
                // window, in place.
                return false;
            }
        });
        mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(@NonNull LatLng point) {
                // Clearing the selection stops later refreshes from reopening the info window.
                if (selectedMarker != null) {
                    mapboxMap.deselectMarker(selectedMarker);
                    selectedMarker = null;
                }
                return true;
            }
        });
        mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                // A new info window view is inflated for every marker shown.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_aqi_map_marker, null);
                bindInfoWindow(marker, view);
                return view;
            }
        });
    }

    /**
     * The fallback only applies before any drag: zoom 6 around center and a request at that
     * unscaled zoom.
     */
    @Override
    public void fillMapError() {
        if (!userMoved) {
            easeCameraTo(center, 6);
            //地图获取数据错误
            loadDefaultAqiPoints();
        }
    }

    /**
     * Called by the presenter with a batch of stations and the zoom they were fetched for.
     */
    @Override
    public void fillMapPointData(AqiPointMapEntity data, double markerZoom) {
        if (mapboxMap == null) {
            return;
        }
        // A null result, or an empty one before any drag, takes the fallback view. An empty result
        // after a drag falls through, and updateMarkers returns on it, so the existing markers
        // stay.
        if (data.result == null || (data.result.size() == 0 && !userMoved)) {
            easeCameraTo(center, 6);
            loadDefaultAqiPoints();
            return;
        }
        // Padding is 35% of each view dimension: a 1080x765 view gives 378 left and right and 267
        // top and bottom.
        int leftPadding = 0;
        int topPadding = 0;
        if (mapView != null && mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            leftPadding = (int) (mapView.getWidth() * 0.35);
            topPadding = (int) (mapView.getHeight() * 0.35);
        }
        // If the nearest station is more than 4000 away and the user has not dragged, the camera
        // is fitted to the bounds of center and that station to get a zoom. It is then recentred
        // on center at that zoom, so center stays in the middle while the zoom still spans the
        // station.
        if (data.mShortestStation != null && data.mShortestStation.distance > 4000 && !userMoved) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder().include(center).include(new LatLng(data.mShortestStation.lat, data.mShortestStation.lng)).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, leftPadding, topPadding, leftPadding, topPadding);
            mapboxMap.moveCamera(cameraUpdate);

            CameraUpdate cameraUpdate1 = CameraUpdateFactory.newLatLngZoom(center, mapboxMap.getCameraPosition().zoom);
            mapboxMap.moveCamera(cameraUpdate1);
        }
        // false marks the data as fresh, so it may clear markers and is recorded in
        // recentStations.
        updateMarkers(data.result, valueType, markerZoom, false);
    }

    /**
     * An empty title or snippet hides its line rather than showing a blank row.
     */
    private void bindInfoWindow(Marker marker, View view) {
        TextView address = view.findViewById(R.id.tv_aqi_map_address);
        TextView city = view.findViewById(R.id.tv_aqi_map_city);
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        if (!TextUtils.isEmpty(title)) {
            address.setText(title);
        } else {
            address.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(snippet)) {
            city.setText(snippet);
        } else {
            city.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the title as the single feature property of the location feature.
     */
    private JsonObject toTitleJson(String title) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("title", new JsonPrimitive(title));
        return jsonObject;
    }

    /**
     * Adds or updates one marker per station. Cache replays neither clear the existing markers nor
     * enter recentStations.
     */
    void updateMarkers(List<AqiPointMapEntity.ResultBean> result, AqiValueType valueType, double markerZoom, boolean isFromCache) {
        if (mapboxMap == null || result == null || result.size() == 0) {
            return;
        }
        //当前已经超出缩放比例，便不在展示更多
        if (result.size() > 1000 && zoom > zoomThreshold && markerZoom < zoomThreshold) {
            return;
        }
        // Only fresh data at a new markerZoom clears markers; cache loads add onto what is already
        // drawn.
        if (!isFromCache && markerZoom != this.markerZoom) {
            //如果选中的缩放和保存的缩放不同，那么清空
            clearMarkers();
        }
        //缩放跨过阈值时，图标样式不同，需要清空图标缓存
        if (this.markerZoom > zoomThreshold && markerZoom <= zoomThreshold) {
            //上次是大于阈值的，这次是<=阈值的
            iconCache.clear();
        } else if (this.markerZoom <= zoomThreshold && markerZoom > zoomThreshold) {
            //上次是<=阈值的，这次是>阈值的
            iconCache.clear();
        }
        // Stored only after both comparisons, which read the previous value.
        this.markerZoom = markerZoom;
        for (AqiPointMapEntity.ResultBean mResult : result) {
            String value = formatStationValue(mResult, valueType);
            Icon icon = null;
            if (iconCache != null && iconCache.size() > 0) {
                icon = iconCache.get(value);
            }
            if (icon == null) {
                // Above the threshold, a 22.5dp-tall badge with the value text and a level-based
                // background is rendered to a bitmap; otherwise a plain colour circle without text
                // is used.
                if (markerZoom > zoomThreshold) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.marker_check_point, null, false);
                    TextView vTextView = view.findViewById(R.id.tv_value);
                    vTextView.setText(value);
                    view.setBackgroundResource(AqiValueProvider.getIndexMarkerBackground(mResult.colour_level));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(22.5F));
                    view.setLayoutParams(layoutParams);
                    icon = IconFactory.getInstance(getMJContext()).fromBitmap(ShareImageManager.bitmapFromView(view));
                } else {
                    Bitmap bitmap = BitmapTool.drawable2Bitmap(AqiValueProvider.getAqiCircleBG(mResult.colour_level));
                    icon = IconFactory.getInstance(getMJContext()).fromBitmap(bitmap);
                }
                if (iconCache != null) {
                    iconCache.put(value, icon);
                }
            }
            // Only exactly equal coordinates reuse a marker.
            final LatLng markerLatLng = new LatLng(mResult.lat, mResult.lng);
            Marker marker = markerByPosition.get(markerLatLng);
            if (marker != null) {
                //已有该位置的Marker，直接更新
                marker.setIcon(icon);
                marker.setSnippet(mResult.city_name);
                marker.setTitle(mResult.name);
                // Keeps the info window open when the selected station's marker is refreshed.
                selectMarkerDelayed(marker);
                continue;
            }
            Marker finalMarker;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerLatLng);
            if (!TextUtils.isEmpty(mResult.name)) {
                markerOptions.title(mResult.name);
            }
            if (!TextUtils.isEmpty(mResult.city_name)) {
                markerOptions.snippet(mResult.city_name);
            }
            markerOptions.icon(icon);
            finalMarker = mapboxMap.addMarker(markerOptions);
            selectMarkerDelayed(finalMarker);
            // The new marker is already on the map; once 1500 are tracked, the oldest is taken off
            // the map and out of the index before the new one is recorded.
            if (!markerPositions.isEmpty() && markerPositions.size() >= 1500) {
                LatLng toDeleteLatLng = markerPositions.remove(0);
                if (toDeleteLatLng != null) {
                    Marker removeMarker = markerByPosition.remove(toDeleteLatLng);
                    if (removeMarker != null) {
                        removeMarker.remove();
                    }
                }
            }
            markerPositions.add(markerLatLng);
            markerByPosition.put(markerLatLng, finalMarker);
            // Cache replays stop here, so recentStations only holds fresh results.
            if (isFromCache) {
                continue;
            }
            //不是来自缓存时，记录当前的结果数据
            if (!recentStations.isEmpty() && recentStations.size() >= 1500) {
                AqiPointMapEntity.ResultBean toDeleteStations = recentStations.remove(0);
                if (toDeleteStations != null) {
                    Marker removeMarker = markerByPosition.get(new LatLng(toDeleteStations.lat, toDeleteStations.lng));
                    if (removeMarker != null) {
                        removeMarker.remove();
                    }
                }
            }
            recentStations.add(mResult);
        }
    }

    /**
     * 若该Marker与当前选中的Marker位置相同，延迟后再次选中
     */
    private void selectMarkerDelayed(final Marker marker) {
        Handler handler = new Handler();
        if (selectedMarker == null || !marker.getPosition().equals(selectedMarker.getPosition())) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedMarker != null && marker.getPosition().equals(selectedMarker.getPosition())) {
                    mapboxMap.selectMarker(marker);
                }
            }
        }, animationDuration);
    }

    /**
     * Returns the live list, not a copy.
     */
    List<AqiPointMapEntity.ResultBean> getRecentStations() {
        return recentStations;
    }

    /**
     * @param valueType 当前的类型
     */
    private String formatStationValue(AqiPointMapEntity.ResultBean resultBean, AqiValueType valueType) {
        if (resultBean.detail == null) {
            return "-";
        }
        float value;
        switch (valueType) {
            case AQI:
                value = resultBean.value;
                break;
            case PM25:
                value = resultBean.detail.pm25;
                break;
            case PM10:
                value = resultBean.detail.pm10;
                break;
            case SO2:
                value = resultBean.detail.so2;
                break;
            case NO2:
                value = resultBean.detail.no2;
                break;
            case O3:
                value = resultBean.detail.o3;
                break;
            case CO:
                value = resultBean.detail.coData;
                break;
            default:
                value = resultBean.value;
                break;
        }
        //再判断一次当前是不是为0
        if (value == 0) {
            return "-";
        }
        if (value < 1) {
            //该数据小于1说明要带小数点
            return String.valueOf(value);
        } else {
            return String.valueOf((int) value);
        }
    }

    /**
     * Full width and a fixed height of 255dp.
     */
    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View parentView) {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(255));
    }

    /**
     * Markers are cleared while the map still exists, because clearMarkers calls
     * removeAnnotations. Errors from destroying the map view are logged and swallowed, and the
     * icon cache is cleared either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMarkers();
        try {
            if (mapView != null) {
                mapView.onDestroy();
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        iconCache.clear();
    }

    /**
     * Does nothing before the map is ready, which leaves all three collections untouched.
     */
    private void clearMarkers() {
        if (mapboxMap == null) {
            return;
        }
        markerPositions.clear();
        mapboxMap.removeAnnotations();
        markerByPosition.clear();
        recentStations.clear();
    }

    /**
     * Draws the user position as a style symbol layer rather than a Marker, so clearMarkers'
     * removeAnnotations leaves it alone. The layer is rebuilt from scratch on each call, while the
     * icon image is added to the style only once.
     */
    @Override
    public void updateCurrentLocationMarker(final LatLng position) {
        if (mapboxMap == null) {
            return;
        }
        currentLocation = position;
        IUIHelper iuiHelper = APIManager.getLocal(IUIHelper.class);
        if (iuiHelper != null) {
            iuiHelper.checkNetOnlineOrNotWithToast();
        }
        Style style = mapboxMap.getStyle();
        if (style == null) {
            return;
        }
        // The layer is removed before its source, because Mapbox will not remove a source that a
        // layer still uses.
        if (style.getLayer("UserLocationMarkerLayer") != null) {
            style.removeLayer("UserLocationMarkerLayer");
        }
        if (style.getImage("UserClickLastMarkerImg") == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
            // Skips adding the image if decoding failed or produced an empty or recycled bitmap.
            if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 && !bitmap.isRecycled()) {
                style.addImage("UserClickLastMarkerImg", bitmap);
            }
        }
        Feature feature = Feature.fromGeometry(Point.fromLngLat(position.getLongitude(), position.getLatitude()), toTitleJson("UserClickLastMarker"));
        FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[]{feature});
        if (style.getSource("UserClickLastMarkerSource") != null) {
            //若此时场景已经存在该Source了，先移除
            MapboxTool.removeSource(mapboxMap, "UserClickLastMarkerSource");
        }
        GeoJsonSource geoJsonSource = new GeoJsonSource("UserClickLastMarkerSource", featureCollection);
        style.addSource(geoJsonSource);
        // Add the SymbolLayer to map
        SymbolLayer symbolLayer = new SymbolLayer("UserLocationMarkerLayer", "UserClickLastMarkerSource");
        symbolLayer.setSourceLayer("UserClickLastMarkerSource");
        symbolLayer.withProperties(PropertyFactory.iconImage("UserClickLastMarkerImg"));
        style.addLayer(symbolLayer);
    }

    /**
     * Delegates to the presenter, which is expected to call back into movePosition or
     * updateCurrentLocationMarker.
     */
    public void locatedMyLocation(float zoom) {
        getPresenter().locatedMyLocation(zoom);
    }

    /**
     * Posts a bus event only when the map data is strictly newer than the baseline set by
     * setMainDataUpdateTime.
     */
    @Override
    public void checkDataUpdateTime(long dataUpdateTime) {
        if (dataUpdateTime > mainDataUpdateTime) {
            Bus.getInstance().post(new UpdateAqiDataEvent());
        }
    }

    public void showLocationActionIcon(boolean isShowMapActionIcon) {
        myLocationView.setVisibility(isShowMapActionIcon ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The location button is shown only for the location city.
     */
    public void setIsLocationCity(boolean locationCity) {
        isLocationCity = locationCity;
        showLocationActionIcon(isLocationCity);
    }

    public boolean isShow() {
        return getView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideView() {
        if (getView() != null) {
            getView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike showSelectedInfoWindow, this selects no marker; it records zoom and center, eases
     * there and reloads.
     */
    @Override
    public void movePosition(LatLng position, double zoomLevel) {
        moveToPosition(position, zoomLevel, true);
    }

    /**
     * Uses -1 as the city id when no area is bound and sends the zoom through scaleZoom.
     */
    private void loadAqiPoints() {
        int cityId = getData() != null ? getData().cityId : -1;
        if (center == null) {
            return;
        }
        getPresenter().getAqiPointMap(cityId, center.getLatitude(), center.getLongitude(), scaleZoom(zoom));
    }

    /**
     * Sets zoom to 6 and sends it unscaled; on older Android, loadAqiPoints would send 6 / 9 * 11,
     * about 7.33, instead.
     */
    private void loadDefaultAqiPoints() {
        zoom = 6;
        int cityId = getData() != null ? getData().cityId : -1;
        if (center == null) {
            return;
        }
        getPresenter().getAqiPointMap(cityId, center.getLatitude(), center.getLongitude(), zoom);
    }

    private void moveToPosition(LatLng position, double zoom, boolean isMoveMap) {
        this.zoom = zoom;
        center = position;
        easeCameraTo(position, zoom, isMoveMap);
        loadAqiPoints();
    }

    /**
     * Older Android maps zoom by 11/9: 9 becomes 11 and 7 becomes about 8.56.
     */
    private double scaleZoom(double innerZoom) {
        //小于6.0的手机按9:11换算zoom
        if (isOldAndroid) {
            return innerZoom / 9.0 * 11;
        }
        return innerZoom;
    }

    private void easeCameraTo(LatLng position, double zoomLevel) {
        easeCameraTo(position, zoomLevel, false);
    }

    /**
     * Eases over animationDuration; does nothing before the map is ready.
     */
    private void easeCameraTo(final LatLng position, double zoomLevel, boolean isMoveMap) {
        if (mapboxMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoomLevel);
        mapboxMap.easeCamera(cameraUpdate, animationDuration, null);
    }

    /**
     * Callback for hosts that must wait until the map can accept camera moves and markers.
     */
    public interface OnMapLoadListener {
        void onMapLoad();
    }

    public void setOnMapLoadListener(OnMapLoadListener listener) {
        this.mapLoadListener = listener;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Selects an existing marker at exactly this position. If none matches, a detached Marker for
     * the position is kept as selected, so selectMarkerDelayed opens the real one when refreshed
     * markers arrive there. It then eases, updates center and zoom, and reloads.
     */
    @Override
    public void showSelectedInfoWindow(LatLng position, double zoom) {
        if (mapboxMap == null) {
            return;
        }
        for (Marker marker : mapboxMap.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                selectedMarker = marker;
                mapboxMap.selectMarker(selectedMarker);
                break;
            }
        }
        if (selectedMarker == null || !selectedMarker.getPosition().equals(position)) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            selectedMarker = new Marker(markerOptions);
        }
        easeCameraTo(position, zoom);
        center = position;
        this.zoom = zoom;
        loadAqiPoints();
    }

    /**
     * Used only as a label in the load-time log.
     */
    public String getName() {
        return mapName;
    }

    public void setMapName(String title) {
        this.mapName = title;
    }

    /**
     * Baseline that checkDataUpdateTime compares against.
     */
    public void setMainDataUpdateTime(long mainDataUpdateTime) {
        this.mainDataUpdateTime = mainDataUpdateTime;
    }
}
