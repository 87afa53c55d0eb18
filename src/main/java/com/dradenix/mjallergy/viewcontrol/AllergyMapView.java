/*
 * Shows allergy levels on a map, with one marker per area, and lets the user pick a city to centre
 * on. The owner forwards the map lifecycle through the onMap* methods. Once the style loads, a
 * SymbolManager and an info-window presenter are built, and areas for the current city are
 * requested from MapViewPresenter. The presenter answers through onSuccess or onFail. onSuccess
 * replaces the markers, keeping the one whose info window is open. Later queries come from camera
 * idle events, keyed by the map centre and zoom, and from the city picker dialog, keyed by a city
 * id.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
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
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.base.mapbox.SymbolInfoWindowPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjallergy.AllergyHelper;
import com.dradenix.mjallergy.MJAllergyMainActivity;
import com.dradenix.mjallergy.presenter.MapViewPresenter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.MJTipView;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.webview.pickcity.CityWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class AllergyMapView extends MJViewControl<AllergyMainBean>
        implements View.OnClickListener, MapboxMap.OnCameraIdleListener, MapViewPresenter.MapCallback {

    /**
     * Created in onCreatedView, so every onMap* lifecycle method needs that to have run first.
     */
    private ChinaMapView mapView;
    /**
     * Stays null until onMapReady, which is why the camera and listener helpers check it before
     * use.
     */
    private MapboxMap mapboxMap;
    /**
     * Built only after the style loads; onBindViewData uses its non-null value as the sign that
     * the style is ready.
     */
    private SymbolManager symbolManager;

    /**
     * Centre of the last camera position that triggered a query, used to suppress a repeat query
     * for the same spot.
     */
    private LatLng lastTarget = null;
    /**
     * Set by onMapDestroy so that wheel callbacks arriving afterwards do nothing.
     */
    private boolean destroyed = false;
    /**
     * Starts true, so the first idle event after the map loads sends no coordinate query. The city
     * picker sets it again so that its own camera move doesn't query by coordinates; onCameraIdle
     * and map clicks clear it.
     */
    private boolean skipCameraUpdate = true;
    private TextView dateText;
    private MJLocation location;
    private MapViewPresenter mapPresenter;
    /**
     * Id sent with city queries. onSuccess compares it with area.city_id to decide which marker to
     * centre on and open.
     */
    private long cityId = 0;
    private View maskView;
    /**
     * Marker per area position, rebuilt on every onSuccess; it lets old symbols be deleted and the
     * open one be reused.
     */
    private HashMap<LatLng, Symbol> symbolCache = new HashMap<>(100);
    /**
     * Zoom at the last idle event, reused when a marker click eases the camera so the zoom level
     * stays put.
     */
    private double currentZoom;
    /**
     * Zoom used when centring on the user's location or on the chosen city.
     */
    private static float DEFAULT_ZOOM = 7f;

    private SymbolInfoWindowPresenter infoWindowPresenter;
    private LocalCityDBHelper cityDbHelper;
    private LocalCityDBHelper.CityInfo selectedCity;

    public AllergyMapView(Context context) {
        super(context);
    }

    /**
     * 设置地图手势
     *
     * @param uiSettings uiSettings
     */
    private void setMapUI(UiSettings uiSettings) {
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.view_allergy_map;
    }

    @Override
    public void onCameraIdle() {
        // Idle events can only come after onMapReady, but the guard also covers a call made before
        // the map exists.
        if (mapboxMap == null) {
            return;
        }
        CameraPosition position = mapboxMap.getCameraPosition();
        currentZoom = position.zoom;
        LatLng target = position.target;
        if (isCameraTargetChanged(target)) {
            if (mapPresenter != null) {
                // Queries by map centre. toMapZoom converts the zoom and the result is truncated
                // to int, e.g. zoom 7 gives 7.39, which is sent as 7.
                mapPresenter.getAllergyAreas(target.getLongitude(), target.getLatitude(), (int) toMapZoom(position.zoom));
            }
            lastTarget = target;
        }
        // Cleared even when no query was sent, so a skipped idle only swallows one camera
        // movement.
        skipCameraUpdate = false;
    }

    @Override
    public void onClick(final View v) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_CITY_SELECT_CLICK);
        showCityPicker();
    }

    @Override
    protected void onCreatedView(View containerView) {
        mapView = containerView.findViewById(R.id.allergy_map);
        // GeoJSON coordinates are drawn as given, with no shifting.
        mapView.disableGeoJsonShifting();
        TextView chooseCityTxt = containerView.findViewById(R.id.tv_choose_city);
        dateText = containerView.findViewById(R.id.tv_current_date);
        maskView = containerView.findViewById(R.id.map_view_mask);
        // Hides the map until onMapReady removes the mask.
        maskView.setVisibility(View.VISIBLE);
        chooseCityTxt.setOnClickListener(this);
    }

    @Override
    public void onFail() {
        ToastTool.showToast(R.string.choose_city_failed);
    }

    /**
     * Must be called before the other onMap* lifecycle methods. Loading is asynchronous: the map
     * callback, then the style callback, set up the markers later.
     */
    public void onMapCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                maskView.setVisibility(View.GONE);
                AllergyMapView.this.mapboxMap = mapboxMap;
                // setStyle returns before the style loads, so the UI settings and listeners below
                // are attached while the SymbolManager is still null.
                mapboxMap.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"),
                        new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(@NonNull Style style) {
                                symbolManager = new SymbolManager(mapView, mapboxMap, style);
                                // Overlap is allowed so that nearby area markers and their labels
                                // are all drawn instead of some being hidden.
                                symbolManager.setTextAllowOverlap(true);
                                symbolManager.setIconAllowOverlap(true);
                                symbolManager.addClickListener(new OnSymbolClickListener() {
                                    @Override
                                    public void onAnnotationClick(Symbol t) {
                                        // Centres on the tapped marker but keeps the zoom the user
                                        // last settled on.
                                        moveCamera(t.getLatLng(), currentZoom);
                                    }
                                });
                                infoWindowPresenter = new SymbolInfoWindowPresenter(symbolManager, mapboxMap,
                                        new SymbolInfoWindowPresenter.InfoWindowListener() {
                                            @Nullable
                                            @Override
                                            public View setupInfoWindow(@NotNull Symbol symbol) {
                                                // A fresh view is inflated for each info window and
                                                // filled from the symbol's data.
                                                View mapMarker = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_allergy_map_marker, null);
                                                fillInfoWindow(symbol, mapMarker);
                                                return mapMarker;
                                            }

                                            @Override
                                            public void onInfoWindowClose(@NotNull Symbol symbol) {

                                            }

                                            @Override
                                            public void onInfoWindowClick(@NotNull Symbol symbol) {

                                            }
                                        }
                                );
                                // Runs once the style and SymbolManager exist; it does nothing
                                // until onBindViewData has also created the presenter.
                                showCurrentLocationAreas();
                            }
                        });
                setMapUI(mapboxMap.getUiSettings());
                addMapListeners();
            }
        });
    }


    public void onMapDestroy() {
        // The annotation helpers are torn down before the map view they draw on.
        if (infoWindowPresenter != null) {
            infoWindowPresenter.onDestroy();
        }
        if (symbolManager != null) {
            symbolManager.onDestroy();
        }
        mapView.onDestroy();
        destroyed = true;
    }

    public void onMapLowMemory() {
        mapView.onLowMemory();
    }

    public void onMapPause() {
        mapView.onPause();
    }

    public void onMapResume() {
        mapView.onResume();
    }

    public void onMapSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onMapStart() {
        mapView.onStart();
    }

    public void onMapStop() {
        mapView.onStop();
    }

    /**
     * requestIndex 0 is the only case that centres the camera and opens the info window for the
     * area matching cityId.
     */
    @Override
    public void onSuccess(AllergyAreaQueryBean allergyAreaQueryBean, int requestIndex) {
        List<AllergyAreaQueryBean.AllergyAreas> allergyAreas = allergyAreaQueryBean.citys;
        if (allergyAreas != null && allergyAreas.size() > 0) {
            Symbol kept = null;
            // Deletes every cached symbol except the one whose position matches the currently open
            // info window. That symbol is held in kept so its window stays attached; if several
            // match, the last one seen is kept.
            if (!symbolCache.isEmpty()) {
                for (LatLng latLng : symbolCache.keySet()) {
                    Symbol symbol = symbolCache.get(latLng);
                    if (symbol != null &&
                            (infoWindowPresenter.getCurrentInfoWindow() == null || !infoWindowPresenter.getCurrentInfoWindow().getLatLng().equals(symbol.getLatLng()))) {
                        symbolManager.delete(symbol);
                    } else if (symbol != null) {
                        kept = symbol;
                    }
                }
                // Cleared even for kept, which is either reused below or re-added after the loop.
                symbolCache.clear();
            }
            if (mapboxMap != null && mapboxMap.getStyle() != null) {
                for (AllergyAreaQueryBean.AllergyAreas area : allergyAreas) {
                    // The icon is chosen from area.incident by AllergyHelper and registered under
                    // a key derived from the coordinates.
                    Bitmap markerIcon = BitmapFactory.decodeResource(getResources(), AllergyHelper.getMapDrawble(area.incident));
                    // Latitude and longitude are joined as strings, e.g. lat 39.9 and lon 116.4
                    // give "39.9116.4".
                    String identifier = String.valueOf(area.lat) + area.lon;
                    mapboxMap.getStyle().addImage(identifier, markerIcon);
                    LatLng latLng = new LatLng(area.lat, area.lon);
                    Symbol symbol;
                    // The kept symbol is reused only for an area at exactly the same position.
                    // kept is then set to null so it is not re-added a second time below.
                    if (kept != null && kept.getLatLng().equals(latLng)) {
                        symbol = kept;
                        kept = null;
                    } else {
                        // The city name is stored as the symbol's data; fillInfoWindow reads it
                        // back with getAsString.
                        symbol = symbolManager.create(new SymbolOptions()
                                .withLatLng(latLng)
                                .withData(new JsonPrimitive(area.city_name))
                                .withIconImage(identifier));
                    }
                    symbolCache.put(latLng, symbol);
                    if (requestIndex == 0 && cityId == area.city_id) {
                        moveCamera(new LatLng(area.lat, area.lon), DEFAULT_ZOOM);
                        infoWindowPresenter.forceShowInfoWindow(symbol);
                    }
                }
            }
            // A kept symbol with no matching area in the new result stays on the map and is put
            // back in the cache, so the next response can still delete it.
            if (kept != null) {
                symbolCache.put(kept.getLatLng(), kept);
            }
        } else {
            // 当前城市没有可显示的过敏指数信息时，弹Tip提示“暂无数据”
            new MJTipView.Builder(AppDelegate.getAppContext()).message("暂无数据").showMode(MJTipView.TipMode.FAIL).show();
        }
    }

    /**
     * Only warns with a toast; the caller goes on regardless.
     */
    private void checkNetwork() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_unaviable);
        }
    }

    private void showCityPicker() {

        // Stops the next camera idle event from sending a coordinate query, so the camera move
        // after a city choice doesn't trigger one.
        skipCameraUpdate = true;
        // Opened for every dialog and closed in the dismiss listener.
        cityDbHelper = new LocalCityDBHelper(getContext());

        //构建dialog
        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(getContext());

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_city, null);
        final WheelView wheelViewProvince = dialogView.findViewById(R.id.pick_province);
        final WheelView wheelViewCity = dialogView.findViewById(R.id.pick_city);

        wheelViewProvince.setCenterTextSize(16);
        wheelViewCity.setCenterTextSize(16);

        wheelViewProvince.setOuterTextSize(14);
        wheelViewCity.setOuterTextSize(14);

        // Query object for the top level: cityId -1, an empty name and internal_id 0 are what
        // queryProvince is given to list provinces.
        LocalCityDBHelper.CityInfo provinceQuery = new LocalCityDBHelper.CityInfo();
        provinceQuery.cityId = -1;
        provinceQuery.cityName = "";
        provinceQuery.internal_id = 0;
        final ArrayList<LocalCityDBHelper.CityInfo> provinces = cityDbHelper.queryProvince(provinceQuery);
        wheelViewProvince.setAdapter(new CityWheelAdapter(provinces));
        // The first wheel shows every city of the first province. A province change, by contrast,
        // lists only cities that have areas.
        ArrayList<LocalCityDBHelper.CityInfo> cities = cityDbHelper.queryCity(provinces.get(0));
        // Array of one element so the anonymous listeners can swap the adapter while still
        // referring to a final variable; the city listener always reads the current one.
        final CityWheelAdapter[] adapters = new CityWheelAdapter[1];
        adapters[0] = new CityWheelAdapter(cities);
        wheelViewCity.setAdapter(adapters[0]);
        if (!cities.isEmpty()) {
            // If the list is empty, selectedCity keeps its earlier value, possibly from a previous
            // dialog.
            selectedCity = cities.get(0);
        }
        wheelViewProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (destroyed) {
                    return;
                }
                // The city wheel is reset to its top row before the new adapter is set.
                wheelViewCity.setCurrentItem(0);

                // 选了当前省份，在查询对应的城市
                ArrayList<LocalCityDBHelper.CityInfo> cities = cityDbHelper.queryCity(provinces.get(index));
                ArrayList<LocalCityDBHelper.CityInfo> cityData = new ArrayList<>();
                for (LocalCityDBHelper.CityInfo info : cities) {
                    // A city is listed only if queryArea returns at least one row for it.
                    ArrayList<LocalCityDBHelper.CityInfo> areas = cityDbHelper.queryArea(info);
                    if (areas.size() > 0) {
                        cityData.add(info);
                    }
                }
                adapters[0] = new CityWheelAdapter(cityData);
                wheelViewCity.setAdapter(adapters[0]);
                if (!cityData.isEmpty()) {
                    selectedCity = cityData.get(0);
                }
            }
        });
        wheelViewCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (destroyed) {
                    return;
                }
                // Reads through adapters[0] so the index refers to the list currently shown.
                selectedCity = adapters[0].getItem(index);
            }
        });

        MJDialogDefaultControl.SingleButtonCallback onOk = new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dlg, @NonNull ETypeAction typeAction) {
                // Resolves the chosen city to its area-level record. If the first area has the
                // same name, it is taken. Otherwise the last area whose name matches wins, because
                // the loop doesn't break. With no match, selectedCity stays as picked.
                ArrayList<LocalCityDBHelper.CityInfo> areas = cityDbHelper.queryArea(selectedCity);
                if (areas != null && areas.size() > 0) {
                    LocalCityDBHelper.CityInfo first = areas.get(0);
                    if (selectedCity.cityName.equals(first.cityName)) {
                        selectedCity = first;
                    } else {
                        for (LocalCityDBHelper.CityInfo cityInfo : areas) {
                            if (cityInfo.cityName.equals(selectedCity.cityName)) {
                                selectedCity = cityInfo;
                            }
                        }
                    }
                }
                if (selectedCity != null) {
                    // internal_id is preferred. The city's own cityId is used only when
                    // internal_id is 0.
                    cityId = selectedCity.internal_id != 0 ? selectedCity.internal_id : selectedCity.cityId;
                }
                if (DeviceTool.isConnected()) {
                    // Sent without a request index argument; onSuccess centres on the city and
                    // opens its marker only when the response arrives with requestIndex 0.
                    mapPresenter.getAllergyAreas(cityId);
                } else {
                    ToastTool.showToast(R.string.no_network);
                }
            }
        };

        MJDialog cityChooseDialog = builder.customView(dialogView)
                .title(R.string.map_choose_city)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(onOk)
                .build();
        // The database helper is closed however the dialog ends, whether by OK, cancel or back.
        cityChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cityDbHelper != null) {
                    cityDbHelper.close();
                }
            }
        });
        cityChooseDialog.show();
    }

    private void showCurrentLocationAreas() {
        // Before the page's data has come (onBindViewData) there is no presenter yet; the query
        // is then sent from onBindViewData.
        if (mapPresenter == null) {
            return;
        }
        // With no stored location, the camera stays where it is, but areas for cityId are still
        // requested.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            moveCamera(latLng, DEFAULT_ZOOM);
            addUserLocationMarker(latLng);
        }
        // 此处查询用来添加地图上当前定位城市对应的弹框信息
        mapPresenter.getAllergyAreas(cityId);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onBindViewData(AllergyMainBean data) {
        // showCurrentLocationAreas reads location, cityId and mapPresenter: it runs once both the
        // style has loaded and these are set, whichever comes last.
        cityId = MJAllergyMainActivity.mCityId;
        // Last stored location from the named source; it may be null, which
        // showCurrentLocationAreas handles.
        location = HistoryLocationHelper.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
        mapPresenter = new MapViewPresenter(this);
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        String currentMonth = month + "";
        // Only the day is zero-padded, e.g. 5 March shows as "3月05日".
        String currentDay = day < 10 ? "0" + day : day + "";
        dateText.setText(String.format("%s月%s日", currentMonth, currentDay));
        // If the style isn't ready yet, the style callback makes this call instead.
        if (symbolManager != null) {
            showCurrentLocationAreas();
        }
    }

    private boolean isCameraTargetChanged(LatLng target) {
        // Because && binds tighter than ||, the target counts as changed when no skip is pending
        // and either no target was recorded yet or the new one differs.
        if (skipCameraUpdate || lastTarget != null && lastTarget.equals(target)) {
            return false;
        }
        return true;
    }

    private void addMapListeners() {
        if (mapboxMap != null) {
            mapboxMap.addOnCameraIdleListener(this);
            mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
                @Override
                public boolean onMapClick(@NonNull LatLng point) {
                    // A tap re-enables coordinate queries after a city choice; returning false
                    // lets the map handle the click further.
                    skipCameraUpdate = false;
                    return false;
                }
            });
        }
    }

    private void addUserLocationMarker(LatLng userLatlng) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        // Warns when offline before drawing the marker.
        checkNetwork();
        // An existing marker layer is removed first, so the marker moves to the new position.
        if (mapboxMap.getStyle().getLayer("UserLocationMarkerLayer") != null) {
            mapboxMap.getStyle().removeLayer("UserLocationMarkerLayer");
        }
        // The marker image is registered once and reused. A bitmap that failed to decode, has no
        // size or is recycled is not added.
        if (mapboxMap.getStyle().getImage("UserClickLastMarkerImg") == null) {
            Bitmap userMaker = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_map_myposition);
            if (userMaker != null && userMaker.getHeight() > 0 && userMaker.getWidth() > 0 && !userMaker.isRecycled()) {
                mapboxMap.getStyle().addImage("UserClickLastMarkerImg", userMaker);
            }
        }
        // One point feature carrying a title property; its coordinates are given as longitude then
        // latitude.
        FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{
                Feature.fromGeometry(Point.fromLngLat(userLatlng.getLongitude(), userLatlng.getLatitude()),
                        buildTitleJson("UserClickLastMarker"))});
        // The source is replaced on every call, so the marker always shows the latest position.
        if (mapboxMap.getStyle().getSource("UserClickLastMarkerSource") != null) {
            MapboxTool.removeSource(mapboxMap, "UserClickLastMarkerSource");
        }
        mapboxMap.getStyle().addSource(new GeoJsonSource("UserClickLastMarkerSource", collection));
        SymbolLayer userSymbolLayer = new SymbolLayer("UserLocationMarkerLayer", "UserClickLastMarkerSource");
        // The layer reads the source added just above, under the same name.
        userSymbolLayer.setSourceLayer("UserClickLastMarkerSource");
        userSymbolLayer.withProperties(PropertyFactory.iconImage("UserClickLastMarkerImg"));
        mapboxMap.getStyle().addLayer(userSymbolLayer);
    }

    private void fillInfoWindow(Symbol symbol, View mapMarker) {
        TextView cityName = mapMarker.findViewById(R.id.tv_allergy_map_city);
        // Data is the city name set when the symbol was created. An empty name hides the label
        // rather than showing blank text.
        String city = symbol.getData().getAsString();
        if (!TextUtils.isEmpty(city)) {
            cityName.setText(city);
        } else {
            cityName.setVisibility(View.GONE);
        }
    }

    private void moveCamera(LatLng target, double zoom) {
        if (mapboxMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(target, zoom);
        // Eases the camera rather than jumping, so an idle event follows when the move ends.
        mapboxMap.easeCamera(cameraUpdate);
    }

    private JsonObject buildTitleJson(String title) {
        JsonObject object = new JsonObject();
        object.add("title", new JsonPrimitive(title));
        return object;
    }

    /**
     * 将地图缩放级别换算为查询接口使用的缩放值
     *
     * @param zoom zoom
     * @return double
     */
    private double toMapZoom(double zoom) {
        // Maps the zoom linearly onto the query scale: zoom 0 gives 3, zoom 12.75 gives 11 and
        // zoom 25.5 gives 19.
        return (zoom / 25.5d) * 16 + 3;
    }

}
