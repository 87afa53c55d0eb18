/*
 * Shows a two-column waterfall of nearby user pictures. The pictures come from either the device's
 * located area or a city passed in the intent. In location mode, a title popup switches between
 * tab 0 ("new") and tab 1 ("near"). The overridden initView builds the views, initEvent wires the
 * listeners, and initData calls loadData, which picks the mode, may resolve a location through the
 * location manager or history, and then calls loadPictures. loadPictures sends paged requests
 * built from the shared cityId, latitude, longitude and pageCursor fields, gated by isLoading and
 * loadingTabType, and discards responses for a tab no longer shown. Praise taps update the picture
 * model and post a PraiseEvent on the bus, and refreshPraiseEvent applies events from other
 * sources to the list.
 */
package com.dradenix.newliveview.category;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.bus.Bus;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.NearLiveRequestV8;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.NearLiveResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.camera.activity.EditLableActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.toast.MJTipHelper;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.AddAreaActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: 附近实况主界面
 */
@Router(path = "newlive/nearLive")
public class NearLiveActivity extends BaseLiveViewActivity implements View.OnClickListener, MJLocationListener {

    /**
     * Page size sent as the length argument of every NearLiveRequestV8.
     */
    public static final int PAGE_LENGTH = 20;
    /**
     * Both extras are read in loadData; only a positive city id together with a non-empty name
     * selects that city instead of the current area.
     */
    public static final String KEY_CITY_ID = "key_city_id";
    public static final String KEY_CITY_NAME = "key_city_name";

    private MJTitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private MJMultipleStatusLayout statusLayout;
    private TextView cityText;
    private View takePhotoView;
    private RecyclerView waterfallView;
    private NearLiveAdapter adapter;
    /**
     * Created on the first startLocation call and reused after that; onDestroy stops it if it
     * exists.
     */
    private MJLocationManager locationManager;

    /**
     * Dim background shown only while the tab popup is visible, toggled from
     * popWindowListener.isShowing.
     */
    private View popupBgView;
    private CommonPopupWindow popupWindow;
    private ImageView arrowImage;
    private UserGuidePrefence guidePrefence;
    private TextView titleText;
    private View titleClickView;
    /**
     * Remembered from the latest onPraise call, assigned before the login check.
     */
    private WaterFallPraiseView praiseView;
    private WaterFallPicture praisePicture;

    /**
     * Looked up lazily in opCredit; if the lookup returns null it stays null and the next call
     * tries again.
     */
    @Nullable
    private ICreditApi creditApi;

    /**
     * Page type values sent to the request and compared in loadPictures: a refresh result (0)
     * replaces the list, while a load-more result (1) is appended.
     */
    private int refreshPageType = 0;
    private int loadMorePageType = 1;
    /**
     * A new request is skipped while one is in flight for the same tab; a request for another tab
     * may still start, and it then overwrites loadingTabType.
     */
    private boolean isLoading = false;
    private int loadingTabType = 0;

    // 当前Tab：定位 or 切城
    private boolean isLocationMode = true;
    /**
     * Set from the intent extras in loadData and overwritten by resolveArea; cityId is sent with
     * each picture request and cityName is shown in cityText.
     */
    private String cityName;
    private int cityId;
    /**
     * Filled from a resolved location in resolveArea, and reset to 0 when resolveArea falls back
     * to the current area.
     */
    private double latitude;
    private double longitude;
    /**
     * Cursor from the last response that held at least one picture, sent with the next request.
     */
    private String pageCursor;
    private int tabType = 0;//0表示最新，1表示附近

    /**
     * Ensures loadData sends NEWLIVEVIEW_MOMENT_GUIDE once per activity instance.
     */
    private boolean momentEventSent = false;
    /**
     * Set in onResume; onPause reports the elapsed milliseconds since then as the page duration.
     */
    private long pageStartTime;

    private NearLiveAdapter.OnUserHandleListener userHandleListener = new NearLiveAdapter.OnUserHandleListener() {

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onItemClick(View view, int pos, int resourceType) {
            // The detail list is built from every item in the adapter list, so pos indexes
            // straight into it.
            ArrayList<ThumbPictureItem> pictureList = collectThumbPictures();
            openPictureDetail(view, pos, pictureList, resourceType);
        }

        @Override
        public void onPraise(WaterFallPraiseView view, WaterFallPicture picture) {
            // A logged-in user either sees the already-praised tip or triggers a request.
            // Otherwise login is started with source 2 and nothing is sent for this tap.
            praiseView = view;
            praisePicture = picture;
            if (AccountProvider.getInstance().isLogin()) {
                if (view.isPraised()) {
                    view.alreadyPraisedTip();
                } else {
                    praise(view, picture);
                }
            } else {
                // 未登录的情况，先登录
                AccountProvider.getInstance().loginWithSource(NearLiveActivity.this, 2);
            }
        }
    };

    private CommonPopupWindow.PopWindowActionListener popWindowListener = new CommonPopupWindow.PopWindowActionListener() {
        @Override
        public void onMenuItemClick(String s, int position) {
            // Menu items are matched by their displayed text, which is the same text
            // showPopupWindow passes to setItems. Tapping the tab that is already shown returns
            // without reloading.
            String newLable = DeviceTool.getStringById(R.string._new);
            String nearLable = DeviceTool.getStringById(R.string.near);
            if (newLable.equals(s) && tabType == 0) {
                return;
            }
            if (nearLable.equals(s) && tabType == 1) {
                return;
            }
            if (DeviceTool.getStringById(R.string._new).equals(s)) {
                tabType = 0;
            } else if (DeviceTool.getStringById(R.string.near).equals(s)) {
                tabType = 1;
            }
            titleText.setText(tabType == 0 ? DeviceTool.getStringById(R.string.near_moment_new) : DeviceTool.getStringById(R.string.near_moment_near));
            // Switching tabs clears the list and shows the loading view before the new tab's data
            // is requested.
            adapter.clear();
            statusLayout.showLoadingView();
            loadData(tabType);
            // The reported value is the inverse of tabType: "new" (0) is sent as "1", and "near"
            // (1) as "0".
            int type = tabType == 0 ? 1 : 0;
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_GUIDE_TAB_CLICK, "" + type);
        }

        @Override
        public void isShowing(boolean isShowing) {
            popupBgView.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            // The arrow image reflects the popup state: ic_expand while the popup is open,
            // ic_close while it is closed.
            arrowImage.setImageResource(isShowing ? R.drawable.ic_expand : R.drawable.ic_close);
        }
    };

    /**
     * 收集图片缩略信息
     */
    private ArrayList<ThumbPictureItem> collectThumbPictures() {
        List<WaterFallPicture> data = adapter.getList();
        ArrayList<ThumbPictureItem> list = new ArrayList<>();
        for (WaterFallPicture picture : data) {
            ThumbPictureItem item = new ThumbPictureItem();
            item.id = picture.id;
            item.url = picture.path;
            item.width = picture.width;
            item.height = picture.height;
            list.add(item);
        }
        return list;
    }

    @Override
    protected String getPageTag() {
        return "newliveview_moment";
    }

    @Override
    protected void initData() {
        // The first load always starts from the loading view, using the current tabType (0 unless
        // changed).
        statusLayout.showLoadingView();
        loadData(tabType);
    }

    private void loadWeatherData() {
        // The weather shown is always that of the location area. The short-forecast block appears
        // only when that weather has a banner or content.
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
        adapter.refreshWeather(weather);
        adapter.showWeatherInfo(hasShortData(weather));
        isLocationMode = true;
        adapter.setShowDistance(isLocationMode);
        // A fresh location is started when HistoryLocationHelper reports one is needed for the
        // given threshold. Otherwise the cached AMAP_LOCATION result may be reused.
        if (HistoryLocationHelper.isLocationNeeded(getApplicationContext(), MJLocationSource.AMAP_LOCATION, 360000L)) {
            startLocation();
        } else {
            MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION);
            // The cached location is reused only if it is a successful result and the weather has
            // a positive city id and a non-empty name. Those values are copied onto it, so
            // resolveArea takes its located branch; any other case starts a new location.
            if (mjLocation != null && LocationUtil.isAmapSuccess(mjLocation) && weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0 && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                mjLocation.setMJCityID((int) weather.mDetail.mCityId);
                mjLocation.setMJCityName(weather.mDetail.mCityName);
                onLocateSuccess(mjLocation);
            } else {
                startLocation();
            }
        }
    }

    private void opCredit() {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (creditApi != null) {
            // Runs after a successful praise; the argument 14 is passed through as is.
            creditApi.opCredit(14);
        }
    }

    private void startLocation() {
        if (locationManager == null) {
            locationManager = new MJLocationManager();
        }
        // This activity is the listener, so the result arrives in onLocateSuccess or
        // onLocateError, and either one leads to loadPictures or the error view.
        locationManager.startLocation(WeatherProvider.getContext(), MJLocationSource.MOJI_LOCATION, this);
    }

    @Override
    protected void initEvent() {
        this.adapter.setOnUserHandleListener(userHandleListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current tab in refresh mode, so its result replaces
                // the list.
                loadPictures(refreshPageType, tabType);
            }
        });

        waterfallView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) waterfallView.getLayoutManager();
                    if (layoutManager != null) {
                        // The array of size 2 matches the two spans set in initView. The larger
                        // entry is the furthest completely visible position.
                        int[] lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                        int maxPosition = Math.max(lastVisibleItem[0], lastVisibleItem[1]);
                        // The next page is loaded when that position is within the last three
                        // adapter positions and the adapter reports more. Example: with 40 items
                        // and column ends at 37 and 35, the maximum is 37, which is at least 37,
                        // so a load-more starts.
                        if (maxPosition >= adapter.getItemCount() - 3 && adapter.hasMore()) {
                            loadPictures(loadMorePageType, tabType);
                        }
                    }

                    StaggeredGridLayoutManager mgr = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] positions = mgr.findFirstVisibleItemPositions(null);
                    // 滚动到顶部时刷新列表
                    if (positions != null) {
                        // When the first visible position across both columns is 0, the list is at
                        // its top and every item is rebound.
                        int firstVisiblePosition = Math.min(positions[0], positions[1]);
                        if (firstVisiblePosition == 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs only when Utils.canClick allows the click, and it then repeats the
                // whole loadData decision for the current tab.
                if (!Utils.canClick()) {
                    return;
                }
                loadData(tabType);
            }
        });

        // Both the take-photo button and the custom title route their clicks to onClick.
        takePhotoView.setBackgroundDrawable(new MJStateDrawable(R.drawable.fragment_tab_newliveview_takephoto, 1));
        takePhotoView.setOnClickListener(this);
        titleClickView.setOnClickListener(this);
    }

    private void loadData(int tabType) {
        // When offline, loadData returns before any mode change, so the title and arrow keep their
        // previous state.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
            return;
        }
        // Extras are read again on every call. Because of this, a retry or tab switch restores the
        // intent's city even after resolveArea has overwritten cityId and cityName.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cityId = extras.getInt(KEY_CITY_ID, 0);
            cityName = extras.getString(KEY_CITY_NAME, "");
        }
        // A valid intent city that equals the real id of the location area behaves like location
        // mode. Any other valid intent city is loaded directly in city mode without a location
        // step.
        if (cityId > 0 && !TextUtils.isEmpty(cityName)) {
            if (MJAreaManager.getLocationAreaRealId() == cityId) {
                // 当前城市是定位区域，显示天气信息，同时显示距离信息
                loadWeatherData();
            } else {
                // 当前城市不是定位区域，隐藏天气信息，隐藏距离信息，显示当前城市
                adapter.showWeatherInfo(false);
                adapter.setShowDistance(false);
                isLocationMode = false;
                cityText.setText(cityName);
                if (cityId > 0) {
                    loadPictures(refreshPageType, tabType);
                } else {
                    statusLayout.showErrorView();
                }
            }
        } else {
            // Without a valid intent city, the choice depends on whether the current area is the
            // location area.
            if (MJAreaManager.isCurrentLocationArea()) {
                // 当前城市是定位区域，显示天气信息，同时显示距离信息
                loadWeatherData();
            } else {
                // 当前城市不是定位区域，隐藏天气信息，隐藏距离信息，显示当前城市
                adapter.showWeatherInfo(false);
                adapter.setShowDistance(false);
                isLocationMode = false;

                // Passing null makes resolveArea fall back to the current area: it fills cityId
                // and cityName and zeroes the coordinates before the request.
                AreaInfo cityInfo = resolveArea(null);
                if (cityInfo != null && cityInfo.cityId > 0) {
                    loadPictures(refreshPageType, tabType);
                } else {
                    statusLayout.showErrorView();
                }
            }
        }
        // The tab title, arrow and popup exist only in location mode. In city mode the title is
        // fixed and onClick ignores title taps.
        if (isLocationMode) {
            titleText.setText(tabType == 0 ? DeviceTool.getStringById(R.string.near_moment_new) : DeviceTool.getStringById(R.string.near_moment_near));
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.ic_close);
            if (!momentEventSent) {
                momentEventSent = true;
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_GUIDE);
            }
            // The guide is shown at most once, because the preference is saved right after it is
            // first shown.
            if (!guidePrefence.isTabNewLiveNearLiveGuideShowed()) {
                GuideShowManager.showNewNearLiveGuideView(this);
                guidePrefence.saveTabNewLiveNearLiveGuideShowed();
            }
        } else {
            titleText.setText(DeviceTool.getStringById(R.string.near_moment));
            arrowImage.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built once and reused, while its items are reset on every call. tabType is
     * passed as the selected index, which matches the item order: "new" is 0 and "near" is 1.
     */
    private void showPopupWindow() {
        if (null == popupWindow) {
            popupWindow = new CommonPopupWindow(this)
                    .setCustomWidth(DeviceTool.dp2px(175))
                    .setBackgroundResource(R.drawable.common_popup_window_background)
                    .setCustomAnimationStyle(R.style.CommonPopAnimation)
                    .setTextSeletedColor(DeviceTool.getColorById(R.color.c_323232))
                    .setTextNormalColor(DeviceTool.getColorById(R.color.c_999999))
                    .setPopWindowActionListener(popWindowListener);

        }
        popupWindow.setItems(DeviceTool.getStringById(R.string._new), DeviceTool.getStringById(R.string.near));
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showWindowCenterHorizontal(titleBar, DeviceTool.dp2px(10), tabType);
        }
    }

    @Override
    protected void initView() {
        this.titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.v_pull_to_refresh);
        this.statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        this.cityText = (TextView) findViewById(R.id.tv_city);
        this.takePhotoView = findViewById(R.id.iv_take_photo);
        this.waterfallView = (RecyclerView) findViewById(R.id.rv_pic_waterfall);
        this.waterfallView.addItemDecoration(new WaterFallItemDecoration());
        // Two vertical spans; the scroll listener reads exactly two positions from this manager.
        this.waterfallView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // loadPictures replays this animation through scheduleLayoutAnimation when a refresh
        // returns pictures.
        this.waterfallView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom));
        this.adapter = new NearLiveAdapter(this);
        this.waterfallView.setAdapter(adapter);
        this.popupBgView = findViewById(R.id.v_pop_bg);

        // In the custom title, tv_title holds the tab name, iv_arrow shows the popup state, and
        // v_title takes the clicks.
        View customTitleView = getLayoutInflater().inflate(R.layout.layout_near_live_title, null);
        titleText = (TextView) customTitleView.findViewById(R.id.tv_title);
        arrowImage = (ImageView) customTitleView.findViewById(R.id.iv_arrow);
        titleClickView = customTitleView.findViewById(R.id.v_title);

        titleBar.setCustomTitleView(customTitleView);
        // The help action opens a web page in the browser and logs the click.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.activity_choice_certificate_help) {
            @Override
            public void performAction(View view) {
                GlobalUtils.jumpBrowser(NearLiveActivity.this, "", "https://help.example/feed/2018/09/10/1536575391023_feedStream.html?from=singlemessage&isappinstalled=0");
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_QUESTION_CLICK);
            }
        });
    }

    @Override
    protected void initWindow() {
        // Sets the layout that initView then reads every view from.
        setContentView(R.layout.activity_near_live);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null) {

        } else if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
            // For request 123 with RESULT_OK, the chosen images are passed to EditLableActivity
            // with source 2, and this screen finishes.
            final ArrayList imageList = data.getParcelableArrayListExtra("result_extra_data");
            final Intent intent = new Intent(this, EditLableActivity.class);
            intent.putParcelableArrayListExtra("extra_data_image", imageList);
            intent.putExtra("extra_data_source", 2);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped unless Utils.canClick allows it.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_city_change) {
            // Opens AddAreaActivity with request_from 17 and request code 200, using a bottom-in
            // transition.
            Intent intent = new Intent(this, AddAreaActivity.class);
            intent.putExtra("request_from", 17);
            startActivityForResult(intent, 200);
            overridePendingTransition(com.garvenia.area.R.anim.open_activity_bottom_in, com.garvenia.area.R.anim.anim_empty_instead);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_SEARCH_CLICK);
        } else if (id == R.id.iv_take_photo) {
            takePhoto();
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_CAMERA);
        } else if (id == R.id.v_title) {
            // Title taps open the tab popup only in location mode.
            if (isLocationMode) {
                showPopupWindow();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_GUIDE_CLICK);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change rebinds every item so they are laid out again for the new
        // configuration.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // guidePrefence is assigned before super.onCreate; loadData dereferences it in location
        // mode.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT);
        guidePrefence = new UserGuidePrefence();
        super.onCreate(savedInstanceState);
        // Registering on the bus lets refreshPraiseEvent receive PraiseEvent posts; onDestroy
        // unregisters.
        Bus.getInstance().register(this);
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // An optional extra shows a success tip for an added city.
        final boolean isAddWatchCity = intent.getBooleanExtra("Key_is_add_attention_city", false);
        if (isAddWatchCity) {
            MJTipHelper.showSuccessTip(this, R.string.add_attention_city_success);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's resources and stops any running location after the base teardown.
        super.onDestroy();
        Bus.getInstance().unRegister(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    @Override
    public void onLocateError(MJLocation mojiLocation) {
        // Offline is reported directly. Otherwise resolveArea uses the failed location's city id
        // if it is positive, and falls back to the current area if not.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
            return;
        }
        AreaInfo cityInfo = resolveArea(mojiLocation);
        if (cityInfo != null) {
            loadPictures(refreshPageType, tabType);
        } else {
            statusLayout.showErrorView();
        }
    }

    @Override
    protected void onPause() {
        if (adapter != null) {
            // The adapter is paused before the base onPause; the duration event is sent after it.
            adapter.onPause();
        }
        super.onPause();
        long time = System.currentTimeMillis() - pageStartTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_DURATION, "", time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onLocateSuccess(MJLocation mojiLocation) {
        // Builds the area from the located city and loads the first page. The error view is shown
        // only if no area could be built.
        AreaInfo cityInfo = resolveArea(mojiLocation);
        if (cityInfo != null) {
            loadPictures(refreshPageType, tabType);
        } else {
            statusLayout.showErrorView();
        }
    }

    @Override
    public void onOtherDataReady(MJLocation mojiLocation) {

    }

    /**
     * Sends a praise for the picture id with 0L as the second argument. A null result or a failed
     * request changes nothing on screen.
     */
    public void praise(final WaterFallPraiseView praiseView, final WaterFallPicture picture) {
        if (picture == null) {
            return;
        }

        new ClickPraiseRequest(picture.id, 0L).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult result) {
                if (result != null) {
                    if (result.OK()) {
                        // The model count is incremented and is_praise marks it so a second tap
                        // only shows the tip. The view shows both only while it still holds this
                        // picture.
                        picture.praise_num++;
                        picture.is_praise = true;
                        if (praiseView.getTag() == picture) {
                            praiseView.setPraiseNum(picture.praise_num);
                            praiseView.praise();
                        }
                        // The analytics payload carries the picture id under property3.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("property3", picture.id);
                        } catch (JSONException e) {
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_PRAISE, picture.id + "", object);
                        // The event is tagged "type_near_live", so this activity's own
                        // refreshPraiseEvent ignores it and does not add to the count twice.
                        Bus.getInstance().post(new PraiseEvent(picture.id, "type_near_live"));

                        // Credit is requested only after the server confirms the praise.
                        opCredit();
                    } else {
                        // A rejected praise shows the server's description, or a fixed string when
                        // the description is empty.
                        if (TextUtils.isEmpty(result.getDesc())) {
                            ToastTool.showToast(R.string.sns_id_null);
                        } else {
                            ToastTool.showToast(result.getDesc());
                        }
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent praiseEvent) {
        if (praiseEvent != null) {
            String type = praiseEvent.mFrom;
            if ("type_near_live".equals(type)) {
                return;
            } else {
                List<WaterFallPicture> list = adapter.getData();
                for (WaterFallPicture picture : list) {
                    if (picture.id - praiseEvent.id == 0) {
                        picture.praise_num += 1;
                        picture.is_praise = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns a new located AreaInfo when the location has a positive city id; otherwise it
     * returns the current area, which may be null. In both cases it updates the shared cityId,
     * cityName and coordinates and shows the name in cityText.
     */
    private AreaInfo resolveArea(MJLocation mojiLocation) {
        AreaInfo current = new AreaInfo();
        if (mojiLocation != null && mojiLocation.getMJCityID() > 0) {
            current.cityId = mojiLocation.getMJCityID();
            current.cityName = mojiLocation.getMJCityName();
            current.isLocation = true;
            current.streetName = mojiLocation.getStreet();
            current.timestamp = String.valueOf(System.currentTimeMillis());
            cityId = mojiLocation.getMJCityID();
            // The name is built before cityName is reassigned, so buildLocationName's last
            // fallback is the previous name.
            cityName = buildLocationName(mojiLocation);
            latitude = mojiLocation.getLatitude();
            longitude = mojiLocation.getLongitude();
        } else {
            current = MJAreaManager.getCurrentArea();
            if (current != null) {
                cityId = current.cityId;
                cityName = current.cityName;
            }
            Weather weather = WeatherProvider.getInstance().getWeather(current);
            // When the area's weather detail has resType "1", the shown name is replaced by the
            // formatted city name.
            boolean isLocated = (weather != null && weather.mDetail != null && "1".equalsIgnoreCase(weather.mDetail.resType));
            if (isLocated) {
                cityName = MJCityNameFormat.getFormatCityName(current, false);
            }
            latitude = 0;
            longitude = 0;
        }
        cityText.setText(cityName);

        return current;
    }

    /**
     * True only when the weather detail has short data with a non-empty banner or non-empty
     * content.
     */
    private boolean hasShortData(Weather weather) {
        if (weather != null && weather.mDetail != null) {
            ShortDataResp.RadarData shortData = weather.mDetail.mShortData;
            if (shortData != null && (!TextUtils.isEmpty(shortData.banner) || !TextUtils.isEmpty(weather.mDetail.mShortData.content))) {
                return true;
            }
        }
        return false;
    }

    private void loadPictures(int pageType, int tabType) {
        // The load event is sent before any check, so skipped and offline attempts are counted
        // too: "0" for refresh, "1" for load-more.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_LOAD, pageType == refreshPageType ? "0" : "1");
        if (!DeviceTool.isConnected()) {
            // Offline refresh shows the no-network view. Offline load-more keeps the content and
            // sets footer status 5.
            if (pageType == refreshPageType) {
                statusLayout.showNoNetworkView();
            } else if (pageType == loadMorePageType) {
                statusLayout.showContentView();
                adapter.refreshFooterStatus(5);
            }
            return;
        }
        // The full-screen loading view appears only for an empty list, so a refresh keeps the old
        // items visible.
        if (adapter.isEmpty()) {
            statusLayout.showLoadingView();
        }
        if (isLoading && loadingTabType == tabType) {
            return;
        }
        isLoading = true;
        loadingTabType = tabType;
        // The request uses the shared cityId, coordinates and cursor as they are at this moment,
        // so a coordinate of 0 means no location was resolved.
        new NearLiveRequestV8(cityId, latitude, longitude, pageType, PAGE_LENGTH, pageCursor, tabType).execute(new MJHttpCallback<NearLiveResult>() {
            @Override
            protected void onSuccess(NearLiveResult result) {
                // The tabType parameter is the one captured at request time. Example: a tab 0
                // request is running and the user switches to tab 1, which sets loadingTabType to
                // 1. When tab 0's response arrives it is dropped, and isLoading stays set for tab
                // 1.
                if (tabType != NearLiveActivity.this.tabType) {
                    // A pending request of the shown tab keeps the flag set.
                    if (loadingTabType == tabType) {
                        isLoading = false;
                    }
                    return;
                }
                // A missing list shows the empty view when nothing is listed yet; otherwise it
                // sets footer 4 and keeps the items.
                if (result == null || result.picture_list == null) {
                    if (adapter.getData() == null || adapter.getData().size() == 0) {
                        showEmptyView();
                    } else {
                        adapter.refreshFooter(4);
                    }
                } else {
                    statusLayout.showContentView();

                    // A non-empty page advances the cursor. A refresh replaces banners and
                    // pictures and replays the animation, while a load-more appends; is_more
                    // greater than 0 means more pages exist.
                    if (result.picture_list.size() > 0) {
                        pageCursor = result.page_cursor;
                        if (pageType == refreshPageType) {
                            waterfallView.scheduleLayoutAnimation();
                            adapter.refreshData(result.banner_list, result.picture_list, result.is_more > 0);
                        } else {
                            adapter.addData(result.picture_list, result.is_more > 0);
                        }
                    } else if (pageType == refreshPageType) {
                        showEmptyView();
                    } else {
                        adapter.refreshFooter(4);
                    }
                }
                // Both paths end the pull indicator and clear isLoading, so the next scroll or
                // pull can request again.
                refreshLayout.onComplete();
                isLoading = false;
            }

            @Override
            protected void onFailed(MJException error) {
                if (tabType != NearLiveActivity.this.tabType) {
                    if (loadingTabType == tabType) {
                        isLoading = false;
                    }
                    return;
                }
                // A failed load-more over existing items keeps the content and sets footer 5, the
                // same as offline. Any other failure shows the error view.
                if (pageType == loadMorePageType && !adapter.isEmpty()) {
                    statusLayout.showContentView();
                    adapter.refreshFooterStatus(5);
                } else {
                    statusLayout.showErrorView();
                }
                refreshLayout.onComplete();
                isLoading = false;
            }
        });
    }

    private void showEmptyView() {
        // The empty view's button opens the same picker as the take-photo button, gated by
        // Utils.canClick.
        statusLayout.showStatusView(R.drawable.view_icon_empty_no_picture,
                DeviceTool.getStringById(R.string.no_upload_picture), "",
                DeviceTool.getStringById(R.string.upload_picture_at_once),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.canClick()) {
                            takePhoto();
                        }
                    }
                });
    }

    private void takePhoto() {
        // Allows multiple selection of up to 9 pictures with useGallery false and all crop values
        // 0. The last argument 2 is passed through to PhotoActivity.takePhoto.
        GalleryOptions galleryOptions = new GalleryOptions.Builder()
                .setSingle(false)
                .setLimit(9)
                .useGallery(false).create();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0)
                .create();
        PhotoActivity.takePhoto(this, DeviceTool.getStringById(R.string.please_select),
                galleryOptions, cropOptions, 2);
    }

    private void openPictureDetail(View view, int pos, ArrayList<ThumbPictureItem> pictureList, int resourceType) {
        // An out-of-range position opens nothing.
        if (pos < 0 || pos >= pictureList.size()) {
            return;
        }
        int originalSize = pictureList.size();
        final ArrayList<ThumbPictureItem> list;
        // Above 150 items, a window of at most 100 is sent. Example with 200 items: pos 30 sends
        // items 0–99 and keeps pos 30; pos 180 sends items 130–199 and sets pos to 50, which is
        // still item 180.
        if (originalSize > 150) {
            list = new ArrayList<>();
            // 大于 150 张图片时只取 100 张，位置尽量居中
            if (pos <= 50) {
                list.addAll(pictureList.subList(0, 100));
            } else {
                list.addAll(pictureList.subList(pos - 50, Math.min(originalSize, pos + 50)));
                pos = 50;
            }
        } else {
            list = pictureList;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_PIC_CLICK);

        Intent intent = new Intent(this, PictureDetailActivity.class);
        // The bundle holds the thumbnail list and the target position, which is the adjusted index
        // into that list.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", list);
        bundle.putInt("extra_data_target_position", pos);
        intent.putExtras(bundle);
        // The tapped view and its thumbnail URL drive the shared-image transition into the detail
        // screen.
        String url = list.get(pos).url;
        ActivityTransitionLauncher.with(this)
                .from(view)
                .url(url)
                .equalsRatio()
                .deliverBitmap(true)
                .launch(intent);
    }

    /**
     * Joins province, then city only when province is non-empty and city differs from it, then
     * district, then the AOI name or else the street. Example: province "A", city "A", district
     * "B", no AOI and street "C" give "ABC".
     */
    private String buildLocationName(MJLocation mojiLocation) {
        StringBuilder builder = new StringBuilder();
        if (mojiLocation != null) {
            String province = mojiLocation.getProvince();
            String city = mojiLocation.getCity();
            String district = mojiLocation.getDistrict();
            String name = mojiLocation.getAoiName();
            if (!TextUtils.isEmpty(province)) {
                builder.append(province);
                if (!province.equals(city) && !TextUtils.isEmpty(city)) {
                    builder.append(city);
                }
            }
            if (!TextUtils.isEmpty(district)) {
                builder.append(district);
            }
            if (!TextUtils.isEmpty(name)) {
                builder.append(name);
            } else if (!TextUtils.isEmpty(mojiLocation.getStreet())) {
                builder.append(mojiLocation.getStreet());
            }
        }
        String target = builder.toString();
        // An empty result falls back to the location's city name, and then to the current cityName
        // field.
        if (TextUtils.isEmpty(target) && mojiLocation != null) {
            target = mojiLocation.getMJCityName();
        }
        return TextUtils.isEmpty(target) ? cityName : target;
    }
}
