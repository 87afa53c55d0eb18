/*
 * Shows a thunderstorm rain map. The fragment inflates a Mapbox China map view and loads a Chinese
 * streets style. It then disables every map gesture and asks TsMapPresenter to report the stored
 * location and to fetch the rain grid. The presenter answers through the TsMapCallBack methods:
 * onLocated moves the camera and places two location symbols, and onMapGridLoadSuccess sets the
 * weather text and draws coloured grid polygons with a white outline. Each lifecycle override
 * forwards its event to the shared mapView only when that view was created, and mapboxMap stays
 * null until the map is ready.
 */
package com.dradenix.thunder.thunderstorm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.base.MJFragment;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.http.thunderstorm.TsMapResponse;
import com.dradenix.thunder.R;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.ArrayList;
import java.util.List;

public class TsMapFragment extends MJFragment implements TsMapCallBack {
    private ChinaMapView mapView;
    /**
     * Null until onMapReady runs. onLocated and onMapGridLoadSuccess check it before touching the
     * map, but the drawing helpers call getStyle() without a null check, so they need the style to
     * have loaded.
     */
    private MapboxMap mapboxMap;
    /**
     * Assigned at the end of onCreateView and used from the style-loaded callback to start the
     * location and grid steps.
     */
    private TsMapPresenter presenter;
    private TextView weatherText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // A failed inflation and a missing Mapbox access token both land in the catch block. It
        // logs, shows a long toast, starts Mapbox initialisation again and finishes the host
        // activity. Returning null leaves mapView null, so every lifecycle forwarder below does
        // nothing.
        try {
            rootView = inflater.inflate(R.layout.fragment_ts_map, container, false);
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable throwable) {
            MJLogger.e("TsMapFragment", throwable);
            PatchedToast.makeText(getActivity(), R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(getActivity(), MJLogger.isDevelopMode());
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }

        mapView = rootView.findViewById(R.id.ts_map_view);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap map) {
                mapboxMap = map;
                // Sources and layers can only be added once the style has loaded, so all map work
                // starts from the style callback.
                Style.Builder builder = new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1");
                mapboxMap.setStyle(builder, new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        // Map is set up and the style has loaded. Now you can add data or make other map adjustments.
                        UiSettings uiSettings = mapboxMap.getUiSettings();
                        uiSettings.setZoomGesturesEnabled(false);
                        uiSettings.setAllGesturesEnabled(false);//不允许用户手势去移动地图
                        // The location is reported first so the camera and markers are placed.
                        // requestMapGrid then answers through onMapGridLoadSuccess or
                        // onMapGridLoadFail.
                        presenter.notifyLocated();
                        presenter.requestMapGrid();
                    }
                });
            }
        });

        weatherText = rootView.findViewById(R.id.ts_tv_weather);
        presenter = new TsMapPresenter(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mapView is null when onCreateView returned early, so the destroy is only forwarded for a
        // view that was actually created.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLocated(LatLng latLng) {
        if (mapboxMap == null) {
            return;
        }
        // The zoom of 9.5 is fixed, and moveCamera jumps straight there without animation.
        // updateLocationLayers then draws the same point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 9.5d);
        mapboxMap.moveCamera(cameraUpdate);
        updateLocationLayers(latLng);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapGridLoadSuccess(TsMapResponse response) {
        // weatherText is null only if onCreateView returned early. grid_point_list is non-null and
        // non-empty here, because the presenter checks this before calling.
        if (mapboxMap == null || weatherText == null) {
            return;
        }
        weatherText.setText(response.shower_desc);
        drawGridPolygons(response);
    }

    @Override
    public void onMapGridLoadFail() {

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
        if (mapView != null) {
            mapView.onStart();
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map view's onCreate is forwarded here, after getMapAsync has already been requested
        // in onCreateView.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    /**
     * 展示地图时，地图中心点即是当前定位点，添加定位layer
     */
    private void updateLocationLayers(LatLng location) {
        // Two symbol layers mark the same point: UserMarkerLayer with the marker icon anchored at
        // its bottom edge, and MyLocationLayer with the position icon centred on it. When a layer
        // is missing, its image is registered once, any leftover source is replaced and the layer
        // is created. When the layer exists, only the GeoJSON of its source is swapped. getStyle()
        // is dereferenced directly, so the style must be loaded.
        if (mapboxMap.getStyle().getLayer("UserMarkerLayer") == null) {
            if (mapboxMap.getStyle().getImage("UserMarkerImg") == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.short_time_map_click_marker);
                mapboxMap.getStyle().addImage("UserMarkerImg", bitmap);
            }

            Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());
            FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(point)});
            // A source with this id can remain from an earlier call whose layer was never added.
            // Source ids are unique within a style, so the old one is removed before the new one
            // is added.
            if (mapboxMap.getStyle().getSource("UserMarkerSource") != null) {
                mapboxMap.getStyle().removeSource("UserMarkerSource");
            }

            mapboxMap.getStyle().addSource(new GeoJsonSource("UserMarkerSource", collection));

            SymbolLayer userLayer = new SymbolLayer("UserMarkerLayer", "UserMarkerSource");
            userLayer.setSourceLayer("UserMarkerSource");
            userLayer.withProperties(PropertyFactory.iconImage("UserMarkerImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor(Property.ICON_ANCHOR_BOTTOM));

            // The layer is added above china-marine-label-lg-pt only when the style contains that
            // layer. Otherwise the source stays but the layer is not added, and the next call
            // takes this branch again.
            if (mapboxMap.getStyle().getLayer("china-marine-label-lg-pt") != null) {
                mapboxMap.getStyle().addLayerAbove(userLayer, "china-marine-label-lg-pt");
            }

        } else {
            // The layer is already on the map, so its source is updated in place and neither the
            // image nor the layer is recreated.
            GeoJsonSource geoJsonSource = (GeoJsonSource) mapboxMap.getStyle().getSource("UserMarkerSource");
            if (geoJsonSource != null) {
                Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());
                FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(point)});
                geoJsonSource.setGeoJson(collection);
            }
        }

        // Same steps as above, for the centred position icon and its own source and layer ids.
        if (mapboxMap.getStyle().getLayer("MyLocationLayer") == null) {
            if (mapboxMap.getStyle().getImage("MyLocationImg") == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.short_time_map_myposition);
                mapboxMap.getStyle().addImage("MyLocationImg", bitmap);
            }

            Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());
            FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(point)});
            if (mapboxMap.getStyle().getSource("MyLocationSource") != null) {
                mapboxMap.getStyle().removeSource("MyLocationSource");
            }

            mapboxMap.getStyle().addSource(new GeoJsonSource("MyLocationSource", collection));

            SymbolLayer myLocationLayer = new SymbolLayer("MyLocationLayer", "MyLocationSource");
            myLocationLayer.setSourceLayer("MyLocationSource");
            myLocationLayer.withProperties(PropertyFactory.iconImage("MyLocationImg"),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconAnchor(Property.ICON_ANCHOR_CENTER));

            if (mapboxMap.getStyle().getLayer("china-marine-label-lg-pt") != null) {
                mapboxMap.getStyle().addLayerAbove(myLocationLayer, "china-marine-label-lg-pt");
            }

        } else {
            GeoJsonSource geoJsonSource = (GeoJsonSource) mapboxMap.getStyle().getSource("MyLocationSource");
            if (geoJsonSource != null) {
                Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());
                FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(point)});
                geoJsonSource.setGeoJson(collection);
            }
        }

    }

    /**
     * Each grid item becomes a closed ring. Rings are sorted by level into one multi-polygon per
     * bucket, and every ring is also added to a white outline. Items with a null or empty
     * coordinate list are skipped. Source and layer IDs are fixed.
     */
    private void drawGridPolygons(TsMapResponse tsMapResponse) {
        List<List<Point>> nowRainList = new ArrayList<>();
        List<List<Point>> afterRainList = new ArrayList<>();
        List<List<Point>> goodWeatherList = new ArrayList<>();
        List<Feature> features = new ArrayList<>();
        for (TsMapResponse.GridPointList item : tsMapResponse.grid_point_list) {
            if (item.coordinate_list != null && !item.coordinate_list.isEmpty()) {
                List<Point> list = new ArrayList<>();
                for (TsMapResponse.Coordinate coordinate : item.coordinate_list) {
                    list.add(Point.fromLngLat(coordinate.lon, coordinate.lat));
                }
                //闭合polygon
                TsMapResponse.Coordinate coordinate = item.coordinate_list.get(0);
                // Appending the first coordinate closes the ring: coordinates A, B, C become the
                // four points A, B, C, A. A polygon ring must start and end on the same point.
                list.add(Point.fromLngLat(coordinate.lon, coordinate.lat));
                // Levels 2 and 3 go to the rain-after bucket and 4 to rain-now. Every other value,
                // such as 0, 1 or 5, goes to the no-rain bucket.
                switch (item.level) {
                    case 2:
                    case 3:
                        afterRainList.add(list);
                        break;
                    case 4:
                        nowRainList.add(list);
                        break;
                    default:
                        goodWeatherList.add(list);
                        break;
                }
                // The same closed ring is also kept as a LineString, so the stroke layer outlines
                // every cell whatever its bucket.
                features.add(Feature.fromGeometry(LineString.fromLngLats(list)));
            }

        }

        // A fill is created only when its bucket has rings, so a response with no level-4 cells
        // adds no rain-now source or layer.
        if (!nowRainList.isEmpty()) {
            mapboxMap.getStyle().addSource(new GeoJsonSource(
                    "TS_POLYGON_SOURCE_RAIN_NOW", MapboxTool.toMultiPolygon(nowRainList)));
            FillLayer tsPolygonLayerRainNow = new FillLayer("TS_POLYGON_LAYER_RAIN_NOW", "TS_POLYGON_SOURCE_RAIN_NOW");
            // Opacity comes from the colour resource's alpha. An alpha of 128 gives 128 / 255,
            // about 0.50, and a fully opaque colour gives 1.0.
            int ts_rain_now = ContextCompat.getColor(getContext(), R.color.ts_rain_now);
            tsPolygonLayerRainNow.setSourceLayer("TS_POLYGON_LAYER_RAIN_NOW");
            tsPolygonLayerRainNow.withProperties(
                    PropertyFactory.fillColor(ts_rain_now),
                    PropertyFactory.fillOpacity(Color.alpha(ts_rain_now) / 255f),
                    PropertyFactory.visibility(Property.VISIBLE));

            // addLayerBelow places each layer directly beneath the label layer, so every layer
            // added later in this method sits above the earlier ones. The result, from bottom to
            // top, is rain-now, rain-after, no-rain, then the white stroke, all under the labels.
            mapboxMap.getStyle().addLayerBelow(tsPolygonLayerRainNow, "china-marine-label-lg-pt");
        }

        if (!afterRainList.isEmpty()) {
            mapboxMap.getStyle().addSource(new GeoJsonSource(
                    "TS_POLYGON_SOURCE_RAIN_AFTER", MapboxTool.toMultiPolygon(afterRainList)));
            FillLayer tsPolygonLayerRainAfter = new FillLayer("TS_POLYGON_LAYER_RAIN_AFTER", "TS_POLYGON_SOURCE_RAIN_AFTER");
            int ts_rain_after = ContextCompat.getColor(getContext(), R.color.ts_rain_after);
            tsPolygonLayerRainAfter.setSourceLayer("TS_POLYGON_LAYER_RAIN_AFTER");
            tsPolygonLayerRainAfter.setProperties(
                    PropertyFactory.fillColor(ts_rain_after),
                    PropertyFactory.fillOpacity(Color.alpha(ts_rain_after) / 255f),
                    PropertyFactory.visibility(Property.VISIBLE));
            mapboxMap.getStyle().addLayerBelow(tsPolygonLayerRainAfter, "china-marine-label-lg-pt");
        }

        if (!goodWeatherList.isEmpty()) {
            mapboxMap.getStyle().addSource(new GeoJsonSource("TS_POLYGON_SOURCE_NO_RAIN", Feature.fromGeometry(MapboxTool.toMultiPolygon(goodWeatherList))));
            FillLayer tsPolygonLayerNoRain = new FillLayer("TS_POLYGON_LAYER_NO_RAIN", "TS_POLYGON_SOURCE_NO_RAIN");
            int ts_rain_no_rain = ContextCompat.getColor(getContext(), R.color.ts_rain_no_rain);
            tsPolygonLayerNoRain.setSourceLayer("TS_POLYGON_SOURCE_NO_RAIN");
            tsPolygonLayerNoRain.setProperties(
                    PropertyFactory.fillColor(ts_rain_no_rain),
                    PropertyFactory.fillOpacity(Color.alpha(ts_rain_no_rain) / 255f),
                    PropertyFactory.visibility(Property.VISIBLE));
            mapboxMap.getStyle().addLayerBelow(tsPolygonLayerNoRain, "china-marine-label-lg-pt");
        }

        if (!features.isEmpty()) {
            // The stroke features are copied into an array because fromFeatures is called with a
            // Feature[] here.
            final Feature[] array = new Feature[features.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = features.get(i);
            }
            GeoJsonSource geoJsonSource = new GeoJsonSource(
                    "TS_POLYGON_SOURCE_STROKE",
                    FeatureCollection.fromFeatures(array));
            mapboxMap.getStyle().addSource(geoJsonSource);
            Layer lineLayer = new LineLayer("TS_POLYGON_LAYER_STROKE", "TS_POLYGON_SOURCE_STROKE");
            lineLayer.setProperties(
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.lineWidth(1.5f),
                    PropertyFactory.lineColor(Color.WHITE));
            mapboxMap.getStyle().addLayerBelow(lineLayer, "china-marine-label-lg-pt");
        }
    }

}
