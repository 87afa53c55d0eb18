/*
 * Drives a typhoon map screen on a Mapbox map, in four modes: current typhoons, history lookup, a
 * search popup and a live link. It first waits for the map style, a device location and an
 * operation-event lookup, then requests the list of current typhoons. It loads the chosen
 * typhoon's detail, from a per-code cache or the presenter, and draws it point by point. A
 * background task paces the points and posts each index to a handler on the main thread, which
 * adds markers and lines and finally fades in a wind-circle image and the dashed forecast path.
 * The map objects drawn for each typhoon are recorded on a TyphoonViewBean so they can be removed
 * when the user switches typhoon or mode.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.base.mapbox.MapboxTool;
import com.dradenix.base.mapbox.SymbolInfoWindowPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.http.show.entity.TyphoonForecastInfo;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.mjweather.typhoon.newversion.bean.TyphoonViewBean;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonDataPresenter;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonMapPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.popupwindow.BasePopupWindow;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.MJTipHelper;
import com.dradenix.tool.toast.ToastUtils;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Activity for the typhoon screen. It is the click, map-ready, presenter-callback, symbol-click
 * and info-window listener for its own views, so data results and user input all land on the
 * fields below.
 */
@Router(path = "typhoon/detail")
public class TyphoonActivity extends MJActivity implements View.OnClickListener, OnMapReadyCallback, TyphoonMapPresenter.TyphoonMapCallBack, OnSymbolClickListener, SymbolInfoWindowPresenter.InfoWindowListener {
    /**
     * Name-label ids. These prefixes get the typhoon code appended (for example LAYER_ID plus the
     * code), so each typhoon drawn at the same time owns its own layer, source and image and can
     * be removed on its own.
     */
    public final static String MARKER_SOURCE = "marker-typhoonNameLabel";
    public final static String LAYER_ID = "layer-typhoonNameLabel";
    public final static String IMAGE_ID = "image-typhoonNameLabel";
    /**
     * Same per-typhoon scheme for the moving typhoon icon; removeTyphoonIconLayer and
     * drawIconMarker rebuild these three ids from the current bean's code.
     */
    public final static String TyphoonIcon_MARKER_SOURCE = "marker-typhoonIconLabel";
    public final static String TyphoonIcon_LAYER_ID = "layer-typhoonIconLabel";
    public final static String TyphoonIcon_IMAGE_ID = "image-typhoonIconLabel";
    //24小时警戒线和48小时警戒线坐标点
    public final static LatLng FIRST_24 = new LatLng(0f, 105f);
    public final static LatLng SECOND_24 = new LatLng(4.5f, 113f);
    public final static LatLng THIRD_24 = new LatLng(11f, 119f);
    public final static LatLng FOUR_24 = new LatLng(18f, 119f);
    public final static LatLng FIFTH_24 = new LatLng(22f, 127f);
    public final static LatLng SIXTH_24 = new LatLng(34, 127f);
    /**
     * Six vertices of the 24-hour line, drawn by drawWarningLines as one solid grey polyline
     * through lineManager.
     */
    public final static List<LatLng> HOUR24_LINE = Arrays.asList(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24);
    /**
     * Four vertices of the 48-hour line; drawWarningLines turns them into a GeoJSON LineString
     * (longitude first) and draws it dashed in its own layer.
     */
    public final static LatLng FIRST_48 = new LatLng(0f, 105f);
    public final static LatLng SECOND_48 = new LatLng(0f, 120f);
    public final static LatLng THIRD_48 = new LatLng(15f, 132f);
    public final static LatLng FOURTH_48 = new LatLng(34f, 132f);
    /**
     * Milliseconds the background draw task sleeps before posting each track point, so a 30-point
     * track takes about three seconds to appear.
     */
    private final static int INTERVAL = 100;

    private MJDialog loadingDialog;
    private ChinaMapView mapView;
    MJTitleBar titleBar;
    MJThirdShareManager shareManager;
    private MapboxMap mapboxMap;
    RelativeLayout rootLayout;
    private LinearLayout closeLegendLayout;
    private LinearLayout showLegendLayout;
    private ImageView currentTyphoonIcon;
    private TextView currentTyphoonText;
    private ImageView historyIcon;
    private TextView historyText;
    private ImageView queryIcon;
    private TextView queryText;
    private RelativeLayout liveLayout;
    private ImageView liveIcon;
    private TextView liveText;
    private LinearLayout typhoonHintLayout;
    private TextView hintText;
    private TyphoonTabView tabView;
    private TyphoonQueryView queryView;
    private LinearLayout tabLayout;
    private ViewStub historyViewStub;
    private Bitmap windBitmap;
    /**
     * Shared between the activity and TyphoonDrawHandler: the wind-circle fade offset. It is reset
     * to 1 before each load, and each -1 message draws with opacity 1 - time and then lowers it by
     * 0.1.
     */
    public static float time = 1;
    private SymbolManager symbolManager;
    private LineManager lineManager;
    /**
     * Suffix for forecast segment source and layer ids. It is never reset, so ids stay unique
     * across every typhoon drawn in this activity.
     */
    private int lineCounter;
    /**
     * Both coordinates at 0 mean "not located yet"; startLocation only starts a location request
     * in that state.
     */
    private double latitude;
    private double longitude;
    private String cityName;
    //实况台风列表
    private List<TyphoonCondition.CodeAndNames> typhoonList;
    //当前选中的实况台风
    private TyphoonCondition.CodeAndNames selectedTyphoon;
    //当前正在加载详情或者已加载后正在绘制的台风
    private TyphoonViewBean currentBean;
    //点击查询按钮时显示的提示弹窗
    private BasePopupWindow queryPopup;
    private View queryPopupView;
    /**
     * Screen position of the query icon, read once when the popup is first built and reused for
     * every later show.
     */
    private int[] popupLocation;
    private QueryPopupHandle queryPopupHandler;
    /**
     * Receives track indexes from the draw task and -1 fade steps; it must exist before any draw,
     * so initEvent creates it first.
     */
    private TyphoonDrawHandler drawHandler;
    private MJDialog refreshDialog;
    /**
     * Track, forecast and wind-circle lists of the typhoon being drawn; drawDetail fills them from
     * a detail and resetTrackData nulls them before each new load.
     */
    private List<TyphoonTrack> tracks;
    private List<TyphoonForecastInfo> forecastList;
    private List<TyphoonTrack.WindCircles> windCircles;
    private String entranceName;
    private OperationEvent liveEvent;
    private boolean liveEventLoaded;
    private MJLocationManager locationManager;
    private boolean conditionLoaded;
    private TyphoonCondition typhoonCondition;
    private MJMultipleStatusLayout statusLayout;
    private TyphoonMapPresenter mapPresenter;
    /**
     * Background task pacing the current drawing; cancelDrawing cancels it together with pending
     * handler messages.
     */
    private MJAsyncTask<Void, Void, String> drawTask;
    //地图模式  0 = 当前台风模式  1 = 历史台风  2 = 搜索台风  3 = 台风实况
    private int mode = 0;
    //加载过的历史台风view集合,key为台风code
    private Map<String, TyphoonViewBean> historyBeans = new HashMap<>();
    //加载过的台风详情信息
    private Map<String, TyphoonDetail> detailCache = new HashMap<>();
    //历史台风详情
    private Map<String, TyphoonDetail> historyDetailCache = new HashMap<>();
    /**
     * Supplies colors, level, time and pressure text for each point; created in onCreate with the
     * application context.
     */
    private TyphoonDataPresenter dataPresenter;
    private long pageStartTime;
    /**
     * Shows the info window for a symbol; created in onStyleLoaded, so addTrackSymbol relies on
     * the style having loaded.
     */
    private SymbolInfoWindowPresenter infoWindowPresenter;
    /**
     * Rebuilt by each addTrackSymbol or addForecastSymbol call before a symbol is created.
     */
    private SymbolOptions symbolOptions;
    /**
     * Detail of the typhoon now on screen. It is null while nothing is loaded, which the tab
     * callbacks use to decide whether to reload.
     */
    private TyphoonDetail typhoonDetail;

    /**
     * Reports the page-show event with the "get_from" extra as its value, or 3 when the extra is
     * absent.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_SW, String.valueOf(intent.getIntExtra("get_from", 3)));
        }
    }

    /**
     * Creates the draw handler and asks for the map, then wires every button. mapPresenter must
     * already exist because the map-ready path leads to requestCondition.
     */
    private void initEvent() {
        drawHandler = new TyphoonDrawHandler(this);
        // Only requests the map when none is held yet, and resets the fade offset first.
        if (mapboxMap == null) {
            time = 1;
            mapView.getMapAsync(this);
        }
        closeLegendLayout.setOnClickListener(this);
        findViewById(R.id.view_close_legend).setOnClickListener(this);
        findViewById(R.id.layout_current_typhoon).setOnClickListener(this);
        findViewById(R.id.layout_history_typhoon).setOnClickListener(this);
        findViewById(R.id.layout_query_typhoon).setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        // Switching tabs to a different code clears the drawn typhoon and loads the new one.
        // Picking the same code only reloads when no detail is held, for example after a failed
        // request.
        tabView.setOnTabClick(new TyphoonTabView.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TOGGLEPAGES_CK);

                // typhoonList is set in showContent, so taps before the typhoon list arrives do
                // nothing.
                if (typhoonList != null) {
                    selectedTyphoon = typhoonList.get(position);
                    if (!selectedTyphoon.typhoon_code.equals(currentBean.typhoonCode)) {
                        titleBar.setTitleText(String.format("台风\"%1$s\"", selectedTyphoon.typhoon_name));
                        clearCurrentBean();
                        loadSelectedTyphoon();
                    } else {
                        if (typhoonDetail == null) {
                            loadSelectedTyphoon();
                        }
                    }
                }
            }
        });
        // Retry on the full-screen error or no-network view shows the loading view and asks for
        // the typhoon list again.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView(getString(R.string.loading));
                requestCondition();
            }
        });
    }

    /**
     * Requests the typhoon list with type 3, which the condition callbacks treat as the screen's
     * initial list. It is skipped once a condition is held, so both location callbacks can call it
     * safely.
     */
    private void requestCondition() {
        if (typhoonCondition == null) {
            conditionLoaded = false;
            statusLayout.showLoadingView();
            mapPresenter.getTyphoonCondition(3, 0, longitude, latitude);
        }
    }

    /**
     * Starts drawing selectedTyphoon with a new bean. A cached detail is drawn at once; otherwise
     * the loading dialog shows until loadTyphoonDetailSuccess or a failure callback. With no
     * selection and no list, only the hint is shown.
     */
    private void loadSelectedTyphoon() {
        typhoonHintLayout.setVisibility(View.GONE);
        // Clearing the old lists first makes any draw message still queued return early in
        // drawTrackPoint, because tracks is null.
        resetTrackData();
        if (selectedTyphoon != null) {
            // A new bean for every load, so the map objects of an earlier attempt stay with the
            // old bean and are not mixed into this one.
            currentBean = new TyphoonViewBean();
            currentBean.typhoonCode = selectedTyphoon.typhoon_code;
            currentBean.typhoonName = selectedTyphoon.typhoon_name;
            // detailCache holds current-typhoon details by code; history details use
            // historyDetailCache instead.
            TyphoonDetail cache = detailCache.get(currentBean.typhoonCode);
            // Resets the fade offset so the wind circles of this typhoon fade in from zero
            // opacity.
            time = 1;
            if (cache != null) {
                showDetail(cache);
                typhoonHintLayout.setVisibility(View.VISIBLE);
            } else {
                // The request answers through loadTyphoonDetailSuccess, loadTyphoonDetailFailed or
                // netWorkError.
                showLoadingDialog();
                mapPresenter.getTyphoonDetailInfo(longitude, latitude, selectedTyphoon.typhoon_code, cityName);
            }
        } else if (typhoonList == null) {
            typhoonHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops per-typhoon drawing inputs. windBitmap going null also stops the fade loop in
     * TyphoonDrawHandler.
     */
    private void resetTrackData() {
        typhoonDetail = null;
        tracks = null;
        forecastList = null;
        windCircles = null;
        windBitmap = null;
    }


    /**
     * Looks up every view used later; initView must run before initEvent, which attaches listeners
     * to these fields.
     */
    private void initView() {
        titleBar = findViewById(R.id.typhoon_map_title);
        titleBar.setTitleText("台风专区");
        statusLayout = findViewById(R.id.mj_typhoon_map);
        mapView = findViewById(R.id.map_view);
        rootLayout = findViewById(R.id.layout);
        closeLegendLayout = findViewById(R.id.layout_close_legend);
        showLegendLayout = findViewById(R.id.layout_show_legend);
        currentTyphoonIcon = findViewById(R.id.iv_current_typhoon);
        currentTyphoonText = findViewById(R.id.tv_current_typhoon);
        historyIcon = findViewById(R.id.iv_history_typhoon);
        historyText = findViewById(R.id.tv_history_typhoon);
        queryIcon = findViewById(R.id.iv_query_typhoon);
        queryText = findViewById(R.id.tv_query_typhoon);
        liveLayout = findViewById(R.id.layout_live_typhoon);
        liveIcon = findViewById(R.id.iv_live_typhoon);
        liveText = findViewById(R.id.tv_live_typhoon);
        // The screen opens in mode 0, so the current-typhoon tab starts selected, matching the
        // initial value of mode.
        currentTyphoonIcon.setSelected(true);
        currentTyphoonText.setSelected(true);
        typhoonHintLayout = findViewById(R.id.ll_typhoon_hint);
        typhoonHintLayout.setVisibility(View.GONE);
        hintText = findViewById(R.id.tv_typhoon_hint);
        tabView = findViewById(R.id.layout_typhoontab);
        tabLayout = findViewById(R.id.ll_tab);
        historyViewStub = findViewById(R.id.vs_history_typhoon);
    }

    /**
     * Safe to call when the dialog was never built or is already hidden; every request callback
     * calls it.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Gets a location once. Both outcomes end in requestCondition, so the typhoon list is
     * requested even when locating fails.
     */
    private void startLocation() {
        if (locationManager == null) {
            locationManager = new MJLocationManager();
        }
        // Skipped once coordinates are set, so a second call does not start another location
        // request.
        if (latitude == 0 && longitude == 0) {
            locationManager.startLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION, new MJLocationListener() {

                @Override
                public void onLocateError(MJLocation location) {
                    // On failure it falls back to the coordinates and city name of the current
                    // area's cached weather. If those are missing or invalid, the coordinates stay
                    // 0 and the list is still requested.
                    Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                    if (weather != null) {
                        final Detail detail = weather.mDetail;
                        if (LocationUtil.isLatLanValid(detail.lat, detail.lon)) {
                            latitude = detail.lat;
                            longitude = detail.lon;
                            cityName = detail.mCityName;
                        }
                    }
                    requestCondition();
                }

                @Override
                public void onLocateSuccess(MJLocation location) {
                    // Success sets only the coordinates; cityName keeps whatever it held, which is
                    // null unless the error path set it earlier.
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    requestCondition();
                }

                @Override
                public void onOtherDataReady(MJLocation location) {

                }
            });
        }
    }

    /**
     * History detail request failed: hide the dialog and show a server-error toast. The map keeps
     * whatever was drawn.
     */
    @Override
    public void loadHistoryTyphoonFailed() {
        dismissLoading();
        ToastUtils.showToast(this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT);
    }

    /**
     * A detail without tracks is treated like a failure. A usable one is cached by code, so
     * selecting it again needs no request.
     */
    @Override
    public void loadHistoryTyphoonSuccess(TyphoonDetail data) {
        dismissLoading();
        if (data != null && data.tracks != null) {
            historyDetailCache.put(data.typhoon_code, data);
            showHistoryDetail(data);
        } else {
            ToastUtils.showToast(this, "数据被台风刮走了～请重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Type 3 (initial list) failure replaces the whole screen with the error view. Types 1 and 2
     * (year and typhoon wheels) only hide the dialog and show a toast.
     */
    @Override
    public void loadTyphoonConditionFailed(int type) {
        if (type == 3) {
            statusLayout.showErrorView();
        } else {
            if (type == 1 || type == 2) {
                dismissLoading();
                ToastUtils.showToast(this, "服务器异常", Toast.LENGTH_SHORT);
            }
        }
    }

    //加载台风condition成功 可能是入口数据 也可能是列表数据
    @Override
    public void loadTyphoonConditionSuccess(int type, TyphoonCondition condition) {
        // Type 3 is the initial list. Only the first success stores it and tries showContent,
        // which still waits for the live event; a later success only shows the content view.
        if (type == 3) {
            if (typhoonCondition == null) {
                conditionLoaded = true;
                typhoonCondition = condition;
                showContent();
            } else {
                // Reached when a retry succeeds after the condition was already stored.
                statusLayout.showContentView();
            }
        } else {
            // Type 1 answers the year wheel: each Integer year becomes a String, for example 2019
            // becomes "2019". Missing data sets a null list.
            if (type == 1) {
                dismissLoading();
                // The year list is only filled when the response has at least one year.
                if (queryView != null && condition != null && condition.years != null && !condition.years.isEmpty()) {
                    ArrayList<String> years = new ArrayList<>();
                    for (Integer year : condition.years) {
                        years.add(Integer.toString(year));
                    }
                    queryView.setYearList(years);
                } else {
                    queryView.setYearList(null);
                }
            } else if (type == 2) {
                // Type 2 answers the typhoon wheel for one year, passing the response list or
                // null.
                dismissLoading();
                if (queryView != null && condition != null && condition.list != null) {
                    queryView.setTyphoonList(condition.list);
                } else {
                    queryView.setTyphoonList(null);
                }
            }
        }
    }

    /**
     * A failed current-typhoon detail offers the refresh dialog, whose positive button calls
     * loadSelectedTyphoon again.
     */
    @Override
    public void loadTyphoonDetailFailed() {
        dismissLoading();
        showRefreshDialog();
    }

    /**
     * Current-typhoon counterpart of loadHistoryTyphoonSuccess: cache by code, then show the hint
     * text and draw.
     */
    @Override
    public void loadTyphoonDetailSuccess(TyphoonDetail data) {
        dismissLoading();
        // Tracks are required because drawDetail and the draw task iterate them.
        if (data != null && data.tracks != null) {
            detailCache.put(data.typhoon_code, data);
            showDetail(data);
        } else {
            ToastUtils.showToast(this, "数据被台风刮走了～请重试", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Type 3 shows the no-network view over the whole screen. Type 100 offers the refresh dialog.
     * Any other type hides the dialog and shows a toast.
     */
    @Override
    public void netWorkError(int type) {
        if (type == 3) {
            statusLayout.showNoNetworkView();
        } else {
            dismissLoading();
            if (type == 100) {
                showRefreshDialog();
            } else {
                ToastUtils.showToast(this, "请检查网络后再重试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Built once and reused; show is skipped while the dialog is already up, so repeated failures
     * do not stack dialogs.
     */
    private void showRefreshDialog() {
        if (refreshDialog == null) {
            refreshDialog = new MJDialogDefaultControl.Builder(this).content("数据好像有点问题~\n要不刷新一下试试看~").contentGravity(Gravity.CENTER).positiveText("刷新").negativeText("取消").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                    // Retrying reloads selectedTyphoon, which uses the cache if the detail arrived
                    // meanwhile.
                    loadSelectedTyphoon();
                }
            }).build();
        }
        if (!refreshDialog.isShowing()) {
            refreshDialog.show();
        }
    }

    /**
     * Order matters: the layout and Mapbox check come first, views are found, mapView gets its
     * onCreate, then the presenters are created before initEvent asks for the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent window format for the map surface.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A layout inflation error or an empty Mapbox access token both lead to the catch block,
        // which tries to initialize Mapbox for a later visit and closes this screen.
        try {
            setContentView(R.layout.new_activity_typhoon);
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
        } catch (Throwable e) {
            ToastUtils.showToast(this, getString(R.string.mapbox_map_load_error),
                    Toast.LENGTH_SHORT);
            MapboxLoader.initMapbox(this,
                    MJLogger.isDevelopMode());
            finish();
            return;
        }
        initData();
        initView();
        // Without the map view nothing else can work, so setup stops here.
        if (mapView == null) return;
        // The map view needs onCreate before use; the other lifecycle methods forward to it the
        // same way.
        mapView.onCreate(savedInstanceState);
        mapView.disableGeoJsonShifting();
        // The presenter reports back through the TyphoonMapCallBack methods this activity
        // implements.
        mapPresenter = new TyphoonMapPresenter(this);
        dataPresenter = new TyphoonDataPresenter(AppDelegate.getAppContext());
        initEvent();
    }

    /**
     * Back from history mode returns to current typhoons instead of closing. In modes 0 and 2 the
     * activity closes.
     */
    @Override
    public void onBackPressed() {
        // switchToCurrent runs first so the history view is hidden and the current typhoon
        // reloads, and then the tab selection moves to mode 0.
        if (mode == 1) {
            switchToCurrent();
            switchMode(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches by view id. Each mode button returns early when its mode is already active, so
     * repeated taps do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_current_typhoon) {
            // From the query popup (mode 2) the current typhoon is still on the map unless history
            // was open, so only the mode changes. From history it has to be reloaded.
            int originMode = mode;
            if (originMode == 0) {
                return;
            }
            switchMode(0);
            if (originMode != 2 || tabLayout.getVisibility() != View.VISIBLE) {
                switchToCurrent();
            }
        } else if (id == R.id.layout_history_typhoon) {
            // The analytics event is sent on every tap, even when history mode is already active.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_HISTORYTRACK_CK);
            if (mode == 1) {
                return;
            }
            // The search popup is closed so it does not stay over the history view.
            if (queryPopup != null && queryPopup.isShowing()) {
                queryPopup.dismiss();
            }
            switchMode(1);
            showHistoryQuery();
        } else if (id == R.id.layout_query_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_LANDSEARCH_CK);
            // The popup only shows when entering mode 2. It dismisses itself after three seconds,
            // while the mode stays 2 until another button is pressed.
            if (mode == 2) {
                return;
            }
            switchMode(2);
            showQueryPopup();
        } else if (id == R.id.layout_live_typhoon) {
            // The live button briefly selects mode 3, jumps through the stored event link if there
            // is one, then returns to mode 0, so mode is never left at 3.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TYPHOONLIVE_CK);
            int originMode = mode;
            if (originMode == 3) {
                return;
            }
            switchMode(3);
            if (liveEvent != null) {
                EventJumpTool.processJump(liveEvent.link_type, liveEvent.link_sub_type, liveEvent.link_param);
            }
            switchMode(0);
            // The current typhoon is reloaded only if history was open or the tab area is hidden;
            // otherwise it is still drawn.
            if (originMode == 1 || tabLayout.getVisibility() != View.VISIBLE) {
                switchToCurrent();
            }
        } else if (id == R.id.view_close_legend) {
            // Collapses the legend: the compact layout shows and the expanded one hides. The next
            // branch does the reverse.
            closeLegendLayout.setVisibility(View.VISIBLE);
            showLegendLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_close_legend) {
            closeLegendLayout.setVisibility(View.GONE);
            showLegendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves history mode: restores the title, stops drawing, removes every history typhoon from
     * the map, empties both history maps and reloads the selected current typhoon.
     */
    private void switchToCurrent() {
        titleBar.setTitleText(selectedTyphoon == null ? "台风专区" : String.format("台风\"%1$s\"", selectedTyphoon.typhoon_name));
        //停止正在进行的绘制
        cancelDrawing();
        // Each history bean removes its own layers, symbols and lines through clean.
        if (historyBeans != null && historyBeans.size() > 0) {
            for (TyphoonViewBean bean : historyBeans.values()) {
                bean.clean(mapboxMap, symbolManager, lineManager);
            }
        }
        // Nulling these before loadSelectedTyphoon makes the tab logic treat the next selection as
        // a fresh load.
        typhoonDetail = null;
        currentBean = null;
        historyBeans.clear();
        historyDetailCache.clear();
        // Reload uses detailCache, so switching back does not request data again if the detail was
        // loaded before.
        loadSelectedTyphoon();

        // Tabs make sense only with two or more typhoons; with one or none they stay hidden.
        if (typhoonList != null && typhoonList.size() > 1) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
        tabLayout.setVisibility(View.VISIBLE);
        historyViewStub.setVisibility(View.GONE);
    }

    /**
     * Removes every queued track index and fade step, then cancels the task. cancel(true)
     * interrupts its sleep, and the loop stops at its next isCancelled check.
     */
    private void cancelDrawing() {
        drawHandler.removeCallbacksAndMessages(null);
        if (drawTask != null) {
            drawTask.cancel(true);
        }
    }

    /**
     * Stops drawing first so no queued message adds points to the bean while it is being cleaned.
     */
    private void clearCurrentBean() {
        cancelDrawing();
        if (currentBean != null) {
            currentBean.clean(mapboxMap, symbolManager, lineManager);
        }
    }

    /**
     * Enters history mode: removes the current typhoon, shows the query view and wires its
     * callbacks. Loaded history typhoons are then kept on the map together, keyed by code in
     * historyBeans.
     */
    private void showHistoryQuery() {
        //停止正在进行的绘制
        clearCurrentBean();
        typhoonDetail = null;
        currentBean = null;
        historyBeans.clear();
        titleBar.setTitleText("历史台风路径");
        // A ViewStub can only be inflated once. A later call throws, so the catch block reuses the
        // already inflated queryView and resets it.
        try {
            queryView = (TyphoonQueryView) historyViewStub.inflate();
            queryView.setOnTyphoonQueryView(new TyphoonQueryView.OnTyphoonQueryView() {
                @Override
                public void onClickYearWheel() {
                    showLoadingDialog();
                    // Type 1 asks for the list of years; the answer arrives in
                    // loadTyphoonConditionSuccess.
                    mapPresenter.getTyphoonCondition(1, 0, 0, 0);
                }

                @Override
                public void onClickTyphoonWheel(String year) {
                    showLoadingDialog();
                    // Type 2 asks for one year's typhoons; the year text must parse as an integer,
                    // for example "2019".
                    mapPresenter.getTyphoonCondition(2, Integer.parseInt(year), 0, 0);
                }

                //点击查询按钮
                @Override
                public void onQueryBtn(String code) {
                    // With no history typhoon yet, any code is simply loaded.
                    if (historyBeans == null || historyBeans.isEmpty()) {
                        loadHistoryTyphoon(code);
                    } else {
                        TyphoonViewBean nextHistoryBean;
                        // A different code: if the typhoon now being drawn is a history one, it is
                        // cleared and all its points are drawn again with animate false, so it
                        // stays on the map complete while the new one loads.
                        if (!code.equals(currentBean.typhoonCode)) {
                            // drawTrackPoint with animate false calls drawWindCircles(0) at the
                            // last index instead of starting the timed fade.
                            if (historyBeans.containsKey(currentBean.typhoonCode)) {
                                clearCurrentBean();
                                for (int i = 0; i < tracks.size(); i++) {
                                    drawTrackPoint(i, false);
                                }
                            }
                            //通过code查看是否加载过这条历史台风数据
                            nextHistoryBean = historyBeans.get(code);
                            // A code already drawn is removed first and loaded again, so it is not
                            // drawn twice.
                            if (nextHistoryBean != null) {
                                nextHistoryBean.clean(mapboxMap, symbolManager, lineManager);
                                historyBeans.remove(code);
                            }
                            loadHistoryTyphoon(code);
                        } else {
                            // Same code as the current one: it is only loaded if no bean exists
                            // for it.
                            nextHistoryBean = historyBeans.get(code);
                            if (nextHistoryBean == null) {
                                loadHistoryTyphoon(code);
                            }
                        }
                    }
                }

                //点击台风tab
                @Override
                public void onTyphoonTabClick(String code) {
                    TyphoonViewBean nextHistoryBean;
                    //前往另一个台风的页面
                    if (currentBean != null && !code.equals(currentBean.typhoonCode)) {
                        // Same keep-and-redraw step as onQueryBtn: the previous history typhoon is
                        // cleared and its points redrawn without animation.
                        clearCurrentBean();
                        // tracks can be null here when the previous load had not finished, so
                        // redrawing is skipped.
                        if (tracks != null && historyBeans.containsKey(currentBean.typhoonCode)) {
                            for (int i = 0; i < tracks.size(); i++) {
                                drawTrackPoint(i, false);
                            }
                        }
                        //通过code查看是否加载过这条历史台风数据
                        nextHistoryBean = historyBeans.get(code);
                        // An earlier copy of the target typhoon is removed before the fresh load.
                        if (nextHistoryBean != null) {
                            //已经加载过该台风数据 清除历史数据
                            nextHistoryBean.clean(mapboxMap, symbolManager, lineManager);
                            historyBeans.remove(code);
                        }
                        loadHistoryTyphoon(code);
                    } else {
                        // Tapping the active tab reloads only when its detail never arrived.
                        if (typhoonDetail == null) {
                            loadHistoryTyphoon(code);
                        }
                    }
                }

                @Override
                public void onTyphoonTabDel(String code) {
                    // Removing the typhoon now being drawn stops its pending draw messages first.
                    if (currentBean != null && code.equals(currentBean.typhoonCode)) {
                        cancelDrawing();
                    }

                    // Removes the deleted typhoon's map objects and its cached detail, so choosing
                    // it again requests the data anew.
                    TyphoonViewBean nextHistoryBean = historyBeans.get(code);
                    if (nextHistoryBean != null) {
                        // 清除历史数据
                        nextHistoryBean.clean(mapboxMap, symbolManager, lineManager);
                        historyBeans.remove(code);
                    }

                    historyDetailCache.remove(code);
                }

            });
        } catch (Exception e) {
            // Second entry into history mode: the existing query view is reset and shown again,
            // keeping the listener set on first inflation.
            queryView.resetView();
            queryView.setVisibility(View.VISIBLE);
        }
        typhoonHintLayout.setVisibility(View.GONE);
        tabView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * History counterpart of loadSelectedTyphoon: a new bean for the code, the fade reset, and
     * either the cached detail or a request answered by loadHistoryTyphoon callbacks.
     */
    private void loadHistoryTyphoon(String code) {
        resetTrackData();
        currentBean = new TyphoonViewBean();
        currentBean.typhoonCode = code;
        TyphoonDetail cache = historyDetailCache.get(code);
        // Resets the wind-circle fade for this typhoon, as in loadSelectedTyphoon.
        time = 1;
        if (cache != null) {
            showHistoryDetail(cache);
        } else {
            showLoadingDialog();
            mapPresenter.getHistoryTyphoonDetailInfo(code);
        }
    }

    /**
     * Gives the bean its name and registers it under its code before drawing, so later tab, query
     * and delete callbacks can find and clean it.
     */
    private void showHistoryDetail(TyphoonDetail data) {
        currentBean.typhoonName = data.typhoon_name;
        historyBeans.put(data.typhoon_code, currentBean);
        drawDetail(data);
    }

    /**
     * Current-typhoon path: makes the hint visible and puts the detail's text in it before
     * drawing.
     */
    private void showDetail(TyphoonDetail data) {
        if (typhoonHintLayout.getVisibility() == View.GONE) {
            typhoonHintLayout.setVisibility(View.VISIBLE);
        }
        hintText.setText(data.draf);
        drawDetail(data);
    }

    /**
     * Common drawing entry: stores the detail, takes the wind circles of the last track, renders
     * their bitmap, fits the camera, then starts the paced background task. Callers have already
     * checked that tracks is not null.
     */
    private void drawDetail(TyphoonDetail data) {
        typhoonDetail = data;
        tracks = typhoonDetail.tracks;
        forecastList = typhoonDetail.forecasts;
        if (tracks != null && tracks.size() > 0) {
            // Only the newest track's wind circles are drawn, around the last point.
            windCircles = tracks.get(tracks.size() - 1).wind_circles;
        }
        // The bitmap is built before drawing starts; drawWindCircles and the fade loop both need
        // it.
        windBitmap = mapPresenter.getCanvasBit(windCircles);
        // The camera is fitted before any point appears, so the whole path, forecasts included, is
        // in view while it animates.
        fitCameraToTracks();
        final List<TyphoonTrack> trackList = tracks;
        // The task captures trackList, so a later change of the tracks field does not alter which
        // indexes it posts.
        drawTask = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected String doInBackground(Void... params) {
                // Only valid points are posted, each after a 100 ms pause. Skipped points leave
                // gaps in the indexes, which drawTrackPoint handles by index.
                for (int i = 0; !isCancelled() && i < trackList.size(); i++) {
                    TyphoonTrack track = trackList.get(i);
                    if (track != null && LocationUtil.isLatLanValid(track.lat, track.lon)) {
                        try {
                            Thread.sleep(INTERVAL);
                            drawHandler.sendEmptyMessage(i);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The result string is not used; onPostExecute only calls the superclass.
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Draws one track point on the main thread. On the first index it adds the name label; on
     * every index it moves the icon, adds a touch symbol and joins the point to the previous one.
     * On the last index it starts the wind circles.
     */
    private void drawTrackPoint(int pointIndex, boolean animate) {
        if (mapboxMap == null) return;
        // Guards against messages arriving after a reset, before the style or managers exist, or
        // with an index beyond the current track list.
        if (currentBean == null || tracks == null || tracks.size() <= pointIndex || mapboxMap.getStyle() == null || lineManager == null) {
            return;
        }
        TyphoonTrack track = tracks.get(pointIndex);
        if (track == null) return;
        LatLng point = new LatLng(track.lat, track.lon);
        if (!LocationUtil.isLatLanValid(point.getLatitude(), point.getLongitude())) return;

        // The segment ending here takes the color of the previous point's type
        // (frontTyphoonDetail); with no previous point the default color for an empty type is
        // used.
        int colorTyphoonbefore = dataPresenter.getTyphoonColor("");
        if (currentBean.frontTyphoonDetail != null) {
            colorTyphoonbefore = dataPresenter.getTyphoonColor(currentBean.frontTyphoonDetail.typhoon_type);
        }
        int colorTyphoon = colorTyphoonbefore;
        // The name label sits at the first track point.
        if (pointIndex == 0) {
            drawNameLabel(point, track);
        }

        // The icon moves to each point in turn and rotates only at the last one.
        drawIconMarker(mapboxMap, point, dataPresenter.getTyphoonColor(track.typhoon_type), pointIndex == tracks.size() - 1, track);
        addTrackSymbol(point, pointIndex == tracks.size() - 1, track, pointIndex);

        // Last point: animated drawing posts a -1 message after 500 ms to start the fade; a static
        // redraw draws the circles at full opacity at once.
        if (pointIndex == tracks.size() - 1) {
            if (animate) {
                drawHandler.sendEmptyMessageDelayed(-1, 500);
            } else {
                drawWindCircles(0);
            }
        }
        // A segment is added only when a previous point exists and differs from this one, so
        // duplicate coordinates do not make zero-length lines.
        if (currentBean.lastLatLng != null && !currentBean.lastLatLng.equals(point)) {
            Line trackPolyline = lineManager.create(new LineOptions().withLatLngs(Arrays.asList(currentBean.lastLatLng, point)).withLineColor(ColorUtils.colorToRgbaString(colorTyphoon)).withLineWidth(2f));
            currentBean.trackPolylines.add(trackPolyline);
        }
        //记录上一个台风的位置点
        currentBean.lastLatLng = point;
        // Remembered so the next point draws its segment from here in this point's color.
        currentBean.frontTyphoonDetail = track;
    }

    /**
     * Fits the camera to every track and forecast point with 20 dp padding, then zooms out 1.5
     * levels so the path sits well inside the view.
     */
    private void fitCameraToTracks() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Null entries are skipped.
        if (tracks != null && !tracks.isEmpty()) {
            for (TyphoonTrack track : tracks) {
                if (track != null) {
                    builder.include(new LatLng(track.lat, track.lon));
                }
            }
        }
        // Forecast points are included so the dashed future path is also in view.
        if (forecastList != null && !forecastList.isEmpty()) {
            for (TyphoonForecastInfo track : forecastList) {
                if (track != null) {
                    builder.include(new LatLng(track.lat, track.lon));
                }
            }
        }
        // LatLngBounds.Builder throws InvalidLatLngBoundsException when it has too few points
        // (fewer than two); the camera then stays where it is.
        try {
            LatLngBounds bounds = builder.build();
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DeviceTool.dp2px(20)));
            // Zoom out by 1.5 but never below 1.7, the map's minimum. Example: fitted zoom 5.0
            // gives 3.5; fitted zoom 2.8 would give 1.3, so 1.7 is used.
            mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(mapboxMap.getCameraPosition().zoom - 1.5 < 1.7 ? 1.7 : (mapboxMap.getCameraPosition().zoom - 1.5)));
        } catch (InvalidLatLngBoundsException ignored) {
        }
    }

    /**
     * Removes the current bean's icon layer, source and image by their coded ids; drawIconMarker
     * calls it first so a typhoon only ever has one icon.
     */
    private void removeTyphoonIconLayer() {
        if (mapboxMap != null) {
            MapboxTool.removeLayer(mapboxMap, TyphoonIcon_LAYER_ID + currentBean.typhoonCode);
            MapboxTool.removeSource(mapboxMap, TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode);
            MapboxTool.removeImage(mapboxMap, TyphoonIcon_IMAGE_ID + currentBean.typhoonCode);
        }
    }

    /**
     * Moves the selected state from the old mode's button to the new one and stores the mode.
     * Calling it with the active mode does nothing, so the deselect and select steps never target
     * the same button.
     */
    private void switchMode(int newMode) {
        if (newMode == mode) return;
        if (mode == 0) {
            currentTyphoonIcon.setSelected(false);
            currentTyphoonText.setSelected(false);
        } else if (mode == 1) {
            historyIcon.setSelected(false);
            historyText.setSelected(false);
        } else if (mode == 2) {
            queryIcon.setSelected(false);
            queryText.setSelected(false);
        } else if (mode == 3) {
            liveIcon.setSelected(false);
            liveText.setSelected(false);
        }
        if (newMode == 0) {
            currentTyphoonIcon.setSelected(true);
            currentTyphoonText.setSelected(true);
        } else if (newMode == 1) {
            historyIcon.setSelected(true);
            historyText.setSelected(true);
        } else if (newMode == 2) {
            queryIcon.setSelected(true);
            queryText.setSelected(true);
        } else if (newMode == 3) {
            liveIcon.setSelected(true);
            liveText.setSelected(true);
        }
        mode = newMode;
    }

    /**
     * Lazily built loading dialog, shown only if not already visible, so overlapping requests
     * share one dialog.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shows the search popup above the query icon. Its text, entranceName, is read only when the
     * popup is first built, so a later entranceName update does not change it.
     */
    private void showQueryPopup() {
        if (queryPopup == null) {
            queryPopupView = getLayoutInflater().inflate(R.layout.layout_query_typhoon_dialog, null, false);
            // Without an operation-event name a fixed placeholder text is used.
            if (TextUtils.isEmpty(entranceName)) {
                entranceName = "功能开发中\n敬请期待哟";
            } else if (entranceName.length() > 5) {
                StringBuffer buffer = new StringBuffer(entranceName);
                buffer.insert(5, "\n");
                entranceName = buffer.toString();
            }
            ((TextView) queryPopupView.findViewById(R.id.tv_dialog)).setText(entranceName);
            // Built once with 0.88 as its second constructor value, then reused.
            queryPopup = new BasePopupWindow(this, 0.88f);
            queryPopup.setContentView(queryPopupView);
            // The icon's screen position is read once here and reused for all later shows.
            popupLocation = new int[2];
            queryIcon.getLocationOnScreen(popupLocation);
        }
        // x = iconX - popupWidth / 2 + iconWidth / 2 centers the popup over the icon; y = iconY -
        // popupHeight places it just above. For example iconX 300, icon width 60 and popup width
        // 200 give x 230.
        queryPopup.showAtLocation(queryIcon, Gravity.NO_GRAVITY, popupLocation[0] - queryPopupView.getMeasuredWidth() / 2 + queryIcon.getWidth() / 2, popupLocation[1] - queryPopupView.getMeasuredHeight());


        // One handler is kept for the popup's lifetime, holding only a soft reference to it.
        if (queryPopupHandler == null) {
            queryPopupHandler = new QueryPopupHandle(queryPopup);
        }
        // Auto-dismiss after 3000 ms; any message value triggers the dismissal.
        queryPopupHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Runs once both the typhoon list and the live event lookup have finished, whichever comes
     * second, then builds the screen from the list.
     */
    public void showContent() {
        // Either half may finish first. Each completion sets its flag and calls here, and only the
        // second call passes this check.
        if (conditionLoaded && liveEventLoaded) {
            //显示实况按钮
            if (liveEvent != null && !TextUtils.isEmpty(liveEvent.link_param)) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TYPHOONLIVE_SW);
                liveLayout.setVisibility(View.VISIBLE);
            } else {
                liveLayout.setVisibility(View.GONE);
            }
            statusLayout.showContentView();
            titleBar.addAction(createShareAction(R.drawable.share_black));
            // At least one typhoon: show tabs when there are several, select the first one and
            // load it.
            if (typhoonCondition != null && typhoonCondition.list != null && typhoonCondition.list.size() >= 1) {
                typhoonList = typhoonCondition.list;
                // With a single typhoon the tabs stay hidden; tabs are filled with codes only when
                // there are two or more.
                if (typhoonList.size() == 1) {
                    tabView.setVisibility(View.GONE);
                } else {
                    List<String> typhoonCodes = new ArrayList<>();
                    for (TyphoonCondition.CodeAndNames codeAndNames : typhoonList) {
                        typhoonCodes.add(codeAndNames.typhoon_code);
                    }
                    tabView.setTyphoons(typhoonCodes);
                }
                //存在台风数据 加载第一支台风数据
                selectedTyphoon = typhoonList.get(0);
                // The title shows the typhoon's name in quotes through the format string.
                titleBar.setTitleText(String.format("台风\"%1$s\"", selectedTyphoon.typhoon_name));
                loadSelectedTyphoon();
            } else {
                //不存在台风 显示引导
                if (typhoonHintLayout.getVisibility() == View.GONE) {
                    typhoonHintLayout.setVisibility(View.VISIBLE);
                }

                // No typhoons: the hint explains this and offers a tappable link into history
                // mode.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("当前无台风活动~客官留步，试试【历史台风路径】查询再走嘛！1949年来所有台风都能查到哦！");
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        switchMode(1);
                        showHistoryQuery();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                // Characters 16 to 22 (end exclusive) are the six characters inside the brackets,
                // so only those open history mode when tapped.
                builder.setSpan(span, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(builder);
                // The same range is colored blue; the text is set again below so the view shows
                // both spans.
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4294EB"));
                builder.setSpan(blueSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A transparent highlight hides the default press background on the link, and
                // LinkMovementMethod makes the clickable span respond to taps.
                hintText.setHighlightColor(getResources().getColor(R.color.transparent));
                hintText.setMovementMethod(LinkMovementMethod.getInstance());
                hintText.setText(builder);

                // A short tip also reports that no typhoon is active.
                MJTipHelper.showFailTip(this, "当前无台风活动");
            }
        }
    }


    /**
     * Draws the fixed 24-hour and 48-hour lines once the style has loaded. Each line gets an image
     * label placed as a raster quad, and the 24-hour line is also drawn as a solid polyline while
     * the 48-hour one is dashed.
     */
    private void drawWarningLines() {
        if (mapboxMap == null || mapboxMap.getStyle() == null) return;
        //24小时警戒线
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_24_line, null, false);
        // LatLngQuad corners go top-left, top-right, bottom-right, bottom-left: a box 1.5 degrees
        // wide from latitude 32 down to 22.73 holding the rendered label view.
        LatLngQuad quad = new LatLngQuad(new LatLng(32, 125),
                new LatLng(32, 126.5),
                new LatLng(22.73, 126.5),
                new LatLng(22.73, 125));
        ImageSource source = new ImageSource("imageSource_warningline24", quad, ShareImageManager.bitmapFromView(view));
        mapboxMap.getStyle().addSource(source);
        // Layers are inserted below "waterway-label", a layer of the loaded style, so map labels
        // stay on top; the same anchor is used for all custom raster and line layers.
        mapboxMap.getStyle().addLayerBelow(new RasterLayer("layer_imageSource_warningline24", "imageSource_warningline24"), "waterway-label");
        //48小时警戒线
        View view48 = inflater.inflate(R.layout.layout_48_line, null, false);
        LatLngQuad quad48 = new LatLngQuad(new LatLng(32, 130),
                new LatLng(32,131.5),
                new LatLng(22.73,131.5),
                new LatLng(22.73,130));
        ImageSource source48 = new ImageSource("imageSource_warningline48", quad48, ShareImageManager.bitmapFromView(view48));
        mapboxMap.getStyle().addSource(source48);
        mapboxMap.getStyle().addLayerBelow(new RasterLayer("layer_imageSource_warningline48", "imageSource_warningline48"), "waterway-label");
        // The 24-hour line goes through lineManager, so it sits with the other annotation lines
        // rather than in a style layer.
        lineManager.create(new LineOptions().withLatLngs(HOUR24_LINE).withLineColor(
                ColorUtils.colorToRgbaString(0xff999999)).withLineWidth(1f));
        // GeoJSON points take longitude first, hence the reversed getter order.
        List<Point> points = new ArrayList<>();
        points.add(Point.fromLngLat(FIRST_48.getLongitude(), FIRST_48.getLatitude()));
        points.add(Point.fromLngLat(SECOND_48.getLongitude(), SECOND_48.getLatitude()));
        points.add(Point.fromLngLat(THIRD_48.getLongitude(), THIRD_48.getLatitude()));
        points.add(Point.fromLngLat(FOURTH_48.getLongitude(), FOURTH_48.getLatitude()));
        // Fixed source and layer ids: calling this twice on one style would hit existing ids, and
        // it is only called from onStyleLoaded.
        GeoJsonSource hour48Source = new GeoJsonSource("geojson-hour48-line-source", LineString.fromLngLats(points));
        mapboxMap.getStyle().addSource(hour48Source);
        LineLayer layer = new LineLayer("hour48-line-layer", "geojson-hour48-line-source");
        // A 2-by-2 dash pattern makes the 48-hour line dashed, unlike the solid 24-hour line.
        layer.withProperties(PropertyFactory.lineDasharray(new Float[]{2f, 2f}), PropertyFactory.lineColor(0xff999999), PropertyFactory.lineWidth(1f));
        mapboxMap.getStyle().addLayerBelow(layer, "waterway-label");
    }

    /**
     * Draws the forecast path starting at startPoint, adding a symbol at each forecast point and
     * one dashed segment between each pair of neighbouring points.
     */
    private void drawForecastLine(LatLng startPoint) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) return;
        // No forecasts means no dashed path.
        if (forecastList == null || forecastList.isEmpty()) return;

        LatLng lastPoint = startPoint;
        TyphoonForecastInfo forecastInfo = null;

        // Each segment is colored by the type of its start: the first by the last track's type,
        // later ones by the previous forecast's type. With forecasts f0, f1, f2 the segments are
        // last track to f0, f0 to f1 and f1 to f2.
        for (int i = 0; i < forecastList.size(); i++) {
            TyphoonForecastInfo nextForecast = forecastList.get(i);
            int originColor = dataPresenter.getTyphoonColor("");
            if (forecastInfo == null) {
                originColor = dataPresenter.getTyphoonColor(tracks.get(tracks.size() - 1).typhoon_type);
            } else {
                originColor = dataPresenter.getTyphoonColor(forecastInfo.typhoon_type);
            }
            if (mapboxMap == null) return;
            LatLng nextPoint = new LatLng(nextForecast.lat, nextForecast.lon);
            addForecastSymbol(nextPoint, nextForecast);
            List<Point> points = new ArrayList<>();
            points.add(Point.fromLngLat(lastPoint.getLongitude(), lastPoint.getLatitude()));
            points.add(Point.fromLngLat(nextPoint.getLongitude(), nextPoint.getLatitude()));
            // Each segment gets its own source and layer, named with the same lineCounter value
            // before it increments.
            GeoJsonSource source = new GeoJsonSource("line-source" + lineCounter, LineString.fromLngLats(points));
            mapboxMap.getStyle().addSource(source);

            LineLayer lineLayer = new LineLayer("line-layer" + lineCounter++, source.getId());

            lineLayer.withProperties(
                    PropertyFactory.lineDasharray(new Float[]{2f, 2f}),
                    PropertyFactory.lineColor(originColor), PropertyFactory.lineWidth(2f)
            );
            // Placed below the style's labels like the other drawn layers.
            mapboxMap.getStyle().addLayerBelow(lineLayer, "waterway-label");
            // Recorded on the bean so the forecast layers can be removed with the rest of this
            // typhoon.
            currentBean.forecastLineLayers.add(lineLayer);
            lastPoint = nextPoint;

            //更新上一个点 因为跟上一个点相连接需要匹配同一个颜色
            forecastInfo = nextForecast;
        }
    }

    /**
     * One decimal place, e.g. 20.56 becomes "20.6"; used for the position field in symbol data.
     */
    private String formatCoordinate(double x) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(x);
    }

    /**
     * Draws the wind-circle image around the last track point with opacity 1 - offSet. When the
     * forecast threshold is reached it also draws the forecast path, and then it rebuilds the
     * lines between track points. Without wind data it only draws the forecast path from the last
     * point.
     */
    private void drawWindCircles(float offSet) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        // The wind branch runs only when the bitmap and at least one circle exist; otherwise
        // control falls through to the forecast-only call at the end.
        if (windBitmap != null && windCircles != null && !windCircles.isEmpty()) {
            LatLng latLng = null;
            // The last track gives the center of the wind image.
            if (tracks != null && tracks.get(tracks.size() - 1) != null) {
                TyphoonTrack track = tracks.get(tracks.size() - 1);
                latLng = new LatLng(track.lat, track.lon);
            }
            if (windCircles != null && !windCircles.isEmpty()) {
                if (mapboxMap != null) {
                    // During a fade the raster layer already exists after the first step, so later
                    // steps only change its opacity.
                    if (mapboxMap.getStyle().getLayer("detail_wind_circle_image_layer" + currentBean.typhoonCode) != null) {
                        RasterLayer layer = (RasterLayer) mapboxMap.getStyle().getLayer("detail_wind_circle_image_layer" + currentBean.typhoonCode);
                        layer.withProperties(PropertyFactory.rasterOpacity(1 - offSet));
                    } else {
                        MJLogger.i("TyphoonActivity", "add new windCircle layer");
                        // The newest wind circle entry decides where the bitmap is placed.
                        TyphoonTrack.WindCircles windCircle = windCircles.get(windCircles.size() - 1);
                        // The presenter turns that circle and the center into the four corners; a
                        // null result means no image is added.
                        LatLngQuad bitmapBounds = mapPresenter.getBitmapBounds(windCircle, latLng);
                        if (bitmapBounds != null) {
                            Layer layer = mapboxMap.getStyle().getLayer("detail_wind_circle_image_source" + currentBean.typhoonCode);
                            if (layer != null) {
                                mapboxMap.getStyle().removeLayer(layer);
                            }
                            // An old source with the same coded id is removed before a new one is
                            // added, because the style rejects duplicate ids.
                            Source source = mapboxMap.getStyle().getSource("detail_wind_circle_image_source" + currentBean.typhoonCode);
                            if (source != null) {
                                mapboxMap.getStyle().removeSource(source);
                            }
                            // The source and layer are stored on the bean so clean can remove them
                            // later.
                            currentBean.windIMGSource = new ImageSource("detail_wind_circle_image_source" + currentBean.typhoonCode, bitmapBounds, windBitmap);
                            mapboxMap.getStyle().addSource(currentBean.windIMGSource);
                            currentBean.windLayer = new RasterLayer("detail_wind_circle_image_layer" + currentBean.typhoonCode, "detail_wind_circle_image_source" + currentBean.typhoonCode);
                            currentBean.windLayer.withProperties(PropertyFactory.rasterOpacity(1 - offSet));
                            // Starts at opacity 1 - offSet: 0 at the start of an animated fade, 1
                            // when called with offset 0 for a static redraw.
                            mapboxMap.getStyle().addLayerBelow(currentBean.windLayer, "waterway-label");
                        }
                    }
                }
            }

            // The forecast path is drawn once the fade is nearly complete (offset at or below
            // 0.1), and immediately when offset is 0.
            if (offSet <= 0.1) {
                drawForecastLine(latLng);
            }

            // Each call also walks all tracks and adds a connecting line between distinct
            // neighbouring points, colored by the earlier point's type.
            if (tracks == null || tracks.isEmpty()) return;
            TyphoonTrack lastTrack = null;
            LatLng lastPoint = null;
            // A null entry is skipped and does not become the "previous" point, so the line
            // continues from the last non-null one.
            for (int i = 0; i < tracks.size(); i++) {
                if (mapboxMap == null) continue;
                TyphoonTrack track = tracks.get(i);
                if (track == null) continue;
                LatLng point = new LatLng(track.lat, track.lon);
                // The first point has no predecessor, so the default color (for a null type) is
                // set but no line is drawn from it.
                int originColor = dataPresenter.getTyphoonColor(null);
                if (lastTrack != null) {
                    originColor = dataPresenter.getTyphoonColor(lastTrack.typhoon_type);
                }
                // Identical neighbouring coordinates are skipped so no zero-length lines are
                // created.
                if (lastPoint != null && !lastPoint.equals(point)) {
                    Line line = lineManager.create(new LineOptions().withLatLngs(Arrays.asList(lastPoint, point)).withLineColor(ColorUtils.colorToRgbaString(originColor)).withLineWidth(2f));
                    currentBean.trackPolylines.add(line);
                }
                lastTrack = track;
                lastPoint = point;
            }
            return;
        }

        // Reached only without wind circles or bitmap: the forecast path starts at the last track
        // point. This call indexes tracks, so tracks must hold at least one element here.
        drawForecastLine(new LatLng(tracks.get(tracks.size() - 1).lat, tracks.get(tracks.size() - 1).lon));

    }

    /**
     * Moves the typhoon icon to the given point: the old icon layer, source and image for this
     * code go, a tinted icon view is rendered into a new image, and a point source and symbol
     * layer are added.
     */
    @UiThread
    private void drawIconMarker(MapboxMap map, LatLng point, int color, boolean draw, TyphoonTrack track) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) return;
        // Removing first keeps exactly one icon per typhoon as it moves along the track.
        removeTyphoonIconLayer();
        View iconView = LayoutInflater.from(this).inflate(R.layout.layout_typhoon_icon_mark, null, false);
        ImageView iconImg = iconView.findViewById(R.id.iv_typhoon_icon);
        // The icon is tinted with the color of this point's typhoon type.
        iconImg.setColorFilter(color);
        FeatureCollection collection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(Point.fromLngLat(track.lon, track.lat))});

        // The image, source and layer ids are stored on the bean so clean and the rotation
        // animator can find them.
        mapboxMap.getStyle().addImage(TyphoonIcon_IMAGE_ID + currentBean.typhoonCode, ShareImageManager.bitmapFromView(iconView));
        currentBean.typhoonIconIMGKey = TyphoonIcon_IMAGE_ID + currentBean.typhoonCode;
        // The source is checked again here; the guard covers a source that is still present after
        // removeTyphoonIconLayer.
        Source source = mapboxMap.getStyle().getSource(TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode);
        if (source != null) {
            mapboxMap.getStyle().removeSource(source);
        }
        mapboxMap.getStyle().addSource(new GeoJsonSource(TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode, collection));
        currentBean.typhoonIconSourceKey = TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode;
        // Overlap is allowed so the icon never hides behind other symbols, and rotation starts at
        // 0 for the animator to change.
        mapboxMap.getStyle().addLayer(new SymbolLayer(TyphoonIcon_LAYER_ID + currentBean.typhoonCode, TyphoonIcon_MARKER_SOURCE + currentBean.typhoonCode).withProperties(PropertyFactory.iconImage(TyphoonIcon_IMAGE_ID + currentBean.typhoonCode), PropertyFactory.iconAllowOverlap(true), PropertyFactory.iconRotate(0f)));
        currentBean.typhoonIconLayerKey = TyphoonIcon_LAYER_ID + currentBean.typhoonCode;
        // Only the icon at the last point spins.
        if (draw) {
            startIconRotation(currentBean);
        }
    }

    /**
     * Spins the bean's icon layer one full turn every 2 seconds, forever. Each frame looks the
     * layer up by its stored key and sets its rotation.
     */
    private void startIconRotation(TyphoonViewBean bean) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }

        // The animator is kept on the bean so onDestroy can cancel it.
        bean.typhoonIconRotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        bean.typhoonIconRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bean.typhoonIconRotationAnimator.setDuration(2000);

        bean.typhoonIconRotationAnimator.addListener(new AnimatorListenerAdapter() {
        });

        bean.typhoonIconRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Frames are ignored once the animator stopped or the map view was destroyed, so
                // no style call reaches a dead map.
                if (mapboxMap != null && bean.typhoonIconRotationAnimator != null && bean.typhoonIconRotationAnimator.isRunning() && !mapView.isDestroyed()) {
                    // If the layer is gone, for example after clean removed it, the frame changes
                    // nothing.
                    SymbolLayer layer = (SymbolLayer) mapboxMap.getStyle().getLayer(bean.typhoonIconLayerKey);
                    if (layer != null) {
                        layer.withProperties(PropertyFactory.iconRotate((Float) animation.getAnimatedValue()));
                    }
                }
            }
        });

        // Starting it here means each last-point redraw creates a new animator on the bean.
        bean.typhoonIconRotationAnimator.start();
    }


    //创建touch点
    @UiThread
    private void addTrackSymbol(LatLng latLng, boolean show, TyphoonTrack track, int index) {
        // Adds a touchable symbol for one track point whose data carries the info-window text. The
        // last point in mode 0 opens its info window right away.
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        symbolOptions = new SymbolOptions();
        symbolOptions.withLatLng(new LatLng(latLng.getLatitude(), latLng.getLongitude()));

        // The data is the "="-separated text from buildTrackText that render splits back into
        // rows.
        symbolOptions.withData(new JsonPrimitive(buildTrackText(track)));
        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView color = (RoundCornerImageView) view.findViewById(R.id.color);
        color.setBackgroundColor(dataPresenter.getTyphoonColor(track.typhoon_type));

        // The image id is latitude and longitude joined as text, e.g. 20.5 and 130.1 give
        // "20.5130.1"; two markers at the same position share one id, and the later image replaces
        // the earlier.
        mapboxMap.getStyle().addImage(latLng.getLatitude() + String.valueOf(latLng.getLongitude()), ShareImageManager.bitmapFromView(view));
        symbolOptions.withIconImage(latLng.getLatitude() + String.valueOf(latLng.getLongitude()));


        // The symbol is recorded on the bean so it can be removed with the typhoon.
        Symbol symbol = symbolManager.create(symbolOptions);
        currentBean.mAllMarker.add(symbol);
        // The newest point's details pop up only in current-typhoon mode.
        if (show && mode == 0) {
            infoWindowPresenter.forceShowInfoWindow(symbol);
        }
    }

    /**
     * Adds a touchable symbol for a forecast point. Its data uses the same seven "="-separated
     * fields as track points, with fixed "--" for moving speed and direction, so render hides
     * those two rows.
     */
    @UiThread
    private void addForecastSymbol(LatLng latLng, TyphoonForecastInfo forecastInfo) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        symbolOptions = new SymbolOptions();
        symbolOptions.withLatLng(new LatLng(latLng.getLatitude(), latLng.getLongitude()));

        // Pressure shows "--" when mslp is not positive, which render also hides.
        symbolOptions.withData(new JsonPrimitive(
                typhoonDetail.typhoon_code + " "
                        + typhoonDetail.typhoon_name
                        + "=" + "时间：" + dataPresenter.getTyphoonTime(forecastInfo.update_time)
                        + "=" + "中心位置：" + formatCoordinate(forecastInfo.lat) + "°N " + formatCoordinate(forecastInfo.lon) + "°E"
                        + "=" + "最大风力：" + dataPresenter.getTyphoonLevel(forecastInfo.speed) + " " + dataPresenter.getCenterWindDes(forecastInfo.speed)
                        + "=" + "中心气压：" + (forecastInfo.mslp > 0 ? dataPresenter.getCenterPressureDes(forecastInfo.mslp) + "" : "--")
                        + "=" + "移动速度：--"
                        + "=" + "移动方向：--"));

        View view = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView color = (RoundCornerImageView) view.findViewById(R.id.color);
        color.setBackgroundColor(dataPresenter.getTyphoonColor(forecastInfo.typhoon_type));

        // Same position-based image id as addTrackSymbol.
        mapboxMap.getStyle().addImage(latLng.getLatitude() + String.valueOf(latLng.getLongitude()), ShareImageManager.bitmapFromView(view));
        symbolOptions.withIconImage(latLng.getLatitude() + String.valueOf(latLng.getLongitude()));

        // Forecast symbols go into the same marker list as track symbols.
        Symbol symbol = symbolManager.create(symbolOptions);
        currentBean.mAllMarker.add(symbol);
    }

    /**
     * Builds the info-window text for a track point: seven fields joined with "=". They hold code
     * and name, time, position, maximum wind, pressure, moving speed and moving direction. Missing
     * pressure (mslp ≤ 0), speed (≤ 0) or an empty direction become "--". No field may contain
     * "=", because render splits on it by position.
     */
    @NotNull
    private String buildTrackText(TyphoonTrack track) {
        // Reads typhoonDetail, so it must only run while a detail is set, as it is during drawing.
        return typhoonDetail.typhoon_code + " "
                + typhoonDetail.typhoon_name
                + "=" + "时间：" + dataPresenter.getTyphoonTime(track.update_time)
                + "=" + "中心位置：" + formatCoordinate(track.lat) + "°N " + formatCoordinate(track.lon) + "°E"
                + "=" + "最大风力：" + dataPresenter.getTyphoonLevel(track.cent_speed) + " " + dataPresenter.getCenterWindDes(track.cent_speed)
                + "=" + "中心气压：" + (track.mslp > 0 ? dataPresenter.getCenterPressureDes(track.mslp) + "" : "--")
                + "=" + "移动速度：" + (track.move_speed > 0 ? dataPresenter.gettWindSpeed(track.move_speed) + "" : "--")
                + "=" + "移动方向：" + (!TextUtils.isEmpty(track.move_direction) ? track.move_direction : "--");
    }

    /**
     * Places the typhoon's name label at the given point. The old layer, source and image with
     * this code are removed first, because the style does not accept duplicate ids.
     */
    @UiThread
    private void drawNameLabel(LatLng point, TyphoonTrack currentPoint) {
        if (mapboxMap == null || mapboxMap.getStyle() == null) {
            return;
        }
        // Removal order is layer, then source, then image, so nothing is removed while a layer
        // still refers to it.
        Layer symbolLayer = mapboxMap.getStyle().getLayer(LAYER_ID + currentBean.typhoonCode);
        if (symbolLayer != null) {
            mapboxMap.getStyle().removeLayer(symbolLayer);
        }
        Source source = mapboxMap.getStyle().getSource(MARKER_SOURCE + currentBean.typhoonCode);
        if (source != null) {
            mapboxMap.getStyle().removeSource(source);
        }
        Bitmap bitmap = mapboxMap.getStyle().getImage(IMAGE_ID + currentBean.typhoonCode);
        if (bitmap != null) {
            mapboxMap.getStyle().removeImage(IMAGE_ID + currentBean.typhoonCode);
        }
        // The name is set in both text views of the label layout before the view is rendered to a
        // bitmap.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_typhoon_name_mark, null, false);
        TextView antialiasing = view.findViewById(R.id.tv_placeholder);
        TextView content = view.findViewById(R.id.tv_typhoon_name);
        antialiasing.setText(typhoonDetail.typhoon_name);
        content.setText(typhoonDetail.typhoon_name);
        FeatureCollection mCollection = FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(Point.fromLngLat(currentPoint.lon, currentPoint.lat))});
        // The keys are stored on the bean so clean can remove the label.
        mapboxMap.getStyle().addImage(IMAGE_ID + currentBean.typhoonCode, ShareImageManager.bitmapFromView(view));
        currentBean.typhoonNameIMGKey = IMAGE_ID + currentBean.typhoonCode;

        mapboxMap.getStyle().addSource(new GeoJsonSource(MARKER_SOURCE + currentBean.typhoonCode, mCollection));
        currentBean.typhoonNameSourceKey = MARKER_SOURCE + currentBean.typhoonCode;

        // Overlap is allowed so the label is not dropped when it collides with track markers.
        mapboxMap.getStyle().addLayer(new SymbolLayer(LAYER_ID + currentBean.typhoonCode, MARKER_SOURCE + currentBean.typhoonCode).withProperties(PropertyFactory.iconImage(IMAGE_ID + currentBean.typhoonCode), PropertyFactory.iconAllowOverlap(true)));
        currentBean.typhoonNameLayerKey = LAYER_ID + currentBean.typhoonCode;


    }

    /**
     * Each lifecycle method forwards to the map view when it exists; mapView is null if onCreate
     * finished early.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Marks the start of a visit; onPause reports the time since then.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Sends the visit duration in milliseconds, then clears the start time.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_DU, Long.toString(System.currentTimeMillis() - pageStartTime));
        pageStartTime = 0;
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

    /**
     * Tears down in dependency order: location first, then queued draw and popup messages so no
     * callback touches the map, then the icon animators, the info-window presenter and annotation
     * managers, and the map view last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location request in case it is still running.
        if (locationManager != null) {
            locationManager.stopLocation();
        }
        // Removing queued messages keeps drawTrackPoint and drawWindCircles from running on a
        // destroyed map.
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        if (queryPopupHandler != null) {
            queryPopupHandler.removeCallbacksAndMessages(null);
        }
        // Listeners are removed before cancel so no update callback sets rotation during teardown.
        if (currentBean != null) {
            if (currentBean.typhoonIconRotationAnimator != null) {
                currentBean.typhoonIconRotationAnimator.removeAllListeners();
                currentBean.typhoonIconRotationAnimator.cancel();
            }
        }

        // Each history typhoon's spinning icon is stopped as well.
        if (historyBeans != null && !historyBeans.isEmpty()) {
            for (TyphoonViewBean bean : historyBeans.values()) {
                if (bean != null) {
                    if (bean.typhoonIconRotationAnimator != null) {
                        bean.typhoonIconRotationAnimator.removeAllListeners();
                        bean.typhoonIconRotationAnimator.cancel();
                    }
                }
            }
        }
        // The presenter and managers are destroyed before the map view they were built on.
        if (infoWindowPresenter != null) {
            infoWindowPresenter.onDestroy();
        }
        if (lineManager != null) {
            lineManager.onDestroy();
        }
        if (symbolManager != null) {
            symbolManager.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Stores the map, limits zoom to 1.7 through 16 and loads the streets style; everything that
     * needs the style runs in onStyleLoaded.
     */
    @Override
    public void onMapReady(@NonNull final MapboxMap map) {
        mapboxMap = map;
        // 1.7 matches the lowest zoom that fitCameraToTracks allows.
        mapboxMap.setMinZoomPreference(1.7);
        mapboxMap.setMaxZoomPreference(16);
        // A Chinese-language streets style; its "waterway-label" layer is the anchor every custom
        // layer is added below.
        Style.Builder builder = new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1");
        map.setStyle(builder, new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                // Symbols and their text and icons may overlap, so track markers at close points
                // all stay visible.
                symbolManager = new SymbolManager(mapView, map, style);
                symbolManager.setTextAllowOverlap(true);
                symbolManager.setIconAllowOverlap(true);
                symbolManager.setIconAllowOverlap(true);
                // Symbol taps go to onAnnotationClick for analytics.
                symbolManager.addClickListener(TyphoonActivity.this);
                // Both managers must exist before drawWarningLines and any track drawing, which
                // return early without them.
                lineManager = new LineManager(mapView, map, style);
                // This activity supplies the info-window view through setupInfoWindow.
                infoWindowPresenter = new SymbolInfoWindowPresenter(symbolManager, map, TyphoonActivity.this);
                // Location starts only now, so the typhoon list arrives after the style and
                // managers exist.
                startLocation();
                UiSettings uiSettings = mapboxMap.getUiSettings();
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);

                // The fixed warning lines go on before any typhoon, so later track lines sit above
                // them.
                drawWarningLines();
                // Operation events are looked up for the current area; without an area the live
                // event is treated as loaded with none found.
                AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                if (areaInfo != null) {
                    // The query-region event only supplies the text for the search popup; its
                    // failure changes nothing.
                    final OperationEventPosition eventPosition = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_TYPHOON, OperationEventRegion.R_TYTHOON_QUERY);
                    OperationEventManager.getInstance().requestEventUpdate(eventPosition, new OperationEventUpdateListener() {
                        @Override
                        public void onSuccess() {
                            OperationEvent event = OperationEventManager.getInstance().getEventByPosition(eventPosition);
                            if (event != null) {
                                // The name is used if it arrives before the popup is first built.
                                entranceName = event.entrance_name;
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    // The live-region event decides whether the live button shows; success or
                    // failure both mark it loaded so showContent can proceed.
                    final OperationEventPosition livePosition = new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_TYPHOON, OperationEventRegion.R_TYTHOON_LIVE);
                    OperationEventManager.getInstance().requestEventUpdate(livePosition, new OperationEventUpdateListener() {
                        @Override
                        public void onFailure() {
                            // A failure still counts as loaded, with liveEvent left null, so the
                            // live button stays hidden.
                            liveEventLoaded = true;
                            showContent();
                        }

                        @Override
                        public void onSuccess() {
                            // On success the event found for the position, possibly null, is
                            // stored before showContent decides on the live button.
                            liveEventLoaded = true;
                            liveEvent = OperationEventManager.getInstance().getEventByPosition(livePosition);
                            showContent();
                        }
                    });
                } else {
                    // No current area: the live lookup is skipped and counted as done.
                    liveEventLoaded = true;
                    showContent();
                }
            }
        });
    }

    /**
     * Only reports analytics, with different events for current and history mode; the info window
     * itself is handled by the presenter.
     */
    @Override
    public void onAnnotationClick(Symbol symbol) {
        switch (mode) {
            case 0:
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_DETAILEXPAND_SW);
                break;
            case 1:
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_DETAILEXPAND_SW);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the info-window view for a tapped symbol from the symbol's stored data string.
     */
    @Override
    public View setupInfoWindow(@NonNull Symbol symbol) {
        View view = getLayoutInflater().inflate(R.layout.new_custom_info_window, null);
        render(symbol, view);
        return view;
    }

    /**
     * Splits the symbol's data on "=" into seven rows: code and name, time, position, wind,
     * pressure, moving speed and moving direction. The last three hide when they hold "--".
     */
    public void render(Symbol symbol, View view) {
        String data = symbol.getData().getAsString();
        // Data without any "=" leaves the layout as inflated.
        if (TextUtils.isEmpty(data)) return;
        if (!data.contains("=")) return;
        // Relies on exactly the field order built by buildTrackText and addForecastSymbol; reading
        // indexes 0 to 6 needs seven fields.
        String[] desArray = data.split("=");
        TextView typhoonCodeName = view.findViewById(R.id.tv_name_code);
        TextView time = view.findViewById(R.id.tv_time);
        TextView location = view.findViewById(R.id.tv_latlng);
        TextView windAndAntispeed = view.findViewById(R.id.tv_cent_speed);
        TextView pressure = view.findViewById(R.id.pressure);
        TextView movingspeed = view.findViewById(R.id.tv_move_speed);
        TextView movingDirection = view.findViewById(R.id.tv_move_direction);
        // The first four rows are always shown.
        typhoonCodeName.setText(desArray[0]);
        time.setText(desArray[1]);
        location.setText(desArray[2]);
        windAndAntispeed.setText(desArray[3]);
        // Any "--" in the pressure text hides the row instead of showing an empty value.
        if (desArray[4].contains("--")) {
            pressure.setVisibility(View.GONE);
        } else {
            pressure.setVisibility(View.VISIBLE);
            pressure.setText(desArray[4]);
        }

        if (desArray[5].contains("--")) {
            movingspeed.setVisibility(View.GONE);
        } else {
            movingspeed.setVisibility(View.VISIBLE);
            movingspeed.setText(desArray[5]);
        }

        if (desArray[6].contains("--")) {
            movingDirection.setVisibility(View.GONE);
        } else {
            movingDirection.setVisibility(View.VISIBLE);
            movingDirection.setText(desArray[6]);
        }
    }

    @Override
    public void onInfoWindowClick(@NotNull Symbol symbol) {

    }

    @Override
    public void onInfoWindowClose(@NotNull Symbol symbol) {

    }

    /**
     * Builds share text by mode, clears the share folder, starts the share dialog with three image
     * paths, and writes those images from a map snapshot when it is ready.
     */
    public void share() {
        String text = "";
        // Current mode mentions the typhoon by name when a detail is loaded; modes 2 and 3 share
        // an empty text.
        if (mode == 0) {
            if (typhoonDetail != null) {
                text = " #台风" + typhoonDetail.typhoon_name + "#离你有多远？狂风暴雨会不会到你家？快来看看吧！";
            } else {
                text = "涨知识！这样的天气竟是台风前兆…";
            }
        } else if (mode == 1) {
            // History mode lists every drawn history typhoon in the map's iteration order.
            StringBuffer buffer = new StringBuffer();
            // With no history typhoon a general sentence about the history data is used instead.
            if (historyBeans != null && historyBeans.values() != null && historyBeans.values().size() > 0) {
                buffer.append("我在这里查到了历史");
                int lastIndex = 0;
                // Names are joined as first, middle ones after a comma, and the last after "和";
                // for A, B, C this gives "台风#A#，#B#和#C#". With two names the second takes the "和"
                // form, and a single name uses only the first form.
                for (TyphoonViewBean bean : historyBeans.values()) {
                    if (lastIndex == 0) {
                        buffer.append("台风#" + bean.typhoonName);
                        buffer.append("#");
                    } else if (lastIndex == historyBeans.size() - 1) {
                        buffer.append("和#" + bean.typhoonName);
                        buffer.append("#");
                    } else {
                        buffer.append("，#" + bean.typhoonName);
                        buffer.append("#");
                    }
                    lastIndex++;
                }
                buffer.append("的路径");
            } else {
                buffer.append("可以查到1949年以来所有台风的路径信息");
            }
            buffer.append("，快来看看");
            text = buffer.toString();
        }
        // The share folder is emptied first so only this share's images are in it.
        String folderPath = FileTool.getFilesDir(this, "share").getAbsolutePath();
        FileTool.deleteFileInFolder(folderPath);
        // Three files: the plain snapshot, and two copies framed by the mini-program layout; the
        // snapshot callback writes them.
        final String path = folderPath + File.separator + "typhoon.png";
        final String miniProgramPath = folderPath + File.separator + "typhoon_mini_program.png";
        final String miniPrograCircletPath = folderPath + File.separator + "typhoon_mini_program_code.png";
        // Each channel gets its own content type: picture, picture and text, or mini program; the
        // message channel is removed.
        ShareContentConfig shareContentConfig = new ShareContentConfig
                .Builder("台风专区", text)
                .shareUrl(String.format("https://promo.example/download/download.html"))
                .localImagePath(path)
                .wechatFriendLocalImagePath(miniProgramPath)
                .wechatCircleLocalImagePath(miniPrograCircletPath)
                .miniProgramName(DeviceTool.getStringById(R.string.mini_program_typhoon))
                .miniProgramPath(DeviceTool.getStringById(R.string.mini_program_index_typhoon))
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                .build();
        // Every outcome (cancel, error or success) reports which channel was used.
        shareManager = new MJThirdShareManager(this, new ShareListener() {
            @Override
            public void onCancel(ShareChannelType shareChannelType) {
                pointSharePath(shareChannelType);
            }

            @Override
            public void onError(ShareChannelType shareChannelType) {
                pointSharePath(shareChannelType);
            }

            @Override
            public void onSuccess(ShareChannelType shareChannelType) {
                pointSharePath(shareChannelType);
            }
        });
        // The share dialog opens before the snapshot finishes; the files are written when
        // onSnapshotReady runs.
        shareManager.doShare(ShareFromType.TyphoonDetail, shareContentConfig, false);
        // 地图截图后生成分享图片
        mapboxMap.snapshot(new MapboxMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(@NonNull Bitmap originBitmap) {
                // The plain snapshot is written first at quality 100; a write error is logged and
                // the framed images are still attempted.
                if (originBitmap != null) {
                    try {
                        FileTool.writeBitmap(path, originBitmap, 100);
                    } catch (Exception e) {
                        MJLogger.e("TyphoonActivity", e);
                    }
                    // Both framed images are built from the same snapshot.
                    saveShareImage(miniPrograCircletPath, originBitmap);
                    saveShareImage(miniProgramPath, originBitmap);
                }
            }
        });
    }

    /**
     * Places the snapshot in the mini-program share layout, renders the view to a bitmap and
     * writes it at quality 100 to the given path; errors are logged, not thrown.
     */
    void saveShareImage(String miniProgramPath, Bitmap bitmap) {
        try {
            View view = View.inflate(this, R.layout.layout_share_typhoon_mini_program, null);
            ImageView qrcode = view.findViewById(R.id.imageView);
            qrcode.setImageBitmap(bitmap);
            FileTool.writeBitmap(miniProgramPath, ShareImageManager.bitmapFromView(view), 100);
        } catch (Exception e) {
            MJLogger.e("TyphoonActivity", e);
        }
    }

    /**
     * Reports the chosen channel as index 0 to 3, with the event chosen by mode; modes 2 and 3 and
     * other channels report nothing.
     */
    public void pointSharePath(ShareChannelType pos) {
        if (pos == null) return;
        // Channel index: 0, 1, 2 and 3 for the four channels set up in share, in the order of
        // these cases.
        switch (pos) {
            case WX_FRIEND:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "0");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "0");
                }
                break;
            case WX_TIMELINE:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "1");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "1");
                }
                break;
            case QQ:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "2");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "2");
                }
                break;
            case WB:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "3");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "3");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Title-bar share button: logs a mode-specific tap event for modes 0 and 1, then calls share.
     */
    private MJTitleBar.ActionIcon createShareAction(@DrawableRes int resId) {
        return new MJTitleBar.ActionIcon(resId) {
            @Override
            public void performAction(View view) {
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHARE_CK);
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHARE_CK);
                }
                share();
            }
        };
    }

    /**
     * Dismisses the search popup when any message arrives, if the popup is still referenced and
     * showing.
     */
    private static class QueryPopupHandle extends Handler {
        /**
         * A soft reference, so the handler does not keep the popup reachable on its own.
         */
        private SoftReference<BasePopupWindow> popupRef;

        QueryPopupHandle(BasePopupWindow popupWindow) {
            popupRef = new SoftReference<>(popupWindow);
        }

        /**
         * The message value is not checked; showQueryPopup posts 1.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BasePopupWindow popupWindow = popupRef.get();
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Runs draw steps on the main thread. A message value of -1 is one wind-circle fade step; any
     * other value is a track index drawn with animation.
     */
    public static class TyphoonDrawHandler extends Handler {
        /**
         * A soft reference, so queued messages do not keep a closed activity reachable on their
         * own; steps are skipped when it is gone or finishing.
         */
        private SoftReference<TyphoonActivity> activityRef;

        TyphoonDrawHandler(TyphoonActivity activity) {
            activityRef = new SoftReference<TyphoonActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TyphoonActivity activity = activityRef.get();
            // Track indexes come from the draw task; -1 comes from drawTrackPoint at the last
            // point and from this handler itself.
            int i = msg.what;
            // Fade step: draws with the shared offset, lowers it by 0.1 and schedules the next
            // step 100 ms later. Starting from 1, opacity rises 0, 0.1, 0.2 and so on.
            if (-1 == i) {
                // The fade ends once time drops below 0; loads reset it to 1.
                if (time >= 0) {
                    if(activity != null && !activity.isFinishing()) {
                        activity.drawWindCircles(time);
                        // The float subtraction accumulates rounding error, so the values are
                        // approximate tenths.
                        time = (float) (time - 0.1);
                        // The fade continues only while wind data is present; resetTrackData nulls
                        // it, which stops the loop.
                        if (activity.windCircles != null && activity.windBitmap != null && !activity.windCircles.isEmpty()) {
                            sendEmptyMessageDelayed(-1, 100);
                        }
                    }
                }
            } else {
                // Track index step: draws that point with animate true, so the last index
                // schedules the fade.
                if(activity != null && !activity.isFinishing()) {
                    activity.drawTrackPoint(i, true);
                }
            }
        }
    }

}
