/*
 * Shows the weather alerts for one city, reached through a router path or a push. The alerts go in
 * a pager, with a grid of defense guides and a two-column waterfall of pictures, which users can
 * praise, for the alert in view. Alerts come either from the presenter's cached list (normal open)
 * or from a weather request for the pushed city id; presenter results come back through
 * WeatherAlertCallbackImpl. Each page selection resets the picture list and asks operateAlert for
 * a new first page, and scrolling near the end fetches later pages with the last response's
 * cursor. alertList, currentPageIndex, operateEntity and hasMore are shared by all these paths,
 * and any typhoon alert starts a typhoon query that turns on the buttons in typhoon fragments.
 */
package com.dradenix.warn.alert;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.typhoon.TyphoonConditionRequest;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.iapi.account.IAccountAPI;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.push.PushType;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpagerindicator.CirclePageIndicator;
import com.dradenix.warn.R;
import com.dradenix.warn.alert.widget.NestedScrollViewNew;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Router(path = "weather/alert")
public class WeatherAlertActivity extends MJActivity implements View.OnClickListener {
    public static final int PAGENEW = 0;
    public static final int PAGEPAST = 1;
    public static final String sCaller = "caller";
    /**
     * Request code for the login screen opened when a user who is not logged in taps praise;
     * onActivityResult matches it and, if login succeeded, reloads the first picture page.
     */
    public static final int REQUEST_CODE_PRAISE_LOGIN = 100;
    public static final int PICTURE_HOT = 0;
    /**
     * Page size for picture requests: a page holding at least this many items means another page
     * may exist.
     */
    public static final int PAGE_LENGTH = 20;
    /**
     * Paired calls: stayAlert(true) in onCreate and stayAlert(false) in onDestroy bracket this
     * screen's lifetime.
     */
    private FunctionStat functionStat;

    /**
     * The intent's caller extra carries the ordinal of a constant, while the page-show event
     * reports its code, so MAIN goes out as 1 and PUSH as 2.
     */
    public enum CALLER {
        MAIN(1), PUSH(2);

        private int code;

        CALLER(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private MJTitleBar titleBar;
    private View warnDivider;
    private RelativeLayout contentLayout;
    private RelativeLayout pagerLayout;
    private LinearLayout middleContent;
    private ImageView bgImageView;
    private ViewPager alertViewPager;
    private CirclePageIndicator pageIndicator;
    private MJMultipleStatusLayout statusLayout;
    private MJMultipleStatusLayout listStatusLayout;
    private TextView defenseText;
    private TextView alertImageText;
    private NestedScrollViewNew scrollView;
    private GridView guideGridView;
    private LinearLayout defenseLayout;
    private LinearLayout joinActivityLayout;
    /**
     * Mode values for showOutdateStatus: the single value shows a tip that only the pushed alert
     * has expired, with a button back to the content; the all value shows that every alert
     * expired, with a button that closes the screen.
     */
    private int singleAlertState = 1;
    private int allAlertState = 2;

    private WeatherAlertListAdapter alertListAdapter;
    private List<AlertList.Alert> alertList;
    private ArrayMap<Integer, Integer> guideImageMap;
    private ArrayMap<Integer, Integer> guideTextMap;
    /**
     * Operate item from the latest picture response; when present it is added as the last cell of
     * the guide grid.
     */
    AlertOperateEntity.OperateInfo operateInfo = null;
    /**
     * Latest picture response; its activityId and pageCursor drive the next page request and
     * praise, and clicks on the live entrance are ignored until it is set.
     */
    AlertOperateEntity operateEntity = null;
    /**
     * Jump parameter for the live entrance, replaced only when a response carries a non-empty
     * value, so an empty value later keeps the earlier one.
     */
    private String nativeParam;
    /**
     * Icon of the pushed alert, used to find which loaded alert the push refers to.
     */
    private String pushAlertIcon;
    /**
     * Index into alertList of the alert in view; it picks the alert type for every picture request
     * and for sharing.
     */
    int currentPageIndex;
    /**
     * Pager page to open first, read from the intent's child extra on non-push opens and applied
     * only when it is within the list.
     */
    private int initialChildIndex;
    /**
     * City whose alerts are shown; 0 means none was found, which makes requestWeatherData show the
     * all-expired state.
     */
    private int currentCityId;
    private WeatherAlertPresenter presenter;

    private RecyclerView recyclerView;
    private PictureAdapter pictureAdapter;
    private int pictureType = PICTURE_HOT;
    /**
     * Set from each page response and checked by the scroll listener so that a short page stops
     * further loading.
     */
    private boolean hasMore = true;
    /**
     * The view and picture of the latest praise tap, stored before the login check.
     */
    private WaterFallPraiseView praiseView;
    private AlertOperateEntity.PictureInfo pendingPictureInfo;

    /**
     * Called from the typhoon query callback; a null adapter means the pager was not set up yet,
     * and the call does nothing.
     */
    private void refreshTyphoonButtons() {
        if (alertListAdapter != null) {
            alertListAdapter.refreshTyphoonButtons();
        }
    }

    @Override
    protected String getPageTag() {
        return "disasterentrance";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * With zero or one alert the pager drops its background and indicator and tracks the visible
     * fragment's content height; with two or more it keeps the fixed layout.
     */
    private void adjustSingleAlertLayout() {
        if (alertList == null || alertList.size() > 1) {
            return;
        }

        // Alert item背景从fragment收回，自适应alert高度
        alertViewPager.setBackgroundResource(R.color.transparent);
        pageIndicator.setVisibility(View.GONE);
        // One-element array so the layout lambda can write the measured height.
        final int[] height = new int[1];
        alertViewPager.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            AlertOneItemFragment currentFragment = alertListAdapter.getCurrentFragment();
            if (currentFragment != null && currentFragment.isVisible()) {
                height[0] = currentFragment.getContentHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pagerLayout.getLayoutParams();
                // A fragment height of 0 falls back to 260dp; otherwise 30dp is added, so 400px
                // content on a 3x screen gives 400 + 90 = 490px.
                params.height = height[0] == 0 ? DeviceTool.dp2px(260) : height[0] + DeviceTool.dp2px(30);
                MJLogger.e("params.height", params.height + "--" + DeviceTool.dp2px(250) + "====" + height[0]);
                pagerLayout.setLayoutParams(params);
            }

        });
    }

    /**
     * Dismisses the single-alert expired tip: shows the content again and restores the light
     * header with a transparent bar, white title, small back icon and right actions, plus the
     * location icon only for a located city.
     */
    public View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_OVERDUETIPS_CK);
            statusLayout.showContentView();
            statusLayout.setLightMode(true);
            titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleBar.setTitleColor(getResources().getColor(R.color.white));
            titleBar.setBackIconResource(R.drawable.title_back_small);
            if (presenter.isLocated()) {
                titleBar.setTitleRightIcon(R.drawable.location_tag);
            }
            titleBar.showRightLayout();
        }
    };
    /**
     * Attached to the all-expired tip, where nothing is left to show.
     */
    public View.OnClickListener closeListener = v -> finish();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        functionStat.stayAlert(false);
    }

    /**
     * Only the praise login code is handled, and only after a successful login; the list reloads
     * from page 0 so praise states match the new user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PRAISE_LOGIN) {
            if (APIManager.getLocal(IAccountAPI.class).isLogin()) {
                this.listStatusLayout.showLoadingView();
                pictureAdapter.clearData();
                presenter.operateAlert(alertList.get(currentPageIndex).mAlertTypeId, null, 0, PAGE_LENGTH, null, true);
            }
        }
    }

    /**
     * Ignores clicks until the first picture response arrives, so the jump always has that
     * response's parameter.
     */
    @Override
    public void onClick(View v) {
        if (operateEntity == null) {
            return;
        }
        if (v.getId() == R.id.ll_join_activity) { // 直播入口
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_ACTIVITIES_CK);
            EventJumpTool.processJump(2, 1, nativeParam);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceTool.getScreenWidth();
    }

    /**
     * Sets up views, reads the push or normal intent, then binds the pager adapter and loads the
     * alerts: push opens wait for the weather callback, normal opens read cached alerts at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_alert);
        boolean hasPushData = false;
        // The presenter is created before anything else because showOutdateStatus and
        // refreshListener ask it whether the city is located.
        presenter = new WeatherAlertPresenter(new WeatherAlertCallbackImpl());

        functionStat = FunctionStat.instance();
        functionStat.stayAlert(true);
        AlertHelper helper = new AlertHelper();
        guideImageMap = helper.getAlertIconMap();
        guideTextMap = helper.getAlertTitleMap();
        // Ordinal of MAIN is the default caller when the intent has no extra.
        int caller = CALLER.MAIN.ordinal();
        Intent intent = getIntent();
        // Views must exist before the push branch, since showNoNetwork and requestWeatherData
        // write to statusLayout.
        initView();
        if (null != intent) {
            caller = intent.getIntExtra(sCaller, CALLER.MAIN.ordinal());
            String fromWhere = intent.getStringExtra("where");
            if (!TextUtils.isEmpty(fromWhere) && "push".equals(fromWhere)) {
                hasPushData = true;
                caller = CALLER.PUSH.ordinal();
                String strType = intent.getStringExtra("msgtype");
                pushAlertIcon = intent.getStringExtra("alert_icon");
                String cityid = intent.getStringExtra("cityid");
                // A missing or empty city id leaves currentCityId at 0, which requestWeatherData
                // turns into the all-expired state.
                if (null != cityid && !TextUtils.isEmpty(cityid)) {
                    currentCityId = Integer.valueOf(cityid);
                }

                if (!TextUtils.isEmpty(strType)) {
                    JSONObject jsonObject = EventParams.getProperty(strType);
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_ALERT.getTag(), jsonObject);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_ALERT.getTag());
                }
                // Offline push opens show a no-network view whose retry repeats the weather
                // request.
                if (DeviceTool.isConnected()) {
                    requestWeatherData(currentCityId);
                } else {
                    showNoNetwork();
                }
            } else {
                // Only non-push opens use the child extra; push opens pick their page by matching
                // the alert icon instead.
                initialChildIndex = intent.getIntExtra("child", 0);
            }
        }

        alertListAdapter = new WeatherAlertListAdapter(getSupportFragmentManager());
        alertViewPager.setAdapter(alertListAdapter);
        pageIndicator.setViewPager(alertViewPager);
        // The presenter gets the push flag along with the city id when loading the area.
        presenter.loadArea(currentCityId, hasPushData);
        // Push时，加载数据后再更新数据
        if (!hasPushData) {
            initData();
        }
        // The caller number indexes CALLER by ordinal, for example 1 selects PUSH and the event
        // sends its code 2.
        CALLER caller1 = WeatherAlertActivity.CALLER.values()[caller];
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_PAGE_SW, String.valueOf(caller1.getCode()));

    }

    /**
     * Runs only after the server confirms a praise.
     */
    private void submitCreditOp() {
        APIManager.getLocal(ICreditApi.class).opCredit(14);

    }

    /**
     * The retry action requests the weather of the current city again.
     */
    private void showNoNetwork() {
        statusLayout.showNoNetworkView(view -> requestWeatherData(currentCityId));
    }

    /**
     * Normal-open path: takes the current area's city, shows the presenter's cached alerts, then
     * requests the first picture page for the alert at currentPageIndex.
     */
    private void initData() {
        AreaInfo cityInfo = MJAreaManager.getCurrentArea();
        if (cityInfo != null) {
            currentCityId = cityInfo.cityId;
        }
        alertList = presenter.getAlerts();
        showAlertList(alertList);
        // 当只有一个预警时，调整滑动view的大小
        adjustSingleAlertLayout();
        if (alertList != null && !alertList.isEmpty()) {
            pictureAdapter.clearData();
            presenter.operateAlert(alertList.get(currentPageIndex).mAlertTypeId, null, 0, PAGE_LENGTH, null, true);
        }
    }

    /**
     * Receives presenter results; weather results go to handleWeatherResult, and picture pages
     * come through operateList.
     */
    private class WeatherAlertCallbackImpl implements WeatherAlertPresenter.WeatherAlertCallback {

        @Override
        public void onWeatherUpdateSuccess(Weather weatherData) {
            handleWeatherResult(weatherData);
        }

        @Override
        public void onWeatherUpdateFailure(AreaInfo area, Result result) {
            // Error code 15 shows a server-error view with retry and 12 shows the no-network view;
            // every other code is treated as all alerts expired.
            if (result.getErrorCode(area) == 15) {
                statusLayout.showServerErrorView(view -> requestWeatherData(currentCityId));
            } else if (result.getErrorCode(area) == 12) {
                showNoNetwork();
            } else {
                showOutdateStatus(allAlertState);
            }
        }

        @Override
        public void showLocationedCityInfo(AreaInfo area) {
            IUIHelper iuiHelper = APIManager.getLocal(IUIHelper.class);
            if (iuiHelper != null) {
                final String address = iuiHelper.formatLocationAddressUseWeatherData();
                titleBar.setTitleRightIcon(R.drawable.location_tag);
                titleBar.setTitleText(address);
                titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        }

        @Override
        public void showCityInfo(AreaInfo area) {
            titleBar.setTitleText(area.cityName);
            titleBar.removeTitleLeftIcon();
        }

        @Override
        public void operateList(AlertOperateEntity info, boolean isHead) {
            operateInfo = info.operateBean;
            operateEntity = info;
            if (operateEntity != null) {
                if (!TextUtils.isEmpty(operateEntity.nativeParam)) {
                    nativeParam = operateEntity.nativeParam;
                }
            }
            if (alertList == null || alertList.isEmpty()) {
                return;
            }
            // The guide grid is rebuilt here as well, so the operate cell reflects the newest
            // response.
            if (isHead) {  //首页才加入活动入口
                AlertList.Alert alert = alertList.get(currentPageIndex);
                updateLiveEntrance(alert);
                setGuideIconsData(alert);
            }
            listStatusLayout.hideLoadingView();
            listStatusLayout.showContentView();
            // On an empty page nothing is appended and paging stops; only the trailing range is
            // redrawn.
            int curIndex = pictureAdapter.getItemCount();
            if (operateEntity != null && operateEntity.list != null && operateEntity.list.size() > 0) {
                pictureAdapter.setMode(0);
                if (isHead) {
                    pictureAdapter.clearData();
                }
                pictureAdapter.addData(operateEntity.list);
                // A later page is reported as inserted before the footer, which then moves after it.
                if (!isHead) {
                    pictureAdapter.notifyItemRangeInserted(pictureAdapter.getData().size() - operateEntity.list.size(), operateEntity.list.size());
                }
                // A page of 20 keeps paging on, while a page of 13 marks the end.
                hasMore = operateEntity.list.size() >= PAGE_LENGTH;
                pictureAdapter.setHasMore(hasMore);
                if (isHead) {
                    pictureAdapter.notifyDataSetChanged();
                }
            } else {
                hasMore = false;
                pictureAdapter.setHasMore(false);
                pictureAdapter.notifyItemRangeChanged(curIndex, pictureAdapter.getItemCount());
            }
        }
    }

    /**
     * Picks a position for the typhoon query in order: stored history location, then the current
     * area's weather coordinates, then fixed coordinates; a non-empty result enables typhoon
     * buttons.
     */
    private void updateTyphoonList() {
        Calendar calendar = Calendar.getInstance();
        MJBaseRequest<String, TyphoonCondition> checkRequest = null;
        MJLocation location = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION);
        if (location != null && LocationUtil.isAmapSuccess(location)) {
            // Used only when the stored location counts as a successful fix.
            checkRequest = new TyphoonConditionRequest(3, calendar.get(Calendar.YEAR), location.getLongitude(), location.getLatitude());
        }
        // Weather coordinates are used only when lat and lon pass the validity check.
        if (checkRequest == null) {
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (weather != null && weather.mDetail != null) {
                Detail detail = weather.mDetail;
                if (LocationUtil.isLatLanValid(detail.lat, detail.lon)) {
                    checkRequest = new TyphoonConditionRequest(3, calendar.get(Calendar.YEAR), weather.mDetail.lon, weather.mDetail.lat);
                }
            }
        }


        if (checkRequest == null) {
            // 默认坐标(北京)
            checkRequest = new TyphoonConditionRequest(3, calendar.get(Calendar.YEAR), 116.4, 39.9);
        }

        checkRequest.execute(new MJHttpCallback<TyphoonCondition>() {

            @Override
            protected void onSuccess(TyphoonCondition typhoonCondition) {
                MJLogger.i("WeatherAlertActivity", "updateTyphoonList success");
                // Buttons change only when at least one typhoon is returned; failures are just
                // logged.
                if (typhoonCondition != null && typhoonCondition.list != null && !typhoonCondition.list.isEmpty()) {
                    refreshTyphoonButtons();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e("WeatherAlertActivity", "updateTyphoonList failed", e);
            }
        });
    }


    /**
     * Binds views and sets up the header background, pager, indicator, waterfall list, scroll
     * links and share action.
     */
    private void initView() {
        bgImageView = findViewById(R.id.iv_weather_alert_bg);
        int statusBarHeight = 0;
        // Status bar height comes from the system dimension resource and stays 0 when it is not
        // defined.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        ViewGroup.LayoutParams layoutParams = bgImageView.getLayoutParams();
        layoutParams.height = DeviceTool.dp2px(48) + statusBarHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bgImageView.setLayoutParams(layoutParams);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.alert_bg);
        // Crops the background image to its top 48dp plus the status bar height so it fills only
        // the header area.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), DeviceTool.dp2px(48) + statusBarHeight);
        bgImageView.setImageBitmap(bmp);
        titleBar = findViewById(R.id.weather_alert_title_bar);
        pagerLayout = findViewById(R.id.alert_pager_layout);
        middleContent = findViewById(R.id.alert_middle_content);
        defenseLayout = findViewById(R.id.ll_defense);
        defenseText = findViewById(R.id.tv_alert_defense);
        warnDivider = findViewById(R.id.warn_divide);
        alertImageText = findViewById(R.id.tv_alert_image);
        joinActivityLayout = findViewById(R.id.ll_join_activity);
        TextView joinTextView = findViewById(R.id.join_activity);
        joinActivityLayout.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_layout);
        DeviceTool.getScreenWidth();
        alertViewPager = findViewById(R.id.warn_viewpager);
        // Keeps two pages on each side alive, so nearby alert fragments are not recreated on every
        // swipe.
        alertViewPager.setOffscreenPageLimit(2);
        alertViewPager.addOnPageChangeListener(new mPageChangeListener());
        listStatusLayout = findViewById(R.id.v_status);
        pageIndicator = findViewById(R.id.warn_indicator);
        pageIndicator.setStrokeColor(getResources().getColor(R.color.color_EEEEEE));
        pageIndicator.setFillColor((getResources().getColor(R.color.color_CDCDCD)));
        pageIndicator.setStrokeFill();
        guideGridView = findViewById(R.id.gv_alert_defense_guides);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.rv);
        pictureAdapter = new PictureAdapter(this);
        pictureAdapter.setOnItemHandleListener(itemHandleListener);
        pictureAdapter.setType(pictureType);
        recyclerView.addItemDecoration(new WaterFallItemDecoration());
        recyclerView.setAdapter(pictureAdapter);
        // Two vertical columns; the later-page check reads the last visible position in both.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setNestedScrollChildView(recyclerView);
        // Posted so the title bar has been measured before its height becomes the scroll view's
        // top padding.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                scrollView.updateTopPadding(titleBar.getMeasuredHeight());
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    boolean more = hasMore;
                }
            }
        });
        // Loads the next page when scrolling stops near the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止滚动
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null) {
                        MJLogger.e("WeatherAlertActivity", "onScrollStateChanged:" + newState);
                        int[] lastPositions = manager.findLastCompletelyVisibleItemPositions(new int[2]);
                        // The larger of the two columns' last fully visible positions must reach
                        // itemCount minus 3, for example position 18 when there are 21 items, and
                        // hasMore must be true.
                        if (Math.max(lastPositions[0], lastPositions[1])
                                >= pictureAdapter.getItemCount() - 3 && hasMore) {
                            pictureAdapter.refreshStatus(1, R.string.loading);
                            // Page 1 requests pass the activity id and cursor of the previous
                            // response so the server continues after it.
                            presenter.operateAlert(alertList.get(currentPageIndex).mAlertTypeId,
                                    operateEntity != null ? operateEntity.activityId : null, 1, PAGE_LENGTH, operateEntity != null ? operateEntity.pageCursor : null, false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                String message = "onScrolled() called with: recyclerView = [" + recyclerView + "], dx = [" + dx + "], dy = [" + dy + "]";
                super.onScrolled(recyclerView, dx, dy);
            }

        });
        // Share does nothing when no alerts are loaded; otherwise the presenter gets the views and
        // the index of the alert in view.
        MJTitleBar.ActionIcon actionIcon = new MJTitleBar.ActionIcon(R.drawable.share_selector_white) {
            @Override
            public void performAction(View view) {
                if (null == alertList || alertList.isEmpty()) {
                    // 数据为空时
                    return;
                }
                presenter.share(WeatherAlertActivity.this, titleBar, pagerLayout, middleContent, currentCityId, alertList, currentPageIndex);
            }
        };
        titleBar.addAction(actionIcon);
    }

    private PictureAdapter.OnItemHandleListener itemHandleListener = new PictureAdapter.OnItemHandleListener() {
        @Override
        public void onFooterClickForRetry() {

        }

        @Override
        public void onItemClicked(View view, int position) {
            ArrayList<ThumbPictureItem> thumbPictureItemList = collectThumbPictures();
            openPictureDetail(view, position, thumbPictureItemList);
        }

        @Override
        public void onItemPraise(WaterFallPraiseView praiseView, AlertOperateEntity.PictureInfo info) {
            WeatherAlertActivity.this.praiseView = praiseView;
            pendingPictureInfo = info;
            if (APIManager.getLocal(IAccountAPI.class).isLogin()) {
                if (praiseView.isPraised()) {
                    praiseView.alreadyPraisedTip();
                } else {
                    praise(praiseView, info);
                }
            } else {
                APIManager.getLocal(IAccountAPI.class).openLoginActivityForResult(WeatherAlertActivity.this, REQUEST_CODE_PRAISE_LOGIN);
            }
        }
    };

    /**
     * Copies id, path, width and height of each loaded picture into viewer items, keeping the
     * order.
     */
    private ArrayList<ThumbPictureItem> collectThumbPictures() {
        List<AlertOperateEntity.PictureInfo> contentList = pictureAdapter.getData();
        ArrayList<ThumbPictureItem> thumbPictureItemList = new ArrayList<>();
        ThumbPictureItem thumbPictureItemTemp;
        for (AlertOperateEntity.PictureInfo info : contentList) {
            thumbPictureItemTemp = new ThumbPictureItem();
            thumbPictureItemTemp.id = info.pictureId;
            thumbPictureItemTemp.url = info.path;
            thumbPictureItemTemp.width = info.width;
            thumbPictureItemTemp.height = info.height;
            thumbPictureItemList.add(thumbPictureItemTemp);
        }
        return thumbPictureItemList;
    }

    /**
     * The entrance is shown only when the latest response has at least one picture; its title
     * becomes the entrance text.
     */
    private void updateLiveEntrance(AlertList.Alert alert) {
        if (operateEntity == null || operateEntity.list == null || operateEntity.list.isEmpty()) {
            setLiveVisible(false);
            return;
        }
        MJLogger.e("nativeInfo", operateEntity.nativeParam);
        setLiveVisible(true);
        alertImageText.setText(operateEntity.title);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_LIVEENTRANCE_SW);
    }

    /**
     * Sends the praise request with the current response's activity id; on success the count and
     * state change locally and an event goes to other screens, while a refusal shows the server
     * text or a default message.
     */
    public void praise(WaterFallPraiseView praiseView, AlertOperateEntity.PictureInfo info) {
        if (info == null) {
            return;
        }
        long activityId = operateEntity.activityId;
        ClickPraiseRequest praiseRequest = new ClickPraiseRequest(info.pictureId, activityId);
        praiseRequest.execute(new MJBaseHttpCallback<ClickPraiseResult>() {

            @Override
            protected void onSuccess(ClickPraiseResult result) {
                if (result != null) {
                    if (result.OK()) {
                        // Pre-increment changes the stored count first, so the view and the data
                        // show the same number.
                        praiseView.setPraiseNum(++info.praise_num);
                        info.is_praise = true;
                        praiseView.praise();
                        // Tagged with this screen's source so refreshPraiseEvent here skips its
                        // own event.
                        Bus.getInstance().post(new PraiseEvent(info.pictureId, "type_weather_alert"));
                        submitCreditOp();
                    } else {
                        // An empty description falls back to a fixed string resource.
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
    public void refreshPraiseEvent(PraiseEvent event) {
        if (null == event || "type_weather_alert".equals(event.mFrom)) {
            return;// 来源是自身时不刷新
        }
        for (AlertOperateEntity.PictureInfo info : pictureAdapter.getData()) {
            // Two ids match when their difference is zero.
            if (info.pictureId - event.id == 0) {
                info.praise_num += 1;
                info.is_praise = true;
            }
        }
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one grid cell per notice code from the icon and title maps, plus the operate cell
     * when present; an empty list hides the whole guide section.
     */
    public void setGuideIconsData(AlertList.Alert alert) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Integer> notices = alert.mNotices;
        for (int item = 0; item < notices.size(); item++) {
            int code = notices.get(item);
            Map<String, Object> map = new HashMap<>();
            map.put("image", guideImageMap.get(code));
            map.put("text", guideTextMap.get(code));
            data.add(map);
        }
        // The operate cell uses its image url in place of a drawable id.
        if (operateInfo != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", operateInfo.url);
            map.put("text", operateInfo.title);
            data.add(map);
        }
        DefenceAdapter adapter = new DefenceAdapter(data);
        if (operateInfo != null) {
            adapter.setOperateInfo(operateInfo);
        }

        if (data.isEmpty()) {
            setDefenseVisible(false);
        } else {
            setDefenseVisible(true);
            guideGridView.setAdapter(adapter);
        }
    }

    /**
     * Switches the header to dark text on white, hides the right actions and shows the expired
     * tip; refreshListener reverts these header changes.
     */
    private void showOutdateStatus(int outStatus) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_OVERDUETIPS_SW);
        statusLayout.setLightMode(false);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitleColor(getResources().getColor(R.color.color_212223));
        titleBar.setBackIconResource(R.drawable.icon_title_black_back);
        if (presenter.isLocated()) {
            titleBar.setTitleRightIcon(R.drawable.location_tag_black);
        }
        titleBar.hideRightLayout();
        if (outStatus == singleAlertState) {
            statusLayout.showStatusView(R.drawable.weather_alert_outdate
                    , getString(R.string.one_alert_outdate), null, 1
                    , getString(R.string.alert_refresh_activity), 0.4f
                    , refreshListener);
        } else {
            statusLayout.showStatusView(R.drawable.weather_alert_outdate
                    , getString(R.string.all_alert_outdate), null, 1
                    , getString(R.string.alert_close_activity), 0.4f
                    , closeListener);
        }
    }

    /**
     * Keeps the guide section's layout, title and grid visible or hidden together.
     */
    private void setDefenseVisible(boolean value) {
        defenseLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        defenseText.setVisibility(value ? View.VISIBLE : View.GONE);
        guideGridView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the live entrance divider, text, picture area and its status view visible or hidden
     * together.
     */
    private void setLiveVisible(boolean value) {
        warnDivider.setVisibility(value ? View.VISIBLE : View.GONE);
        alertImageText.setVisibility(value ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        listStatusLayout.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private class mPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPageIndex = position;
            checkTyphoonAlerts(alertList);
            listStatusLayout.showLoadingView();
            pictureAdapter.clearData();
            presenter.operateAlert(alertList.get(currentPageIndex).mAlertTypeId, null, 0, PAGE_LENGTH, null, true);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_MULTI_SW);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TOPCARD_ST); // Alert切换时，预警展示事件上报

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Resolves the city from saved cities first, then from the location area only if its id
     * matches; anything else shows the all-expired state.
     */
    private void requestWeatherData(int cityId) {
        if (currentCityId == 0) {
            showOutdateStatus(allAlertState);
            return;
        }
        AreaInfo cityInfo = MJAreaManager.getNonLocArea(cityId);
        if (cityInfo == null) {
            cityInfo = MJAreaManager.getLocationArea();
            if (cityInfo == null || cityInfo.cityId != cityId) {
                showOutdateStatus(allAlertState);
                return;
            }
        }
        statusLayout.showLoadingView();
        presenter.requestWeatherAlertData(cityInfo);
    }

    /**
     * A non-empty list fills the pager, opens the initial child page when it is in range and
     * checks for typhoons; an empty or null list shows the all-expired state.
     */
    private void showAlertList(List<AlertList.Alert> alerts) {
        if (alerts != null && !alerts.isEmpty()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TOPCARD_ST);
            alertListAdapter.setAlerts(alerts);
            alertListAdapter.notifyDataSetChanged();

            if (initialChildIndex < alertList.size()) {
                alertViewPager.setCurrentItem(initialChildIndex);
                setGuideIconsData(alertList.get(initialChildIndex));
                EventManager.getInstance().notifEvent(EVENT_TAG.ALARM_SUCCESS_SHOW);

            }
            checkTyphoonAlerts(alerts);
        } else {
            showOutdateStatus(allAlertState);
        }
    }

    /**
     * Push-path result handler: a missing detail or alert list, or an empty list, shows all
     * expired; otherwise the alerts are shown and matched against the pushed icon.
     */
    private void handleWeatherResult(Weather weather) {
        if (weather != null && weather.mDetail != null) {
            if (weather != null && weather.mDetail != null && weather.mDetail.mAlertList != null
                    && weather.mDetail.mAlertList.mAlert != null) {
                boolean hasSingleAlert = false;
                alertList = weather.mDetail.mAlertList.mAlert;
                if (!alertList.isEmpty()) {
                    for (int i = 0; i < alertList.size(); i++) {
                        AlertList.Alert alert = alertList.get(i);
                        // The first alert whose icon equals the pushed icon becomes the target
                        // page.
                        if (!TextUtils.isEmpty(alert.mIcon) && alert.mIcon.equals(pushAlertIcon)) {
                            // push打开时，切换到推送对应的预警
                            final int position = i;
                            // Delayed so the pager has its pages before it moves; the move then
                            // fires onPageSelected, which loads pictures for that alert.
                            alertViewPager.postDelayed(() -> {
                                alertViewPager.setCurrentItem(position);
                            }, 500);
                            hasSingleAlert = true;
                            break;
                        }
                    }
                    showAlertList(alertList);
                    // This first request uses the index in place before the delayed move.
                    pictureAdapter.clearData();
                    presenter.operateAlert(alertList.get(currentPageIndex).mAlertTypeId, null, 0, PAGE_LENGTH, null, true);
                    // When no alert matches the pushed icon, the single-alert expired tip covers
                    // the list until the user taps refresh.
                    if (!hasSingleAlert) {
                        showOutdateStatus(singleAlertState);
                    } else {
                        statusLayout.showContentView();
                    }
                } else {
                    showOutdateStatus(allAlertState);
                }
            } else {
                showOutdateStatus(allAlertState);
            }
        } else {
            showOutdateStatus(allAlertState);
        }
    }

    /**
     * State pager adapter that records the page in view and every live typhoon fragment, which
     * refreshTyphoonButtons updates together.
     */
    public class WeatherAlertListAdapter extends FragmentStatePagerAdapter {

        private List<AlertList.Alert> alerts;
        /**
         * Every typhoon fragment made by getItem is kept here until the pager destroys it, so
         * refreshTyphoonButtons can reach it when the typhoon query returns.
         */
        List<AlertOneItemFragment> typhoonFragments = new ArrayList<>();


        WeatherAlertListAdapter(FragmentManager fm) {
            super(fm);
        }

        void setAlerts(List<AlertList.Alert> list) {
            this.alerts = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return alerts != null && !alerts.isEmpty() ? alerts.size() : 0;
        }

        /**
         * Fragment set by setPrimaryItem; the single-alert layout listener reads its height.
         */
        AlertOneItemFragment currentFragment;

        AlertOneItemFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            AlertList.Alert alert = alerts.get(position);
            AlertOneItemFragment fragment = AlertOneItemFragment.newInstance(alert);
            if (WeatherAlertActivity.isTyphoon(alert.mAlertTypeId)) {
                typhoonFragments.add(fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the destroyed fragment keeps the typhoon list to pages the pager still
            // holds.
            typhoonFragments.remove(object);
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
            /**
             * 此方法可以接收当前显示的view，进行判断实现外部逻辑操作
             */
            currentFragment = (AlertOneItemFragment) obj;
            currentFragment.eventTyphoonShow();
            super.setPrimaryItem(container, position, obj);
        }

        /**
         * Enables the typhoon button on each recorded typhoon fragment.
         */
        void refreshTyphoonButtons() {
            for (AlertOneItemFragment fragment : typhoonFragments) {
                fragment.setTyphoonButton(true);
            }
        }
    }

    /**
     * Starts at most one typhoon query per call, at the first typhoon alert; null entries are
     * skipped.
     */
    private void checkTyphoonAlerts(List<AlertList.Alert> list) {
        for (AlertList.Alert alert : list) {
            if (alert != null && isTyphoon(alert.mAlertTypeId)) {
                updateTyphoonList();
                return;
            }
        }
    }

    /**
     * Alert type ids in this fixed set count as typhoon alerts; they decide which fragments are
     * recorded and whether the typhoon query runs.
     */
    public static boolean isTyphoon(long typeId) {
        return typeId == 17 || typeId == 49 || typeId == 54 || typeId == 79 || typeId == 90;
    }

    /**
     * Out-of-range positions are ignored; lists over 150 pictures are cut to a window of about 100
     * around the tapped one, with the target index moved to match.
     */
    private void openPictureDetail(View view, int position, ArrayList<ThumbPictureItem> thumbPictureItemList) {
        if (position < 0 || position >= thumbPictureItemList.size()) {
            return;
        }
        ArrayList<ThumbPictureItem> thumbPictureItemListTemp = thumbPictureItemList;
        int targetPosition = position;
        // For 200 pictures and position 120 the window is 70 to 170 with target 50; for position
        // 180 it is 130 to 200, and target 50 still marks picture 180.
        if (thumbPictureItemList.size() > 150) {
            thumbPictureItemListTemp = new ArrayList<>();
            if (position <= 50) {
                targetPosition = position;
                thumbPictureItemListTemp.addAll(
                        thumbPictureItemList.subList(0, 100));
            } else {
                targetPosition = 50;
                thumbPictureItemListTemp.addAll(
                        thumbPictureItemList.subList(position - 50, Math.min(thumbPictureItemList.size(), position + 50)));
            }
        }

        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_LIVEPICTURE_CK);
        // The viewer receives the picture window and the index of the tapped picture within it.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureItemListTemp);
        bundle.putInt("extra_data_target_position", targetPosition);
        MJRouter.getInstance().build("newlive/pictureDetail")
                .withBundle(bundle).start();
    }
}
