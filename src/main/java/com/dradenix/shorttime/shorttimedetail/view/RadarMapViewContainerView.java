/*
 * Hosts the short-term precipitation map screen: it inflates the control layout, wires its
 * buttons, and drives a Mapbox map handed in through setAMap. mapStatus tracks which mode is
 * showing: radar playback, crowd feedback markers, or snow coverage. A lightning marker overlay
 * can be toggled on top of radar mode. Radar tile metadata passed to addTile is parsed on a worker
 * thread by ProcessTileTask, which installs the vector source and the "SHORT_POLYGON" fill layer;
 * RadarPlayer then posts messages through PlayHandler that switch the layer's idx filter and
 * opacity frame by frame. Mode switches go through switchMapMode, which sets a *_LOADING status
 * and asks FeedMapPresenter or SnowMapPresenter for data; their callbacks (showFeedMarker,
 * loadSnowDataSuccess, showLoadingFail) complete or undo the switch. Most map work needs setAMap
 * and setFragment to have been called first.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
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
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.enums.CALLER;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.entity.ShortFeed;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.http.sfc.entity.LightingResp;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.iapi.correct.IWeatherCorrectModel;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjsnowmodule.presenter.SnowMapPresenter;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.feed.FeedDialogFragment;
import com.dradenix.shorttime.shorttimedetail.feed.ShowFeedEvent;
import com.dradenix.shorttime.shorttimedetail.map.RadarPlayer;
import com.dradenix.shorttime.shorttimedetail.model.FeedIconCreate;
import com.dradenix.shorttime.shorttimedetail.model.GifSharePresenter;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;
import com.dradenix.shorttime.shorttimedetail.model.RadarVectorData;
import com.dradenix.shorttime.shorttimedetail.snow.MapTintDrawableHelper;
import com.dradenix.shorttime.shorttimedetail.weather.ShortRainShowType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.handler.NoLeakHandler;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the map, presenter and lifecycle callback interfaces itself. setAMap registers it for
 * marker, info-window, fps and finish-loading events, and the constructor adds it as an observer
 * of the host activity's lifecycle.
 */
public class RadarMapViewContainerView extends RelativeLayout implements View.OnClickListener, MapboxMap.OnCameraIdleListener, MapboxMap.OnMarkerClickListener,
        MapboxMap.OnInfoWindowClickListener, FeedMapPresenter.FeedmapCallback, SnowMapPresenter.SnowCallback,
        MapboxMap.OnFpsChangedListener, MapboxMap.OnScaleListener, LifecycleObserver, MapView.OnDidFinishLoadingMapListener {
    public final static int NO_SINGLE_IMAGE = 1;
    public final static Double MAP_ZOOM_WHOLE_COUNTRY = 3.0d;
    public final static Double MAP_ZOOM_WHOLE_COUNTRY_RAIN = 4.0d;
    /**
     * Camera zoom used when snow mode opens, when a snow marker is tapped, and (through
     * snowZoomLevel) when feed mode first loads.
     */
    public final static Double SNOW_ZOOM = 7.9d;
    private final static Double snowZoomLevel = RadarMapViewContainerView.SNOW_ZOOM;
    private FeedMapPresenter feedPresenter;
    private SnowMapPresenter snowPresenter;
    private RadarPlayer radarPlayer;
    private OperationEvent operationEvent;
    /**
     * timeStrings and maxValue are filled from the parsed tile metadata in
     * ProcessTileTask.onPostExecute.
     */
    private String[] timeStrings;
    private int maxValue;
    private ChinaMapView chinaMapView;

    private View gifShareView;
    private View radarModeView;
    private View feedModeView;
    private View lightningModeView;
    private ImageView playControlView;
    private ImageView rainRightView;
    private ImageView refreshIcon;
    private FrameLayout refreshButton;
    private MJDialog loadingDialog;
    private ObjectAnimator refreshAnimator;
    /**
     * Camera position that onCameraIdle last acted on. It is compared against to drop tiny moves,
     * and onFeedSuccess reuses it as the refresh centre.
     */
    private CameraPosition lastCameraPosition;
    /**
     * myFeedMarker is a blank placeholder at the user's location whose info window offers to add
     * feedback. myFeedDataMarker carries the user's own recent feedback. Both are removed in
     * clearFeedMarkers.
     */
    private Marker myFeedMarker, myFeedDataMarker;
    /**
     * Set just before the view itself moves the camera (marker taps, feed or snow loading), so the
     * next onCameraIdle does not fetch data again. onCameraIdle clears it on every call.
     */
    private boolean cameraMoveIgnored;
    private GifSharePresenter gifSharePresenter;

    private View playControlBar;
    private View radarLoadingView;
    private SymbolLayer myLocationLayer;

    /**
     * Whether the radar was playing when the view last left radar mode. switchMapMode and onResume
     * restart playback only when this and autoPlay are both true.
     */
    private boolean resumeAfterSwitch = false;
    /**
     * Target zoom accumulated by the plus/minus buttons while an ease is running. 0 means no
     * target is pending.
     */
    private double pendingZoom = 0;
    private TopMapIndicator topIndicator;
    private MapboxMap mapboxMap;
    private boolean zoomAnimating;
    private TextView fpsView;
    /**
     * fpsSum and fpsCount form a rolling average that onFpsChanged resets every 101 samples;
     * lastFps is the latest reading.
     */
    private double fpsSum = 0;
    private double fpsCount = 0;
    private double lastFps = 0;
    private MapSeekBar progressBar;

    private List<Marker> snowMarkers = new ArrayList<>();
    /**
     * Set by onScaleEnd and reported once per detach by reportZoomEvents.
     */
    private boolean zoomedIn = false, zoomedOut = false;

    /**
     * Feed markers keyed by coordinate, so a refreshed feed response reuses the marker at an
     * unchanged position instead of re-adding it.
     */
    private SimpleArrayMap<LatLng, Marker> feedMarkers = new SimpleArrayMap<>();
    Random random = new Random();
    private RadarMapFragment radarFragment;
    /**
     * idx value the SHORT_POLYGON filter currently shows. It is reused when the layer is rebuilt
     * in addRadarPolygonLayer.
     */
    private int currentFrameIndex = 0;
    /**
     * Last opacity percent received from the player. The fill opacity applied is 1 - percent/100,
     * so 30 gives 0.7, and the initial 100 gives 0.
     */
    private int polygonOpacityPercent = 100;
    private FeedIconCreate feedIconCreator = new FeedIconCreate();
    /**
     * True until the first ProcessTileTask result is applied. It gates the one-time
     * loading-progress update in onPostExecute and onDidFinishLoadingMap.
     */
    private boolean firstLoad = true;
    private List<Marker> lightningMarkers = new ArrayList<>();
    /**
     * Cycles through the integers 0..4 repeatedly; each new value shifts the icon of every
     * lightning marker in showLightningMarkers.
     */
    private ValueAnimator lightningAnimator = ValueAnimator.ofInt(0, 1, 2, 3, 4);
    private LightingResp lightingData;
    /**
     * Cleared when the user pauses with the play button and set again when they resume, so
     * automatic resumes respect a manual pause.
     */
    private boolean autoPlay = true;
    /**
     * timeIndex is a fallback frame counter for updateRadarFrame, wrapping modulo timeCount.
     * timeCount starts at 1 so that modulo has a nonzero divisor before any tile metadata arrives.
     */
    private int timeIndex = 0;
    private int timeCount = 1;
    private MAP_STATUS mapStatus = MAP_STATUS.MAP;
    /**
     * Record which placeholder marker is on the map, so showPop knows which info window to reopen.
     */
    private boolean feedMarkerVisible, myFeedMarkerVisible;

    /**
     * MAP is radar mode. The *_LOADING values mark a presenter request still outstanding for that
     * mode, and requestDataAt and showFeedMarker branch on them.
     */
    public enum MAP_STATUS {
        MAP, FEED, FEED_LOADING, SNOW, SNOW_LOADING
    }

    /**
     * Queried through isIn15Minute to decide whether the feedback entry placeholder is offered.
     */
    private IWeatherCorrectModel correctModel = APIManager.getLocal(IWeatherCorrectModel.class);
    private VectorSource vectorSource;
    private String vectorSourceLayer;
    /**
     * Style layer ids that showRoadLayers makes visible once the map finishes loading. Ids not
     * present in the style are skipped.
     */
    private static final String[] roadLayerIds = {
            "china-road-expswy",
            "china-road-expswy-case",
            "china-road-expswy_link",
            "china-road-expswy_link-case",
            "china-road-nat_highway",
            "china-road-nat_highway-case",
            "china-road-nat_highway_link",
            "china-road-nat_highway_link-case",
            "china-railway_rail-dash-line",
            "china-railway_rail-fill-line",
            "china-railway_rail-case",
            "china-road-prov_highway",
            "china-road-prov_highway-case",
            "china-road-prov_highway_link",
            "china-road-prov_highway_link-case"
    };

    /**
     * Feed marker the user last tapped. showFeedMarker carries it into each refreshed marker set
     * so its open info window survives a refresh.
     */
    private Marker selectedMarker;
    /**
     * Uptime when the radar loading view was shown; hideRadarLoading reports the elapsed time.
     */
    private long loadStartTime;
    /**
     * Posted by stopUserRefreshAnim to delay the stop until the spin has lasted 300 ms.
     * startRefreshAnim removes it so a stale stop cannot cut a new spin short.
     */
    Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            stopUserRefreshAnim(true);
        }
    };
    /**
     * Posted 4000 ms after the first radar layer is added, as a timeout that hides the loading
     * view. It is removed on detach.
     */
    Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideRadarLoading();
        }
    };

    public RadarMapViewContainerView(Context context) {
        this(context, null);
    }

    public RadarMapViewContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException. initView runs
     * before initData because RadarPlayer receives progressBar and playControlView, which only
     * exist after inflation.
     */
    public RadarMapViewContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Runnable() {
            @Override
            public void run() {
                if (radarLoadingView != null && radarLoadingView.getVisibility() == VISIBLE) {
                    radarLoadingView.setVisibility(GONE);
                }
            }
        };
        initView();
        initData();
        ((FragmentActivity) context).getLifecycle().addObserver(this);
    }

    @NonNull
    private Expression getFillColor() {
        Expression.Stop[] fillColors = new Expression.Stop[lightningLevels.length];
        // The loop runs backwards but writes by index, so the stops stay in the ascending order
        // that interpolate requires.
        for (int i = lightningLevels.length - 1; i >= 0; i--) {
            int argb = lightningColors[i];
            fillColors[i] = Expression.stop(lightningLevels[i], Expression.rgba(Color.red(argb), Color.green(argb), Color.blue(argb), lightningAlphas[i]));
        }
        return Expression.interpolate(Expression.linear(), Expression.get("value"), fillColors);
    }

    /**
     * Repeats every 200 ms while fps display is enabled and the view is attached; created once in
     * setAMap.
     */
    private Runnable fpsUpdater;

    /**
     * Routes to the "correct/weatherCorrect" page, passing CALLER.SHORT as "from", and logs the
     * click.
     */
    private void openWeatherCorrect() {
        MJRouter.getInstance().build("correct/weatherCorrect").withString("from", CALLER.SHORT.name()).start();
        EventManager.getInstance().notifEvent(EVENT_TAG.SHORT_SHOWER_FEEDBACK_CLICK);
    }

    /**
     * Inflates map_layout into this view and routes every control's click to onClick. The radar
     * button starts selected, matching the initial MAP status.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_layout, this);
        playControlView = findViewById(R.id.iv_play_control);
        rainRightView = findViewById(R.id.iv_rain_right);
        ImageView reduceButton = findViewById(R.id.iv_map_reduce_btn);
        ImageView plusButton = findViewById(R.id.iv_map_plus_btn);
        gifShareView = findViewById(R.id.gif_share);
        findViewById(R.id.v_share_divider);
        refreshIcon = findViewById(R.id.iv_refresh_icon);
        refreshButton = findViewById(R.id.fl_short_refresh_btn);
        rainRightView.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        gifShareView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        playControlView.setOnClickListener(this);
        rainRightView.setOnClickListener(this);
        playControlView.setEnabled(false);
        progressBar = findViewById(R.id.pb_radar_progress);

        radarModeView = this.findViewById(R.id.ll_map_tools);
        MapTintDrawableHelper.makeDrawable(getContext(), R.drawable.short_btn_radar);
        MapTintDrawableHelper.makeDrawable(getContext(), R.drawable.short_btn_feed);
        MapTintDrawableHelper.makeDrawable(getContext(), R.drawable.short_btn_thunder);
        radarModeView.setSelected(true);
        refreshButton.setVisibility(VISIBLE);
        feedModeView = this.findViewById(R.id.map_model_feed);
        lightningModeView = findViewById(R.id.map_model_lightning);
        radarModeView.setOnClickListener(this);
        feedModeView.setOnClickListener(this);
        lightningModeView.setOnClickListener(this);
        topIndicator = findViewById(R.id.ll_rain_bar);
        playControlBar = findViewById(R.id.play_control);
        radarLoadingView = findViewById(R.id.radar_loading);

        gifSharePresenter = new GifSharePresenter();

    }

    private void initData() {
        PlayHandler handler = new PlayHandler(this);
        radarPlayer = new RadarPlayer(handler, progressBar, playControlView);
        feedPresenter = new FeedMapPresenter(this);
        snowPresenter = new SnowMapPresenter(this);
    }

    public void setMyLocMarker(SymbolLayer entity) {
        myLocationLayer = entity;
    }

    public void setFragment(RadarMapFragment fragment) {
        radarFragment = fragment;
    }

    /**
     * Hit-tests a map tap against the feedback placeholder. It measures screen distance from the
     * tap to the user's location (when a placeholder exists) and then to myFeedMarker's position.
     * Either within 50 dp opens the feedback page and returns true so the caller can consume the
     * tap. Example: a tap 30 px right and 40 px below is 50 px away, a hit when dp2px(50) is 150
     * at density 3.
     */
    public boolean checkMarkerClick(LatLng position) {
        if (position == null) {
            return false;
        }
        // 检查marker点击 判断是Marker还是用户标志
        if (myLocationLayer != null && feedPresenter != null
                && feedPresenter.getMyLocation() != null
                && myFeedMarker != null) {
            // Distances are compared in screen pixels, so the hit radius stays the same at every
            // zoom level.
            PointF position1 = mapboxMap.getProjection().toScreenLocation(position);
            PointF position2 = mapboxMap.getProjection().toScreenLocation(new LatLng(feedPresenter.getMyLocation().getLatitude(), feedPresenter.getMyLocation().getLongitude()));
            if (Math.sqrt(Math.pow(position1.x - position2.x, 2) + Math.pow(position1.y - position2.y, 2)) < DeviceTool.dp2px(50)) {
                openWeatherCorrect();
                return true;
            }
        }
        if (myFeedMarker != null && myFeedMarker.getPosition() != null) {
            PointF position1 = mapboxMap.getProjection().toScreenLocation(position);
            PointF position2 = mapboxMap.getProjection().toScreenLocation(myFeedMarker.getPosition());
            if (Math.sqrt(Math.pow(position1.x - position2.x, 2) + Math.pow(position1.y - position2.y, 2)) < DeviceTool.dp2px(50)) {
                openWeatherCorrect();
                return true;
            }
        }
        return false;
    }

    void hideTipsView() {
    }

    /** Closes the info window of the feed marker last tapped. */
    public void dismissPopups() {
        if (mapboxMap != null && selectedMarker != null) {
            mapboxMap.deselectMarker(selectedMarker);
        }
    }

    void hideTimeoutTip() {
        findViewById(R.id.radar_timeout_tip).setVisibility(GONE);
    }

    /**
     * Every status other than MAP, including the feed states, is logged with the snow click tag.
     */
    public void eventMapClick() {
        if (mapStatus == MAP_STATUS.MAP) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLACE_CLICK);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_MAPCLICK);
        }
    }

    /**
     * Tiles are requested only in radar mode; feed and snow modes fetch through their presenters
     * instead.
     */
    public void needRequestTile() {
        if (mapStatus == MAP_STATUS.MAP && radarFragment != null) {
            radarFragment.requestTile();
        }
    }

    public boolean isMapEnableClick() {
        return mapStatus == MAP_STATUS.MAP || mapStatus == MAP_STATUS.SNOW;
    }

    /**
     * autoPlay records the user's intent: pausing here clears it, so neither onResume nor a return
     * to radar mode restarts playback.
     */
    private void togglePlay() {
        if (radarPlayer == null) {
            return;
        }
        boolean isPlaying = radarPlayer.isPlay();
        if (isPlaying) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK, "1");
            autoPlay = false;
            pauseRadar();
        } else {
            autoPlay = true;
            resumeRadar();
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK, "2");
        }
    }

    /**
     * 0 maps to the adopted text, 1 to the unadopted text, and anything else to "". The result is
     * appended to feed marker snippets.
     */
    private String getAdoptText(int type) {
        switch (type) {
            case 0:
                return getContext().getString(R.string.adopt);
            case 1:
                return getContext().getString(R.string.unadopted);
            default:
                return "";
        }
    }

    private void pauseRadar() {
        if (radarPlayer == null) {
            return;
        }
        radarPlayer.pause();
    }

    private void resumeRadar() {
        if (radarPlayer == null) {
            return;
        }
        radarPlayer.resume();
    }

    /**
     * 设置地图，并初始化地图相关的功能
     */
    public void setAMap(ChinaMapView mapView, MapboxMap mapboxMap, TextView fpsView) {
        this.mapboxMap = mapboxMap;
        this.chinaMapView = mapView;
        mapboxMap.setOnMarkerClickListener(this);
        mapboxMap.setOnInfoWindowClickListener(this);
        if (fpsView != null) {
            fpsView.setVisibility(VISIBLE);
            this.fpsView = fpsView;
            mapboxMap.setOnFpsChangedListener(this);
            if (fpsUpdater == null) {
                fpsUpdater = new Runnable() {
                    @Override
                    public void run() {
                        // Reposts itself only while attached, so detaching ends the loop even if
                        // the callback is not removed.
                        if (RadarMapViewContainerView.this.fpsView != null && ViewCompat.isAttachedToWindow(RadarMapViewContainerView.this)) {
                            // Before the first fps callback fpsCount is 0, so the average is
                            // 0.0/0.0 = NaN, which the int cast turns into 0.
                            RadarMapViewContainerView.this.fpsView.setText("fps:" + (int) lastFps + ", avg:" + (int) (fpsSum / fpsCount) + ", zoom:" + mapboxMap.getCameraPosition().zoom);
                            RadarMapViewContainerView.this.postDelayed(this, 200);
                        }
                    }
                };
            }
            postDelayed(fpsUpdater, 200);
        }
        if (mapView != null) {
            mapView.addOnDidFinishLoadingMapListener(this);
            mapListenerAdded = true;
        }
    }

    /**
     * Reopens the info window of whichever placeholder is showing; the entry placeholder wins if
     * both flags are set.
     */
    public void showPop() {
        MapboxMap map = this.mapboxMap;
        if (map == null) {
            return;
        }
        if (mapStatus == MAP_STATUS.FEED) {
            if (feedMarkerVisible) {
                map.selectMarker(myFeedMarker);
            } else if (myFeedMarkerVisible) {
                map.selectMarker(myFeedDataMarker);
            }
        }
    }

    @Override
    public void onCameraIdle() {
        CameraPosition newCameraPos = mapboxMap.getCameraPosition();
        if (lastCameraPosition != null && lastCameraPosition.zoom == newCameraPos.zoom &&
                Math.abs(lastCameraPosition.target.getLatitude() - newCameraPos.target.getLatitude()) < 1
                && Math.abs(lastCameraPosition.target.getLongitude() - newCameraPos.target.getLongitude()) < 1
        ) {
            // 位置没变化，不处理
            cameraMoveIgnored = false;
            return;
        }
        double zoom = newCameraPos.zoom;
        lastCameraPosition = newCameraPos;
        // The flag is cleared either way, so only the first idle after a self-initiated move is
        // skipped.
        if (!cameraMoveIgnored) {
            requestDataAt(newCameraPos.target, convertZoom(zoom));
        }
        cameraMoveIgnored = false;
        MJLogger.d("RadarMapViewContainerVi", "onCameraIdle:" + newCameraPos.target);
    }

    @Override
    public void onClick(View v) {
        hideTipsView();
        int id = v.getId();
        if (id == R.id.iv_play_control) {
            togglePlay();
        } else if (id == R.id.iv_rain_right) {
            if (operationEvent != null) {
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_EMERGENCY_CLICK);
        } else if (id == R.id.ll_map_tools) {
            // Tapping the mode button that is already selected does nothing.
            if (v.isSelected()) {
                return;
            }
            switchMapMode(MapMode.RADAR);
        } else if (id == R.id.map_model_feed) {
            if (v.isSelected()) {
                return;
            }

            // Inside the user's location area, the feed button opens FeedDialogFragment instead of
            // switching modes. Any dialog already showing under the same tag is dismissed first so
            // only one is on screen; showNow commits synchronously.
            if (isCurrentLocationArea) {
                if (radarFragment == null) {
                    return;
                }
                FragmentManager fragmentManager = radarFragment.getChildFragmentManager();
                Fragment feedDlgFrg = fragmentManager.findFragmentByTag("TAG_FRAGMENT_FEED_DIALOG");
                if (feedDlgFrg instanceof DialogFragment) {
                    ((DialogFragment) feedDlgFrg).dismissAllowingStateLoss();
                }
                FeedDialogFragment fragment = new FeedDialogFragment();
                fragment.showNow(fragmentManager, "TAG_FRAGMENT_FEED_DIALOG");
            } else if (!v.isSelected()) {
                switchMapMode(MapMode.FEED);
            }
        } else if (id == R.id.fl_short_refresh_btn) {
            // The spin starts before the connectivity check. Offline, a non-immediate stop keeps
            // it turning for at least 300 ms before the toast.
            startRefreshAnim();
            //  是否联网判断
            if (DeviceTool.isConnected()) {
                refreshData();
            } else {
                stopUserRefreshAnim(false);
                ToastTool.showToast(R.string.network_exception);
            }
        } else if (id == R.id.iv_map_plus_btn) {
            zoomMap(1);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_MAPPLUS_CK);
        } else if (id == R.id.iv_map_reduce_btn) {
            zoomMap(-1);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_MAPSUBTRACKS_CK);
        } else if (id == R.id.gif_share) {
            gifSharePresenter.startGifShare(getContext(), mapboxMap);
            radarFragment.onGifShareClick();
        } else if (id == R.id.map_model_lightning) {
            // Lightning is drawn only in radar mode, so it switches there first. The selected
            // state is read before being flipped at the end, so it decides between clearing and
            // showing.
            if (mapStatus != MAP_STATUS.MAP) {
                switchMapMode(MapMode.RADAR);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_LIGHTENTRANCE_CK);
            if (lightningModeView.isSelected()) {
                clearLightningMarkers();
            } else {
                showLightningMarkers();
                requestLightingData();
            }
            lightningModeView.setSelected(!lightningModeView.isSelected());
        }
    }

    /**
     * Removes each lightning marker from the map and empties the list.
     */
    private void clearLightningMarkers() {
        for (Marker lightningMarker : lightningMarkers) {
            mapboxMap.removeMarker(lightningMarker);
        }
        lightningMarkers.clear();

    }

    /**
     * Records the start time that stopUserRefreshAnim measures. It reuses a single infinitely
     * repeating 0–360° rotation; cancel followed by start restarts it from 0°.
     */
    private void startRefreshAnim() {
        refreshStartTime = System.currentTimeMillis();
        removeCallbacks(stopRefreshRunnable);
        if (refreshAnimator == null) {
            refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 360);
            refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
            refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // Resets rotation on end and cancel so the icon never stays tilted after stopping.
            refreshAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    refreshIcon.setRotation(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    refreshIcon.setRotation(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            refreshAnimator.cancel();
        }
        refreshAnimator.start();
    }

    /**
     * immediately=true cancels now. Otherwise the spin is kept to at least 300 ms: stopping 120 ms
     * after start posts stopRefreshRunnable for another 180 ms, while stopping at 450 ms cancels
     * at once.
     */
    public void stopUserRefreshAnim(boolean immediately) {
        if (refreshAnimator == null) {
            return;
        }
        if (immediately) {
            refreshAnimator.cancel();
        } else {
            //避免频繁点击 等待动画播放完再onCancel
            long dt = System.currentTimeMillis() - refreshStartTime;
            if (dt < 300) {
                postDelayed(stopRefreshRunnable, 300 - dt);
            } else {
                refreshAnimator.cancel();
            }
        }
    }

    /**
     * 点击刷新区域
     */
    private void refreshData() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_REFRESH_CK);
        // Refresh only acts in radar mode. The fragment either re-geocodes the map click or
        // reloads rain with animation, and lightning data is requested as well.
        if (mapStatus == MAP_STATUS.MAP) {
            if (radarFragment != null) {
                if (!radarFragment.checkNeedGeo()) {
                    radarFragment.refreshRain(ShortRainShowType.SHORT_RAIN_ANIM);
                } else {
                    radarFragment.reGeoMapClick();
                }
            }
            requestLightingData();
        }
    }

    /**
     * Passes false to the fragment's lightning loader; results come back through
     * showLightingSwitch.
     */
    private void requestLightingData() {
        if (radarFragment != null) {
            radarFragment.loadLightingData(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        feedIconCreator.destroy();
        if (fpsUpdater != null) {
            removeCallbacks(fpsUpdater);
        }
        removeCallbacks(hideLoadingRunnable);
        EventBus.getDefault().unregister(this);
        reportZoomEvents();
        lightningAnimator.cancel();
    }

    /**
     * Reports the zoom flags set by onScaleEnd. They are never cleared, so a later detach reports
     * them again.
     */
    private void reportZoomEvents() {
        if (zoomedOut) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_ZOOM, "2");
        }
        if (zoomedIn) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_ZOOM, "1");
        }
    }

    @Override
    public void onScaleBegin(StandardScaleGestureDetector detector) {

    }

    @Override
    public void onScaleEnd(StandardScaleGestureDetector detector) {
        if (detector.isScalingOut()) {
            zoomedOut = true;
        } else {
            zoomedIn = true;
        }
    }

    @Override
    public void onScale(StandardScaleGestureDetector detector) {

    }

    @Override
    public boolean onInfoWindowClick(@NonNull Marker marker) {
        if (myFeedMarker == marker) {
            openWeatherCorrect();
        }
        return marker.getTitle().startsWith("short_rain") && marker.getInfoWindow() != null && marker.getInfoWindow().getView() != null && marker.getInfoWindow().getView().getVisibility() == VISIBLE;
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        if (myFeedMarker == marker) {
            openWeatherCorrect();
            return true;
        }
        if (lightningMarkers.contains(marker)) {
            LatLng position = marker.getPosition();
            if (position != null && radarFragment != null) {
                radarFragment.onMapClick(position);
            }
            return true;
        }else if (radarFragment.isCurrentMarker(marker)){
            return true;
        }

        if (marker.isInfoWindowShown()) {
            if (mapboxMap != null) {
                mapboxMap.deselectMarker(marker);
            }
            return false;
        }

        CameraUpdate update;
        boolean snowClick = false;
        // Snow markers are recognised by this snippet text.
        if ("SNOW_MARKER_ZINDEX".equals(marker.getSnippet())) {
            update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), SNOW_ZOOM);
            snowClick = true;
        } else {
            selectedMarker = marker;
            update = CameraUpdateFactory.newLatLng(marker.getPosition());
        }
        if (mapboxMap != null) {
            // The ease below ends in an idle that must not re-request data.
            cameraMoveIgnored = true;
            mapboxMap.easeCamera(update, 100, null);
        }
        return snowClick;
    }

    private void switchMapMode(MapMode newMode) {
        // Playback state is remembered only when leaving radar mode. A second snow request is
        // ignored while one is loading. Radar mode is restored synchronously; feed and snow set a
        // loading status and request data, and the switch finishes in the presenter callback.
        if (mapStatus == MAP_STATUS.MAP) {
            resumeAfterSwitch = radarPlayer.isPlay();
        }
        if (mapStatus == MAP_STATUS.SNOW_LOADING && newMode == MapMode.SNOW) {
            return;
        }
        if (newMode == MapMode.RADAR) {
            mapStatus = MAP_STATUS.MAP;
            if (radarFragment != null) {
                radarFragment.notifyMapModeChange(MapMode.RADAR);
            }
            clearSnowLayers();
            feedPresenter.reset();
            radarModeView.setSelected(true);
            feedModeView.setSelected(false);
            lightningModeView.setSelected(false);
            setGifShareVisibility(VISIBLE);
            refreshButton.setVisibility(VISIBLE);
            // Slides the play bar back into view; feed and snow modes move it down by the x100
            // dimension.
            playControlBar.animate().translationY(0).start();
            topIndicator.changeState(newMode);
            if (radarFragment != null) {
                radarFragment.showUserClickMarker();
            }
            if (autoPlay && resumeAfterSwitch) {
                resumeRadar();
            }
            if (radarFragment != null) {
                radarFragment.moveToZoom(radarFragment.getDefaultZoomLevel(), true);
            }
            clearFeedMarkers();
            needRequestTile();
        } else if (newMode == MapMode.FEED) {
            hideTimeoutTip();
            setGifShareVisibility(GONE);
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_FEEDBACK_MODE);
            mapStatus = MAP_STATUS.FEED_LOADING;
            // Feed mode starts at the user's location at snow zoom, with the request routed
            // through requestDataAt's FEED_LOADING branch.
            requestDataAt(feedPresenter.getMyLocation(), snowZoomLevel);
        } else if (MapMode.SNOW == newMode) {
            hideTimeoutTip();
            setGifShareVisibility(GONE);
            mapStatus = MAP_STATUS.SNOW_LOADING;
            requestDataAt(snowPresenter.getFirstPosition(), SNOW_ZOOM);
        }
    }

    private void setGifShareVisibility(int visibility) {
        gifShareView.setVisibility(visibility);
    }

    /**
     * Reveals the lightning button the first time data arrives, logging that exposure. It stores
     * the data and redraws the markers only if the toggle is already on.
     */
    public void showLightingSwitch(LightingResp lightingResp) {
        if (lightningModeView.getVisibility() != VISIBLE) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_LIGHTENTRANCE_SW);
            lightningModeView.setVisibility(VISIBLE);
        }
        lightingData = lightingResp;
        boolean selected = lightningModeView.isSelected();
        if (selected) {
            showLightningMarkers();
        }
    }

    /**
     * Builds six icons (the full bitmap, then copies at alpha 0.2, 0.4, 0.6, 0.8 and 1.0). It fits
     * the camera to the first strike and the base location, replaces the markers with one per
     * strike, then animates their icons.
     */
    private void showLightningMarkers() {
        List<MarkerOptions> lightingOptions = new ArrayList<>();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.short_map_icon_lighting);
        Icon[] icons = {
                IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(bmp),
                IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(withAlpha(bmp, 0.2f)),
                IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(withAlpha(bmp, 0.4f)),
                IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(withAlpha(bmp, 0.6f)),
                IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(withAlpha(bmp, 0.8f)),
                IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(withAlpha(bmp, 1f)),
        };
        Icon lightingIcon = IconFactory.getInstance(AppDelegate.getAppContext()).fromBitmap(bmp);
        if (mapboxMap != null && lightingData != null) {
            // Requires a non-empty strike list: get(0) throws IndexOutOfBoundsException on an
            // empty one.
            LightingResp.Lightning.LightingLocation lightingLocation = lightingData.lightning.list.get(0);
            LatLng firstLightningLatLng = new LatLng(lightingLocation.lat, lightingLocation.lon);
            LatLng secondLatlan = new LatLng(lightingData.baseLat, lightingData.baseLon);

            LatLngBounds lightningLatLngBound = new LatLngBounds.Builder().
                    include(firstLightningLatLng).
                    include(secondLatlan).build();
            radarFragment.moveToBounds(lightningLatLngBound);
            for (LightingResp.Lightning.LightingLocation lightningLocation : lightingData.lightning.list) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.setIcon(lightingIcon).setPosition(new LatLng(lightningLocation.lat, lightningLocation.lon));
                lightingOptions.add(markerOptions);
            }

            clearLightningMarkers();
            lightningMarkers.addAll(mapboxMap.addMarkers(lightingOptions));
        }

        // The animator is cancelled and its listeners removed before reconfiguring, so repeated
        // calls never stack listeners that hold stale icon arrays.
        lightningAnimator.cancel();
        lightningAnimator.setDuration(800);
        lightningAnimator.setRepeatCount(ValueAnimator.INFINITE);
        new Random();
        // A one-element array lets the lambda keep the last value it saw, since captured locals
        // must be effectively final. Update ticks that repeat the same int are skipped.
        int[] lastRandom = {0};
        lightningAnimator.removeAllUpdateListeners();
        lightningAnimator.addUpdateListener(animation -> {
            int i = (int) animation.getAnimatedValue();
            if (i == lastRandom[0])
                return;
            lastRandom[0] = i;
            for (int j = 0; j < lightningMarkers.size(); j++) {
                Marker lightningMarker = lightningMarkers.get(j);
                // Each marker is offset by its position, so neighbours flicker out of phase: with
                // i = 4, marker 3 gets icons[7 % 6] = icons[1].
                int index = (i + j) % icons.length;
                lightningMarker.setIcon(icons[index]);
            }

        });
        lightningAnimator.start();
    }

    /**
     * Draws the original into a new ARGB_8888 bitmap through a paint with scaled alpha: 0.4
     * becomes 102 of 255, and 0.2 becomes 51.
     */
    private Bitmap withAlpha(Bitmap originalImage, float alpha) {
        Paint paint = new Paint();
        Bitmap result = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(result);
        paint.setAlpha((int) (alpha * 255));
        tmpCanvas.drawColor(Color.TRANSPARENT);
        tmpCanvas.drawBitmap(originalImage, 0, 0, paint);

        return result;
    }

    /**
     * Removes the tracked feed markers, both placeholders and then every other marker the map
     * reports, and hides both top feed symbol layers. mapboxMap must be non-null, since it is used
     * without a check.
     */
    private void clearFeedMarkers() {
        if (!feedMarkers.isEmpty()) {
            for (int i = 0; i < feedMarkers.size(); i++) {
                Marker marker = feedMarkers.valueAt(i);
                mapboxMap.removeMarker(marker);
            }
        }
        feedMarkers.clear();

        if (myFeedDataMarker != null) {
            mapboxMap.removeMarker(myFeedDataMarker);
            myFeedDataMarker = null;
        }
        if (myFeedMarker != null) {
            mapboxMap.removeMarker(myFeedMarker);
            myFeedMarker = null;
        }
        selectedMarker = null;
        for (Marker mapMarker : mapboxMap.getMarkers()) {
            mapboxMap.removeMarker(mapMarker);
        }


        setLayersVisible(false, "NO_FEED_MARKER_LAYER_ID", "FEED_MARKER_LAYER_ID");
    }

    /**
     * Removes the four snow level layers and the stroke layer before their sources, since Mapbox
     * will not remove a source a layer still uses. It then removes and forgets every snow marker.
     */
    private void clearSnowLayers() {
        if (radarFragment != null) {
            radarFragment.removeLayer("LAYER_ID_SNOW_L1");
            radarFragment.removeLayer("LAYER_ID_SNOW_L2");
            radarFragment.removeLayer("LAYER_ID_SNOW_L3");
            radarFragment.removeLayer("LAYER_ID_SNOW_L4");
            radarFragment.removeLayer("LAYER_ID_SNOW_STROKE");
            radarFragment.removeSource("SOURCE_ID_SNOW_L1");
            radarFragment.removeSource("SOURCE_ID_SNOW_L2");
            radarFragment.removeSource("SOURCE_ID_SNOW_L3");
            radarFragment.removeSource("SOURCE_ID_SNOW_L4");
            radarFragment.removeSource("SOURCE_ID_SNOW_STROKE");
        }
        // The iterator removes entries while looping, which a for-each over the list could not do.
        Iterator<Marker> iterator = snowMarkers.iterator();
        while (iterator.hasNext()) {
            Marker next = iterator.next();
            if (next != null) {
                next.remove();
            }
            iterator.remove();
        }
    }

    @Override
    public void showFeedMarker(ShortFeedResp feedResponse) {
        if (mapboxMap == null) {
            return;
        }

        radarModeView.setSelected(false);
        lightningModeView.setSelected(false);
        feedModeView.setSelected(true);

        refreshButton.setVisibility(GONE);

        // Only a fresh entry into feed mode clears everything; a refresh diffs against the current
        // markers instead.
        if (mapStatus != MAP_STATUS.FEED) {
            clearFeedMarkers();
        }

        List<ShortFeed.Data> getFeedDatas;
        // Above 35 items each one is kept with probability 35/n, so about 35 survive but the exact
        // count varies. With n = 70 each item has a 0.5 chance.
        if (feedResponse.data.size() > 35) {
            double probability = 35.0 / feedResponse.data.size();
            getFeedDatas = new ArrayList<>();
            //超过35条时 按概率随机抽取约35条
            for (ShortFeed.Data feedback : feedResponse.data) {
                if (random.nextDouble() < probability) {
                    getFeedDatas.add(feedback);
                }
            }
        } else {
            getFeedDatas = feedResponse.data;
        }
        // Only the first load moves the camera. Later refreshes leave the user's view where it is.
        if (mapStatus == MAP_STATUS.FEED_LOADING) {
            if (radarFragment != null) {
                radarFragment.moveToZoom(snowZoomLevel, true);
            }
        }

        mapStatus = MAP_STATUS.FEED;
        if (radarFragment != null) {
            radarFragment.notifyMapModeChange(MapMode.FEED);
        }

        clearSnowLayers();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (radarFragment != null) {
            radarFragment.hideUserClickMarker();
        }
        // Slides the play controls down by the x100 dimension, because radar playback is paused in
        // feed mode.
        playControlBar.animate().translationY(getResources().getDimensionPixelSize(R.dimen.x100)).start();
        topIndicator.changeState(MapMode.FEED);
        pauseRadar();

        removeRadarPolygon();

        // Starts with the selected marker so its open info window is not removed by the diff.
        SimpleArrayMap<LatLng, Marker> newMarkers = new SimpleArrayMap<>();
        if (selectedMarker != null) {
            newMarkers.put(selectedMarker.getPosition(), selectedMarker);
        }
        List<MarkerOptions> newOptions = new ArrayList<>();
        boolean hasMyFeedMarker = false;
        for (ShortFeed.Data data : getFeedDatas) {
            LatLng latLng = new LatLng(data.latitude, data.longitude);
            // Skips feed data at the selected marker's coordinate, so that marker is neither
            // duplicated nor updated.
            if (selectedMarker != null && selectedMarker.getPosition().equals(latLng)) {
                continue;
            }

            // The user's own feedback from the last 15 minutes replaces both placeholders and
            // switches the top symbol to its icon. Older own feedback falls through both branches
            // and is not shown.
            if (data.isMyFeedBackData && data.isIn15Minute()) {
                removeMyFeedMarker();
                removeMyFeedDataMarker();
                //有自己的反馈 只显示自己的反馈
                addMyFeedDataMarker(data);
                addTopLocationFeedMarker(data.correctIcon, true);
                hasMyFeedMarker = true;

                continue;
            }
            // Markers for other users' feedback use the NORMAL icon. The title joins source and
            // description with "#", and the snippet is the formatted time with the "today " prefix
            // stripped, followed by the adoption text.
            if (!data.isMyFeedBackData) {
                Marker latLngMark = feedMarkers.get(latLng);
                Bitmap feedbackMarker = feedIconCreator.getFeedbackMarker(getContext(), data.correctIcon, FeedIconCreate.FEED_TYPE.NORMAL);
                Icon newIcon = IconFactory.getInstance(getContext()).fromBitmap(feedbackMarker);
                String title = data.sourceDesc + "#" + data.correctDesc;
                String snippet = DateFormatTool.formatTime(new Date(data.correctTime)).replace(getResources().getString(R.string.today) + " ", "") + " " + getAdoptText(data.correctType);
                if (latLngMark == null) {
                    MarkerOptions options = new MarkerOptions();
                    options.setIcon(newIcon)
                            .setPosition(latLng)
                            .setTitle(title)
                            .setSnippet(snippet);
                    newOptions.add(options);
                } else {
                    latLngMark.setIcon(newIcon);
                    latLngMark.setTitle(title);
                    latLngMark.setSnippet(snippet);
                    newMarkers.put(latLng, latLngMark);
                }
            }
        }
        // Markers created by the batch are keyed by the position the map reports for them.
        if (!newOptions.isEmpty()) {
            List<Marker> options = mapboxMap.addMarkers(newOptions);
            if (!options.isEmpty()) {
                for (Marker option : options) {
                    if (option != null) {
                        newMarkers.put(option.getPosition(), option);
                    }
                }
            }
        }
        //移除 历史有，本次没有的
        for (int i = 0; i < feedMarkers.size(); i++) {
            if (newMarkers.get(feedMarkers.keyAt(i)) != null) {
                continue;
            }
            Marker remove = feedMarkers.valueAt(i);
            mapboxMap.removeMarker(remove);
        }
        // Clears the old map object before replacing it; the new map is a separate instance and is
        // not affected.
        feedMarkers.clear();
        feedMarkers = newMarkers;

        //没有自己的反馈时 显示默认反馈入口
        if (!hasMyFeedMarker) {
            removeMyFeedDataMarker();
            showFeedEntranceMarker();
            addTopLocationFeedMarker(0, false);
        }
    }

    /**
     * Offered only inside the user's location area, when the location is known and no feedback was
     * given in the last 15 minutes. The marker icon is a blank ALPHA_8 bitmap 1 px wide and twice
     * the height of the visible icon, which is drawn by the top symbol layer. Selecting the marker
     * opens its invitation window right away.
     */
    private void showFeedEntranceMarker() {
        if (mapboxMap == null) {
            return;
        }
        if (isCurrentLocationArea) {
            removeMyFeedMarker();
            //仅支持定位城市 提供默认反馈入口
            LatLng position = feedPresenter.getMyLocation();
            if (position != null) {
                if (mapboxMap != null && !correctModel.isIn15Minute()) {
                    MarkerOptions options = new MarkerOptions();
                    int size = feedIconCreator.getFeedbackMarker(getContext(), 0, FeedIconCreate.FEED_TYPE.MY_NO_FEED).getHeight();
                    options.setIcon(IconFactory.getInstance(getContext()).fromBitmap(Bitmap.createBitmap(1, size << 1, Bitmap.Config.ALPHA_8)))
                            .setPosition(position);
                    options.setTitle(getContext().getString(R.string.add_your_feed));
                    myFeedMarker = mapboxMap.addMarker(options);
                    feedMarkerVisible = true;
                    mapboxMap.selectMarker(myFeedMarker);
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "1");
                } else {
                    removeMyFeedMarker();
                }
            } else {
                removeMyFeedMarker();
            }
        }
    }

    /**
     * Adds a marker for the user's own recent feedback with a blank bitmap of the icon's width and
     * double its height; the top symbol layer draws the visible icon. Its window opens at once
     * only inside the location area. Data that fails the checks removes the marker instead.
     */
    private void addMyFeedDataMarker(ShortFeed.Data feedMarkerData) {
        if (feedMarkerData != null && feedMarkerData.isMyFeedBackData && feedMarkerData.isIn15Minute()) {
            if (mapboxMap == null) {
                return;
            }
            Bitmap feedbackMarker = feedIconCreator.getFeedbackMarker(getContext(), feedMarkerData.correctIcon, FeedIconCreate.FEED_TYPE.MY_FEED);
            Bitmap createBitmap = Bitmap.createBitmap(feedbackMarker.getWidth(), feedbackMarker.getHeight() << 1, Bitmap.Config.ALPHA_8);
            MarkerOptions options = new MarkerOptions();
            options.setIcon(IconFactory.getInstance(getContext()).fromBitmap(createBitmap))
                    .setPosition(new LatLng(feedMarkerData.latitude, feedMarkerData.longitude))
                    .setTitle(feedMarkerData.sourceDesc + "#" + feedMarkerData.correctDesc)
                    .setSnippet(DateFormatTool.formatTime(new Date(feedMarkerData.correctTime)).replace(getResources().getString(R.string.today) + " ", "") + " " + getAdoptText(feedMarkerData.correctType));
            myFeedDataMarker = mapboxMap.addMarker(options);
            myFeedMarkerVisible = true;
            if (isCurrentLocationArea) {
                mapboxMap.selectMarker(myFeedDataMarker);
            }
        } else {
            removeMyFeedDataMarker();
        }
    }

    /**
     * Draws the user's feedback icon at their location as a style symbol layer rather than a
     * marker. FEED_MARKER_LAYER_ID shows their feedback icon and NO_FEED_MARKER_LAYER_ID shows the
     * default icon; both share one GeoJSON source. The other layer is hidden first. The first call
     * registers the image, source and layer, and later calls only move the point.
     */
    public void addTopLocationFeedMarker(int correctIcon, boolean hasMyFeed) {
        if (!hasMyFeed && !isCurrentLocationArea) {
            return;
        }
        LatLng position = feedPresenter.getMyLocation();
        if (mapboxMap == null || mapboxMap.getStyle() == null || position == null) {
            return;
        }
        setLayersVisible(false, hasMyFeed ? "NO_FEED_MARKER_LAYER_ID" : "FEED_MARKER_LAYER_ID");
        String layerId = hasMyFeed ? "FEED_MARKER_LAYER_ID" : "NO_FEED_MARKER_LAYER_ID";
        if (mapboxMap.getStyle().getLayer(layerId) == null) {
            String imageId = hasMyFeed ? "TOP_FEED_MARKER_IMAGE_ID" : "TOP_NO_FEED_MARKER_IMAGE_ID";
            // An image id is registered once. A later call with another correctIcon reuses the
            // bitmap already stored under that id.
            if (mapboxMap.getStyle().getImage(imageId) == null) {
                Bitmap feedbackMarker = feedIconCreator.getFeedbackMarker(getContext(), correctIcon,
                        hasMyFeed ? FeedIconCreate.FEED_TYPE.MY_FEED : FeedIconCreate.FEED_TYPE.MY_NO_FEED);
                // A null, empty or recycled bitmap is not registered; the layer is still added.
                if (feedbackMarker != null && feedbackMarker.getHeight() > 0 && feedbackMarker.getWidth() > 0
                        && !feedbackMarker.isRecycled()) {
                    mapboxMap.getStyle().addImage(imageId, feedbackMarker);
                }
            }
            FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(
                    Point.fromLngLat(position.getLongitude(), position.getLatitude()),
                    createTitleProperties(hasMyFeed ? "TOP_FEED_MARKER" : "TOP_NO_FEED_MARKER"))});
            if (mapboxMap.getStyle().getSource("TOP_LOCATION_FEED_GEOJSON_SOURCE_ID") == null) {
                mapboxMap.getStyle().addSource(new GeoJsonSource("TOP_LOCATION_FEED_GEOJSON_SOURCE_ID", collection));
            } else {
                ((GeoJsonSource) Objects.requireNonNull(mapboxMap.getStyle()
                        .getSource("TOP_LOCATION_FEED_GEOJSON_SOURCE_ID"))).setGeoJson(collection);
            }
            SymbolLayer symbolLayer = new SymbolLayer(layerId, "TOP_LOCATION_FEED_GEOJSON_SOURCE_ID");
            symbolLayer.setSourceLayer("TOP_LOCATION_FEED_GEOJSON_SOURCE_ID");
            // Overlap is allowed so label collision never hides the icon, and the bottom anchor
            // puts the icon's lower edge on the user's location.
            symbolLayer.withProperties(PropertyFactory.iconImage(imageId),
                    PropertyFactory.iconAllowOverlap(true), PropertyFactory.iconAnchor("bottom"));
            mapboxMap.getStyle().addLayer(symbolLayer);
        } else {
            updateTopFeedMarker(hasMyFeed, position);
        }
        setLayersVisible(true, hasMyFeed ? "FEED_MARKER_LAYER_ID" : "NO_FEED_MARKER_LAYER_ID");
    }

    /**
     * Moves the existing top symbol; it does nothing when the matching layer has not been created.
     */
    private void updateTopFeedMarker(boolean hasMyFeed, LatLng position) {
        if (!hasMyFeed && !isCurrentLocationArea) {
            return;
        }
        if (position != null && mapboxMap != null && mapboxMap.getStyle() != null
                && mapboxMap.getStyle().getLayer(hasMyFeed ? "FEED_MARKER_LAYER_ID" : "NO_FEED_MARKER_LAYER_ID") != null) {
            setTopFeedMarkerLocation(hasMyFeed, position.getLatitude(), position.getLongitude());
        }
    }

    /**
     * Rewrites the shared source with a single titled point; invalid coordinates are ignored.
     */
    private void setTopFeedMarkerLocation(boolean hasMyFeed, double latitude, double longitude) {
        if (!LocationUtil.isLatLanValid(latitude, longitude)) {
            return;
        }
        if (mapboxMap != null && mapboxMap.getStyle() != null
                && mapboxMap.getStyle().getLayer(hasMyFeed ? "FEED_MARKER_LAYER_ID" : "NO_FEED_MARKER_LAYER_ID") != null) {
            GeoJsonSource source = (GeoJsonSource) mapboxMap.getStyle().getSource("TOP_LOCATION_FEED_GEOJSON_SOURCE_ID");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(
                        Point.fromLngLat(longitude, latitude),
                        createTitleProperties(hasMyFeed ? "TOP_FEED_MARKER" : "TOP_NO_FEED_MARKER"))}));
            }
        }
    }

    /**
     * Sets "visible" or "none" on each named layer. Missing layers are skipped, and the call does
     * nothing without a loaded style. Each id must name a symbol layer because of the cast.
     */
    private void setLayersVisible(boolean visible, String... layerIds) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        for (String layerId : layerIds) {
            SymbolLayer layer = (SymbolLayer) mapboxMap.getStyle().getLayer(layerId);
            if (layer != null) {
                if (!visible) {
                    layer.setProperties(PropertyFactory.visibility("none"));
                } else {
                    layer.setProperties(PropertyFactory.visibility("visible"));
                }
            }
        }
    }

    /**
     * Builds the feature properties used for the top symbol point: a single "title" string.
     */
    private JsonObject createTitleProperties(String title) {
        JsonObject properties = new JsonObject();
        properties.add("title", new JsonPrimitive(title));
        return properties;
    }

    /**
     * Clears the flag that showPop reads, removes the marker and hides the feedback top symbol.
     */
    private void removeMyFeedDataMarker() {
        if (mapboxMap == null) {
            return;
        }
        myFeedMarkerVisible = false;
        if (myFeedDataMarker != null) {
            mapboxMap.removeMarker(myFeedDataMarker);
        }
        setLayersVisible(false, "FEED_MARKER_LAYER_ID");
    }

    /**
     * Clears the flag that showPop reads and removes the entry placeholder.
     */
    private void removeMyFeedMarker() {
        if (mapboxMap == null) {
            return;
        }
        feedMarkerVisible = false;
        if (myFeedMarker != null) {
            mapboxMap.removeMarker(myFeedMarker);
        }
    }

    /**
     * Entry point for opening snow mode from a push; the "1" tag marks that source.
     */
    public void openSnowByPush() {
        switchMapMode(MapMode.SNOW);
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_SHOW, "1");
    }

    @Override
    public void loadSnowDataSuccess(SnowDetailResp snowDetailResp, boolean isSwitchingToSnowMode) {
        MJLogger.i("RadarMapViewContainerVi", "loadSnowDataSuccess: " + mapStatus + ", isSwitchingToSnowMode:" + isSwitchingToSnowMode);
        if (isSwitchingToSnowMode) {
            if (radarFragment != null) {
                radarFragment.moveToPosition(snowPresenter.getFirstPosition(), SNOW_ZOOM);
            }
            snowPresenter.clearMyPosition();
            mapStatus = MAP_STATUS.SNOW;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // In snow mode the radar button stays selected and the refresh button is shown.
            radarModeView.setSelected(true);
            feedModeView.setSelected(false);
            refreshButton.setVisibility(VISIBLE);
            playControlBar.animate().translationY(getResources().getDimensionPixelSize(R.dimen.x100)).start();
            topIndicator.changeState(MapMode.SNOW);
            pauseRadar();
            removeRadarPolygon();
            clearFeedMarkers();
            if (radarFragment != null) {
                radarFragment.showUserClickMarker();
                radarFragment.notifyMapModeChange(MapMode.SNOW);
            }
        }
        clearSnowLayers();

        if (mapStatus != MAP_STATUS.SNOW) {
            return;
        }
        if (radarFragment != null) {
            // Type 0 with a grid draws polygon layers. Each one is inserted directly below the
            // same label layer, so the later ones sit above the earlier: from bottom to top, level
            // 4, 3, 2, 1, then the stroke.
            if (snowDetailResp.type == 0) {
                if (snowDetailResp.grid_list != null) {
                    SnowMapPresenter.SnowPolygon snowPolygon = snowPresenter.createSnowPolygon(snowDetailResp.grid_list);
                    if (snowPolygon == null) {
                        return;
                    }
                    if (snowPolygon.snow4Source != null && snowPolygon.snow4Layer != null) {
                        radarFragment.addSource(snowPolygon.snow4Source);
                        radarFragment.addLayerBelow(snowPolygon.snow4Layer, "china-marine-label-lg-pt");
                    }
                    if (snowPolygon.snow3Source != null && snowPolygon.snow3Layer != null) {
                        radarFragment.addSource(snowPolygon.snow3Source);
                        radarFragment.addLayerBelow(snowPolygon.snow3Layer, "china-marine-label-lg-pt");
                    }
                    if (snowPolygon.snow2Source != null && snowPolygon.snow2Layer != null) {
                        radarFragment.addSource(snowPolygon.snow2Source);
                        radarFragment.addLayerBelow(snowPolygon.snow2Layer, "china-marine-label-lg-pt");
                    }
                    if (snowPolygon.snow1Source != null && snowPolygon.snow1Layer != null) {
                        radarFragment.addSource(snowPolygon.snow1Source);
                        radarFragment.addLayerBelow(snowPolygon.snow1Layer, "china-marine-label-lg-pt");
                    }
                    if (snowPolygon.snowStrokeSource != null && snowPolygon.snowStrokeLayer != null) {
                        radarFragment.addSource(snowPolygon.snowStrokeSource);
                        radarFragment.addLayerBelow(snowPolygon.snowStrokeLayer, "china-marine-label-lg-pt");
                    }
                    return;
                }
            }
            // Otherwise one marker is added per city, skipping level 0; the markers are tracked so
            // clearSnowLayers can remove them.
            List<SnowDetailResp.CityList> cityList = snowDetailResp.city_list;
            if (cityList != null) {
                for (SnowDetailResp.CityList city : cityList) {
                    if (city.level == 0) {
                        continue;
                    }
                    MarkerOptions markerOption = snowPresenter.createMarker(city);
                    snowMarkers.add(radarFragment.addMarker(markerOption));
                }
            }
        }
    }

    /**
     * Dispatches by status; radar mode requests nothing here. The loading states set
     * cameraMoveIgnored because their callbacks move the camera. Snow passes (int)(zoom + 1.5):
     * SNOW_ZOOM 7.9 becomes 9, and a camera zoom of 10 converts to 9.27 and then 10.
     */
    private void requestDataAt(LatLng position, double zoom) {
        if (position == null) {
            return;
        }

        if (mapStatus == MAP_STATUS.FEED_LOADING) {
            cameraMoveIgnored = true;
            feedPresenter.loadFeed(position, zoom);
        } else if (mapStatus == MAP_STATUS.FEED) {
            feedPresenter.refreshFeed(position, zoom);
        } else if (mapStatus == MAP_STATUS.SNOW_LOADING) {
            cameraMoveIgnored = true;
            snowPresenter.loadSnowData(position.getLatitude(), position.getLongitude(), (int) (zoom + 1.5), true);
        } else if (mapStatus == MAP_STATUS.SNOW) {
            snowPresenter.loadSnowData(position.getLatitude(), position.getLongitude(), (int) (zoom + 1.5), false);
        }
    }

    @Override
    public void showLoading() {
        // Shows the mode-change loading message; called by the presenters when a request starts.
        showLoadingDialog(R.string.change_now);
    }

    /**
     * Does nothing while a dialog is already showing. The dialog cannot be cancelled by the user;
     * the success and failure callbacks dismiss it.
     */
    private void showLoadingDialog(@StringRes int loadingMsg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new MJDialogLoadingControl.Builder(getContext())
                .loadingMsg(loadingMsg)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build();
        loadingDialog.show();
    }

    @Override
    public void showLoadingFail() {
        mapStatus = MAP_STATUS.MAP;
        if (radarFragment != null) {
            radarFragment.notifyMapModeChange(MapMode.RADAR);
        }
        feedPresenter.reset();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 显示提醒
        ToastTool.showToast(R.string.change_mode_fail);
    }

    @Override
    public void onFpsChanged(double fps) {
        if (fpsView == null) {
            return;
        }
        fpsCount++;
        fpsSum += fps;
        lastFps = fps;
        if (fpsCount > 100) {
            fpsSum = fpsCount = 0;
        }
    }

    /**
     * 在工作线程解析矢量瓦片配置
     */
    private class ProcessTileTask extends MJAsyncTask<Void, Void, Void> {
        private String tileJsonString;
        private String tileBaseUrl;
        private TileSet tileSet;
        private int idxCount;
        private String[] timeValues;
        private String firstLayerId;
        private int maxLightValue;
        private int[] idxValues;

        ProcessTileTask(String tileJsonString, String tileBaseUrl) {
            super(ThreadPriority.REAL_TIME);
            this.tileJsonString = tileJsonString;
            this.tileBaseUrl = tileBaseUrl;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (TextUtils.isEmpty(tileBaseUrl) || TextUtils.isEmpty(tileJsonString)) {
                return null;
            }
            try {
                String tileUrl;
                // Appends the tile template so "base" and "base/" both become
                // "base/{z}/{x}/{y}.pbf".
                if (tileBaseUrl.endsWith("/")) {
                    tileUrl = tileBaseUrl + "{z}/{x}/{y}.pbf";
                } else {
                    tileUrl = tileBaseUrl + "/{z}/{x}/{y}.pbf";
                }
                tileSet = new TileSet(tileJsonString, tileUrl);
                RadarVectorData.TileJson tileJson = null;
                RadarVectorData data = null;
                try {
                    // The outer JSON carries another JSON document as a string in its json field,
                    // which is parsed a second time into TileJson.
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    data = gson.fromJson(tileJsonString, RadarVectorData.class);
                    tileJson = gson.fromJson(data.json, RadarVectorData.TileJson.class);
                } catch (Exception e) {
                    MJLogger.e("RadarMapViewContainerVi", e);
                }
                if (data == null || tileJson == null) {
                    return null;
                }
                try {
                    // Zoom limits are applied only within 0..25.5; unparsable values are logged
                    // and skipped.
                    float maxZoom = Float.parseFloat(data.maxzoom);
                    float minZoom = Float.parseFloat(data.minzoom);
                    if (maxZoom >= 0 && maxZoom <= 25.5f) {
                        tileSet.setMaxZoom(maxZoom);
                    }
                    if (minZoom >= 0 && minZoom <= 25.5f) {
                        tileSet.setMinZoom(minZoom);
                    }
                } catch (NumberFormatException e) {
                    MJLogger.e("RadarMapViewContainerVi", e);
                }
                // center is "lon,lat": index 1 is validated as the latitude and index 0 as the
                // longitude.
                float[] center = parseFloatArray(data.center);

                if (center.length >= 2 && LocationUtil.isLatLanValid(center[1], center[0])) {
                    tileSet.setCenter(center[0], center[1]);
                }

                // bounds are "west,south,east,north", checked as two lon/lat corners before use.
                float[] bounds = parseFloatArray(data.bounds);
                if (bounds.length == 4 && LocationUtil.isLatLanValid(bounds[1], bounds[0]) && LocationUtil.isLatLanValid(bounds[3], bounds[2])) {
                    tileSet.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
                }
                firstLayerId = "";
                if (tileJson.vector_layers != null && !tileJson.vector_layers.isEmpty()) {
                    firstLayerId = tileJson.vector_layers.get(0).id;
                }

                // Only the first tilestats layer is read. Its idx values become a sorted int
                // array, its time values sorted strings, and the max of its value attribute
                // becomes maxLightValue.
                RadarVectorData.TileStats tilestats = tileJson.tilestats;
                if (tilestats != null && tilestats.layers != null && !tilestats.layers.isEmpty()) {
                    RadarVectorData.Layer layer = tilestats.layers.get(0);
                    if (layer != null && layer.attributes != null) {
                        for (int i = 0; i < layer.attributes.size(); i++) {
                            RadarVectorData.Attribute attribute = layer.attributes.get(i);
                            if (attribute != null && attribute.values != null) {
                                if ("idx".equals(attribute.attribute)) {
                                    idxCount = attribute.values.size();
                                    idxValues = new int[idxCount];
                                    for (int j = 0; j < idxCount; j++) {
                                        // The cast to Double relies on Gson parsing untyped JSON
                                        // numbers as Double.
                                        idxValues[j] = ((Double) attribute.values.get(j)).intValue();
                                    }
                                    Arrays.sort(idxValues);
                                } else if ("time".equals(attribute.attribute)) {
                                    int len = attribute.values.size();
                                    timeValues = new String[len];
                                    for (int j = 0; j < len; j++) {
                                        timeValues[j] = attribute.values.get(j).toString();
                                    }
                                    // A lexical sort puts times in chronological order as long as
                                    // they share one fixed-width digit format.
                                    Arrays.sort(timeValues);
                                } else if ("value".equals(attribute.attribute)) {
                                    maxLightValue = (int) attribute.max;
                                }
                            }
                        }

                    }
                }

            } catch (Throwable e) {
                MJLogger.e("RadarMapViewContainerVi", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                vectorSource = new VectorSource("SHORT_VECTOR_SOURCE", tileSet);
                if (!TextUtils.isEmpty(firstLayerId)) {
                    vectorSourceLayer = firstLayerId;
                } else {
                    idxCount = 40;
                    idxValues = new int[idxCount];
                    timeValues = new String[idxCount];
                    Calendar instance = Calendar.getInstance();
                    String today;
                    int month;
                    int date;
                    int hour;
                    for (int i = 0; i < idxCount; i++) {
                        today = String.valueOf(instance.get(Calendar.YEAR));
                        month = instance.get(Calendar.MONTH) + 1;
                        today += month < 10 ? "0" + month : month;
                        date = instance.get(Calendar.DAY_OF_MONTH);
                        today += date < 10 ? "0" + date : date;
                        date = instance.get(Calendar.MINUTE);
                        hour = instance.get(Calendar.HOUR_OF_DAY);
                        timeValues[i] = today + (hour < 10 ? "0" + hour : hour) + ((date < 10) ? "0" + date : date);
                        instance.add(Calendar.MINUTE, -6);
                    }
                }

                // The layer is built before the player gets its times, so the first frame message
                // finds SHORT_POLYGON in place.
                addRadarPolygonLayer();

                timeCount = idxCount;
                timeStrings = timeValues;
                maxValue = maxLightValue;

                if (radarPlayer != null) {
                    radarPlayer.setTimeStrs(timeStrings, idxValues);
                    // While the map has not finished loading, mapLoadPending lets
                    // onDidFinishLoadingMap repeat the progress update once it does.
                    if (mapListenerAdded) {
                        mapLoadPending = true;
                        if (radarPlayer.isPlay() == false && firstLoad) {
                            radarPlayer.updateLoadingProgress(1);
                        }
                    } else {
                        if (radarPlayer.isPlay() == false && radarPlayer.isUserPaused() == false && firstLoad) {
                            radarPlayer.updateLoadingProgress(1);
                        }
                    }
                }

                firstLoad = false;
            } catch (Exception e) {
                MJLogger.e("RadarMapViewContainerVi", e);
            }

        }

        /**
         * Splits comma-separated floats. A string without a comma, such as "12.5", yields an empty
         * array. A bad number throws NumberFormatException, which doInBackground's outer catch
         * logs.
         */
        private float[] parseFloatArray(String str) {
            if (TextUtils.isEmpty(str) || !str.contains(",")) {
                return new float[0];
            }
            String[] sp = str.split(",");
            float[] ret = new float[sp.length];
            for (int i = 0; i < sp.length; i++) {
                ret[i] = Float.parseFloat(sp[i]);
            }
            return ret;

        }
    }

    private boolean radarLoadFinished = false;
    /**
     * Read once when the view is constructed; later changes to the location area are not picked
     * up.
     */
    private boolean isCurrentLocationArea = MJAreaManager.isCurrentLocationArea();
    private boolean mapLoadPending;
    private boolean mapListenerAdded = false;
    private boolean radarLoadActive = false;

    @Override
    public void onDidFinishLoadingMap() {
        if (mapLoadPending) {
            if (radarPlayer != null) {
                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                }
                if (!radarPlayer.isPlay() && mapStatus == MAP_STATUS.MAP && firstLoad) {
                    radarPlayer.updateLoadingProgress(1);
                }
            }
            mapLoadPending = false;
            mapListenerAdded = false;
        }
        if (chinaMapView != null) {
            chinaMapView.removeOnDidFinishLoadingMapListener(this);
        }
        showRoadLayers();
        radarFragment.refreshMapLayers();
    }

    private ValueAnimator loadingAnimator;

    /**
     * Needs a layer id, a source and a loaded style. The first time, it shows the loading view and
     * schedules its 4-second timeout. The layer is added almost transparent (0.001) and filtered
     * to currentFrameIndex until hideRadarLoading applies the real opacity. The old layer and
     * source are removed before the new source is added, and the layer goes below the small city
     * labels so those stay readable.
     */
    private void addRadarPolygonLayer() {
        if (TextUtils.isEmpty(vectorSourceLayer)) {
            return;
        }
        if (vectorSource == null) {
            return;
        }
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        if (!radarLoadFinished) {
            radarLoadActive = true;
            loadStartTime = SystemClock.uptimeMillis();
            radarLoadingView.setVisibility(VISIBLE);

            postDelayed(hideLoadingRunnable, 4000);
        }
        FillLayer fillLayer = new FillLayer("SHORT_POLYGON", vectorSource.getId());
        fillLayer.setSourceLayer(vectorSourceLayer);
        fillLayer.setFilter(Expression.eq(Expression.get("idx"), currentFrameIndex));
        fillLayer.setProperties(PropertyFactory.visibility("visible"), PropertyFactory.fillColor(getFillColor()), PropertyFactory.fillOpacity(0.001f));
        Source oldSource = mapboxMap.getStyle().getSource("SHORT_VECTOR_SOURCE");
        if (oldSource != null) {
            Layer layer = mapboxMap.getStyle().getLayer("SHORT_POLYGON");
            if (layer != null) {
                mapboxMap.getStyle().removeLayer(layer);
            }
            mapboxMap.getStyle().removeSource(oldSource);
        }
        mapboxMap.getStyle().addSource(vectorSource);
        Layer roadExpressLayerWidthOneWay = mapboxMap.getStyle().getLayer("SHORT_POLYGON");
        if (roadExpressLayerWidthOneWay != null) {
            mapboxMap.getStyle().removeLayer(roadExpressLayerWidthOneWay);
        }
        mapboxMap.getStyle().addLayerBelow(fillLayer, "china-place-city_small");
        // The fragment refreshes its layers one second after the radar layer is added.
        postDelayed(() -> radarFragment.refreshMapLayers(), 1000);
    }

    /**
     * Sets each known road layer to visible; missing ids are skipped.
     */
    private void showRoadLayers() {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        for (String roadLayerId : roadLayerIds) {
            Layer roadLayer = mapboxMap.getStyle().getLayer(roadLayerId);
            if (roadLayer != null) {
                roadLayer.setProperties(PropertyFactory.visibility("visible"));
            }
        }
    }

    /**
     * Runs at most once per view, because radarLoadFinished is never reset. It hides the loading
     * view, reveals the play bar, applies the stored polygon opacity and reports how long loading
     * took.
     */
    public void hideRadarLoading() {
        if (radarLoadFinished) {
            return;
        }
        if (!radarLoadActive) {
            return;
        }
        radarLoadingView.setVisibility(GONE);
        radarLoadFinished = true;
        radarLoadActive = false;
        playControlBar.setVisibility(VISIBLE);
        if (mapboxMap != null && mapboxMap.getStyle() != null) {
            Layer mapLayer = mapboxMap.getStyle().getLayer("SHORT_POLYGON");
            if (mapLayer != null) {
                ((FillLayer) mapLayer).setProperties(PropertyFactory.fillOpacity(1.0f - polygonOpacityPercent / 100.0f));
            }
        }
        long l = SystemClock.uptimeMillis() - loadStartTime;
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SHORTDETAIL_MAPPICTURELOADING_DU, "", l);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFeed(ShowFeedEvent event) {
        if (mapStatus == MAP_STATUS.FEED) {
            return;
        }

        switchMapMode(MapMode.FEED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onActivityPause() {
        lightningAnimator.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onActivityResume() {
        if (!lightningMarkers.isEmpty()) {
            lightningAnimator.resume();
        }
    }

    /**
     * Receives RadarPlayer messages: 1 shows a frame (obj is the entity, arg1 the opacity
     * percent), 2 removes the radar layer, 3 reports a status ordinal in arg1, and 4 hides tips.
     */
    private static class PlayHandler extends NoLeakHandler<RadarMapViewContainerView> {

        PlayHandler(RadarMapViewContainerView weakReferenceHost) {
            super(weakReferenceHost);
        }

        @Override
        public void handleMessage(Message msg, RadarMapViewContainerView host) {
            // The host can be null, so messages arriving after it is gone are dropped.
            if (host == null) {
                return;
            }
            switch (msg.what) {
                case 1://更新地图显示图片
                    host.updateRadarFrame((SFCRadarResp.RealEntity) msg.obj, msg.arg1);
                    break;
                case 2:
                    host.removeRadarPolygon();
                    break;
                case 3://状态改变
                    host.onRadarStatusChange(msg.arg1);
                    break;
                case 4:
                    host.hideTipsView();
                    break;
            }
        }
    }

    /**
     * A null entity or a time of 1000 or more advances the internal counter: with timeCount 20,
     * index 19 is shown and the counter wraps to 0. Otherwise the entity's time is used as the idx
     * directly. The filter is replaced only when the index changes. Opacity is always remembered
     * but applied only after loading finishes; an opacity of 40 gives fill 0.6.
     */
    private void updateRadarFrame(SFCRadarResp.RealEntity sfcRadar, int polygonOpacity) {
        if (mapboxMap != null && mapboxMap.getStyle() != null) {

            int index;
            if (sfcRadar == null || sfcRadar.time >= 1000) {
                index = timeIndex;
                timeIndex = ((timeIndex) + 1) % timeCount;
            } else {
                index = sfcRadar.time;
            }

            Layer layer = mapboxMap.getStyle().getLayer("SHORT_POLYGON");
            if (layer != null) {
                FillLayer fillLayer = (FillLayer) layer;
                if (currentFrameIndex != index) {
                    fillLayer.setFilter(Expression.eq(Expression.get("idx"), index));
                    currentFrameIndex = index;
                }

                if (polygonOpacityPercent != polygonOpacity) {
                    if (radarLoadFinished) {
                        fillLayer.setProperties(PropertyFactory.fillOpacity(1.0f - polygonOpacity / 100.0f));
                    }
                    polygonOpacityPercent = polygonOpacity;
                }
            }
        }
    }

    /**
     * Maps camera zoom 0..25.5 linearly onto 3..19 for the presenters: 12.75 becomes 11.
     */
    private double convertZoom(double originZoom) {
        return (originZoom / 25.5) * 16 + 3;
    }

    /**
     * Each button tap moves the target by a whole level. Taps during an ease only add to
     * pendingZoom, and zoom 0 replays the pending target. Example at 8.3: two quick plus taps set
     * the target to 9.3 and then 10.3. The first ease stops at 9.3, whose floor 9 differs from 10,
     * so onFinish chains an ease to 10.3.
     */
    private void zoomMap(int zoom) {
        if (mapboxMap == null) {
            return;
        }

        if (zoom != 0) {
            if (pendingZoom == 0d) {
                pendingZoom = mapboxMap.getCameraPosition().zoom;
            }
            pendingZoom += zoom;
        }

        if (zoomAnimating) {
            return;
        }
        zoomAnimating = true;
        double maxZoom = mapboxMap.getMaxZoomLevel();
        double minZoom = mapboxMap.getMinZoomLevel();
        // Clamps the target into the map's min..max zoom range.
        pendingZoom = pendingZoom < maxZoom ? (pendingZoom > minZoom ? pendingZoom : minZoom) : maxZoom;
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(mapboxMap.getCameraPosition().target)
                .zoom(pendingZoom)
                .build());

        // Stops fling momentum so it cannot fight the eased zoom.
        mapboxMap.cancelAllVelocityAnimations();
        mapboxMap.easeCamera(update, 200, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {
                radarFragment.checkSaveZoom(mapboxMap.getCameraPosition().zoom);
                zoomAnimating = false;
                pendingZoom = 0d;
            }

            @Override
            public void onFinish() {
                radarFragment.checkSaveZoom(mapboxMap.getCameraPosition().zoom);
                zoomAnimating = false;
                if (Math.floor(mapboxMap.getCameraPosition().zoom) == Math.floor(pendingZoom)) {
                    pendingZoom = 0d;
                } else {
                    zoomMap(0);
                }
            }
        });
    }

    /**
     * arg1 is read as a RADAR_STATUS ordinal; a value outside the enum throws
     * ArrayIndexOutOfBoundsException.
     */
    private void onRadarStatusChange(int status) {
        RadarPresenter.RADAR_STATUS radarStatus = RadarPresenter.RADAR_STATUS.values()[status];
        switch (radarStatus) {
            case NORMAL://正常
                onNormalMode();
                break;
            default:
                break;
        }
    }

    /**
     * Stop inputs for getFillColor, ascending as interpolation requires. The 15 alphas and colours
     * below are matched by index. Colours are packed RGB ints from which Color.red, green and blue
     * take the channel bytes.
     */
    private int[] lightningLevels = new int[]{1, 9, 19, 37, 55, 73, 91, 109, 127, 145, 163, 181, 199, 217, 235};
    private float[] lightningAlphas = new float[]{0.3f, 0.3f, 0.6f, 0.5f, 0.6f, 0.6f, 0.86f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.7f, 0.7f};
    private int[] lightningColors = new int[]{
            6290170,
            6276858,
            11074153,
            8705652,
            8048996,
            7322986,
            16777098,
            15782032,
            16430471,
            16215433,
            15103863,
            13395558,
            16090353,
            13728206,
            12742079};

    private void onNormalMode() {
    }

    /**
     * Removes the radar layer before its source, the same order addRadarPolygonLayer uses.
     */
    private void removeRadarPolygon() {
        if (mapboxMap == null) {
            return;
        }
        MapboxTool.removeLayer(mapboxMap, "SHORT_POLYGON");
        MapboxTool.removeSource(mapboxMap, "SHORT_VECTOR_SOURCE");
    }

    /**
     * Without a map or with empty inputs it only logs a missing-map event tagged "4". Otherwise
     * the metadata is parsed on the real-time thread.
     */
    public void addTile(String tileJsonString, String tileBaseUrl) {
        if (mapboxMap == null || TextUtils.isEmpty(tileBaseUrl) || TextUtils.isEmpty(tileJsonString)) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACK, "4");
            return;
        }

        new ProcessTileTask(tileJsonString, tileBaseUrl).execute(ThreadType.REAL_TIME_THREAD);
    }

    /**
     * Pauses playback and stops the refresh spin at once.
     */
    public void onPause() {
        pauseRadar();
        stopUserRefreshAnim(true);
    }

    /**
     * Restarts playback only if the user has not paused and the radar was playing when radar mode
     * was last left. Feed mode re-fetches at the current camera.
     */
    public void onResume() {
        if (autoPlay && resumeAfterSwitch && !radarPlayer.isUserPaused()) {
            resumeRadar();
        }

        if (mapStatus == MAP_STATUS.FEED) {
            feedPresenter.refreshFeed(mapboxMap.getCameraPosition().target, mapboxMap.getCameraPosition().zoom);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedSuccess(ShortFeed.Data centerFeed) {
        if (mapStatus == MAP_STATUS.FEED) {
            feedPresenter.setCenterFeed(centerFeed);
            feedPresenter.refreshFeed(lastCameraPosition.target, lastCameraPosition.zoom);
        }
    }

    /**
     * Wall-clock start of the latest refresh spin, used for the 300 ms minimum.
     */
    private long refreshStartTime = 0;
}
