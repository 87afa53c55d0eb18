/*
 * Hosts the short-term rain radar map: it builds a map container view, or a blank placeholder when
 * the Mapbox access token is empty, and does all map work only once the style has loaded. The
 * presenter's LiveData then feeds radar tiles, reverse-geocode results and the city point into the
 * fragment, which moves the camera and places markers. A tapped or selected point is drawn two
 * ways: a symbol layer shows the pin, and a transparent annotation marker carries the info window
 * built by MarkerInfoAdapter. The user's position gets its own symbol layer plus an accuracy
 * polygon, place names go out to every MapEventSubscriber, and a zoom level changed by a gesture
 * is saved on pause for initMapZoom to reuse.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.base.shorttime.entity.ShortMapZoom;
import com.dradenix.http.rdimg.TileJsonResp;
import com.dradenix.http.sfc.entity.LightingResp;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.geo.MJReGeoCodeRoad;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.shorttimedetail.PageLoadStatus;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.map.MapViewContracts;
import com.dradenix.shorttime.shorttimedetail.map.MapViewViewPresenter;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;
import com.dradenix.shorttime.shorttimedetail.model.RadarVectorData;
import com.dradenix.shorttime.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.shorttime.shorttimedetail.weather.MapEventSubscriber;
import com.dradenix.shorttime.shorttimedetail.weather.ShortRainShowType;
import com.dradenix.shorttime.shorttimedetail.weather.WeatherMarkPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 短时预报地图实现类
 */
public class RadarMapFragment extends MJFragment implements MapViewContracts.IMapView,
        MapboxMap.OnMapClickListener, View.OnClickListener,
        MapView.OnDidFinishLoadingMapListener, MapView.OnDidFinishRenderingMapListener,
        MarkerInfoAdapter.RefreshInfoWindowListener, MapboxMap.OnCameraMoveListener,
        MapboxMap.OnCameraMoveStartedListener {

    public static final String MAP = "MAP";
    private static final String TAG = "RadarMapFragment";
    /**隐藏窗口动画时长*/
    private static final int TIME_ANIM_HIDE_WINDOW = 1000;
    /**
     * Alpha channel of DARK_FILL_COLOR, on the 0–255 scale that Color.argb uses.
     */
    private static final int BLACK_COLOR_VALUE = 100;
    /**最大缩放级别*/
    private static final double MAX_ZOOM = 16.0;
    /**最小缩放级别*/
    private static final double MIN_ZOOM = 1.7;
    /**
     * geo类型标题字段*/
    private static final String STR_LAYER_TYPE_TITLE = "title";

    /**
     * Replaces a place or street name that is shorter than the minimum lengths below, so
     * subscribers get an empty string instead of a fragment.
     */
    private static final String EMPTY = "";
    /**地址标题最小长度*/
    private static final int TITLE_GEO_MIN_LENGTH = 2;
    /**街道名最小长度*/
    private static final int STREET_GEO_MIN_LENGTH = 2;

    /**最后点击标记*/
    private static final String USERCLICKLASTMARKER = "UserClickLastMarker";
    /**LastMarkerFrom sourcetolayer*/
    private static final String USERCLICKLASTMARKERSOURCE = "UserClickLastMarkerSource";
    /**LastMarkerFrom sourcetolayer*/
    private static final String USERCLICKLASTMARKERLAYER = "UserClickLastMarkerLayer";
    /**LastMarkerImg*/
    private static final String USERCLICKLASTMARKERIMG = "UserClickLastMarkerImg";

    /**
     * Style IDs for the user-location dot: the marker title, image, source and layer.
     * showUserLocationMarker builds the layer only while USERLOCATIONMARKERLAYER is missing from
     * the style; after that it only moves the source.
     */
    private static final String USERLOCATIONLASTMARKER = "UserLocaiontLastMarker";

    private static final String USERLOCATIONLASTMARKERIMG = "UserLocationLastMarkerImg";

    private static final String USERLOCATIONLASTMARKERSOURCE = "UserLocationLastMarkerSource";

    private static final String USERLOCATIONMARKERLAYER = "UserLocationMarkerLayer";

    /**
     * Both colours share one RGB value and differ only in alpha, 100 against 20. drawCircle uses
     * FILL_COLOR, so the accuracy polygon ends up at an alpha of 20/255, about 0.078.
     */
    private static final int DARK_FILL_COLOR = Color.argb(BLACK_COLOR_VALUE, 66, 148, 234);
    private static final int FILL_COLOR = Color.argb(20, 66, 148, 234);
    /**
     * 45 vertices spaced 8 degrees apart give 45 × 8 = 360 degrees, so drawCircle's ring goes
     * exactly once around its centre.
     */
    private static final int EXPECT_POINT_COUNTS = 45;
    private static final int CIRCLE_ANGLE = 8;
    /**
     * Mean Earth radius in metres; drawCircle divides an accuracy radius in metres by it to get an
     * angular distance in radians.
     */
    private static final double EARTH_RADIUS = 6371000;
    /**
     * Set only when onCreateView produced the real container view. With the placeholder view it
     * stays null.
     */
    RadarMapViewContainerView radarContainer;

    MapViewContracts.IMapViewPresenter presenter;
    WeatherMarkPresenter weatherMarkPresenter;

    /**
     * mapView is taken from the container layout. mapboxMap is assigned only inside onStyleLoaded,
     * so it is null until the style is ready, and most methods below return early on that null.
     */
    ChinaMapView mapView;
    MapboxMap mapboxMap;

    /**
     * A reused, invisible annotation marker. Selecting it opens the info window and deselecting it
     * closes it; the visible pin is drawn by the USERCLICKLASTMARKERLAYER symbol layer.
     */
    @Nullable
    private Marker clickMarker;
    /**
     * Covers the map from onViewCreated until the style finishes loading.
     */
    View maskView;

    /**
     * Set by openPush before the view is created. It skips the first tile request and the LiveData
     * observers, and calls openSnowByPush instead.
     */
    boolean pushOpened;
    TextView fpsView;
    /**地图加载完成回调*/
    private PageLoadStatus loadCallback;

    /**
     * The currently selected point. Whether it equals myLatLng decides the locate button's
     * selected state, and it is the point used for info-window refreshes, rain refreshes and
     * lightning requests.
     */
    private LatLng focusLatLng;
    /**用户点击界面的经纬度*/
    private LatLng clickLatLng;
    /**用户所在经纬度坐标*/
    private LatLng myLatLng;
    /**上一次地图marker的经纬度坐标*/
    private LatLng lastMarkerLatLng;
    /**
     * Assigned only in handleLatLonPoint's branch for a city outside the current location area,
     * and passed along with every reverse-geocode request.
     */
    @Nullable
    private LatLng cityLatLng;
    /**
     * The accuracy polygon last drawn by drawCircle. The update branch of showUserLocationMarker
     * removes it before drawing a new one.
     */
    private Polygon circlePolygon;

    /**动画*/
    private ObjectAnimator windowAnimator;
    //需要保存的地图缩放级别
    private double savedZoom;
    /**
     * Built in initInfoWindow once the style is loaded; it renders the info window and receives
     * short-data changes from weatherMarkPresenter.
     */
    private MarkerInfoAdapter infoAdapter;
    /**
     * Becomes true only after requestInitialZoom has actually sent a request, which needs a city
     * point. A call made before the city point arrives can therefore still try again later.
     */
    private boolean initZoomRequested = false;
    //默认地图缩放级别
    private Double defaultZoom = 3.0;
    /**
     * Skips radarContainer.onResume on the first resume; after the first load,
     * initMapZoomAndCenter makes that call instead.
     */
    private boolean isFirstResume;
    /**用于辅助用户定位自己位置的按钮*/
    private ToolsSelectedLayout myLocationButton;
    /**
     * A HashSet, so adding the same subscriber twice has no effect, and the order in which
     * subscribers are notified is not defined.
     */
    private Set<MapEventSubscriber> subscribers = new HashSet<>();

    /**
     * Set here at field initialisation and fetched again in onCreate.
     */
    private ISettingAPI settingApi = APIManager.getLocal(ISettingAPI.class);
    private IUIHelper uiHelper;
    /**
     * 当前城市是否为定位城市
     */
    private boolean inCurrentLocationArea = MJAreaManager.isCurrentLocationArea();
    /**地点拾取Marker图标高度*/
    private int markerIconHeight = 1;
    /**地图缩放过，是否需要保存缩放级别*/
    private boolean zoomChanged = false;
    /**地图移动的原因，是否是用户操作还是自移动*/
    private int cameraMoveReason;
    /**
     * The last point handed to updateUserClickedMarker. onGeoFinish uses it to drop results for
     * the user's own position and to report a failed lookup.
     */
    @Nullable
    private LatLng geoRequestLatLng;
    /**
     * Written by clickToMyPosition, holding the target it last eased the camera to.
     */
    private CameraPosition cameraPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created here and added as a lifecycle observer; setPresenter can later
        // replace the field, but only this first instance is observing.
        super.onCreate(savedInstanceState);
        isFirstResume = true;
        presenter = new MapViewViewPresenter(this);
        uiHelper = APIManager.getLocal(IUIHelper.class);
        settingApi = APIManager.getLocal(ISettingAPI.class);
        weatherMarkPresenter = new WeatherMarkPresenter(this);
        getLifecycle().addObserver(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty access token is thrown as an exception, so it takes the same path as a failure
        // to construct the view: log it, show a toast, initialise Mapbox again and finish the
        // activity. A plain View is returned so the fragment still has a non-null view, and
        // onViewCreated ignores it.
        View inputView = null;
        try {
            //如果地图出现异常，则Mapbox的key可能没初始化成功，本地会读空
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
            inputView = new RadarMapViewContainerView(getContext());
        } catch (Throwable throwable) {
            MJLogger.e(TAG, throwable);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG)
                    .show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (inputView == null) {
            inputView = new View(getContext());
        }
        return inputView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //判断是否是RadarMapViewContainerView视图，防止mapboxe初始化失败，使用空视图占位
        if (view instanceof RadarMapViewContainerView) {
            radarContainer = (RadarMapViewContainerView) view;
            radarContainer.setFragment(this);
            // The mask stays up until onStyleLoaded hides it, so the map is never seen before its
            // style is applied.
            maskView = radarContainer.findViewById(R.id.map_view_mask);
            maskView.setVisibility(View.VISIBLE);
            mapView = radarContainer.findViewById(R.id.map_view_container);
            if (mapView != null) {
                // MapView needs onCreate before getMapAsync below; the GeoJSON setting is applied
                // at the same point, before any source is added.
                mapView.onCreate(savedInstanceState);
                mapView.disableGeoJsonShifting();
            }
            // In normal builds fpsView stays null and is passed to setAMap as null.
            if (settingApi.isDevelopMod()) {
                fpsView = radarContainer.findViewById(R.id.android_fps_viewer);
            }
            myLocationButton = view.findViewById(R.id.ll_my_location);
            myLocationButton.setOnClickListener(this);
            // Outside the current location area there is no own position to jump to, so the locate
            // button is hidden.
            if (!inCurrentLocationArea) {
                myLocationButton.setVisibility(View.GONE);
            }
            if (mapView == null) {
                return;
            }
            // The tile request is sent before the map is ready. Its answer reaches addTile only
            // through the radar LiveData observer registered once the style has loaded.
            if (!pushOpened) {
                requestTile();
            }
            // Every map-dependent step runs inside onStyleLoaded. Layers, sources and images need
            // a loaded style, and mapboxMap is assigned here.
            mapView.getMapAsync(map -> map.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    maskView.setVisibility(View.GONE);
                    mapboxMap = map;
                    //设置地图最小最大缩放级别
                    mapboxMap.setMinZoomPreference(MIN_ZOOM);
                    mapboxMap.setMaxZoomPreference(MAX_ZOOM);
                    // Needs mapboxMap assigned on the line above, because initInfoWindow installs
                    // the adapter on it.
                    initInfoWindow();
                    radarContainer.setAMap(mapView, map, fpsView);
                    addSubscriber(weatherMarkPresenter);
                    UiSettings settings = mapboxMap.getUiSettings();
                    //显示Logo和logo各种缩写
                    settings.setLogoEnabled(true);
                    settings.setAttributionEnabled(true);
                    //Logo显示位置
                    settings.setLogoGravity(Gravity.BOTTOM);
                    //Logo边距
                    settings.setLogoMargins(0, 0, 0, 0);
                    //Logo各种文字展示位置
                    settings.setAttributionGravity(Gravity.BOTTOM);
                    //Logo各种文字对应的边距
                    settings.setAttributionMargins(DeviceTool.dp2px(85), 0, 0, 0);
                    //禁止旋转使用到的手势
                    settings.setRotateGesturesEnabled(false);
                    //禁止垂直方向使用到的手势
                    settings.setTiltGesturesEnabled(false);
                    // The container handles camera-idle and scale events, and the fragment handles
                    // taps, load and render completion, and camera movement.
                    mapboxMap.addOnCameraIdleListener(radarContainer);
                    mapboxMap.addOnMapClickListener(RadarMapFragment.this);
                    mapboxMap.addOnScaleListener(radarContainer);
                    mapView.addOnDidFinishLoadingMapListener(RadarMapFragment.this);
                    mapView.addOnDidFinishRenderingMapListener(RadarMapFragment.this);
                    //注册Camera移动监听
                    mapboxMap.addOnCameraMoveListener(RadarMapFragment.this);
                    //注册Camera移动开始监听
                    mapboxMap.addOnCameraMoveStartedListener(RadarMapFragment.this);
                    // On the push path none of the four presenter streams is observed. Otherwise
                    // the observers are bound to this fragment's lifecycle, so updates arrive only
                    // while the fragment is at least started.
                    if (pushOpened) {
                        radarContainer.openSnowByPush();
                    } else {
                        LiveData<TileJsonResp> radarLiveData = presenter.getRadarLiveData();
                        radarLiveData.observe(RadarMapFragment.this, tile -> {
                            addTile(tile);
                        });
                        LiveData<ShortDataResp> shortLiveData = presenter.getShortLiveData();
                        shortLiveData.observe(RadarMapFragment.this, resp -> {
                            onShortData(resp);
                        });
                        LiveData<MJReGeoCodeResult> geoLiveData = presenter.getGeoLiveData();
                        geoLiveData.observe(RadarMapFragment.this, result -> {
                            onGeoFinish(result);
                        });
                        // The city point starts the first selection: handleLatLonPoint places the
                        // markers, simulates a tap and requests lightning data.
                        LiveData<MJLatLonPoint> cityLatLngMutableLiveData = presenter.getCityLatLngMutableLiveData();
                        cityLatLngMutableLiveData.observe(RadarMapFragment.this, mjLatLonPoint -> {
                            handleLatLonPoint(mjLatLonPoint);
                        });
                    }
                }
            }));
        }
    }

    @Override
    public void addTile(TileJsonResp tileJsonResp) {
        // Drops responses that arrive after the fragment has left its activity, since
        // radarContainer and the map may already be gone.
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        // The checks short-circuit, so validateTile parses JSON only after the status and both
        // strings have passed. Any failure reports the SHOWER_MAP_LACK event with code "4", and
        // the tile is not added.
        if (tileJsonResp == null || !tileJsonResp.OK() || TextUtils.isEmpty(tileJsonResp.metadata_json) || TextUtils.isEmpty(tileJsonResp.vector_url) || !validateTile(tileJsonResp)) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, "4");
        } else {
            radarContainer.addTile(tileJsonResp.metadata_json, tileJsonResp.vector_url);
        }
    }

    @Override
    public void initMapZoom(ShortMapZoom zoom) {
        // Nothing is done until both the map and the city point exist; the city point is the
        // camera target in every case.
        MJLatLonPoint cityLatLng = presenter.getCityLatLngMutableLiveData().getValue();
        if (mapboxMap == null || cityLatLng == null) {
            return;
        }
        LatLng cityLatLonPoint = new LatLng(cityLatLng.getLat(), cityLatLng.getLng());
        ShortTimePreferences preferences = new ShortTimePreferences(AppDelegate.getAppContext());
        // A stored value of -1 means no saved zoom. Any other stored value overrides the computed
        // level below.
        double mapZoom = preferences.getDouble(ShortTimePreferences.KeyConstant.LAST_USER_MAP_ZOOM, -1);
        double ADEQUATE_ZOOM = 4.5;
        double zoomLevel = 3.0;
        // Example: rain at the user's own location gives zoom 4.5. A nearby rain point fits both
        // the city and the rain point into view, then clamps the result: a fitted 1.4 becomes 2.0,
        // a fitted 6.1 becomes 4.5, and 3.2 is kept. With neither, the level is 3.0.
        if (zoom.mIsMyLocationRain) {
            zoomLevel = ADEQUATE_ZOOM;
        } else if (zoom.mNearByRainPoint != null) {
            final LatLng location = zoom.mNearByRainPoint;
            LatLngBounds bounds = new LatLngBounds
                    .Builder()
                    .include(cityLatLonPoint)
                    .include(location)
                    .build();
            // Each side is padded by 35% of the map view's size. On a 1080 px wide view that is
            // 378 px left and 378 px right, leaving 324 px for the bounds. getCameraPosition can
            // return null, and then 3.0 is used.
            final CameraPosition position = CameraUpdateFactory
                    .newLatLngBounds(bounds,
                                     (int) (mapView.getWidth() * 0.35),
                                     (int) (mapView.getHeight() * 0.35),
                                     (int) (mapView.getWidth() * 0.35),
                                     (int) (mapView.getHeight() * 0.35))
                    .getCameraPosition(mapboxMap);
            //限制缩放级别最小为2.0，最大为4.5
            zoomLevel = position != null ? position.zoom : 3.0;
            if (zoomLevel < 2.0) {
                zoomLevel = 2.0;
            } else if (zoomLevel > ADEQUATE_ZOOM) {
                zoomLevel = ADEQUATE_ZOOM;
            }
        }
        //优先使用存储在本地的地图缩放级别
        if (mapZoom != -1) {
            zoomLevel = mapZoom;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cityLatLonPoint, zoomLevel);
        mapboxMap.easeCamera(cameraUpdate);
        // Stored as the reference zoom: updateFakeClickMarker returns to it when zoomSpread is
        // true, and checkSaveZoom compares gesture zooms against it.
        defaultZoom = zoomLevel;
    }

    @Override
    public void initMapZoomAndCenter() {
        // Runs only while attached. With a known own position it draws the location dot and moves
        // the tap marker there with isMyLocation true, which restores defaultZoom through
        // updateFakeClickMarker.
        if (getActivity() != null && isAdded() && !isDetached()) {
            if (myLatLng != null) {
                showUserLocationMarker(myLatLng);
                updateUserClickedMarker(myLatLng, true);
            }
            radarContainer.onResume();
        }
    }

    public void updateFakeClickMarker(LatLng latLng, boolean zoomSpread) {
        // The marker is created once and then moved. Deselecting it before selecting it again
        // below makes the info window reopen for the new position.
        if (clickMarker != null) {
            clickMarker.setPosition(latLng);
            clickMarker.setSnippet(latLng.toString());
            mapboxMap.deselectMarker(clickMarker);
        } else {
            final MarkerOptions markerOptions = new MarkerOptions();
            //首次创建透明的占位Marker，之后复用
            if (markerIconHeight == 1) {
                markerIconHeight = BitmapFactory.decodeResource(getResources(), R.drawable.user_clicked_location).getHeight();
            }
            // The placeholder is a 1 px wide ALPHA_8 bitmap, transparent from creation, and twice
            // as tall as the visible pin.
            final Bitmap bitmap = Bitmap.createBitmap(1, markerIconHeight << 1, Bitmap.Config.ALPHA_8);
            markerOptions.setIcon(IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(bitmap));
            markerOptions.setPosition(latLng).setTitle("short_rain");
            markerOptions.setSnippet(latLng.toString());
            clickMarker = mapboxMap.addMarker(markerOptions);
        }
        mapboxMap.selectMarker(clickMarker);
        // zoomSpread returns the view to defaultZoom, for example 4.5 after initMapZoom. Otherwise
        // the user's current zoom is kept and only the centre moves.
        double level = zoomSpread ? defaultZoom : mapboxMap.getCameraPosition().zoom;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, level);
        mapboxMap.easeCamera(cameraUpdate);
    }

    /**
     * Selects the point and moves the pin. It then either asks for an address or, when the point
     * matches the user's position, reports the known location instead, and finally eases the
     * camera to the given zoom.
     */
    public void moveToPosition(LatLng latLng, double zoomLevel) {
        if (latLng != null && mapboxMap != null) {
            setSelectedLatLng(latLng);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(latLng).zoom(zoomLevel).build());
            updateUserClickedMarker(latLng, false);
            if (presenter != null) {
                if (!isAtMyPosition(latLng)) {
                    presenter.getAddressFromLatlng(latLng, cityLatLng);
                } else {
                    updateMyLocation(presenter.getMyPosition());
                }
            }
            mapboxMap.easeCamera(cameraUpdate);
        }
    }

    @Override
    public void onCameraMove() {
        // onCameraMoveStarted sets cameraMoveReason before these callbacks fire, so moves made
        // through the API, such as easeCamera, do not mark the zoom as changed.
        MJLogger.d(TAG, "onCameraMove");
        //只有用户手势引起的移动才记录地图缩放级别
        if (cameraMoveReason == MapboxMap.OnCameraMoveStartedListener.REASON_API_GESTURE) {
            checkSaveZoom(mapboxMap.getCameraPosition().zoom);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_my_location) {
            clickToMyPosition();
        }
    }

    @Override
    public void onDidFinishRenderingMap(boolean fullyRendered) {

    }

    void onRadarIdle() {

    }

    private void onShortData(ShortDataResp data) {
    // do nothing
    }

    @Override
    public void onGeoFinish(MJReGeoCodeResult result) {
        // The user's own position is reported by updateMyLocation from the location fix, so a
        // geocode result for the same point is ignored.
        if (isAtMyPosition(geoRequestLatLng)) {
            return;
        }
        // A failed lookup still tells subscribers the request point, with empty street and place
        // names.
        if (result == null) {
            for (MapEventSubscriber subscriber : subscribers) {
                subscriber.onMapClickedMarkerPositionChange(geoRequestLatLng, "", "", false, null);
            }
            return;
        }
        MJLogger.d(TAG, "onGeoFinish");
        // The point comes from the result's query rather than from geoRequestLatLng, so the
        // selection follows the point that was actually looked up.
        MJLatLonPoint point = result.getQuery().getPoint();
        LatLng latLng = new LatLng(point.getLat(), point.getLng());
        setSelectedLatLng(latLng);
        MJReGeoCodeAddress address = result.getAddress();
        if (address == null) {
            return;
        }
        // The place name is city followed by district, falling back to the formatted address when
        // both are empty. A result shorter than TITLE_GEO_MIN_LENGTH, for example a single
        // character, is sent as an empty string.
        StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(address.getCity())) {
            str.append(address.getCity());
        }
        if (!TextUtils.isEmpty(address.getDistrict())) {
            str.append(address.getDistrict());
        }
        if (str.length() == 0) {
            str.append(address.getFormatAddress());
        }
        String shortGeo = str.length() < TITLE_GEO_MIN_LENGTH ? EMPTY : str.toString();
        //街道名字
        String street = EMPTY;
        // Only the first road is used as the street name; an empty road list leaves the street
        // empty.
        List<MJReGeoCodeRoad> roads = address.getRoads();
        if (!roads.isEmpty()) {
            MJReGeoCodeRoad geoCodeRoad = roads.get(0);
            street = geoCodeRoad.getName();
        }
        if (subscribers.size() > 0) {
            street = street.length() < STREET_GEO_MIN_LENGTH ? EMPTY : street;
            for (MapEventSubscriber subscriber : subscribers) {
                subscriber.onMapClickedMarkerPositionChange(latLng, street, shortGeo, false,
                                                            null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A failure in mapView.onStart is logged and Mapbox is initialised again, so the fragment
        // keeps running.
        if (mapView != null) {
            try {
                mapView.onStart();
            } catch (Throwable throwable) {
                MJLogger.e(TAG, throwable);
                MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            radarContainer.onResume();
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (radarContainer != null) {
            radarContainer.onPause();
        }
        if (mapView != null) {
            mapView.onPause();
        }
        // Stops any running info-window fade before the page goes into the background.
        cancelWindowAnimator();
        // The saved zoom is written only after a gesture has changed it; initMapZoom reads this
        // key the next time the map opens.
        if (zoomChanged) {
            ShortTimePreferences preferences = new ShortTimePreferences(AppDelegate.getAppContext());
            preferences.setDouble(ShortTimePreferences.KeyConstant.LAST_USER_MAP_ZOOM, savedZoom);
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view belongs to the fragment's view, so it is destroyed together with it and not
        // in onDestroy.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据关注地点或者用户拾取更新显示的marker
     *
     * @param eventLatLng 新的Marker位置
     * @param isMyLocation 是否为系统所在地
     */
    public void updateUserClickedMarker(final LatLng eventLatLng, boolean isMyLocation) {
        // Without a loaded style and a live, attached fragment, nothing can be added to the map,
        // so the call is ignored.
        if (mapboxMap == null || mapboxMap.getStyle() == null || getActivity() == null || !this.isAdded() ||
                isDetached() || isRemoving() || getActivity().isFinishing()) {
            return;
        }
        this.geoRequestLatLng = eventLatLng;
        if (presenter.getMyPosition() != null) {
            MJLocation myPosition = presenter.getMyPosition();
            isNearPosition(eventLatLng, myPosition.getLatitude(), myPosition.getLongitude());
        }
        uiHelper.checkNetOnlineOrNotWithToast();
        // The first call builds the pin image, its GeoJSON source and its symbol layer; later
        // calls only move the existing source through updateClickMarkerPosition.
        if (mapboxMap.getStyle().getLayer(USERCLICKLASTMARKERLAYER) == null) {
            //添加图层
            if (mapboxMap.getStyle().getImage(USERCLICKLASTMARKERIMG) == null) {
                Bitmap bigImg = BitmapFactory.decodeResource(getResources(), R.drawable.user_clicked_location);
                // The measured pin height is recorded here, so the placeholder marker in
                // updateFakeClickMarker matches it.
                markerIconHeight = bigImg.getHeight();
                if (bigImg != null && bigImg.getHeight() > 0 && bigImg.getWidth() > 0 && !bigImg.isRecycled()) {
                    mapboxMap.getStyle().addImage(USERCLICKLASTMARKERIMG, bigImg);
                }
            }
            FeatureCollection otherCollection = FeatureCollection.fromFeatures(new Feature[]{
                    Feature.fromGeometry(Point.fromLngLat(eventLatLng.getLongitude(), eventLatLng.getLatitude()), buildTitleJson(USERCLICKLASTMARKER))});
            // Any source already registered under this ID is removed first, so the new source can
            // be added under the same ID.
            if (mapboxMap.getStyle().getSource(USERCLICKLASTMARKERSOURCE) != null) {
                MapboxTool.removeSource(mapboxMap, USERCLICKLASTMARKERSOURCE);
            }
            mapboxMap.getStyle().addSource(new GeoJsonSource(USERCLICKLASTMARKERSOURCE, otherCollection));
            // Anchoring at the bottom puts the pin's tip on the point, and the offset of 6 on the
            // y axis moves the icon down slightly. Overlap and ignore-placement keep the pin
            // visible even when it collides with labels.
            Float floatArray[] = {0f,6f};
            SymbolLayer otherLayer = new SymbolLayer(USERCLICKLASTMARKERLAYER, USERCLICKLASTMARKERSOURCE);
            otherLayer.setSourceLayer(USERCLICKLASTMARKERSOURCE);
            otherLayer.withProperties(PropertyFactory.iconImage(USERCLICKLASTMARKERIMG),
                                      PropertyFactory.iconOffset(floatArray), PropertyFactory.iconAllowOverlap(true),
                                      PropertyFactory.iconAnchor(Property.ICON_ANCHOR_BOTTOM), PropertyFactory.iconIgnorePlacement(true));
            // The pin is added above whatever layer is currently last in the style, so it draws
            // over everything that exists at that moment; with no layers it is not added.
            List<Layer> layers = mapboxMap.getStyle().getLayers();
            if (layers != null && !layers.isEmpty()) {
                Layer clickFillLayer = layers.get(layers.size() - 1);
                String usLocationFill = clickFillLayer.getId();
                mapboxMap.getStyle().addLayerAbove(otherLayer, usLocationFill);
            }
            //更新最后一个点击位置的图标
            updateClickMarkerPosition(eventLatLng, isMyLocation);
        } else {
            if (eventLatLng != null) {
                updateClickMarkerPosition(eventLatLng, isMyLocation);
            }
        }
    }

    /**
     * Selecting the placeholder marker opens its info window, and deselecting it closes it.
     */
    public void showClickPop() {
        if (clickMarker != null && mapboxMap != null) {
            mapboxMap.selectMarker(clickMarker);
        }
    }

    public void hideClickPop() {
        if (clickMarker != null && mapboxMap != null) {
            mapboxMap.deselectMarker(clickMarker);
        }
    }

    /**
     * True while no reverse-geocode result has been delivered yet.
     */
    public boolean checkNeedGeo() {
        return presenter != null && presenter.getGeoLiveData().getValue() == null;
    }

    /**
     * Both methods change the pin layer's visibility and the info window together, through
     * setClickLayerVisible.
     */
    void hideUserClickMarker() {
        setClickLayerVisible(false);
    }

    void showUserClickMarker() {
        setClickLayerVisible(true);
    }

    public void clickToMyPosition() {
        MJLocation mLastMojiLocation = presenter.getMyPosition();
        // When the map cannot take clicks, the stored position is not refreshed, and the camera
        // targets whatever myLatLng last held.
        if (mLastMojiLocation != null && mapboxMap != null) {
            if (radarContainer.isMapEnableClick()) {
                updateMyLocation(mLastMojiLocation);
                MJLogger.d(TAG, "clickToMyPosition");
            }
            // The current zoom is kept, so only the centre moves to the user's position, over a
            // 200 ms ease.
            cameraPosition = new CameraPosition.Builder().target(myLatLng)
                    .zoom(mapboxMap.getCameraPosition().zoom).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            setSelectedLatLng(myLatLng);
            updateUserClickedMarker(myLatLng, false);
            MJLogger.d(TAG, "clickToMyPosition");
            mapboxMap.easeCamera(cameraUpdate, 200, new MapboxMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }
                @Override
                public void onFinish() {
                }
            });
        }
        // The event is logged and the popup is shown even when no position is known.
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_LOCATE_CLICK);
        radarContainer.showPop();
    }

    void notifyMapLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onMapViewLoadSuccess();
        }
    }

    /**
     * 获取默认缩放级别
     */
    Double getDefaultZoomLevel() {
        // Without a stored default, the zoom depends on whether rain is currently flagged (rain ==
        // 1) at the location area, choosing between the container's country-wide levels.
        if (defaultZoom != null) {
            return defaultZoom;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
        if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null &&
                weather.mDetail.mShortData.rain == 1) {
            return RadarMapViewContainerView.MAP_ZOOM_WHOLE_COUNTRY_RAIN;
        } else {
            return RadarMapViewContainerView.MAP_ZOOM_WHOLE_COUNTRY;
        }
    }

    private boolean coordinatesMatch(LatLng oldLatLng, double newLat, double newLon) {
        // Both axes must match according to LocationUtil.checkDoubleSame; latitude is compared
        // first.
        return LocationUtil.checkDoubleSame(oldLatLng.getLatitude(), newLat)
                && LocationUtil.checkDoubleSame(oldLatLng.getLongitude(), newLon);
    }

    /**
     * 地图加载完成后隐藏雷达加载状态
     */
    @Override
    public void onDidFinishLoadingMap() {
        // Also tells the page through the callback given to addLoadCallback, if one has been set.
        radarContainer.hideRadarLoading();
        notifyMapLoadSuccess();
    }

    /** The radar layers changed: the map draws its layers again. */
    void refreshMapLayers() {
        if (mapView != null) {
            // A no-op until the map view exists.
            mapView.triggerRepaint();
        }
    }

    /** The GIF share takes the radar frames without the tapped point's pop-up over them, as the page share does. */
    void onGifShareClick() {
        // The info window is closed by deselecting the placeholder marker.
        hideClickPop();
    }

    private void showLightingResp(LightingResp lightingResp) {
        // Passes the lightning response to the container's lightning switch.
        radarContainer.showLightingSwitch(lightingResp);
    }

    final void initInfoWindow() {
        // The adapter is given to weatherMarkPresenter as its short-data listener and to the map
        // as its info-window adapter, so new short-term data can redraw the open window.
        infoAdapter = new MarkerInfoAdapter(this);
        weatherMarkPresenter.setShortDataChangeListener(infoAdapter);
        mapboxMap.setInfoWindowAdapter(infoAdapter);
    }

    @Override
    public void doRefreshCurInfoWindow(boolean isAuto) {
        // A refresh happens only while the focused point is still where the placeholder marker
        // sits; see reShowShortInfoWindow.
        reShowShortInfoWindow(focusLatLng, isAuto);
    }

    /**
     * 刷新页面雨雪数据
     *
     * @param type
     */
    void refreshRain(ShortRainShowType type) {
        // The flag tells the presenter whether the focused point is the user's own position. The
        // tile is requested again in every case, with or without a focus.
        if (focusLatLng != null) {
            weatherMarkPresenter.userRefresh(type, focusLatLng, focusLatLng.equals(myLatLng));
        }
        requestTile();
    }

    /**
     * 将地图移动到能显示指定范围的位置
     */
    void moveToBounds(LatLngBounds bounds) {
        // Uses the same 35% padding per side as initMapZoom, so the bounds take the middle 30% of
        // the view on each axis.
        int horizontalPadding = (int) (mapView.getWidth() * 0.35);
        int verticalPadding = (int) (mapView.getHeight() * 0.35);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
        mapboxMap.easeCamera(cameraUpdate);
    }

    void moveToZoom(Double zoomLevel, boolean updateMyLocationMarker) {
        // This works only in the current location area and only with a known own position, because
        // myLatLng is the target.
        if (getActivity() == null || !isAdded() || isDetached() || !inCurrentLocationArea) {
            return;
        }
        if (presenter == null) {
            return;
        }
        final MJLocation location = presenter.getMyPosition();
        if (location == null || mapboxMap == null || myLatLng == null) {
            return;
        }
        //直接更新地图位置
        CameraPosition cameraPosition =
                new CameraPosition.Builder().target(myLatLng).zoom(zoomLevel).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        updateUserClickedMarker(myLatLng, false);
        if (updateMyLocationMarker) {
            updateMyLocation(location);
        }
        mapboxMap.easeCamera(cameraUpdate);
    }

    @Override
    public void setPresenter(MapViewContracts.IMapViewPresenter presenter) {
        // Replaces the presenter used from here on; the lifecycle observer added in onCreate is
        // not changed.
        this.presenter = presenter;
    }

    /**
     * 更新当前选中位置，与我的位置一致时选中定位按钮
     *
     * @param latLng
     */
    private void setSelectedLatLng(LatLng latLng) {
        focusLatLng = latLng;
        // LatLng.equals compares exact coordinates, so a point that differs from myLatLng by any
        // amount leaves the locate button unselected.
        if (focusLatLng != null && focusLatLng.equals(myLatLng)) {
            setToolsSelected(true);
        } else {
            setToolsSelected(false);
        }
    }

    public void openPush() {
        // Must be called before onViewCreated, which is the only place that reads this flag.
        this.pushOpened = true;
    }

    /**
     * 控制定位按钮选中效果
     *
     * @param selected
     */
    private void setToolsSelected(boolean selected) {
        if (myLocationButton != null) {
            myLocationButton.setSelected(selected);
        }
    }

    public void addLoadCallback(PageLoadStatus callback) {
        // Only one callback is kept, and a later call replaces it.
        this.loadCallback = callback;
    }

    /**
     * 请求缩放级别
     */
    private void requestInitialZoom() {
        // The request goes out at most once, and only after the city point LiveData holds a value.
        if (!initZoomRequested) {
            MJLatLonPoint mjLatLonPoint = presenter.getCityLatLngMutableLiveData().getValue();
            if (mjLatLonPoint != null) {
                initZoomRequested = true;
                presenter.requestInitZoom(mjLatLonPoint.getLat(), mjLatLonPoint.getLng());
            }
        }
    }

    private void handleLatLonPoint(MJLatLonPoint mjLatLonPoint) {
        // In the current location area the own position is refreshed, the dot is drawn and a tap
        // on the city point is simulated. Elsewhere the city point becomes the selection and the
        // geocode reference, and an initial zoom is requested.
        if (inCurrentLocationArea) {
            MJLocation myPosition = presenter.getMyPosition();
            if (myPosition != null) {
                updateMyLocation(myPosition);
            }
            showUserLocationMarker(myLatLng);
            onMapClick(new LatLng(mjLatLonPoint.getLat(), mjLatLonPoint.getLng()));
        } else {
            LatLng latLng = new LatLng(mjLatLonPoint.getLat(), mjLatLonPoint.getLng());
            cityLatLng = latLng;
            setSelectedLatLng(latLng);
            onMapClick(latLng);
            requestInitialZoom();
        }
        // Lightning is loaded for the selection just set, because this path counts as a user
        // action.
        loadLightingData(true);
    }

    public void loadLightingData(boolean isUser) {
        // A user action fetches lightning for the focused point and shows it when the LiveData
        // emits. Otherwise any lightning data the presenter already holds is shown.
        if (focusLatLng != null && isUser) {
            presenter.loadLightingData(focusLatLng.getLatitude(), focusLatLng.getLongitude()).observe(this, this::showLightingResp);
        } else if (presenter.getLightingData() != null) {
            showLightingResp(presenter.getLightingData());
        }
    }

    /**
     * 是否属于我的位置
     */
    private boolean isAtMyPosition(LatLng latLng) {
        // False when either the point or the own position is unknown; otherwise the coordinates
        // are compared through coordinatesMatch.
        if (latLng == null) {
            return false;
        }
        MJLocation myPosition = presenter.getMyPosition();
        if (myPosition == null) {
            return false;
        }
        LatLng myLatLng = new LatLng(myPosition.getLatitude(), myPosition.getLongitude());
        return isNearPosition(latLng, myLatLng.getLatitude(), myLatLng.getLongitude());
    }

    /**
     * 更新我的位置，通知订阅者刷新城市面板状态并请求初始缩放级别
     */
    private void updateMyLocation(final MJLocation mjLocation) {
        // The fix becomes both myLatLng and the selection, so the locate button shows as selected.
        myLatLng = new LatLng(mjLocation.getLatitude(), mjLocation.getLongitude());
        setSelectedLatLng(myLatLng);
        // For example, a one-character street becomes EMPTY, and a city plus district shorter than
        // two characters falls back to the city name from the location.
        String street = mjLocation.getStreet();
        if (TextUtils.isEmpty(street) || street.length() < STREET_GEO_MIN_LENGTH) {
            street = EMPTY;
        }
        //区县市
        String shortGeo = mjLocation.getCity() + mjLocation.getDistrict();
        if (TextUtils.isEmpty(shortGeo) || shortGeo.length() < TITLE_GEO_MIN_LENGTH) {
            shortGeo = mjLocation.getMJCityName();
        }
        // The true flag and the location area tell subscribers that this position is the user's
        // own.
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapClickedMarkerPositionChange(myLatLng, street, shortGeo, true, MJAreaManager.getLocationArea());
        }
        // The first fix can also trigger the initial zoom request.
        requestInitialZoom();
    }

    /**
     * 显示我的位置小蓝点
     *
     * @param latLng
     */
    private void showUserLocationMarker(LatLng latLng) {
        // Uses the same readiness guard as updateUserClickedMarker, plus a null check on the
        // position.
        if (mapboxMap == null || mapboxMap.getStyle() == null || getActivity() == null || !this.isAdded() ||
                isDetached() || isRemoving() || getActivity().isFinishing()) {
            return;
        }
        if (latLng == null) {
            return;
        }
        // The first call adds the dot's image, source and layer, centred on the point. Later calls
        // remove the old accuracy polygon, draw a new one, and move the dot's source.
        if (mapboxMap.getStyle().getLayer(USERLOCATIONMARKERLAYER) == null) {
            //添加图层
            //矢量图标
            if (mapboxMap.getStyle().getImage(USERLOCATIONLASTMARKERIMG) == null) {
                Bitmap userLocaiontLastMarker = BitmapFactory.decodeResource(getResources(), R.drawable.feed_my_position_circle);
                if (userLocaiontLastMarker != null && userLocaiontLastMarker.getHeight() > 0 && userLocaiontLastMarker.getWidth() > 0 && !userLocaiontLastMarker.isRecycled()) {
                    mapboxMap.getStyle().addImage(USERLOCATIONLASTMARKERIMG, userLocaiontLastMarker);
                }
            }
            FeatureCollection otherCollection = FeatureCollection.fromFeatures(new Feature[]{
                    Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), buildTitleJson(USERCLICKLASTMARKER))});
            if (mapboxMap.getStyle().getSource(USERLOCATIONLASTMARKERSOURCE) != null) {
                MapboxTool.removeSource(mapboxMap, USERLOCATIONLASTMARKERSOURCE);
            }
            mapboxMap.getStyle().addSource(new GeoJsonSource(USERLOCATIONLASTMARKERSOURCE, otherCollection));
            SymbolLayer userLocationLayer = new SymbolLayer(USERLOCATIONMARKERLAYER, USERLOCATIONLASTMARKERSOURCE);
            userLocationLayer.setSourceLayer(USERLOCATIONLASTMARKERSOURCE);
            userLocationLayer.withProperties(PropertyFactory.iconImage(USERLOCATIONLASTMARKERIMG)
                    , PropertyFactory.iconAllowOverlap(true), PropertyFactory.iconAnchor(Property.ICON_ANCHOR_CENTER),
                    PropertyFactory.iconIgnorePlacement(false));
            // The dot goes above the current last layer and is handed to the container. Its
            // accuracy circle is drawn only when the layer was added.
            List<Layer> layers = mapboxMap.getStyle().getLayers();
            if (layers != null && !layers.isEmpty()) {
                Layer clickFillLayer = layers.get(layers.size() - 1);
                String usLocationFill = clickFillLayer.getId();
                mapboxMap.getStyle().addLayerAbove(userLocationLayer, usLocationFill);
                radarContainer.setMyLocMarker(userLocationLayer);
                if (presenter.getMyPosition() != null) {
                    drawCircle(latLng, presenter.getMyPosition().getAccuracy());
                }
            }
        } else {
            //只更新我的位置标记
            if (null == latLng) {
                return;
            }
            if (circlePolygon != null) {
                circlePolygon.remove();
            }
            //添加误差范围
            if (presenter.getMyPosition() != null) {
                drawCircle(latLng, presenter.getMyPosition().getAccuracy());
            }
            // The source is moved only for coordinates that LocationUtil accepts as valid.
            if (LocationUtil.isLatLanValid(latLng.getLatitude(), latLng.getLongitude()) && mapboxMap != null && mapboxMap.getStyle().getLayer(USERLOCATIONMARKERLAYER) != null) {
                GeoJsonSource userLocationSource = (GeoJsonSource) mapboxMap.getStyle().getSource(USERLOCATIONLASTMARKERSOURCE);
                if (userLocationSource != null) {
                    userLocationSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{
                            Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), buildTitleJson(USERLOCATIONLASTMARKER))}));
                }
            }
        }
    }

    private void cancelWindowAnimator() {
        // Canceling fires onAnimationCancel, which reselects the marker, so the info window does
        // not stay faded out.
        if (windowAnimator != null && windowAnimator.isRunning()) {
            windowAnimator.cancel();
        }
    }

    public void requestTile() {
        //请求地图的Layer
        presenter.requestTile();
    }

    /**
     * Returns null until the style has loaded and mapboxMap is set.
     */
    public Marker addMarker(MarkerOptions options) {
        if (mapboxMap == null) {
            return null;
        }
        return mapboxMap.addMarker(options);
    }

    /**
     * removeSource and removeLayer delegate to MapboxTool with the current map. addSource and
     * addLayerBelow do nothing until a style is loaded.
     */
    public void removeSource(String id) {
        MapboxTool.removeSource(mapboxMap, id);
    }

    public void addSource(Source source) {
        if (mapboxMap != null && mapboxMap.getStyle() != null) {
            mapboxMap.getStyle().addSource(source);
        }
    }


    public void removeLayer(String id) {
        MapboxTool.removeLayer(mapboxMap, id);

    }

    public void addLayerBelow(Layer layer, String layerId) {
        if (mapboxMap != null && mapboxMap.getStyle() != null) {
            mapboxMap.getStyle().addLayerBelow(layer, layerId);
        }
    }

    /**
     * 记录地图开始移动的原因
     *
     * @param i 地图移动的原因
     */
    @Override
    public void onCameraMoveStarted(int i) {
        // Only records the reason; onCameraMove reads it to tell gesture moves apart from moves
        // made through the API.
        MJLogger.d("huli", "onCameraMoveStarted() called with: i = [" + i + "]");
        cameraMoveReason = i;
    }

    @Override
    public boolean onMapClick(@NonNull LatLng point) {
        // Returning false leaves the tap unconsumed, as happens for a marker hit or when clicks
        // are disabled. A consumed tap moves the pin, requests the address and logs the event.
        // handleLatLonPoint also calls this to simulate a tap.
        radarContainer.dismissPopups();
        if (radarContainer.checkMarkerClick(point)) {
            return false;  //点击到mark 不处理
        }
        if (!radarContainer.isMapEnableClick()) {
            return false;
        }
        clickLatLng = point;

        updateUserClickedMarker(point, false);
        presenter.getAddressFromLatlng(point, cityLatLng);
        radarContainer.eventMapClick();
        return true;
    }

    public void beginShare() {
        if (mapboxMap != null) {
            // Hides the Mapbox logo and attribution for the share image; endShare turns them back
            // on.
            UiSettings settings = mapboxMap.getUiSettings();
            settings.setLogoEnabled(false);
            settings.setAttributionEnabled(false);
        }
    }

    public void endShare() {
        if (mapboxMap != null) {
            UiSettings settings = mapboxMap.getUiSettings();
            settings.setLogoEnabled(true);
            settings.setAttributionEnabled(true);
        }
    }

    /**
     * 获取短时天气预报实时天气数据
     */
    public LiveData<Weather> getShortMapWeatherLiveData() {
        // Returns null when there is no marker presenter.
        if (weatherMarkPresenter != null) {
            return weatherMarkPresenter.getShortMapWeatherLiveData();
        }
        return null;
    }

    public void checkSaveZoom(double zoomLevel) {
        // The comparison is exact. With a default of 4.5, a gesture to 5.2 saves 5.2. Coming back
        // to exactly 4.5 leaves the earlier 5.2 saved and the flag still set.
        if (zoomLevel != defaultZoom) {
            zoomChanged = true;
            savedZoom = zoomLevel;
        }
    }

    /**
     * 校验瓦片数据
     *
     * @param tileJsonResp
     * @return
     */
    private boolean validateTile(TileJsonResp tileJsonResp) {
        // metadata_json is parsed as RadarVectorData, and its json string is parsed again as
        // TileJson. Only a non-empty vector_layers list is valid; malformed JSON or a null field
        // ends in the catch and returns false.
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            RadarVectorData data = gson.fromJson(tileJsonResp.metadata_json, RadarVectorData.class);
            RadarVectorData.TileJson tileJson = gson.fromJson(data.json, RadarVectorData.TileJson.class);
            if (tileJson != null && tileJson.vector_layers != null && tileJson.vector_layers.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return false;
    }

    private boolean isNearPosition(LatLng clickLatLng, double lat, double lon) {
        return coordinatesMatch(clickLatLng, lat, lon);
    }

    public void reGeoMapClick() {
        // Repeats the address lookup for the last real tap; simulated taps count too, since they
        // go through onMapClick.
        if (presenter != null && clickLatLng != null) {
            presenter.getAddressFromLatlng(clickLatLng, cityLatLng);

        }

    }

    private void updateClickMarkerPosition(LatLng eventLatLng, boolean isMyLocation) {
        // Works only once the pin layer exists. The pin's data is then moved to the exact
        // coordinates given.
        if (eventLatLng != null && mapboxMap != null && mapboxMap.getStyle() != null && mapboxMap.getStyle().getLayer(
                USERCLICKLASTMARKERLAYER) != null) {
            Projection projection = mapboxMap.getProjection();
            //将经纬度转换为屏幕像素点
            PointF fPoint = projection.toScreenLocation(eventLatLng);
            //y向上偏移50dp
            fPoint.offset(0, -getResources().getDimensionPixelOffset(R.dimen._50dp));
            //偏移后的像素位置经纬度
            LatLng newPixesPosition = projection.fromScreenLocation(fPoint);
            //记录最后的经纬度
            lastMarkerLatLng = eventLatLng;
            //更新图标
            updateClickSource(lastMarkerLatLng.getLatitude(), lastMarkerLatLng.getLongitude(), isMyLocation);
        }
    }

    private void updateClickSource(double lat, double lon, boolean isMyLocation) {
        // Replaces the pin's single feature with one at the new point, then moves the placeholder
        // marker too. isMyLocation becomes zoomSpread, so the user's own position returns the view
        // to defaultZoom.
        if (LocationUtil.isLatLanValid(lat, lon) && mapboxMap != null && mapboxMap.getStyle() != null && mapboxMap.getStyle().getLayer(
                USERCLICKLASTMARKERLAYER) != null) {
            GeoJsonSource geoJsonSource = (GeoJsonSource) mapboxMap.getStyle().getSource(USERCLICKLASTMARKERSOURCE);
            if (geoJsonSource != null) {
                geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{
                        Feature.fromGeometry(Point.fromLngLat(lon, lat), buildTitleJson(USERCLICKLASTMARKER))}));

            }
            updateFakeClickMarker(new LatLng(lat, lon), isMyLocation);
        }
    }

    private JsonObject buildTitleJson(String title) {
        // Gives a feature the properties {"title": value}; the features here use the marker
        // constants as titles.
        JsonObject jsonElements = new JsonObject();
        jsonElements.add(STR_LAYER_TYPE_TITLE, new JsonPrimitive(title));
        return jsonElements;
    }

    /**
     * 绘制定位精度范围圆
     *
     * @param latLng 中心点经纬度
     * @param radius 半径，单位：米
     */
    private void drawCircle(LatLng latLng, double radius) {
        // Every vertex is found with the great-circle destination formula, at bearings 0, 8, … 352
        // degrees. Example: an accuracy of 100 m gives 100 / 6371000 ≈ 1.57e-5 rad, about 0.0009
        // degrees, so the bearing-0 vertex sits about 0.0009 degrees north of the centre with the
        // same longitude.
        int expectPointNumbers = EXPECT_POINT_COUNTS;
        double fillOrientation = CIRCLE_ANGLE;
        int counts = (int) Math.floor(expectPointNumbers);
        double radians = radius / EARTH_RADIUS;
        double latRad = latLng.getLatitude() * Math.PI / 180;
        double lonRad = latLng.getLongitude() * Math.PI / 180;
        List<LatLng> list = new ArrayList<>();
        for (int x = 0; x < counts; x++) {
            double fly = fillOrientation * x * Math.PI / 180;
            double lat = Math.asin(Math.sin(latRad) * Math.cos(radians) + Math.cos(latRad) * Math.sin(radians) * Math.cos(
                    fly));
            double lng = lonRad + Math.atan2(Math.sin(fly) * Math.sin(radians) * Math.cos(latRad), Math.cos(radians) - Math.sin(latRad) * Math.sin(
                    lat));
            list.add(new LatLng(lat * 180 / Math.PI, lng * 180 / Math.PI));
        }

        // The polygon is an annotation drawn with FILL_COLOR, and its alpha is also set to 20/255,
        // about 0.078.
        circlePolygon = mapboxMap.addPolygon(new PolygonOptions().addAll(list).fillColor(FILL_COLOR));
        float alpha = Color.alpha(FILL_COLOR) / 255.0f;
        circlePolygon.setAlpha(alpha);
    }

    /**
     * 控制气泡所在marker复位，隐藏过程有动画效果
     */
    public void reShowShortInfoWindow(LatLng latLng, boolean isAnimation) {
        // Works only while the placeholder marker sits exactly on the given point. Without
        // animation the info window is simply reopened. With animation it fades from alpha 1 to 0
        // over 1000 ms and is reopened when the fade ends or is canceled.
        radarContainer.stopUserRefreshAnim(false);
        if (clickMarker != null && latLng != null && latLng.equals(clickMarker.getPosition())) {
            cancelWindowAnimator();
            if (!isAnimation) {
                mapboxMap.deselectMarker(clickMarker);
                mapboxMap.selectMarker(clickMarker);
            } else {
                if (clickMarker.getInfoWindow() != null && clickMarker.getInfoWindow().getView() !=
                        null) {
                    windowAnimator = ObjectAnimator.ofFloat(clickMarker.getInfoWindow().getView(), "alpha", 1f, 0f);
                    windowAnimator.setDuration(TIME_ANIM_HIDE_WINDOW);
                    //InfoWindow隐藏过程动画
                    windowAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mapboxMap.deselectMarker(clickMarker);
                            mapboxMap.selectMarker(clickMarker);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mapboxMap.deselectMarker(clickMarker);
                            mapboxMap.selectMarker(clickMarker);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                // When no info-window view exists and no animator was ever created, the window is
                // reopened at once.
                if (windowAnimator != null) {
                    windowAnimator.start();
                } else {
                    mapboxMap.deselectMarker(clickMarker);
                    mapboxMap.selectMarker(clickMarker);
                }
            }
        }
    }

    public void getScreenShot(com.mapbox.mapboxsdk.maps.MapboxMap.SnapshotReadyCallback callback) {
        // Before the map is ready, the callback receives null.
        if (mapboxMap != null) {
            mapboxMap.snapshot(
                    bitmap -> {
                        if (callback != null) {
                            callback.onSnapshotReady(bitmap);
                        }
                    });
        } else {
            if (callback != null) {
                callback.onSnapshotReady(null);
            }
        }
    }

    private void setClickLayerVisible(boolean isVisible) {
        if (mapboxMap != null && mapboxMap.getStyle() != null) {
            // Nothing happens until the pin layer exists. Hiding also closes the info window, and
            // showing reopens it.
            com.mapbox.mapboxsdk.style.layers.SymbolLayer userLayer = (com.mapbox.mapboxsdk.style.layers.SymbolLayer) mapboxMap.getStyle().getLayer(
                    USERCLICKLASTMARKERLAYER);
            if (userLayer == null) {
                return;
            }
            if (!isVisible) {
                if (clickMarker != null) {
                    mapboxMap.deselectMarker(clickMarker);
                }
                userLayer.setProperties(PropertyFactory.visibility(Property.NONE));

            } else {
                if (clickMarker != null) {
                    mapboxMap.selectMarker(clickMarker);
                }
                userLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
            }
        }
    }

    public void addSubscriber(MapEventSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void notifyMapModeChange(MapMode mapMode) {
        // Each subscriber receives the new mode, in the set's unspecified order.
        for (MapEventSubscriber subscriber : subscribers) {
            subscriber.onMapModeChange(mapMode);
        }
    }

    public void requestTileByTimer() {
    }

    boolean isCurrentMarker(Marker marker) {
        // Compares identity: true only for the placeholder marker instance itself.
        return marker == clickMarker;
    }


}
