/*
 * Shows snow-depth points on a Mapbox map as coloured icons, with a legend, a publish date and a
 * share snapshot. Data arrives through setData and the map through the asynchronous initMap
 * callback, in either order; both paths call loadData, which creates the symbols once both are
 * ready. The camera-idle listener switches every symbol between circle icons and depth-labelled
 * rectangle icons when zoom crosses zoomThreshold. The depthByLatLng map lets a refresh recover
 * each symbol's depth. Lifecycle callbacks forward to the map view, and onDestroyView resets state
 * so a recreated view builds its markers again.
 */
package com.dradenix.snow.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.dradenix.base.MJFragment;
import com.dradenix.common.bean.snow.SnowDepthMaps;
import com.dradenix.share.ShareImageManager;
import com.dradenix.snow.R;
import com.dradenix.snow.SnowRecordActivity;
import com.dradenix.snow.view.MarkerView;
import com.dradenix.snow.viewmodel.SnowMapInfo;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnowMapFragment extends MJFragment {

    private ChinaMapView mapView;
    private TextView dateView;

    private MapboxMap mapboxMap;
    private UiSettings uiSettings;

    private SymbolManager symbolManager;

    /**
     * previousZoom is the zoom at the last accepted change and currentZoom the latest idle zoom;
     * both start at the 1.8 used by moveToCenter.
     */
    private float previousZoom = 1.8f;
    private float currentZoom = 1.8f;

    private boolean dataLoaded = false;


    /**
     * At or above this zoom symbols use rectangle icons; below it they use circles.
     */
    private double zoomThreshold = 5;

    /**
     * Evaluated at construction from the fields declared above: 1.8 > 5 is false, so circle icons
     * are used first.
     */
    private boolean showRectMarkers = currentZoom > zoomThreshold;
    private View rootView;

    /**
     * Creates the symbols once, only after both the style (mapboxMap set) and non-empty data
     * exist. dataLoaded stops the second of the two callers from adding duplicates.
     */
    private void loadData() {
        // Recentres even when data is not ready; easeCameraTo does nothing while mapboxMap is
        // null.
        moveToCenter();
        if (dataLoaded || mapboxMap == null || depthMaps == null || depthMaps.isEmpty()) return;
        refreshMarkers(depthMaps, true);
        dataLoaded = true;
    }

    private List<SnowDepthMaps.snow_depth_maps.snow_depth_map> depthMaps;

    private long pubTime;

    /**
     * 每个标记位置对应的积雪深度
     */
    private HashMap<LatLng, Float> depthByLatLng = new HashMap<>();

    /**
     * When true, refreshMarkers calls fakerCircleMarker instead of reading the data list.
     */
    private boolean useFakeMarkers = false;

    /**
     * Builds symbol options for two fixed points with levels 100 and 1. Icon shape follows
     * showRectMarkers, as with real data.
     */
    public void fakerCircleMarker() {
        SymbolOptions options;
        for (int i = 0; i < 2; i++) {
            options = new SymbolOptions()
                    .withLatLng(i == 1 ? new LatLng(39.9034237549, 116.2120178018)
                            : new LatLng(39.9655645596, 116.4798242119));
            int level = i == 1 ? 100 : 1;
            options.withIconImage(showRectMarkers ? createRectIcon(level) : createCircleIcon(level));
        }
    }


    /**
     * 截取标签视图和地图快照，通过回调返回
     */
    public void getShareBitmap(SnowRecordActivity.ShareCallback callback) {
        // Logo and attribution are hidden only during the snapshot and turned back on in its
        // callback, before either null check.
        if (mapboxMap != null && uiSettings != null) {
            uiSettings.setLogoEnabled(false);
            uiSettings.setAttributionEnabled(false);
            mapboxMap.snapshot(mapBitmap -> {
                uiSettings.setLogoEnabled(true);
                uiSettings.setAttributionEnabled(true);
                if (mapBitmap == null) {
                    callback.onBack(null);
                    return;
                }
                // The old cache is dropped first so the captured bitmap shows the current date and
                // legend.
                rootView.destroyDrawingCache();
                rootView.buildDrawingCache();
                Bitmap labelBitmap = rootView.getDrawingCache();
                if (labelBitmap == null) {
                    callback.onBack(null);
                    return;
                }
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(labelBitmap);
                bitmaps.add(mapBitmap);
                callback.onBack(bitmaps);
            });
        } else {
            callback.onBack(null);
        }
    }


    /**
     * Runs asynchronously. After the style loads, it sets up the symbol manager, zoom limits 1.7
     * to 16, UI settings and listeners, then calls loadData for data that arrived before the map.
     */
    public void initMap() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                SnowMapFragment.this.mapboxMap = mapboxMap;

                mapboxMap.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        symbolManager = new SymbolManager(mapView, mapboxMap, style);
                        // Overlap is allowed so nearby depth points are all drawn rather than
                        // hidden by collision checks.
                        symbolManager.setTextAllowOverlap(true);
                        symbolManager.setIconAllowOverlap(true);
                        mapboxMap.setMinZoomPreference(1.7);
                        mapboxMap.setMaxZoomPreference(16);

                        uiSettings = mapboxMap.getUiSettings();

                        setMapUI(uiSettings);

                        addMapListeners();

                        loadData();
                    }
                });


            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any failure while inflating or creating the map view shows an error toast and returns no
        // view. mapView then stays null, so the null checks in the lifecycle methods skip it.
        try {
            rootView = inflater.inflate(R.layout.layout_map_view, container, false);

            // Mapbox must be initialized with an access token before the map view is used.
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }

            mapView = rootView.findViewById(R.id.map_view);
            mapView.onCreate(savedInstanceState);

            mapView.disableGeoJsonShifting();
        } catch (Exception e) {
            ToastTool.showToast(R.string.mapbox_map_load_error);
            MJLogger.i("SnowMapFragment", "onCreateView: map error" + e.getMessage());
            return null;
        }
        // The first child is skipped; child i gets the colour of level i - 1, so entries follow
        // getLevelColor from deepest to shallowest.
        LinearLayout labelView = rootView.findViewById(R.id.mLabelView);
        for (int i = 1; i < labelView.getChildCount(); i++) {
            TextView child = (TextView) labelView.getChildAt(i);
            GradientDrawable drawable = (GradientDrawable) DeviceTool.getDrawableByID(R.drawable.snow_map_shape);
            drawable.setColor(getLevelColor(i - 1));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            child.setCompoundDrawables(drawable, null, null, null);
        }
        dateView = rootView.findViewById(R.id.mDateView);
        // Covers setData running before the view existed, when dateView was still null.
        if (pubTime > 0) {
            dateView.setText(DateFormatTool.format(pubTime, DeviceTool.getStringById(R.string.snow_map_date)));
        }
        // Must be set before initMap, since loadData from the style callback recentres on it.
        center = new LatLng(38.8289, 102.4543);
        initMap();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Symbols are released before the map view. mapboxMap and dataLoaded are reset so a
        // recreated view rebuilds all symbols; depthByLatLng keeps its entries and put overwrites
        // equal keys.
        if (symbolManager != null) {
            symbolManager.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapboxMap = null;
        dataLoaded = false;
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
            MJLogger.d("SnowMapFragment", "onresume");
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
        // Errors thrown when the map starts are caught and reported with a long toast instead of
        // ending the fragment.
        try {
            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Throwable throwable) {
            MJLogger.e("SnowMapFragment", throwable);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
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
     * A null info keeps the previous data but still calls loadData. Symbols are created only on
     * the first successful load; later calls return early because dataLoaded is true.
     */
    public void setData(SnowMapInfo info) {
        if (info != null) {
            this.depthMaps = info.map;
            this.pubTime = info.pubTime;
            if (dateView != null) {
                dateView.setText(DateFormatTool.format(pubTime, DeviceTool.getStringById(R.string.snow_map_date)));
            }
        }
        loadData();
    }

    protected void setMapUI(UiSettings uiSettings) {
        uiSettings.setLogoEnabled(true);
        uiSettings.setAttributionEnabled(true);
        uiSettings.setLogoGravity(Gravity.BOTTOM);
        uiSettings.setLogoMargins(0, 0, 0, 0);
        uiSettings.setAttributionGravity(Gravity.BOTTOM);
        // The 85 dp left margin moves the attribution away from the bottom-left logo.
        uiSettings.setAttributionMargins(DeviceTool.dp2px(85), 0, 0, 0);
        //禁用旋转
        uiSettings.setRotateGesturesEnabled(false);
        //禁用倾斜
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * Draws a MarkerView with the depth colour and the depth truncated to an int, for example 25.7
     * shows 25, and registers it on the style. The id embeds the float text, such as
     * "deepRect25.7", so equal depths share one id. Without a style the id is returned but no
     * image is added.
     */
    private String createRectIcon(float level) {
        String imageId = "deepRect" + level;
        if (mapboxMap != null) {
            if (mapboxMap.getStyle() != null) {
                MarkerView markerView = new MarkerView(getContext());
                markerView.setProperty(getDepthColor(level), (int) level);
                Bitmap bitmap = ShareImageManager.bitmapFromView(markerView);
                mapboxMap.getStyle().addImage(imageId, bitmap);
            }
        }
        return imageId;
    }

    private LatLng center;


    private void moveToCenter() {
        // Zoom 1.8 matches the initial previousZoom and currentZoom values.
        easeCameraTo(center, 1.8);
    }

    private void addMapListeners() {
        // Changes under 0.2 are ignored and leave previousZoom as it was. Example: moving from 4.9
        // to 5.3 differs by 0.4, and since 5.3 >= 5 while circles are shown, all icons are redrawn
        // as rectangles. Moving from 4.9 to 5.05 differs by only 0.15, so nothing changes.
        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                currentZoom = (float) mapboxMap.getCameraPosition().zoom;
                if (Math.abs(previousZoom - currentZoom) > 0.2f) {
                    //级别小于5 需要重新渲染所有图标为圆形
                    if (showRectMarkers && currentZoom < zoomThreshold) {
                        showRectMarkers = false;
                        refreshMarkers(depthMaps, false);
                    } else if (!showRectMarkers && currentZoom >= zoomThreshold) {
                        showRectMarkers = true;
                        refreshMarkers(depthMaps, false);
                    }
                    MJLogger.d("SnowMapFragment", "111111: " + currentZoom + " " + previousZoom);
                    previousZoom = currentZoom;

                }
                MJLogger.d("SnowMapFragment", "onCameraIdle: " + mapboxMap.getCameraPosition().zoom);
            }
        });
        mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector detector) {

            }

            @Override
            public void onMove(@NonNull MoveGestureDetector detector) {

            }

            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector detector) {
                // Every pan gesture that ends reports a statistics event.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_MAP_SD);
                MJLogger.d("SnowMapFragment", "onMoveEnd: " + detector.getLastDistanceX() + " " + detector.getLastDistanceY());
            }
        });
    }


    private void easeCameraTo(LatLng latLng, double zoom) {
        if (mapboxMap == null) {
            return;
        }
        CameraUpdate position = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        // A 300 ms eased move; the cancel and finish callbacks do nothing.
        mapboxMap.easeCamera(position, 300, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * isFirst creates one symbol per entry. Otherwise it reuses every symbol the manager holds and
     * only swaps its icon for the current shape.
     */
    private void refreshMarkers(List<SnowDepthMaps.snow_depth_maps.snow_depth_map> frontMaps, boolean isFirst) {
        SnowDepthMaps.snow_depth_maps.snow_depth_map snowDepthMap;
        if (frontMaps == null) return;
        MJLogger.d("SnowMapFragment", "refreshMarker: " + currentZoom);
        if (useFakeMarkers) {
            fakerCircleMarker();
        } else {
            //首次加载创建所有的 annotations
            if (isFirst) {
                for (int i = 0; i < frontMaps.size(); i++) {
                    snowDepthMap = frontMaps.get(i);
                    SymbolOptions options = new SymbolOptions();
                    LatLng latLng = new LatLng(snowDepthMap.getLat(), snowDepthMap.getLon());
                    options.withLatLng(latLng);
                    // Raw depth is divided by 1000 before colouring. For example, 25000 gives
                    // 25.0, which falls in the 20 to 30 band.
                    float depthLevel = snowDepthMap.getSnowDepth() / 1000f;
                    options.withIconImage(showRectMarkers ? createRectIcon(depthLevel) : createCircleIcon(depthLevel));
                    // The LatLng built here is the key a later refresh looks up through
                    // symbol.getLatLng().
                    depthByLatLng.put(latLng, depthLevel);
                    symbolManager.create(options);
                }
            } else {//刷新已经创建的annotations
                LongSparseArray<Symbol> lightsSymbolsSpiderfied = symbolManager.getAnnotations();
                Symbol symbol;
                for (int i = 0, size = lightsSymbolsSpiderfied.size(); i < size; i++) {
                    symbol = lightsSymbolsSpiderfied.valueAt(i);
                    float level = 0;
                    // A symbol with no stored depth keeps level 0, which getDepthColor maps to
                    // colour 0.
                    if (depthByLatLng.containsKey(symbol.getLatLng())) {
                        level = depthByLatLng.get(symbol.getLatLng());
                    }
                    symbol.setIconImage(showRectMarkers ? createRectIcon(level) : createCircleIcon(level));
                    symbolManager.update(symbol);
                }
            }
        }
    }

    /**
     * Legend index 0 to 7 gives the same colours as getDepthColor's bands from 100+ down to 0.1 to
     * 1. Any other index returns 0.
     */
    private int getLevelColor(int level) {
        if (level == 0) {
            return 0xFF054080;
        } else if (level == 1) {
            return 0xFF0D539E;
        } else if (level == 2) {
            return 0xFF216AB8;
        } else if (level == 3) {
            return 0xFF2577CF;
        } else if (level == 4) {
            return 0xFF4293EB;
        } else if (level == 5) {
            return 0xFF6EAFF5;
        } else if (level == 6) {
            return 0xFF9AC6F5;
        } else if (level == 7) {
            return 0xFFC2DEFC;
        }
        return 0;
    }

    /**
     * Higher depth levels give darker blues. Below 0.1 the result is 0.
     */
    private int getDepthColor(float depth) {
        if (depth >= 100) {//100以上
            return 0xFF054080;
        } else if (depth >= 50) {//50~100
            return 0xFF0D539E;
        } else if (depth >= 30) {//30~50
            return 0xFF216AB8;
        } else if (depth >= 20) {//20~30
            return 0xFF2577CF;
        } else if (depth >= 10) {//10~20
            return 0xFF4293EB;
        } else if (depth >= 5) {//5~10
            return 0xFF6EAFF5;
        } else if (depth >= 1) {//1~5
            return 0xFF9AC6F5;
        } else if (depth >= 0.1) {//0.1~1
            return 0xFFC2DEFC;
        } else {
            return 0;
        }
    }

    /**
     * Tints the circle drawable with the depth colour and registers it on the style under
     * "deepCircle" plus the float text. With no map or style the id is returned unregistered.
     */
    private String createCircleIcon(float level) {
        String imageId = "deepCircle" + level;
        if (mapboxMap != null) {
            if (mapboxMap.getStyle() != null) {
                GradientDrawable drawable = (GradientDrawable) DeviceTool.getDrawableByID(R.drawable.snow_marker_circle);
                drawable.setColor(getDepthColor(level));
                mapboxMap.getStyle().addImage(imageId, BitmapTool.drawable2Bitmap(drawable));
            }
        }
        return imageId;
    }
}
