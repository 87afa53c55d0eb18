/*
 * Builds map content for snow data: level icons as point markers for cities, filled polygon layers
 * for grid cells grouped by snow level 1 to 4, and a thin white outline layer over all accepted
 * cells. It also picks the map's starting position and starts the data load. loadSnowData asks
 * ShortSnowDataModel for data and reports back through SnowCallback. A response can then become
 * markers through createMarker and a SnowPolygon through createSnowPolygon, whose sources and
 * layers use the fixed IDs declared below. Marker bitmaps are decoded once per level value and
 * kept in a per-presenter SparseArray.
 */
package com.dradenix.mjsnowmodule.presenter;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.dradenix.base.MJPresenter;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjsnowmodule.R;
import com.dradenix.mjsnowmodule.ShortSnowDataModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class SnowMapPresenter extends MJPresenter<SnowMapPresenter.SnowCallback> {

    /**
     * Maps a level value to its decoded icon and is never cleared here, so each distinct level
     * value's resource is decoded at most once per presenter.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    private ShortSnowDataModel dataModel;

    public SnowMapPresenter(SnowCallback callback) {
        super(callback);
        dataModel = new ShortSnowDataModel();
    }


    public void clearMyPosition() {
        ShortSnowDataModel.consumeData();
    }

    /**
     * Uses the callback's context for the icon factory. The snippet is the same fixed string on
     * every snow marker, and the position is built from the city's lat and lon.
     */
    public MarkerOptions createMarker(SnowDetailResp.CityList city) {
        IconFactory iconFactory = IconFactory.getInstance(mCallback.getContext());
        Icon icon = iconFactory.fromBitmap(loadLevelBitmap(city.level));
        return new MarkerOptions()
                .icon(icon)
                .snippet("SNOW_MARKER_ZINDEX")
                .position(new LatLng(city.coordinate.lat, city.coordinate.lon));
    }


    /**
     * Returns null for a null or empty list, and otherwise always returns a SnowPolygon. A level's
     * source and layer stay null when that level has no cells, and the outline pair stays null
     * when no cell passes the checks.
     */
    public SnowPolygon createSnowPolygon(List<SnowDetailResp.GridList> list) {
        if(list == null || list.isEmpty()) {
            return null;
        }
        List<List<Point>> level1 = new ArrayList<>();
        List<List<Point>> level2 = new ArrayList<>();
        List<List<Point>> level3 = new ArrayList<>();
        List<List<Point>> level4 = new ArrayList<>();
        List<Feature> lineStrings = new ArrayList<>();

        for (SnowDetailResp.GridList grid : list) {
            if(grid == null) {
                continue;
            }
            List<SnowDetailResp.GridList.CoordinateList> coordinates = grid.coordinate_list;
            // A cell with no coordinates or with level 0 is skipped entirely, so it gets neither a
            // fill nor an outline.
            if(coordinates == null || coordinates.isEmpty() || grid.level == 0) {
                continue;
            }
            List<Point> points = new ArrayList<>();
            for (SnowDetailResp.GridList.CoordinateList coordinate : grid.coordinate_list) {
                // GeoJSON Point takes longitude first, the reverse of the lat/lon order used
                // elsewhere in this class.
                points.add(Point.fromLngLat(coordinate.lon, coordinate.lat));
            }
            // close the ring with the first point
            SnowDetailResp.GridList.CoordinateList coordinateList = grid.coordinate_list.get(0);
            // A 4-corner cell thus yields 5 points with the first equal to the last, which a
            // GeoJSON polygon ring requires.
            points.add(Point.fromLngLat(coordinateList.lon, coordinateList.lat));
            switch (grid.level) {
                case 1:
                    level1.add(points);
                    break;
                case 2:
                    level2.add(points);
                    break;
                case 3:
                    level3.add(points);
                    break;
                case 4:
                    level4.add(points);
                    break;
                // A nonzero level outside 1 to 4 gets no fill but still reaches the outline step
                // below.
                default:
                    break;
            }
            // Each accepted cell adds one closed LineString to the shared outline source, whatever
            // its level.
            lineStrings.add(Feature.fromGeometry(LineString.fromLngLats(points)));
        }

        SnowPolygon snowPolygon = new SnowPolygon();

        // Each level gets its own source and fill layer, created only when that level has cells.
        // Opacity comes from the colour resource's alpha channel: for example, an alpha of 0x80 =
        // 128 gives 128 / 255 ≈ 0.50.
        if (!level4.isEmpty()) {
            snowPolygon.snow4Source = new GeoJsonSource(SOURCE_ID_SNOW_L4, MapboxTool.toMultiPolygon(level4));
            snowPolygon.snow4Layer = new FillLayer(LAYER_ID_SNOW_L4, SOURCE_ID_SNOW_L4);
            int l4Color = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_4);
            snowPolygon.snow4Layer.setSourceLayer(LAYER_ID_SNOW_L4);
            snowPolygon.snow4Layer.withProperties(
                    fillColor(l4Color),
                    fillOpacity(Color.alpha(l4Color) / 255f),
                    visibility(Property.VISIBLE));
        }

        if (!level3.isEmpty()) {
            snowPolygon.snow3Source = new GeoJsonSource(SOURCE_ID_SNOW_L3, MapboxTool.toMultiPolygon(level3));
            snowPolygon.snow3Layer = new FillLayer(LAYER_ID_SNOW_L3, SOURCE_ID_SNOW_L3);
            int l3Color = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_3);
            snowPolygon.snow3Layer.setSourceLayer(LAYER_ID_SNOW_L3);
            snowPolygon.snow3Layer.withProperties(
                    fillColor(l3Color),
                    fillOpacity(Color.alpha(l3Color) / 255f),
                    visibility(Property.VISIBLE));
        }

        if (!level2.isEmpty()) {
            snowPolygon.snow2Source = new GeoJsonSource(SOURCE_ID_SNOW_L2, MapboxTool.toMultiPolygon(level2));
            snowPolygon.snow2Layer = new FillLayer(LAYER_ID_SNOW_L2, SOURCE_ID_SNOW_L2);
            int l2Color = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_2);
            snowPolygon.snow2Layer.setSourceLayer(LAYER_ID_SNOW_L2);
            snowPolygon.snow2Layer.withProperties(
                    fillColor(l2Color),
                    fillOpacity(Color.alpha(l2Color) / 255f),
                    visibility(Property.VISIBLE));
        }

        if (!level1.isEmpty()) {
            snowPolygon.snow1Source = new GeoJsonSource(SOURCE_ID_SNOW_L1, MapboxTool.toMultiPolygon(level1));
            snowPolygon.snow1Layer = new FillLayer(LAYER_ID_SNOW_L1, SOURCE_ID_SNOW_L1);
            int l1Color = ContextCompat.getColor(AppDelegate.getAppContext(), R.color.snow_level_1);
            snowPolygon.snow1Layer.setSourceLayer(LAYER_ID_SNOW_L1);
            snowPolygon.snow1Layer.withProperties(
                    fillColor(l1Color),
                    fillOpacity(Color.alpha(l1Color) / 255f),
                    visibility(Property.VISIBLE));
        }

        // Copies the outline features into an array for the array form of fromFeatures. The layer
        // draws every cell edge as a white line of width 1 with round caps and joins.
        if(!lineStrings.isEmpty()){
            Feature[] features = new Feature[lineStrings.size()];
            for(int i = 0; i < features.length;i++){
                features[i] = lineStrings.get(i);
            }
            snowPolygon.snowStrokeSource = new GeoJsonSource(SOURCE_ID_SNOW_STROKE, FeatureCollection.fromFeatures(features));
            snowPolygon.snowStrokeLayer = new LineLayer(LAYER_ID_SNOW_STROKE, SOURCE_ID_SNOW_STROKE);
            snowPolygon.snowStrokeLayer.setProperties(
                    lineCap(Property.LINE_CAP_ROUND),
                    lineJoin(Property.LINE_JOIN_ROUND),
                    lineWidth(1f),
                    lineColor(Color.WHITE)
            );
        }
        return snowPolygon;
    }

    /**
     * Prefers the position stored on ShortSnowDataModel, which counts as unset when either
     * coordinate is exactly 0, so a point on the equator or prime meridian also falls through.
     * Otherwise it uses the last saved device location and returns null when none exists.
     */
    public LatLng getFirstPosition() {
        LatLng position = null;
        if (ShortSnowDataModel.sLng != 0 && ShortSnowDataModel.slat != 0) {
            return new LatLng(ShortSnowDataModel.slat,ShortSnowDataModel.sLng);
        }
        MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
        if (location != null) {
            position = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return position;
    }

    /**
     * With showLoading, the model is cleared and the loading UI shown first, and a failure is
     * reported through showLoadingFail; without it, failures reach no callback. Success is
     * forwarded only for a non-null response whose OK() is true, together with the showLoading
     * flag. A response that is not OK reaches neither callback.
     */
    public void loadSnowData(double latitude, double longitude, int languageId, boolean showLoading) {
        if(showLoading){
            dataModel.clear();
            mCallback.showLoading();
        }
        dataModel.loadSnowData(0,latitude, longitude, languageId, new ShortSnowDataModel.LoadSnowDataCallBack() {
            @Override
            public void onLoadSuccess(SnowDetailResp snowDetailResp) {
                if(snowDetailResp != null && snowDetailResp.OK()){
                    mCallback.loadSnowDataSuccess(snowDetailResp,showLoading);
                }
            }

            @Override
            public void onLoadFail(MJException e) {
                if(showLoading){
                    mCallback.showLoadingFail();
                }
            }
        });

    }

    /**
     * Holds what createSnowPolygon builds: one GeoJSON source and matching layer per level, plus
     * the outline pair. Any pair may be null, so check each before adding it to a map.
     */
    public class SnowPolygon {

        public GeoJsonSource snow1Source;
        public GeoJsonSource snow2Source;
        public GeoJsonSource snow3Source;
        public GeoJsonSource snow4Source;
        public GeoJsonSource snowStrokeSource;

        public FillLayer snow1Layer;
        public FillLayer snow2Layer;
        public FillLayer snow3Layer;
        public FillLayer snow4Layer;
        public LineLayer snowStrokeLayer;

        public SnowPolygon() {
        }
    }


    /**
     * Checks the cache before decoding and stores every decode under the requested level value,
     * even when that value falls back to the level-1 icon.
     */
    private Bitmap loadLevelBitmap(int levelId) {
        Bitmap bitmap = bitmapCache.get(levelId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mCallback.getContext().getResources(),
                    getLevelIconRes(levelId));
            bitmapCache.put(levelId, bitmap);
        }
        return bitmap;
    }

    /**
     * Any value other than 2, 3 or 4, including 0 and unknown levels, maps to the level-1 icon.
     */
    private int getLevelIconRes(int levelId) {
        switch (levelId) {
            case 4:
                return R.drawable.snow_level_4;
            case 3:
                return R.drawable.snow_level_3;
            case 2:
                return R.drawable.snow_level_2;
            case 1:
            default:
                return R.drawable.snow_level_1;
        }
    }


    /**
     * Each layer names its source by these fixed IDs. A Mapbox style allows only one source or
     * layer per ID, so earlier snow sources and layers have to be removed before a new
     * SnowPolygon's parts are added.
     */
    public static final String SOURCE_ID_SNOW_L1 = "SOURCE_ID_SNOW_L1";
    public static final String SOURCE_ID_SNOW_L2 = "SOURCE_ID_SNOW_L2";
    public static final String SOURCE_ID_SNOW_L3 = "SOURCE_ID_SNOW_L3";
    public static final String SOURCE_ID_SNOW_L4 = "SOURCE_ID_SNOW_L4";
    public static final String SOURCE_ID_SNOW_STROKE = "SOURCE_ID_SNOW_STROKE";

    public static final String LAYER_ID_SNOW_L1 = "LAYER_ID_SNOW_L1";
    public static final String LAYER_ID_SNOW_L2 = "LAYER_ID_SNOW_L2";
    public static final String LAYER_ID_SNOW_L3 = "LAYER_ID_SNOW_L3";
    public static final String LAYER_ID_SNOW_L4 = "LAYER_ID_SNOW_L4";
    public static final String LAYER_ID_SNOW_STROKE = "LAYER_ID_SNOW_STROKE";


    /**
     * getContext supplies the context used to build marker icons and decode the level bitmaps.
     */
    public interface SnowCallback extends MJPresenter.ICallback {
        Context getContext();

        void loadSnowDataSuccess(SnowDetailResp snowDetailResp, boolean showLoading);

        void showLoading();

        void showLoadingFail();
    }
}
