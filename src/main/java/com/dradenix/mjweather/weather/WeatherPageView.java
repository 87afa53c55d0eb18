/*
 * Hosts one city's weather page: a status layout for loading, error and content that wraps a
 * scrolling list of weather cards, with a GL scene behind the list and a set of location and
 * notification dialogs. Construction inflates the layout, builds the presenter and then the list
 * adapter, and registers one scroll listener on both the list and its frame. Each scroll callback
 * updates totalScrollY and the visible positions. From those the view derives the title and
 * background alpha, snaps the feeds card, and sends exposure and stay-time statistics for each
 * card and ad band. Lifecycle calls (onEnter, onExit, onResume, onPause, attach, detach) start and
 * flush the stay timers kept in fields, and the presenter sends data and errors back through the
 * IWeatherPageView methods.
 */
package com.dradenix.mjweather.weather;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.common.MultipleStatusLayoutImpl;
import com.dradenix.base.common.SingleStatusLoadingImpl;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.weather.adapter.WeatherListAdapter;
import com.dradenix.mjweather.weather.avatar.PageAvatarView;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.FeedsSingleChannelControl;
import com.dradenix.mjweather.weather.control.IFeedsControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.PagerConstraintLayout;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherDays40ViewControl;
import com.dradenix.mjweather.weather.control.WeatherFlipperViewControl;
import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherLiveViewViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.control.WeatherZodiacViewControl;
import com.dradenix.mjweather.weather.view.HomePageFrameLayout;
import com.dradenix.mjweather.weather.view.IndexListView;
import com.dradenix.mjweather.weather.view.WeatherAndShortView;
import com.dradenix.mjweather.weather.viewmodel.PageScrollData;
import com.dradenix.mjweather.weather.viewmodel.PageScrollState;
import com.dradenix.mjweather.weather.viewmodel.PageScrollViewModel;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.pulltorefresh.IFeedsTopChecker;
import com.dradenix.push.PushDeviceTool;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.view.PageGLTextureView;
import com.dradenix.weathersence.view.PageRender;
import com.dradenix.weathersence.view.ShareContextFactory;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONObject;

/**
 * 天气主页面布局
 */
public class WeatherPageView extends MJMultipleStatusLayout implements IMJMvpView, IWeatherPageView, HomePageFrameLayout.CheckAbsorbListener, IFeedsTopChecker {

    /**
     * Both location permissions. handleLocationPermission hands them to
     * hasRationaleForPermissions, where the fine permission also gets an app-ops check.
     */
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
            .ACCESS_COARSE_LOCATION};
    /**
     * Created in onCreateView before setUpOnCreateView runs. That method and initAdapter reach it
     * through getPresenter, and checkPresenter enforces the order.
     */
    protected WeatherPagePresenter mPresenter;
    /**
     * Every loading, empty and error call goes through this delegate. Its attached status impl
     * holds back dismissLoading while weatherUIHasData is false, so the loading view stays up over
     * an empty page.
     */
    private AbsStatusViewDelegate statusViewDelegate;

    private IndexListView listView;
    private HomePageFrameLayout homePageFrame;
    private WeatherListAdapter weatherListAdapter;
    private MJDialog notifyDialog;
    private MJDialog locationDialog;
    /**
     * firstVisiblePos and lastVisiblePos hold the list range from the last idle scroll, onEnter,
     * onSelected or scrollToTop. totalScrollY is the pixel offset computed by getTotalScroll. The
     * two condition fields cache the condition card's scroll range, and 0 in either one means it
     * has not been read yet.
     */
    private int firstVisiblePos, lastVisiblePos, totalScrollY, conditionScrollStart;
    private int conditionScrollEnd;
    /**
     * Millisecond timestamp at which the feeds indicator came above the bottom limit in
     * notifyFeeds. 0 means no feeds stay is being timed.
     */
    private long feedsShowStartTime;
    /**
     * Set by the host for the page that is in front. It gates notifyFeeds, showBannerAdData,
     * isShowContentView and the feeds-top reset in onConfigurationChanged.
     */
    private boolean isCurrentFragment;
    private float titleBarHeight;
    private float tabBarHeight;
    /**
     * Subtracted from the first card's measured height in computeTitleAlpha. The title fade
     * reaches 0 once the card has scrolled by its height minus this offset, not by its full
     * height.
     */
    private int bottomOffset;
    /**
     * First visible position last seen by the scroll listener. handleScrollSettle compares it with
     * initialScrollPos to pick the slide-up or slide-down event.
     */
    private int lastScrollPos = 0;
    /**
     * Set at the end of locationClosed, so that dialog is offered once per view instance.
     */
    private boolean locationClosedShown = false;
    /**
     * Set when the low-accuracy variant of locationWifiClosed is shown, which blocks a second one.
     * The Wi-Fi-closed variant ignores this flag.
     */
    private boolean accuracyLowShowed = false;
    /**
     * Last feeds-top decision made by checkFeeds. A change in it is what fires the feeds-top
     * status, the feed-show event and the page start or end, so each fires once per transition.
     */
    private boolean feedsTopShown;
    /**
     * Starts false, and the code here only ever sets it to true: on any scroll-state change and on
     * scroll mirrored from a sibling page. notifyDragging reads it.
     */
    private boolean userScrolling = false;
    /**
     * Set by dealRequestError and dealLocationError and cleared by showContentView. bindingCityID
     * uses it to return to content when cached weather is found for the new city.
     */
    private boolean inErrorState = false;
    /**
     * Result of the presenter's last loadWeatherData. Together with a non-empty adapter it makes
     * up weatherUIHasData.
     */
    private boolean hasWeatherData = false;
    /**
     * True while the zodiac card is outside its band. The first frame inside the band records one
     * zodiac exposure and clears it.
     */
    private boolean zodiacNeedsRecord = true;
    //处于feeds顶部时暂存的卡片数据
    private List<BaseCard> pendingFeedCards = null;

    /**
     * Any scene-height change zeroes the cached condition scroll range. The next idle scroll then
     * reads it again, together with weatherViewHeight, from the condition card. It is registered
     * on attach and removed on detach.
     */
    private final Observer<Object> sceneHeightObserver = new Observer<Object>() {
        @Override
        public void onChanged(@Nullable Object o) {
            conditionScrollStart = 0;
            conditionScrollEnd = 0;
        }
    };

    /**
     * Casts the context directly, so a context that is not a FragmentActivity throws
     * ClassCastException here, whereas getActivity returns null for a non-Activity context.
     */
    @Override
    public FragmentActivity getFragmentActivity() {
        return (FragmentActivity) getContext();
    }

    public WeatherPagePresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Each constructor leads into onCreateView. Java has already run the field initializers by
     * then, so scrollListener, initialScrollPos = -1 and the other defaults are in place before
     * the listener is registered.
     */
    public WeatherPageView(Context context) {
        super(context);
        onCreateView(context);
    }

    public WeatherPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public WeatherPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    /**
     * The order here matters. Screen size comes first so pageScroll has a width. Inflation
     * attaches the layout to this view. The status delegate must exist before any showLoading
     * call. The presenter must exist before setUpOnCreateView, because initAdapter and the GL
     * setup read it.
     */
    public void onCreateView(Context context) {
        updateScreenSize();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_weather_list_layout, this, true);
        setLightMode(true);
        //刷新点击事件
        setOnRetryClickListener(view1 -> retryLoad());
        //初始化数据展示封装类
        statusViewDelegate = new AbsStatusViewDelegate(getContext()) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                return new SingleStatusLoadingImpl(WeatherPageView.this.getContext());
            }
        };
        //具体状态展示接口实现类
        statusViewDelegate.attachStatusImpl(new MultipleStatusLayoutImpl(this) {
            @Override
            public void dismissLoading() {
                //界面还没有数据时不隐藏loading
                if (WeatherPageView.this.weatherUIHasData()) {
                    super.dismissLoading();
                }
            }
        });

        //实例化presenter
        mPresenter = new WeatherPagePresenter(this);

        checkPresenter();

        // The presenter's onCreate runs before the list and adapter exist, so it cannot rely on
        // weatherListAdapter.
        getPresenter().onCreate();

        setUpOnCreateView(view);

        // A null tab fragment skips the page-scroll subscription, and pageScroll then gets no data
        // from this path. The observer is bound to the fragment's lifecycle, not to this view's.
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        Activity mActivity = getActivity();
        if (mainFragment != null) {
            ViewModelProviders.of(mainFragment).get(PageScrollViewModel.class).getPageScrollLiveData().observe(mainFragment, this::pageScroll);
        }

        // Runs the parent's finish-inflate step by hand once the children from the inflated layout
        // are in place.
        super.onFinishInflate();
    }

    /**
     * Throws IllegalStateException when the presenter was not created. It is a guard on the
     * construction order, not on runtime input.
     */
    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * Compares the feeds root's top with the cached condition card height. While weatherViewHeight
     * is still 0, only a negative top counts as above.
     */
    private boolean isFeedsAboveConditionCard() {
        View feedsRootView = getFeedRootView();
        return feedsRootView != null && feedsRootView.getTop() < weatherViewHeight;
    }

    /**
     * Sends the advertisement-show event with code "2", and only while the feeds card sits above
     * the condition card height. handleScrollSettle and eventPageChange call it.
     */
    private void eventAdvertisementShow() {
        if (isFeedsAboveConditionCard()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "2");
        }
    }

    /**
     * Shows loading after a 1000 ms delay, then refreshes with permission only when this page's
     * city is the current area. A non-current page just shows loading until something else binds
     * data.
     */
    private void retryLoad() {
        showLoading(getContext().getString(R.string.loading), 1000L);
        if (getPresenter().getCurrentCityArea() != null && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())) {
            getPresenter().refreshWeatherWithPermission(false, null);
        }
    }

    /**
     * Only the page of the current area refreshes. With cached weather it asks for a forced
     * refresh delayed by 3 s; without cache it refreshes right away without force.
     */
    private void refreshWeatherIfCurrent() {
        if (getPresenter().getCurrentCityArea() != null && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())) {
            if (WeatherProvider.getInstance().getWeather(getPresenter().getCurrentCityArea()) != null) {
                getPresenter().doRefreshDelay(true, null, 3 * 1000L);
            } else {
                getPresenter().refreshWeatherWithPermission(true, null);
            }
        }
    }

    /**
     * feeds页面停留时长
     */
    private void recordFeedsStayDuration() {
        if (feedsShowStartTime == 0) {
            return;
        }

        // Example: with a start of 10,000 and a now of 10,150, the stay is 150 ms, which is
        // dropped. A now of 10,450 gives 450 ms, reported to both the feeds-category and the
        // stay-length event. The timer is zeroed on every path that gets this far.
        long feedsHowTime = System.currentTimeMillis() - feedsShowStartTime;
        //忽略极短的停留
        if (feedsHowTime < 200) {
            feedsShowStartTime = 0;
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_DURATION, "1", feedsHowTime);
        EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "4", feedsHowTime);
        feedsShowStartTime = 0;
    }

    @Override
    public void updateParentTitle(Weather currWeather) {

    }

    /**
     * 绑定城市到当前页面.
     */
    public void bindingCityID(AreaInfo areaInfo, boolean forceReset) {
        MJLogger.i("WeatherPageFragment", "WeatherPageView bindingCityID :" + areaInfo);
        // The presenter gets the city first. The adapter is then given the same city, and it is
        // set on the list again only if the list currently holds another adapter.
        getPresenter().onInitData(areaInfo);
        weatherListAdapter.updateCityInfo(areaInfo);
        if (listView.getAdapter() != weatherListAdapter) {
            listView.setAdapter(weatherListAdapter);
        }
        // With cached weather, the scene for its icon and day flag loads, the neighbouring cities
        // preload, and the matching scene's background key is drawn into fakeSceneImage. RGB_565
        // uses two bytes per pixel instead of four. The image stays until PageRender's scene-load
        // listener hides it.
        Weather currWeather = getPresenter().getWeatherData();
        if (currWeather != null) {
            MJSceneManager.getInstance().loadAssetsAsync(areaInfo, currWeather.mDetail.mCondition.mIcon, currWeather.mDetail.isDay(), currWeather.mDetail.mAvatar);
            loadAdjacentAreaScenes(areaInfo);
            SceneData targetSceneData = MJSceneDataManager.Companion.getInstance().findMatchScene(currWeather.mDetail.mCondition.mIcon, currWeather.mDetail.isDay());
            Picasso.get()
                    .load(targetSceneData.getCurrentBgKey())
                    .config(Bitmap.Config.RGB_565)
                    .into(fakeSceneImage);
            // Cached data is enough to leave an earlier error screen for this page.
            if (isInErrorState()) {
                showContentView();
            }
        } else {
            // A non-forced bind without weather clears the list here, and a forced bind clears it
            // just below, so the list is cleared exactly once in either case.
            if (!forceReset) {
                resetListData();
            }
            //没有天气数据时加载默认场景
            MJSceneManager.getInstance().loadAssetsAsync(areaInfo, 99, true, null);
            loadAdjacentAreaScenes(areaInfo);
        }

        // A forced rebind clears the list even when cached weather was found.
        if (forceReset) {
            resetListData();
        }

        // Loading shows after 1000 ms when the UI has no data, or on a forced rebind whose data
        // load failed, even though the adapter may still count as non-empty.
        hasWeatherData = getPresenter().loadWeatherData();
        if (!weatherUIHasData() || (!hasWeatherData && forceReset)) {
            showLoading(getContext().getString(R.string.loading), 1000L);
        }
        // Runs after loading is requested, so a non-current page keeps whatever state was just set
        // and makes no network request.
        refreshWeatherIfCurrent();

        // The avatar view, its image view, the renderer and AvatarConfig are all pointed at the
        // new city. AvatarConfig keys the binding by the area's cache key.
        PageAvatarView pageAvatar = getAvatarView();
        pageAvatar.updateAreaInfo(areaInfo);
        pageAvatar.getmAvatarIV().mInfo = areaInfo;
        if (pageRender != null) {
            pageRender.updateCityIndex(areaInfo);
        }
        AvatarConfig.getInstance().bindCityView(areaInfo.getCacheKey(), pageAvatar.getmAvatarIV());
    }

    /**
     * A lighter rebind than bindingCityID, with no scene or avatar work. It clears the list,
     * reloads cached data and shows delayed loading only when none was found, then refreshes if
     * this is the current city.
     */
    public void clearCurrDataSetLoading(AreaInfo info) {
        MJLogger.i("WeatherPageFragment", "WeatherPageView clearCurrDataSetLoading :" + info);
        getPresenter().onInitData(info);
        resetListData();
        hasWeatherData = getPresenter().loadWeatherData();
        if (!hasWeatherData) {
            showLoading(getContext().getString(R.string.loading), 1000L);
        }
        refreshWeatherIfCurrent();
    }

    /**
     * scrollToTop(true) only posts its work, while clearData runs now. The list is therefore empty
     * before the posted scroll reset and pending-card flush run.
     */
    private void resetListData() {
        scrollToTop(true);
        weatherListAdapter.clearData();
    }

    /**
     * Finds the areas whose city_index is one below and one above this one. At either end of the
     * list one of them stays null, which loadSceneForArea ignores. If two areas share an index,
     * the later one in the list wins.
     */
    private void loadAdjacentAreaScenes(AreaInfo areaInfo) {
        //预加载相邻城市的场景
        AreaInfo prevAreaInfo = null;
        AreaInfo nextAreaInfo = null;
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        if (areas == null) {
            return;
        }
        for (AreaInfo info : areas) {
            if (info.city_index == (areaInfo.city_index - 1)) {
                prevAreaInfo = info;
            } else if (info.city_index == (areaInfo.city_index + 1)) {
                nextAreaInfo = info;
            }
        }

        loadSceneForArea(prevAreaInfo);
        loadSceneForArea(nextAreaInfo);
    }

    /**
     * No-op while the adapter is empty. Otherwise it asks the condition card's view to hide its ad
     * when that view is a WeatherAndShortView.
     */
    public void hideAdView() {
        if (weatherListAdapter == null || weatherListAdapter.isEmpty()) {
            return;
        }
        WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null && viewControl.getView() != null && viewControl.getView() instanceof WeatherAndShortView) {
            WeatherAndShortView andShortView = (WeatherAndShortView) viewControl.getView();
            andShortView.addCityHideAd();
        }
    }

    /**
     * 页面消失的时候调用
     */
    public void onExit() {
        // Leaving the page. recordAdShow gets a range whose first index is above its last,
        // adRecorded is cleared so onEnter records again, and the feeds, per-card and live-view
        // stay times are flushed.
        attached = false;
        adRecorded = false;
        if (weatherListAdapter != null) {
            weatherListAdapter.recordAdShow(1, 0);
        }
        recordFeedsStayDuration();
        resetStayTimers(false);
        checkLiveViewStay(false);
    }

    //进入页面的时候调用
    public void onEnter() {
        // Reads the list range fresh before recording ad exposure, passing adRecorded so the
        // adapter can tell whether scrollToTop already recorded it.
        attached = true;
        if (weatherListAdapter != null) {
            if (null != listView) {
                firstVisiblePos = listView.getFirstVisiblePosition();
                lastVisiblePos = listView.getLastVisiblePosition();
            }
            weatherListAdapter.recordAdShow(firstVisiblePos, lastVisiblePos, adRecorded);
        }
        checkFeeds();
        // Cleared after checkFeeds, so feeds timing restarts from the next notifyFeeds rather than
        // from time spent away.
        feedsShowStartTime = 0;
        resetStayTimers(true);
        checkLiveViewStay(true);
    }

    /**
     * On exit, each running timer (non-zero start) reports its elapsed milliseconds under its own
     * LENGTH_OF_STAY code and is zeroed. On enter, all five are zeroed without reporting, which
     * drops any time that was not flushed.
     */
    private void resetStayTimers(boolean enter) {
        if (!enter) {
            if (day15StayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "2", System.currentTimeMillis() - day15StayStart);
                day15StayStart = 0;
            }
            if (hour24StayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "1", System.currentTimeMillis() - hour24StayStart);
                hour24StayStart = 0;
            }
            if (indexStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "3", System.currentTimeMillis() - indexStayStart);
                indexStayStart = 0;
            }
            if (midAdStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "5", System.currentTimeMillis() - midAdStayStart);
                midAdStayStart = 0;
            }
            if (bottomAdStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "6", System.currentTimeMillis() - bottomAdStayStart);
                bottomAdStayStart = 0;
            }
        } else {
            day15StayStart = 0;
            hour24StayStart = 0;
            indexStayStart = 0;
            midAdStayStart = 0;
            bottomAdStayStart = 0;
        }
    }

    /**
     * 页面显示的时候调用onResume
     *
     * @param topVisible .
     */
    public void onResume(boolean topVisible) {
        // Like onEnter but driven by the host's resume. The condition-card exposure, short-banner
        // exposure and a fresh ad check run only when the top is not visible, this is the weather
        // tab and feeds are not at the top.
        attached = true;
        feedsShowStartTime = 0;
        if (!topVisible) {
            if (isWeatherTab && !feedsTopShown) {
                eventMainPage();
                eventShortBannerShow();
                resetAdFlags();
                checkAdEvents(true);
            }
        }
        // Timers are zeroed even when the exposure events above were skipped.
        resetStayTimers(true);
        if (!topVisible) {
            eventLiveViewCard(true);
        }
        // Null when libGDX is not supported or the shared EGL context has not been delivered yet.
        if (glTextureView != null) {
            glTextureView.onResume();
        }
    }

    @Override
    public void checkAbsorb() {
        // Replays an idle scroll-state change through the shared listener. The feeds snap, page
        // statistics and settle logic then run when the frame asks for an absorb check, without a
        // real scroll event.
        if (null != scrollListener && null != listView) {
            scrollListener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean isFeedsTop() {
        // Feeds count as at the top when the root is attached, visible and within 10 px of the
        // list top. getFeedRootView already yields null while the first visible position is 0 or
        // 1, so the feeds card cannot be at the top then.
        View feedRootView = getFeedRootView();
        return feedRootView != null
                && feedRootView.isAttachedToWindow()
                && feedRootView.getVisibility() == VISIBLE
                && feedRootView.getTop() <= 10;
    }

    /**
     * False when there is no feeds root or it has no pager layout. Otherwise it returns the pager
     * layout's own touch state.
     */
    public boolean isFeedsTouched() {
        View feedsRootView = getFeedRootView();
        if (feedsRootView != null) {
            PagerConstraintLayout pagerLayout = feedsRootView.findViewById(R.id.feed_pager_layout);
            if (pagerLayout == null) {
                return false;
            }
            return pagerLayout.isTouched();
        }
        return false;
    }

    /**
     * 根据滚动位置更新标题栏和背景的透明度
     *
     * @param position 第一个可见的位置
     * @param dispatch 是否把滚动分发给其它页面
     */
    private void updateScrollPosition(int position, boolean dispatch) {
        // Only the page of the current area updates the shared title, and the others return early.
        // With dispatch set, the first child's offset is also handed to the tab fragment so
        // sibling pages can follow.
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        // Created lazily here. handleScrollSettle calls setIsScrollWeather on it without a null
        // check, so this has to run first.
        if (null == processPrefer) {
            processPrefer = new ProcessPrefer();
        }
        if (mainFragment != null) {
            if (getPresenter().getCurrentCityArea() == null || !getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())) {
                return;
            }
            // No first child means no offset to measure, so nothing changes.
            if (null == listView.getChildAt(0)) {
                return;
            }
            int firstChildTop = listView.getChildAt(0).getTop();

            if (dispatch) {
                mainFragment.disPatchScroll(this, position, firstChildTop);
            }

            float alpha = computeTitleAlpha(position, firstChildTop);
            // The alpha bands are handled here. A value in 0..1 on the first card fades the
            // background, the blur, the page avatar and the title ad together. A value of 2 or
            // more comes from the feeds band and goes only to the title bar, with the background
            // and the page avatar forced to 0. Anything else, including -1 when the list is pulled
            // down, goes to the title bar alone.
            if (position == 0 && (0 <= alpha && alpha <= 1)) {
                applyTitleAlpha(mainFragment, alpha);
                setTitleAdAlpha(alpha);
                mainFragment.setTitleBarAlpha(alpha);
            } else if (alpha >= 2) {
                mainFragment.setTitleBarAlpha(alpha);
                applyTitleAlpha(mainFragment, 0);
            } else {
                mainFragment.setTitleBarAlpha(alpha);
            }
            // A position past the first card forces background, blur and avatar to 0 after the
            // branches above. Through checkPauseScene that also switches the GL scene to on-demand
            // rendering.
            if (position != 0) {
                applyTitleAlpha(mainFragment, 0);
            }
        }
    }

    /**
     * Top of the last visible child, used as the frame's snap target when feeds are close to the
     * top. The list must have at least one child.
     */
    private int getFeedsLast() {
        return listView.getChildAt(listView.getChildCount() - 1).getTop();
    }

    /**
     * Returns 1.0 unless this visible page is current, has more than three cards with the last one
     * showing, and has an attached feeds root. Within a quarter of visibleContentHeight from the
     * top it maps the feeds top into 2..3. Example: with visibleContentHeight 1840 the quarter is
     * 460, so a top of 115 gives 0.25 + 2 = 2.25, and a top of 500 gives 1.0.
     */
    private float getFeedsAlpha() {
        ListView listView = getListView();

        if (
                getVisibility() == VISIBLE
                        && getPresenter().getCurrentCityArea() != null && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())
                        && listView.getChildCount() > 0
                        && weatherListAdapter != null
                        && weatherListAdapter.getCount() > 3
                        && listView.getLastVisiblePosition() == weatherListAdapter.getCount() - 1
                ) {
            MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
            if (viewControl == null) {
                return 1.0F;
            }
            View feedsRootView = viewControl.getView();
            if (feedsRootView != null && ViewCompat.isAttachedToWindow(feedsRootView) && feedsRootView.getParent() != null) {
                int feedsTop = feedsRootView.getTop();
                if (feedsTop > visibleContentHeight / 4) {
                    return 1.0F;
                } else {
                    // visibleContentHeight is a float, so this division keeps fractions. A top of
                    // 0 gives exactly 2, and a negative top falls below 2.
                    return (feedsTop / (visibleContentHeight / 4)) + 2;
                }
            }
        }
        return 1.0F;
    }

    /**
     * Background, blur and avatar share one alpha, and the same value decides whether the GL scene
     * keeps rendering.
     */
    private void applyTitleAlpha(TabWeatherFragment mainFragment, float alpha) {
        mainFragment.setBlurBGAlpha(alpha);
        mainFragment.setBgAlpha(alpha);
        getAvatarView().setAlpha(alpha);
        checkPauseScene(alpha);
    }

    /**
     * Returns -1 when the first child is pulled below the top. On the first card the fade is 1
     * minus the offset over (card height minus bottomOffset). Example: height 1400, bottomOffset
     * 400, top -250 gives 1 - 250/1000 = 0.75, while top -1200 gives -0.2, clamped to 0. Past the
     * first card, only feeds values of 2 or more survive; everything else becomes 0.
     */
    private float computeTitleAlpha(int position, int firstChildTop) {
        float alpha = -1f;
        if (firstChildTop > 0) {
            return alpha;
        }
        if (position == 0) {
            // An unmeasured or missing first child counts as fully opaque, not faded.
            if (listView == null || listView.getChildAt(0) == null || listView.getChildAt(0).getMeasuredHeight() == 0) {
                return 1;
            }
            //首卡滚动距离占首卡可滚动高度的比例决定透明度
            alpha = 1 - Math.abs((float) 1 * (float) firstChildTop / (listView.getChildAt(0).getMeasuredHeight() - (float) bottomOffset));
        } else {
            alpha = getFeedsAlpha();
            if (!(alpha >= 2)) {
                alpha = 0;
            }
        }
        if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * 设置页面是否可以滚动
     */
    public void setHomePageCanScroll(boolean scroll) {
        if (homePageFrame != null) {
            homePageFrame.setCanScrroll(scroll);
        }
    }

    /**
     * 设置是否是当前的页面
     */
    public void setIsCurrentFragment(boolean set) {
        this.isCurrentFragment = set;
    }

    /**
     * Only the 0..1 band affects the scene, so feeds values of 2 and up and the -1 pull-down value
     * are ignored. At 0 the texture view switches to render-on-demand, and any other value in the
     * band restores continuous rendering. renderPaused stops the mode from being set again on
     * every scroll frame.
     */
    public void checkPauseScene(float alpha) {
        if (alpha < 0 || alpha > 1) {
            return;
        }
        if (glTextureView == null) {
            return;
        }
        if (0 == alpha) {
            if (!renderPaused) {
                renderPaused = true;
                glTextureView.setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY);
            }
        } else {
            if (renderPaused) {
                renderPaused = false;
                glTextureView.setRenderMode(GLTextureView.RENDERMODE_CONTINUOUSLY);
            }
        }
    }

    /**
     * 设置当前页面是不是天气主页面
     */
    public void setIsWeatherTab(boolean set) {
        this.isWeatherTab = set;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        getPresenter().onDetachView();
        if (null != locationDialog) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }
        crystalAdControl(false);
        WeatherSizeHelper.getSceneHeightChangeLiveData().removeObserver(sceneHeightObserver);
        resetHour24Flags();
        resetDay15Flags();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        getPresenter().onAttachView();
        adRecorded = false;
        MJLogger.d("WeatherPageFragment", " onResumesss" + isCurrentFragment);
        crystalAdControl(true);
        feedsShowStartTime = 0;

        Context context = getContext();
        if (context instanceof FragmentActivity) {
            WeatherSizeHelper.getSceneHeightChangeLiveData().observe(((FragmentActivity) context), sceneHeightObserver);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        if (weatherListAdapter != null && isCurrentFragment) {
            WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), false);
        }
    }

    public AreaInfo getCityArea() {
        return getPresenter().getCurrentCityArea();
    }

    /**
     * 设置当前页面的位置
     */
    public void setPageIndex(int position) {
        pageIndex = position;
    }

    /**
     * While pages scroll, the page entering from the right shifts its scene container against its
     * screen x position. Example: screenWidth 1080 and pageWidthStep 360 with the page at x = 540
     * gives a shift of -540/1080 × 360 = -180. The left page and the idle state reset the shift to
     * 0.
     */
    public void pageScroll(PageScrollData data) {
        if (textureViewContainer != null && data != null) {
            if (data.getScrollState() == PageScrollState.IDEL) {
                textureViewContainer.setTranslationX(0.0F);
            } else if (data.getScrollState() == PageScrollState.SCROLL) {
                if (data.getRightIndex() == pageIndex) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    float translationX = -(float) location[0] / screenWidth * pageWidthStep;
                    textureViewContainer.setTranslationX(translationX);
                } else if (data.getLeftIndex() == pageIndex) {
                    textureViewContainer.setTranslationX(0.0F);
                }
            }
        }
    }

    /**
     * 设置背景的 和标题的颜色
     *
     * @param needAnimation
     */
    public void updateTitleAndBg(boolean needAnimation) {
        // Nothing happens without a presenter or tab fragment. The fragment owns the title and
        // background.
        if (getPresenter() == null) return;
        TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
        if (fragment != null) {
            MJLogger.d("zdxbgv22", "请求222");
            fragment.updateTitleAndBg(needAnimation);
        }
    }

    /**
     * Forces an idle state and reapplies the title for the current first position, dispatching to
     * sibling pages. It skips the work only when the list is already idle and a user scroll has
     * been seen.
     */
    public void notifyDragging() {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || !userScrolling) {
            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            getTotalScroll();
            firstVisiblePos = listView.getFirstVisiblePosition();
            updateScrollPosition(firstVisiblePos, true);
        }
    }

    /**
     * pageWidthStep is an integer third of the width, so 1080 gives 360 and 1081 also gives 360.
     */
    private void updateScreenSize() {
        screenWidth = DeviceTool.getScreenWidth();
        pageWidthStep = screenWidth / 3;
    }

    /**
     * With updateData, only the page whose city matches waits for the weather update before
     * refreshing the card. Without it, the condition card's short view only updates its avatar for
     * the given area.
     */
    public void updateWeatherCard(AreaInfo info, boolean updateData) {
        if (updateData) {
            if (info != null && info.equals(getPresenter().getCurrentCityArea())) {
                MJLogger.i("WeatherPageFragment", "updateWeatherCard wait for weather update done info:" + info);
                getPresenter().updateWeatherCardWait4WeatherUpdate();
            }
        } else {
            WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
            if (viewControl != null && viewControl.getView() != null && viewControl.getView() instanceof WeatherAndShortView) {
                WeatherAndShortView andShortView = (WeatherAndShortView) viewControl.getView();
                andShortView.setShowAvatar(info);
            }
        }
    }

    /**
     * Delegates to the condition card control when the adapter has one. weatherListAdapter must
     * already exist.
     */
    public void updateFrontTopView(@NonNull AreaInfo prevAreaInfo) {
        WeatherShorterAndInfoViewControl presenter1 = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (presenter1 != null) {
            presenter1.updateFrontTopView(prevAreaInfo);
        }
    }

    /**
     * The ad card refresh comes first, then the title and background are recomputed by the tab
     * fragment.
     */
    public void updateWeatherAd(boolean needAnimation) {
        if (weatherListAdapter != null) {
            weatherListAdapter.updateAdCard();
        }
        MJLogger.d("zdxbgv22", "请求44444");
        updateTitleAndBg(needAnimation);
    }

    public void getShareBitmap(final WeatherListAdapter.WeatherShareImgListener control) {
        weatherListAdapter.getShareBitmap(control);
    }

    public void gdtVideoControl(GDTVideoControlType type) {
        if (null != weatherListAdapter) {
            weatherListAdapter.gdtVideoControl(type);
        }
    }

    /**
     * Uses the stored visible range, which may be older than the list's current one.
     */
    public void crystalAdControl(boolean adBack) {
        if (weatherListAdapter != null) {
            weatherListAdapter.crystalAdControl(adBack, firstVisiblePos, lastVisiblePos);
        }
    }

    public void doRefresh(boolean force, WeatherUpdater.UPDATE_TYPE updateType) {
        getPresenter().refreshWeatherWithPermission(force, updateType);
    }

    public void destroyShareBitmap() {
        if (weatherListAdapter != null) {
            weatherListAdapter.destroyShareBitmap();
        }
    }

    /**
     * 滚动停止后触发各卡片的曝光统计
     *
     * @param delayed     是否延迟再更新一次滚动位置
     * @param delayMillis 延迟的毫秒数
     */
    private void handleScrollSettle(boolean delayed, int delayMillis) {
        processPrefer.setIsScrollWeather(-1);
        eventHour24AndDay15Show();
        eventFeedbackEntranceShow();
        eventLiveViewCard(true);
        eventFlipperCard();
        eventDays40Card(true);
        eventIndexShow();
        eventZodiacShow();
        checkAdEvents(false);
        eventTopBannerScroll();
        eventConditionCardShow();
        eventAdvertisementShow();
        if (delayed && delayMillis > 0) {
            postDelayed(() -> {
                if (listView != null) {
                    updateScrollPosition(listView.getFirstVisiblePosition(), true);
                }
            }, delayMillis);
        } else {
            updateScrollPosition(firstVisiblePos, true);
        }
        if (!delayed) {
            weatherListAdapter.recordAdShowWithFeedTop(firstVisiblePos, lastVisiblePos, feedsTopShown);
        }
        // initialScrollPos is captured by the first onScroll after it was reset to -1. Example:
        // start 0 and end 3 sends slide-up with "3", and start 3 and end 1 sends slide-down with
        // "1", after which it returns to -1. When start and end are equal, no event is sent and
        // the start is kept.
        if (initialScrollPos >= 0 && lastScrollPos != initialScrollPos) {
            try {
                if (lastScrollPos > initialScrollPos) {
                    JSONObject properties = new JSONObject();
                    properties.put("property1", "0");
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, String.valueOf(lastScrollPos), properties);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_DOWN, String.valueOf(lastScrollPos));
                }
            } catch (Exception e) {
                MJLogger.e("WeatherPageFragment", e);
            }
            initialScrollPos = -1;
        }
    }

    /**
     * 判断天气有数据
     */
    @Override
    public boolean weatherUIHasData() {
        int uiWeatherDataCount = 0;
        if (null != weatherListAdapter && !weatherListAdapter.isEmpty()) {
            uiWeatherDataCount = 1;
        }
        return hasWeatherData || uiWeatherDataCount == 1;
    }

    /**
     * 判断天气是否正在更新
     */
    public boolean isWeatherUpdating() {
        boolean isUpdate = false;
        if (null != getPresenter()) {
            TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
            CITY_STATE cityState = null;
            if (null != mainFragment) {
                cityState = mainFragment.getCityState(getCityArea());
            }
            if (null != cityState && cityState == CITY_STATE.UPDATE) {
                isUpdate = true;
            } else {
                isUpdate = false;
            }
        }
        return isUpdate;
    }

    /**
     * Called when this page becomes selected. It recomputes the title without dispatching to other
     * pages, then refreshes live-view exposure and the feeds control.
     */
    public void onSelected() {
        firstVisiblePos = listView.getFirstVisiblePosition();
        updateScrollPosition(firstVisiblePos, false);
        eventLiveViewCard(true);
        eventFeedCard();
    }

    public void notifyFeeds() {
        if (!isCurrentFragment) {
            return;
        }
        if (!attached) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }


        View feedRootView = getFeedRootView();
        if (feedRootView == null) {
            return;
        }

        View indicator = feedRootView.findViewById(R.id.indicator);
        if (indicator == null) {
            return;
        }

        int[] location = new int[2];
        indicator.getLocationOnScreen(location);
        // Example: screen height 2340, tab height 150 and 40 sp at 3 px per sp give a limit of
        // 2340 - 150 - 120 = 2070.
        float limit = DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) - DeviceTool.sp2px(40);
        if (location[1] < limit) { //小于底部Tab上方40sp
            if (!newTabShown) {
                newTabShown = true;
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_TAB);
            }

            if (feedsShowStartTime == 0) {
                feedsShowStartTime = System.currentTimeMillis();
            }
        } else {
            recordFeedsStayDuration();
        }
    }

    /**
     * Null while the adapter has three or fewer items, the first visible position is 0 or 1, or
     * the feeds control has no view. The guard keeps feeds logic off while the top cards fill the
     * screen.
     */
    private View getFeedRootView() {
        ListView listView = getListView();
        if (weatherListAdapter == null
                || weatherListAdapter.getCount() <= 3
                || listView.getFirstVisiblePosition() <= 1) {
            return null;
        }

        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
        if (viewControl == null || viewControl.getView() == null) {
            return null;
        }

        return viewControl.getView();
    }

    /**
     * Only the smooth path does anything, and its work is posted to the list's queue, so the state
     * below changes after the current frame.
     */
    public void scrollToTop(boolean smooth) {
        if (listView != null && smooth) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The frame gets a target eight screen heights above the top with factor 2.0.
                    // The visible range is then set to (0, 1) ahead of any scroll callback, and
                    // adRecorded tells onEnter that exposure was already recorded.
                    homePageFrame.setFinalY(-DeviceTool.getScreenHeight() * 8, 2.0F);
                    firstVisiblePos = 0;
                    lastVisiblePos = 1;
                    if (weatherListAdapter != null) {
                        adRecorded = true;
                        weatherListAdapter.recordAdShow(firstVisiblePos, lastVisiblePos);
                    }
                    // Feed cards held back by showWeatherData while the feeds card was at the top
                    // are applied here, once the page is back at its top.
                    if (null != pendingFeedCards && !pendingFeedCards.isEmpty()) {
                        if (weatherListAdapter != null) {
                            weatherListAdapter.update(pendingFeedCards);
                        }
                        pendingFeedCards = null;
                    }
                }
            });
        }
    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom() {
        // Sets the frame's target to the last visible child's top. Nothing happens while the list
        // is empty.
        if (homePageFrame != null && listView != null && listView.getChildCount() > 0) {
            homePageFrame.setFinalY(listView.getChildAt(listView.getChildCount() - 1).getTop());
        }
    }

    /**
     * The offset is the adapter's total height for the first visible position minus the first
     * child's top. A total of 3000 with a top of -150 gives 3150. Without a first child the
     * previous value stays.
     */
    private void getTotalScroll() {
        if (listView != null) {
            int pos = listView.getFirstVisiblePosition();
            if (listView.getChildAt(0) != null) {
                int top = listView.getChildAt(0).getTop();
                totalScrollY = weatherListAdapter.getTotalHeight(pos) - top;
            }
        }
    }

    /**
     * Reads the offset cached by the last getTotalScroll, not the live list.
     */
    public boolean isWeatherScrollToTop() {
        return totalScrollY == 0;
    }

    /**
     * Adapter cleanup runs before the presenter's.
     */
    public void onDestroy() {
        if (weatherListAdapter != null) {
            weatherListAdapter.onDestroy();
        }
        getPresenter().onDestroy();
    }

    @Override
    public void updateZodiacCard(int mPreviousPosition) {
        if (null != weatherListAdapter) {
            MJLogger.d("zodiacc", "updateZodiacCard: ");
            weatherListAdapter.updateZodiacCard(mPreviousPosition);
        }
    }

    public void checkFeeds() {
        // Hidden or detached pages keep their feeds-top state unchanged. Any exception inside is
        // logged and the state may be left half-updated.
        if (getVisibility() != VISIBLE || !isAttachedToWindow()) {
            return;
        }

        try {
            TabWeatherFragment mainFragment = (getPresenter() == null) ? null : getPresenter().getTabWeatherFragment(getActivity());
            if (mainFragment == null) {
                return;
            }
            // On the change to not-top, the shared status is cleared and the news-feed page ends
            // once. The title, the feeds ad and the pager flag are then set to the not-top state
            // on every call.
            if (!isFeedsTop()) {
                if (feedsTopShown) {
                    MJLogger.i("WeatherFeedsTopManager", "checkFeeds update false");
                    WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), false);
                    EventManager.onPageEnd("news_feed");
                }
                feedsTopShown = false;
                mainFragment.showTitleWithDebounce(false);
                changeAdVisibilityWhenFeedisTop(false);
                setFeedsTopState(false);
            } else {
                // On the change to top, the feed-show event, the shared status and the news-feed
                // page start fire once. Bottom video stops when the tab fragment is not in its
                // feeds state.
                if (!feedsTopShown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEED_SHOW);
                    MJLogger.i("WeatherFeedsTopManager", "checkFeeds update true");
                    WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), true);
                    EventManager.onPageStart("news_feed");
                }
                feedsTopShown = true;
                boolean isFeedsStatu = mainFragment.getIsFeeds();
                if (!isFeedsStatu) {
                    weatherListAdapter.stopBottomVideo();
                }
                mainFragment.showTitleWithDebounce(true);
                changeAdVisibilityWhenFeedisTop(true);

                setFeedsTopState(true);
            }
        } catch (Exception e) {
            MJLogger.e("WeatherPageFragment", e);
        }
    }

    /**
     * Passes the flag to the feeds pager layout. It does nothing when there is no feeds root or
     * pager.
     */
    private void setFeedsTopState(boolean feedsTopShown) {
        View feedsRootView = getFeedRootView();
        if (feedsRootView == null) {
            return;
        }
        PagerConstraintLayout pagerLayout = feedsRootView.findViewById(R.id.feed_pager_layout);
        if (pagerLayout == null) {
            return;
        }
        pagerLayout.setFeedsTop(feedsTopShown);
    }

    /**
     * A feeds alpha strictly between 2 and 3 means the feeds top lies inside the snap band but is
     * not yet at 0. The frame then snaps to the last child and the city is marked feeds-top.
     */
    public void checkFeedsWhenAdClose() {
        float feedsAlpha = getFeedsAlpha();
        if (feedsAlpha > 2 && feedsAlpha < 3) {
            homePageFrame.setFinalY(getFeedsLast(), 2.0F);
            WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), true);
        }
    }

    /**
     * Uses the same guard as getFeedRootView, and also requires the feeds view to be in a parent.
     * Only IFeedsControl implementations are told.
     */
    public void changeAdVisibilityWhenFeedisTop(boolean isFeedsTop) {
        ListView listView = getListView();
        if (weatherListAdapter == null
                || weatherListAdapter.getCount() <= 3
                || listView.getFirstVisiblePosition() <= 1) {
            return;
        }

        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
        if (viewControl == null || viewControl.getView() == null || viewControl.getView().getParent() == null) {
            return;
        }

        if (viewControl instanceof IFeedsControl) {
            ((IFeedsControl) viewControl).changeAdVisibilityWhenFeedisTop(isFeedsTop);
        }
    }

    /**
     * Same guard as changeAdVisibilityWhenFeedisTop. It scrolls the feeds control to its own top,
     * not this list.
     */
    public void feedsToTop() {
        ListView listView = getListView();
        if (weatherListAdapter == null
                || weatherListAdapter.getCount() <= 3
                || listView.getFirstVisiblePosition() <= 1) {
            return;
        }

        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
        if (viewControl == null || viewControl.getView() == null || viewControl.getView().getParent() == null) {
            return;
        }

        if (viewControl instanceof IFeedsControl) {
            ((IFeedsControl) viewControl).scrollToTop();
        }
    }

    /**
     * Same guard again. It forces the feeds control to refresh its top banner ad.
     */
    public void updateFeedTopBannerAdByForce() {
        ListView listView = getListView();
        if (weatherListAdapter == null
                || weatherListAdapter.getCount() <= 3
                || listView.getFirstVisiblePosition() <= 1) {
            return;
        }

        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
        if (viewControl == null || viewControl.getView() == null || viewControl.getView().getParent() == null) {
            return;
        }

        if (viewControl instanceof IFeedsControl) {
            ((IFeedsControl) viewControl).updateFeedTopBannerAdByForce();
        }
    }

    /**
     * Pausing flushes the feeds and per-card stay times, destroys a FeedsListViewControl, pauses
     * the GL view and resets the 24-hour and 15-day flags so they can fire again on return.
     */
    public void onPause() {
        attached = false;
        recordFeedsStayDuration();
        destroyFeedsControl();
        resetStayTimers(false);
        eventLiveViewCard(false);
        if (glTextureView != null) {
            glTextureView.onPause();
        }
        resetHour24Flags();
        resetDay15Flags();
    }

    /**
     * Only the FeedsListViewControl type is destroyed here. Other feeds controls are left alone.
     */
    private void destroyFeedsControl() {
        if (null == weatherListAdapter) {
            return;
        }
        MJWhetherViewControl feedsViewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
        if (feedsViewControl == null) {
            return;
        }
        if (feedsViewControl instanceof FeedsListViewControl) {
            ((FeedsListViewControl) feedsViewControl).onDestroy();
        }
    }

    private void resetDay15Flags() {
        day15Shown = false;
        day15CurveShown = false;
        day15LowerShown = false;
    }

    private void resetHour24Flags() {
        hour24Shown = false;
        hour24CurveShown = false;
        hour24LowerShown = false;
    }

    /**
     * Mirrors another page's scroll position onto this list. Calls from this page itself are
     * ignored, which avoids a loop with the dispatch in updateScrollPosition.
     */
    public void onScroll(WeatherPageView view, int firstVisiblePosition, int top) {
        if (this != view) {
            if (listView != null) {
                userScrolling = true;
                listView.setSelectionFromTop(firstVisiblePosition, top);
                getTotalScroll();
            }
        }
    }

    /**
     * Wires the list and frame, derives the size fields and builds the adapter.
     * visibleContentHeight needs stickyThreshold and tabBarHeight first, so those lines must stay
     * above it.
     */
    protected void setUpOnCreateView(View rootView) {
        homePageFrame = (HomePageFrameLayout) rootView.findViewById(R.id.fl_container);
        homePageFrame.setCheckAbsorbListener(this);
        listView = rootView.findViewById(android.R.id.list);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setTopChecker(this);
        // The sum of two dimension resources. computeTitleAlpha subtracts it from the first card's
        // height.
        bottomOffset = (int) (DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height) + DeviceTool.getDeminVal(R.dimen.x67));
        stickyMinHeight = DeviceTool.dp2px(90);
        titleBarHeight = DeviceTool.getStatusBarHeight() + DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        // stickyThreshold is 90 dp plus the status bar. eventIndexShow uses it as the top bound of
        // the index band.
        stickyThreshold = stickyMinHeight + DeviceTool.getStatusBarHeight();
        tabBarHeight = getContext().getResources().getDimension(R.dimen.main_fragment_tab_height);
        initAdapter();
        // Example: screen 2340, 90 dp = 270 plus a status bar of 80 gives a threshold of 350, and
        // a tab of 150 leaves 2340 - 350 - 150 = 1840.
        visibleContentHeight = (DeviceTool.getScreenHeight() - stickyThreshold - tabBarHeight);
        showNetworkSettingsLink();
        textureViewContainer = rootView.findViewById(R.id.page_texture_view_container);

        // The renderer exists before any GL view, so bindingCityID can update its city and the
        // scene-load listener can be set right away.
        pageRender = new PageRender();
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment((Activity) getContext());
        // The GL view is built only once the tab fragment supplies its EGL configuration. It
        // shares the fragment's context through a version-2 ShareContextFactory, keeps it on
        // pause, and goes in at index 0 so it sits beneath the container's other children.
        if (DeviceTool.supportLibGdx() && mainFragment != null) {
            mainFragment.getEglContextLiveData().observe(mainFragment, (input) -> {
                glTextureView = new PageGLTextureView(getContext());
                glTextureView.setPreserveEGLContextOnPause(true);
                glTextureView.setEGLConfigChooser((egl, display) -> input.mEGLConfig);
                glTextureView.setEGLContextFactory(new ShareContextFactory(2, mainFragment.getEglContextProducer()));
                glTextureView.setRenderer(pageRender);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                textureViewContainer.addView(glTextureView, 0, params);
            });
        }
        fakeSceneImage = findViewById(R.id.page_fake_scene_2);
        // When the renderer reports a loaded scene, the placeholder image is removed from layout.
        pageRender.setOnSceneLoadListener(() -> fakeSceneImage.setVisibility(View.GONE));
    }

    //实时天气卡片曝光
    public void eventLiveViewCard(boolean isChange) {
        // weatherListAdapter must be set. The list and tab bar height let the control judge its
        // own visibility.
        WeatherLiveViewViewControl viewControl = (WeatherLiveViewViewControl) weatherListAdapter.getViewControl(CardType.WEATHER_LIVE_VIEW);
        if (viewControl != null) {
            viewControl.eventLiveViewCard(listView, tabBarHeight);
        }
    }

    private void checkLiveViewStay(boolean isChange) {
        // Starts or stops the live-view card's own stay timer.
        WeatherLiveViewViewControl viewControl = (WeatherLiveViewViewControl) weatherListAdapter.getViewControl(CardType.WEATHER_LIVE_VIEW);
        if (viewControl != null) {
            viewControl.checkStayTime(isChange);
        }
    }

    //15天标题广告位
    public void event15DaysTitleAd() {
        // The city id falls back to -1 when the page has no area.
        if (weatherListAdapter == null) {
            return;
        }
        WeatherDay15ViewControl viewControl = (WeatherDay15ViewControl) weatherListAdapter.getViewControl(CardType.FORECAST_15_DAYS);
        AreaInfo areaInfo = getCityArea();
        if (viewControl != null) {
            MJLogger.d("15days_title_icon", "from tab切换 WeatherPageView请求");
            viewControl.loadTitleAdData(areaInfo == null ? -1 : areaInfo.cityId);
        }
    }

    //全面天气卡片曝光
    public void eventFlipperCard() {
        // Delegates exposure for the flipper card to its control.
        WeatherFlipperViewControl viewControl = (WeatherFlipperViewControl) weatherListAdapter.getViewControl(CardType.FLIPPER);
        if (viewControl != null) {
            viewControl.eventShow(listView, tabBarHeight);
        }
    }

    public void eventDays40Card(boolean isChange) {
        WeatherDays40ViewControl control = (WeatherDays40ViewControl) weatherListAdapter.getViewControl(CardType.DAYS_40);
        if (control != null) {
            control.eventShow(listView, tabBarHeight);
        }
    }

    /**
     * Refreshes whichever of the two feeds control types is present.
     */
    public void eventFeedCard() {
        MJWhetherViewControl viewControl = weatherListAdapter.getViewControl(CardType.FEEDS_LIST);
        if (viewControl == null) {
            return;
        }
        if (viewControl instanceof FeedsListViewControl) {
            ((FeedsListViewControl) viewControl).refresh();
        } else if (viewControl instanceof FeedsSingleChannelControl) {
            ((FeedsSingleChannelControl) viewControl).refresh();
        }
    }

    /**
     * Reports the condition card and its two-day view as shown.
     */
    public void eventMainPage() {
        WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null) {
            viewControl.eventMainPage();
            viewControl.eventTwoDaysViewShow();
        }
    }

    /**
     * Resets the ad flags and re-runs the ad checks for a page change. checkAdEvents already calls
     * checkAdVisibility once day15End is known, so the extra call is made only while day15End is
     * still 0.
     */
    public void eventPageChange() {
        resetAdFlags();
        checkAdEvents(true);
        eventAdvertisementShow();
        if (day15End == 0) {
            checkAdVisibility();
        }
    }

    //简短天气卡片曝光
    public void eventShortBannerShow() {
        WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null) {
            viewControl.eventShortBannerShow();
        }
    }

    //24小时和15天卡片曝光及停留时长
    private void eventHour24AndDay15Show() {
        // The 24-hour position is computed lazily and stays cached once non-zero. Until both it
        // and weatherViewHeight are known, no 24-hour event fires.
        if (hour24Start == 0) {
            getHour24Max();
        }
        boolean show24Hours = false;
        if (hour24Start != 0 && weatherViewHeight != 0) {
            // Example: hour24Start 2500, weatherViewHeight 1800 and range 400 give a shown window
            // of 1100..2500. The flag resets only at 2900 or more or 700 or less, so offsets
            // between those bounds neither fire nor reset.
            if (totalScrollY <= hour24Start && totalScrollY >= hour24Start - (weatherViewHeight - hour24ScrollRange)) {
                if (!hour24Shown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_24HOUR_SHOW, "0");
                    hour24Shown = true;
                }
                if (0 == hour24StayStart) {
                    hour24StayStart = System.currentTimeMillis();
                }
                show24Hours = true;
            } else if (totalScrollY >= hour24Start + hour24ScrollRange || totalScrollY <= hour24Start - weatherViewHeight) {
                hour24Shown = false;
            }
            // The curve event ("1") uses the open window (700, 2500) from the same example and
            // resets outside it.
            if (totalScrollY < hour24Start && totalScrollY > hour24Start - weatherViewHeight) {
                if (!hour24CurveShown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_24HOUR_SHOW, "1");
                    hour24CurveShown = true;
                }
            } else {
                hour24CurveShown = false;
            }
            // The lower-part event ("2") uses the window (1100, 2900), which is shifted down by
            // the 24-hour range.
            if (totalScrollY < hour24Start + hour24ScrollRange && totalScrollY > hour24Start - weatherViewHeight + hour24ScrollRange) {
                if (!hour24LowerShown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_24HOUR_SHOW, "2");
                    hour24LowerShown = true;
                }
            } else {
                hour24LowerShown = false;
            }
        }
        // Recomputed on every settle, because the ad heights above the 15-day card can change.
        getDay15Max();
        WeatherDay15ViewControl weatherDay15ViewControl = (WeatherDay15ViewControl) weatherListAdapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (weatherDay15ViewControl != null) {
            weatherDay15ViewControl.eventScroll(listView, tabBarHeight);
        }
        boolean show15Days = false;
        if (day15Start != 0 && weatherViewHeight != 0) {
            // Same three windows as the 24-hour card, built on day15Start. Each event carries "1"
            // or "0" depending on whether the curve display is enabled, plus the band as a
            // property.
            if (totalScrollY <= day15Start && totalScrollY >= day15Start - (weatherViewHeight - day15ScrollRange)) {
                if (!day15Shown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_15DAYS_SHOW, getDefaultPrefer().day15ShowCurve() ? "1" : "0", EventParams.getProperty("0"));
                    day15Shown = true;
                }
                if (0 == day15StayStart) {
                    day15StayStart = System.currentTimeMillis();
                }
                show15Days = true;
            } else if (totalScrollY >= day15Start + day15ScrollRange || totalScrollY <= day15Start - weatherViewHeight) {
                day15Shown = false;
            }
            if (totalScrollY < day15Start && totalScrollY > day15Start - weatherViewHeight) {
                if (!day15CurveShown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_15DAYS_SHOW, getDefaultPrefer().day15ShowCurve() ? "1" : "0", EventParams.getProperty("1"));
                    day15CurveShown = true;
                }
            } else {
                day15CurveShown = false;
            }
            if (totalScrollY < day15Start + day15ScrollRange && totalScrollY > day15Start - weatherViewHeight + day15ScrollRange) {
                if (!day15LowerShown) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_15DAYS_SHOW, getDefaultPrefer().day15ShowCurve() ? "1" : "0", EventParams.getProperty("2"));
                    day15LowerShown = true;
                }
            } else {
                day15LowerShown = false;
            }
        }
        // A card that left its shown window has its stay time reported now and its timer zeroed.
        if (!show15Days && day15StayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "2", System.currentTimeMillis() - day15StayStart);
            day15StayStart = 0;
        }
        if (!show24Hours && hour24StayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "1", System.currentTimeMillis() - hour24StayStart);
            hour24StayStart = 0;
        }
    }

    /**
     * Reports the feedback entrance only at the very top of a located city's page. areaInfo must
     * not be null.
     */
    public void eventFeedbackEntranceShow(AreaInfo areaInfo) {
        if (firstVisiblePos == 0 && lastVisiblePos <= 1 && totalScrollY == 0 && areaInfo.isLocation) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "4");
        }
    }

    public void eventFeedbackEntranceShow() {
        eventFeedbackEntranceShow(getPresenter().getCurrentCityArea());
    }

    //生活指数
    private void eventIndexShow() {
        // The control gets the list's on-screen rectangle with the bottom tab height cut off. The
        // stay timer runs while the index card is in the visible range and its top lies between
        // stickyThreshold and its own height plus the tab bar height.
        WeatherIndexViewControl viewControl = (WeatherIndexViewControl) weatherListAdapter.getViewControl(CardType.INDEX);
        boolean showIndex = false;
        if (viewControl != null) {
            listView.getGlobalVisibleRect(globalVisibleRect);
            viewControl.eventIndexViewCard(globalVisibleRect.left, globalVisibleRect.top, globalVisibleRect.right,
                    (int) (globalVisibleRect.bottom - DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)));
            View indexView = viewControl.getView();
            if (indexView != null) {
                int measuredHeight = indexView.getHeight();
                if (measuredHeight != 0) {
                    int top = indexView.getTop();
                    //没有显示时不作处理
                    int indexPostion = viewControl.getViewPosition();
                    // Without this position check, a recycled view could report a top that belongs
                    // to another row.
                    if (listView.getFirstVisiblePosition() <= indexPostion && listView.getLastVisiblePosition() >= indexPostion) {
                        if (stickyThreshold <= top && top <= measuredHeight + tabBarHeight) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDEX_SHOW);
                            if (0 == indexStayStart) {
                                indexStayStart = System.currentTimeMillis();
                            }
                            showIndex = true;
                        }
                    }
                }
            }
        }
        if (!showIndex && indexStayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "3", System.currentTimeMillis() - indexStayStart);
            indexStayStart = 0;
        }
    }

    /**
     * The condition card counts as shown only when its visible rectangle starts exactly at the
     * title bar and is exactly weatherViewHeight tall. Each entry into that state fires once, and
     * the two-day view is reported on every call.
     */
    private void eventConditionCardShow() {
        if (null != weatherListAdapter && null != listView) {
            MJViewControl curViewControl = weatherListAdapter.getViewControl(CardType.CONDITION);
            if (curViewControl == null) {
                return;
            }

            WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) curViewControl;
            View curView = viewControl.getView();
            if (curView == null) {
                return;
            }

            Rect curRect = new Rect();
            curView.getGlobalVisibleRect(curRect);
            // Refreshed from WeatherSizeHelper here, so the match uses the current title height,
            // not the one from setup.
            titleBarHeight = WeatherSizeHelper.getTitleBarHeight();

            if (curRect.top > 0 && curRect.bottom > 0 && curRect.top == titleBarHeight && curRect.bottom == titleBarHeight + weatherViewHeight) {
                if (!mainPageShown) {
                    mainPageShown = true;
                    viewControl.eventMainPage();
                    viewControl.eventShortBannerShow();
                }
            } else if (mainPageShown) {
                mainPageShown = false;
            }
            viewControl.eventTwoDaysViewShow();
        }
    }

    public void eventTopBannerScroll() {
        WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null) {
            viewControl.eventTopBannerScroll(totalScrollY);
        }
    }

    //首页星座卡片可统计的屏幕范围
    private int zodiacScreenBottom = -1;
    private int zodiacScreenTop = -1;

    /**
     * Records one zodiac exposure each time the whole card enters the band. It prefers the first
     * fully visible zodiac item. When none is fully visible, it takes the first partly visible
     * one, but only if its left edge is right of 0.
     */
    private void eventZodiacShow() {
        if (zodiacScreenBottom == -1) {
            zodiacScreenBottom = (int) (DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
            zodiacScreenTop = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) + DeviceTool.getStatusBarHeight());
        }
        MJWhetherViewControl whetherViewControl = weatherListAdapter.getViewControl(CardType.ZODIAC);
        if (whetherViewControl == null) {
            return;
        }
        WeatherZodiacViewControl zodiacViewControl = (WeatherZodiacViewControl) whetherViewControl;
        View zodiacViewControlView = zodiacViewControl.getView();
        if (zodiacViewControlView == null) {
            return;
        }
        int[] location = new int[2];
        zodiacViewControlView.getLocationOnScreen(location);
        if (location[1] + zodiacViewControlView.getHeight() <= zodiacScreenBottom && location[1] >= zodiacScreenTop) {
            if (zodiacNeedsRecord) {
                RecyclerView recyclerView = zodiacViewControlView.findViewById(R.id.mRecyclerView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                    int[] locationX = new int[2];
                    int visibleZodiac = linearLayoutManager.findFirstVisibleItemPosition();
                    View visibleView = linearLayoutManager.findViewByPosition(visibleZodiac);
                    if (visibleView == null) {
                        return;
                    }
                    visibleView.getLocationOnScreen(locationX);
                    if (locationX[0] > 0) {
                        zodiacViewControl.setRecordedZodiac(visibleZodiac);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_SHOW, String.valueOf(visibleZodiac));
                    }
                } else if (firstCompletelyVisibleItemPosition >= 0 && firstCompletelyVisibleItemPosition < 12/* 十二星座卡片数量*/) {
                    zodiacViewControl.setRecordedZodiac(firstCompletelyVisibleItemPosition);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_SHOW, String.valueOf(firstCompletelyVisibleItemPosition));

                }
                // Cleared even when no event was sent, so a retry happens only after the card
                // leaves the band and comes back.
                zodiacNeedsRecord = false;
            }
        } else {
            zodiacNeedsRecord = true;
        }
    }

    /**
     * The tab fragment must exist here, because its child fragment manager goes to the adapter.
     */
    private void initAdapter() {
        FragmentManager fragmentManager = getPresenter().getTabWeatherFragment(getActivity()).getChildFragmentManager();
        weatherListAdapter = new WeatherListAdapter(getActivity(), fragmentManager, getPresenter(), getCityArea());
        listView.setAdapter(weatherListAdapter);
    }

    @Override
    public void showWeatherData(List<BaseCard> feeds) {
        // While the feeds card is at the top, new cards are held in pendingFeedCards so the list
        // does not jump under the reader, and scrollToTop applies them later. Otherwise any held
        // cards are dropped in favour of the new set.
        if (isFeedsTop()) {
            pendingFeedCards = feeds;
            if (weatherListAdapter != null) {
                weatherListAdapter.checkFeedsTop();
            }
        } else {
            pendingFeedCards = null;
            if (weatherListAdapter != null) {
                weatherListAdapter.update(feeds);
            }
        }
    }

    /**
     * Passes the city state and tip to the condition card, if there is one.
     */
    public void updateStatus(CITY_STATE status, String updateTip) {
        if (weatherListAdapter != null) {
            WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
            if (viewControl != null) {
                viewControl.updateStatus(status, updateTip);
            }
        }
    }

    /**
     * The 15-day control is flagged as changed before updateConfig so it rebuilds with the new
     * settings. The 24-hour control updates through its own method.
     */
    public void updateHour24Day15() {
        //day15
        MJWhetherViewControl viewControl = weatherListAdapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (viewControl != null) {
            WeatherDay15ViewControl day15ViewControl = (WeatherDay15ViewControl) viewControl;
            viewControl.mConfigChanged = true;
            day15ViewControl.updateConfig();
        }
        //hour24
        viewControl = weatherListAdapter.getViewControl(CardType.FORECAST_24_HOURS);
        if (viewControl != null) {
            WeatherHour24ViewControl hour24ViewControl = (WeatherHour24ViewControl) viewControl;
            hour24ViewControl.updateConfigure();
        }
    }

    /**
     * True without an adapter. With a condition short view it checks that view's screen y is above
     * 0; otherwise it falls back to a zero scroll offset.
     */
    public boolean isWeatherShortTop() {
        if (null == weatherListAdapter) {
            return true;
        }
        WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null && viewControl.getView() != null && viewControl.getView() instanceof WeatherAndShortView) {
            WeatherAndShortView shortView = (WeatherAndShortView) viewControl.getView();
            int[] location = new int[2];
            //获取viewControl绝对位置信息
            shortView.getLocationOnScreen(location);
            if (location[1] > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return totalScrollY <= 0;
        }
    }

    @Override
    public void showBannerAdData() {
        if (null != weatherListAdapter) {
            if (isCurrentFragment) {
                weatherListAdapter.loadBannerAdView();
            }
        }
    }

    @Override
    public boolean isShowContentView() {
        return isCurrentFragment;
    }

    @Override
    public void showContentView() {
        inErrorState = false;
        if (statusViewDelegate != null) {
            statusViewDelegate.cancelPendingLoading();
        }
        super.showContentView();
    }

    /**
     * One instance serves both the list and the frame. scrollState and adRecorded are fields of
     * the page, while lastScrollState and pageStatStarted belong to this listener.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastScrollState;
        private boolean pageStatStarted;

        /**
         * 上次不是触摸滚动, 或者已经不在触摸中
         */
        private boolean isNotTouchDragging() {
            if (lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                return true;
            }
            return !homePageFrame.inTouch();
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem != 0) {
                mainPageShown = false;
            }
            getTotalScroll();
            updateScrollPosition(firstVisibleItem, false);
            if (-1 == initialScrollPos) {
                initialScrollPos = firstVisibleItem;
            }
            if (firstVisibleItem >= 0 && lastScrollPos != firstVisibleItem) {
                lastScrollPos = firstVisibleItem;
            }

            checkFeeds();
            notifyFeeds();

            FunctionStat.instance().slideWeather(!feedsTopShown);

            // The voice view inside the first card is moved to match the current offset.
            if (listView.getChildCount() > 0) {
                View childAt =
                        listView.getChildAt(0);
                if (childAt instanceof WeatherAndShortView) {
                    ((WeatherAndShortView) childAt).updateVoiceViewPosition(totalScrollY);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int newState) {
            scrollState = newState;
            adRecorded = false;

            userScrolling = true;
            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isNotTouchDragging()) {
                getTotalScroll();
                firstVisiblePos = view.getFirstVisiblePosition();
                lastVisiblePos = view.getLastVisiblePosition();
                if (conditionScrollStart == 0 || conditionScrollEnd == 0) {
                    WeatherShorterAndInfoViewControl conditionViewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
                    if (conditionViewControl != null) {
                        View view1 = conditionViewControl.getView();
                        if (view1 != null) {
                            weatherViewHeight = view1.getHeight();
                        }
                        int[] scroll = conditionViewControl.getScrollRange();
                        if (scroll != null) {
                            conditionScrollStart = scroll[0];
                            conditionScrollEnd = scroll[1];
                        }
                    }
                }
                // The "weather2" page is started when the offset passes the condition card's
                // scroll end and ended when the offset is back within it. pageStatStarted stops
                // either call from repeating.
                if (conditionScrollStart != 0 && conditionScrollEnd != 0) {
                    if (totalScrollY >= 0 && totalScrollY < conditionScrollEnd) {
                        if (pageStatStarted) {
                            pageStatStarted = false;
                            EventManager.onPageEnd("weather2");
                        }
                    } else if (conditionScrollEnd <= totalScrollY) {
                        if (!pageStatStarted) {
                            pageStatStarted = true;
                            EventManager.onPageStart("weather2");
                        }
                    }
                }

                // When the feeds card stops inside its snap band, it is marked at the top and the
                // frame snaps it there.
                float alpha = getFeedsAlpha();
                if (alpha > 2 && alpha < 3) {
                    MJLogger.i("WeatherFeedsTopManager", "SCROLL_STATE_IDLE update true");
                    WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea(), true);
                    homePageFrame.setFinalY(getFeedsLast(), 2.0F);
                }
                // Full exposure handling runs only when feeds are not at the top and the previous
                // state was not idle. Otherwise any movement since the last idle stops bottom
                // video in the visible range.
                if (!isFeedsTop() && lastScrollState != newState) {
                    handleScrollSettle(false, 0);
                } else {
                    if (Math.abs(totalScrollY - lastBottomScroll) > 0) {
                        weatherListAdapter.stopBottomVideo(firstVisiblePos, lastVisiblePos);
                    }
                }
                lastBottomScroll = totalScrollY;
            }
            // The avatar window stops as soon as dragging starts.
            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                //开始拖动时停止形象窗口
                AvatarWindowManager.getInstance().stop();
            }
            lastScrollState = newState;
        }
    };

    /**
     * Reused by eventIndexShow to avoid allocating a Rect on each settle.
     */
    private final Rect globalVisibleRect = new Rect();
    /**
     * Height of the condition card, 0 until measured. Most exposure windows need it to be
     * non-zero.
     */
    private int weatherViewHeight = 0;
    private float stickyMinHeight;
    private float stickyThreshold;
    /**
     * Starts true, so the condition card's first exposure in eventConditionCardShow waits until it
     * has once been out of place. Scrolling away from the first item also clears it.
     */
    private boolean mainPageShown = true;
    /**
     * Card heights read lazily from their views. The ad heights drop to 0 when their view is
     * hidden, while liveViewHeight keeps its last value.
     */
    private int hour24AboveAdHeight = 0;
    private int day15AboveAdHeight = 0;
    private int midAdHeight = 0;
    private int bottomAdHeight = 0;
    private int liveViewHeight = 0;
    private int indexHeight = 0;
    private int days40Height = 0;
    private int flipperHeight = 0;
    /**
     * Stay-timer start times in milliseconds, where 0 means not running. resetStayTimers and the
     * exposure checks flush them.
     */
    private long day15StayStart = 0;
    private long hour24StayStart = 0;
    private long indexStayStart = 0;
    private long midAdStayStart = 0;
    private long bottomAdStayStart = 0;
    /**
     * Scroll spans of the 24-hour and 15-day cards, taken as the difference of each control's
     * range pair.
     */
    private int hour24ScrollRange = 0;
    private int day15ScrollRange = 0;
    private boolean hour24Shown = false;
    private boolean hour24CurveShown = false;
    private boolean hour24LowerShown = false;
    /**
     * Offset at which the 24-hour card's window is anchored, built by getHour24Max.
     */
    private int hour24Start = 0;
    private boolean day15Shown = false;
    private boolean day15CurveShown = false;
    private boolean day15LowerShown = false;
    /**
     * day15Start and day15End are built by getDay15Max. Ad checks stay off while day15End is 0.
     */
    private int day15Start = 0;
    private int day15End = 0;
    /**
     * Impressed flags gate the "0" event and reset flags gate the "1" event of the mid and bottom
     * ads. Both start true and return to true when the ad leaves its window or resetAdFlags runs.
     */
    private boolean bottomAdImpressed = true;
    private boolean bottomAdReset = true;
    private boolean midAdImpressed = true;
    private boolean midAdReset = true;
    /**
     * Tracks the render mode set in checkPauseScene so it is switched only on a change.
     */
    private boolean renderPaused = false;
    private boolean adRecorded = false;
    /**
     * Set on attach, enter and resume and cleared on detach, exit and pause. notifyFeeds needs it.
     */
    private boolean attached = false;
    /**
     * Screen height minus stickyThreshold and tab bar height. A quarter of it sets the feeds snap
     * band.
     */
    private float visibleContentHeight;
    private int screenWidth;
    private int pageWidthStep;
    private ViewGroup textureViewContainer;
    @Nullable
    private PageGLTextureView glTextureView;
    private ImageView fakeSceneImage;
    private PageRender pageRender;
    private int pageIndex;
    private boolean isWeatherTab = true;
    /**
     * Last state from the scroll listener. notifyDragging compares it with idle.
     */
    private int scrollState;
    private ProcessPrefer processPrefer;
    private boolean newTabShown = false;
    //滑动位置对比
    private int initialScrollPos = -1, lastBottomScroll = 0;
    @Nullable
    private DefaultPrefer defaultPrefer;

    /**
     * Created on first use and kept for later 15-day events.
     */
    @NonNull
    private DefaultPrefer getDefaultPrefer() {
        if (defaultPrefer == null) {
            defaultPrefer = new DefaultPrefer();
        }
        return defaultPrefer;
    }


    /**
     * Keeps the old height when the control or its view is missing, and gives 0 when the view is
     * hidden.
     */
    private void getDay15AboveHeight() {
        //15天上方广告
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (viewControl != null) {
            WeatherAboveForecastDayAdViewControl adViewControl = (WeatherAboveForecastDayAdViewControl) viewControl;
            View view = adViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == VISIBLE) {
                    day15AboveAdHeight = view.getHeight();
                } else {
                    day15AboveAdHeight = 0;
                }
            }
        }
    }


    private void getHour24AboveHeight() {
        //24小时上方广告
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (viewControl != null) {
            WeatherAboveForecastHourAdViewControl adViewControl = (WeatherAboveForecastHourAdViewControl) viewControl;
            View view = adViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == VISIBLE) {
                    hour24AboveAdHeight = view.getHeight();
                } else {
                    hour24AboveAdHeight = 0;
                }
            }
        }
    }


    /**
     * Unlike the ad heights, a hidden live view keeps its previous height here.
     */
    private void getLiveViewHeight() {
        //实时天气
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.WEATHER_LIVE_VIEW);
        if (viewControl != null) {
            WeatherLiveViewViewControl liveViewViewControl = (WeatherLiveViewViewControl) viewControl;
            View view = liveViewViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == VISIBLE) {
                    liveViewHeight = view.getHeight();
                }
            }
        }
    }


    private void getWeatherViewHeight() {
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null) {
            WeatherShorterAndInfoViewControl conditionViewControl = (WeatherShorterAndInfoViewControl) viewControl;
            View view = conditionViewControl.getView();
            if (view != null) {
                weatherViewHeight = view.getHeight();
            }
        }
    }


    /**
     * Needs the condition height and the 24-hour anchor, computing them first if missing. Example:
     * a range pair {200, 900} with hour24Start 2500, range 400 and no ad gives day15Start 3100,
     * range 700 and day15End 3800.
     */
    private void getDay15Max() {
        WeatherDay15ViewControl day15ViewControl = (WeatherDay15ViewControl) weatherListAdapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (day15ViewControl != null) {
            if (weatherViewHeight == 0) {
                getWeatherViewHeight();
            }
            if (hour24ScrollRange == 0 || hour24Start == 0) {
                getHour24Max();
            }
            getDay15AboveHeight();
            int[] scrollRange = day15ViewControl.getDay15ScrollRange();
            if (scrollRange != null) {
                day15Start = scrollRange[0] + hour24Start + hour24ScrollRange + day15AboveAdHeight;
                day15ScrollRange = scrollRange[1] - scrollRange[0];
                day15End = day15Start + day15ScrollRange;
            }
        }
    }

    private void getDays40Height() {
        //40天
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.DAYS_40);
        if (viewControl != null) {
            WeatherDays40ViewControl flipperViewControl = (WeatherDays40ViewControl) viewControl;
            View view = flipperViewControl.getView();
            if (view != null) {
                days40Height = view.getHeight();
            }
        }
    }


    private void getIndexHeight() {
        //生活指数
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.INDEX);
        if (viewControl != null) {
            WeatherIndexViewControl indexViewControl = (WeatherIndexViewControl) viewControl;
            View view = indexViewControl.getView();
            if (view != null) {
                indexHeight = view.getHeight();
            }
        }
    }


    private void getFlipperHeight() {
        //全面天气
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.FLIPPER);
        if (viewControl != null) {
            WeatherFlipperViewControl flipperViewControl = (WeatherFlipperViewControl) viewControl;
            View view = flipperViewControl.getView();
            if (view != null) {
                flipperHeight = view.getHeight();
            }
        }
    }


    private void getMiddleADHeight() {
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.MIDDLE_AD);
        if (viewControl != null) {
            WeatherMiddleAdViewControl middleAdViewControl = (WeatherMiddleAdViewControl) viewControl;
            View view = middleAdViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == VISIBLE) {
                    midAdHeight = view.getHeight();
                } else {
                    midAdHeight = 0;
                }
            }
        }
    }


    private void getBottomADHeight() {
        MJViewControl viewControl = weatherListAdapter.getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null) {
            WeatherBottomAdViewControl bottomAdViewControl = (WeatherBottomAdViewControl) viewControl;
            View view = bottomAdViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == VISIBLE) {
                    bottomAdHeight = view.getHeight();
                } else {
                    bottomAdHeight = 0;
                }
            }
        }
    }


    /**
     * The anchor stacks the card's own range start on the condition card, the ad above and the
     * flipper card. Example: start 300, condition 1800, ad 0 and flipper 400 give 2500, and a pair
     * {300, 700} gives a range of 400. Cached heights of 0 are read again first.
     */
    private void getHour24Max() {
        //24hours
        WeatherHour24ViewControl weatherHour24ViewControl = (WeatherHour24ViewControl) weatherListAdapter.getViewControl(CardType.FORECAST_24_HOURS);
        if (weatherHour24ViewControl != null) {
            if (weatherViewHeight == 0) {
                getWeatherViewHeight();
            }
            if (flipperHeight == 0) {
                getFlipperHeight();
            }
            if (hour24AboveAdHeight == 0) {
                getHour24AboveHeight();
            }
            int[] scrollRange = weatherHour24ViewControl.getHour24ScrollRange();
            if (null != scrollRange) {
                hour24Start = scrollRange[0] + weatherViewHeight + hour24AboveAdHeight + flipperHeight;
                hour24ScrollRange = scrollRange[1] - scrollRange[0];
            }
        }
    }

    /**
     * Needs the 15-day card to be placed, and reruns only on a page change or when the offset
     * differs from the last idle one. It refreshes the card heights, checks the mid and bottom ad
     * windows and ends with checkAdVisibility.
     */
    private void checkAdEvents(boolean fromPageChange) {
        if (day15End == 0) {
            return;
        }
        if (fromPageChange || totalScrollY != lastBottomScroll) {
            getMiddleADHeight();
            getBottomADHeight();
            getDays40Height();
            getIndexHeight();
            getLiveViewHeight();
            boolean midAdShown = false;
            if (day15End > 0 && day15ScrollRange > 0 && weatherViewHeight > 0) {
                // Example: day15End 3800, condition 1800 and mid ad 300 give a window of
                // 2300..4100. The show event "5" fires on every qualifying check, but the stay
                // timer runs only if the ad has height.
                if (totalScrollY <= day15End + midAdHeight && totalScrollY >= day15End - (weatherViewHeight - midAdHeight)) {
                    if (midAdHeight != 0) {
                        if (0 == midAdStayStart) {
                            midAdStayStart = System.currentTimeMillis();
                        }
                        midAdShown = true;
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "5");
                }
            }
            boolean adShown = false;
            if (indexHeight > 0 && day15End > 0 && weatherViewHeight > 0) {
                // The bottom ad window stacks every card after day15End, from the 40-day card
                // through the index card, then widens by the bottom ad height. The event is "4".
                if (totalScrollY <= day15End + days40Height + midAdHeight + liveViewHeight + indexHeight + bottomAdHeight
                        &&
                        totalScrollY >= day15End + days40Height + midAdHeight + liveViewHeight + indexHeight - (weatherViewHeight - bottomAdHeight)) {
                    if (bottomAdHeight != 0) {
                        if (0 == bottomAdStayStart) {
                            bottomAdStayStart = System.currentTimeMillis();
                        }
                        adShown = true;
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "4");
                }
            }
            if (!midAdShown && midAdStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "5", System.currentTimeMillis() - midAdStayStart);
                midAdStayStart = 0;
            }
            if (!adShown && bottomAdStayStart != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "6", System.currentTimeMillis() - bottomAdStayStart);
                bottomAdStayStart = 0;
            }
            checkAdVisibility();
        }
    }

    public void eventTopBanner() {
        WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) weatherListAdapter.getViewControl(CardType.CONDITION);
        if (viewControl != null) {
            viewControl.eventTopBanner();
        }
    }

    /**
     * The tab fragment must exist, because its title ad alpha follows the first card's fade.
     */
    private void setTitleAdAlpha(float alpha) {
        getPresenter().getTabWeatherFragment(getActivity()).setTitleAdAlpha(alpha);
    }


    /**
     * Skipped for VIP accounts. The window for the ad above the 15-day card starts at the sum of
     * the ad above the 24-hour card, the flipper height and the 24-hour range. Example: 0 + 400 +
     * 400 = 800, and adding the condition height 1800 gives an end of 2600. The first check in the
     * window sends "1", and later checks send "0" once while the ad has height.
     */
    private void checkAdVisibility() {
        //vip用户不统计
        if (AccountProvider.getInstance().getIsVip()) {
            return;
        }
        //15日上方广告
        getDay15Max();
        WeatherAboveForecastDayAdViewControl forecastDayAdViewControl = (WeatherAboveForecastDayAdViewControl) weatherListAdapter.getViewControl(CardType.ABOVE_15_DAYS_AD);
        int day15ShowScrollRangeStart = hour24AboveAdHeight + flipperHeight + hour24ScrollRange;
        int day15ShowScrollRangeEnd = weatherViewHeight + day15ShowScrollRangeStart + day15AboveAdHeight;
        if (forecastDayAdViewControl != null && forecastDayAdViewControl.getView() != null && hour24ScrollRange > 0 && weatherViewHeight > 0) {
            if (totalScrollY >= day15ShowScrollRangeStart && totalScrollY <= day15ShowScrollRangeEnd) {
                forecastDayAdViewControl.setWeatherPageView(this);
                notifEventIfNotVip(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, midAdReset, "1");
                midAdReset = false;
                if (day15AboveAdHeight > 0) {
                    recordTop5MidAdShow();
                }
            } else {
                midAdImpressed = true;
                midAdReset = true;
            }
        }
        //底部广告
        WeatherBottomAdViewControl bottomAdViewControl = (WeatherBottomAdViewControl) weatherListAdapter.getViewControl(CardType.BOTTOM_AD);
        // The bottom ad window uses the same stacking through the index card. Leaving it re-arms
        // both bottom flags.
        int bottomShowScrollRangeStart = hour24AboveAdHeight + flipperHeight + hour24ScrollRange + day15AboveAdHeight + day15ScrollRange + days40Height + midAdHeight + liveViewHeight + indexHeight;
        int bottomShowScrollRangeEnd = weatherViewHeight + bottomShowScrollRangeStart + bottomAdHeight;
        if (bottomAdViewControl != null && bottomAdViewControl.getView() != null && bottomShowScrollRangeStart > 0 && weatherViewHeight > 0) {
            if (totalScrollY >= bottomShowScrollRangeStart && totalScrollY <= bottomShowScrollRangeEnd) {
                bottomAdViewControl.setWeatherPageView(this);
                notifEventIfNotVip(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, bottomAdReset, "1");
                bottomAdReset = false;
                if (bottomAdHeight > 0) {
                    recordTop5BottomAdShow();
                }
            } else {
                bottomAdImpressed = true;
                bottomAdReset = true;
            }
        }
    }

    /**
     * Sends the bottom "0" event once per stay in the window. It does nothing until the "1" event
     * has cleared bottomAdReset.
     */
    public void recordTop5BottomAdShow() {
        if (bottomAdReset) {
            return;
        }
        notifEventIfNotVip(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, bottomAdImpressed, "0");
        bottomAdImpressed = false;
    }

    /**
     * The mid-ad counterpart of recordTop5BottomAdShow, gated by midAdReset and midAdImpressed.
     */
    public void recordTop5MidAdShow() {
        if (midAdReset) {
            return;
        }
        notifEventIfNotVip(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, midAdImpressed, "0");
        midAdImpressed = false;
    }

    /**
     * The event is sent only when the given flag is true and the account is not VIP.
     */
    private void notifEventIfNotVip(IEVENT_TAG tag, boolean condition, String par) {
        if (!condition) {
            return;
        }
        if (AccountProvider.getInstance().getIsVip()) {
            return;
        }
        EventManager.getInstance().notifEvent(tag, par);
    }

    /**
     * Re-arms both ads so the next check in their window sends the "1" event again.
     */
    private void resetAdFlags() {
        bottomAdImpressed = true;
        bottomAdReset = true;
        midAdImpressed = true;
        midAdReset = true;
    }

    /**
     * Despite its name, it registers the shared scroll listener on the list and the frame. It also
     * clears focus from views moved to the scrap heap so a recycled row does not keep it.
     */
    private void showNetworkSettingsLink() {
        listView.setOnScrollListener(scrollListener);
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    if (view.hasFocus()) {
                        view.clearFocus();
                    }
                } catch (Exception e) {
                    MJLogger.e("WeatherPageFragment", e);
                }
            }
        });
        homePageFrame.setOnScrollListener(scrollListener);
    }

    /**
     * Looked up by id on every call, not cached.
     */
    public PageAvatarView getAvatarView() {
        return findViewById(R.id.page_avatar_view);
    }

    @Override
    public ListView getListView() {
        return this.listView;
    }

    /**
     * Returns true at once when fine location is only allowed in the foreground by app ops.
     * Otherwise it is the OR of the fragment's rationale checks. An exception is logged and the
     * value computed so far is returned.
     */
    private boolean hasRationaleForPermissions(String[] permissions, TabWeatherFragment mainFragment) {
        boolean shouldShowRationale = false;
        try {
            for (String permission : permissions) {
                if (permission.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") && EasyPermissions.needCheckAppOps() && EasyPermissions.getAppOpsCode(getActivity(), EasyPermissions.getAppOpsPermission(permission)) == AppOpsManager.MODE_FOREGROUND) {
                    return true;
                }
                shouldShowRationale = shouldShowRationale || mainFragment.shouldShowRequestPermissionRationale(permission);
            }
        } catch (Exception e) {
            MJLogger.e("WeatherPageFragment", e);
        }
        return shouldShowRationale;
    }

    private void requestLocationPermission(TabWeatherFragment mainFragment) {
        mainFragment.requestLocationPermission();
    }

    /**
     * 没有定位权限的弹窗
     */
    @Override
    public void noLocationPerm() {
        if (getActivity() == null) {
            return;
        }
        //关掉已经显示的弹窗, 避免多个弹窗叠加
        if (null != locationDialog) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }
        locationDialog = new MJDialogDefaultControl.Builder(getActivity())
                .title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK);
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("title", getActivity().getResources().getString(R.string.how_open_location_permission));
                        intent.putExtra("target_url", "http://cdn.weather.example/webpush/h5/app/position/position04.html");
                        SecurityDialogActivity.open(getActivity(), intent);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK);
                    }
                }).cancelable(false)
                .canceledOnTouchOutside(false).build();
        // TabAdRequestManager's flag is cleared on dismissal and set after showing, so it reads
        // true only while this dialog is up.
        locationDialog.setOnDismissListener((dialog1) -> TabAdRequestManager.INSTANCE.setShowNoLocationPerm(false));

        // The dialog is built before this check, so a finishing activity leaves it built but
        // unshown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        locationDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW);
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        if (null != mainFragment) {
            mainFragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
        }
        TabAdRequestManager.INSTANCE.setShowNoLocationPerm(true);
    }

    /**
     * 跳转到权限设置界面
     */
    public void jumpToSystemPermissionSetting() {

        if (getActivity() == null) {
            return;
        }
        NavigationManager.gotoPermissionSetting(getActivity(), 111);
    }

    /**
     * 定位服务关闭的弹窗
     */
    @Override
    public void locationClosed() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (locationClosedShown) {
            return;
        }
        //关掉已经显示的弹窗, 避免多个弹窗叠加
        if (null != locationDialog) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }
        final View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        final TextView setting = (TextView) dialogLayout.findViewById(R.id.open_location_positive);
        final TextView cancel = (TextView) dialogLayout.findViewById(R.id.open_location_negative);
        final View close = dialogLayout.findViewById(R.id.open_location_close);
        final MJDialog tipDialog = new MJDialogCustomControl.Builder(activity).customView(dialogLayout).needBg(false).build();
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        setting.setOnClickListener((v) -> {
            tipDialog.dismiss();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
            // The location settings screen opens in a new task only if some activity resolves the
            // intent. A missing handler or a failed start falls through to the long toast.
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName component = intent.resolveActivity(getActivity().getPackageManager());
            if (component != null) {
                try {
                    intent.setComponent(component);
                    getActivity().startActivity(intent);
                    return;
                } catch (Throwable e) {
                    MJLogger.e("WeatherPageFragment", e);
                }
            }
            PatchedToast.makeText(getActivity(), com.garvenia.area.R.string.open_location_setting_failed, Toast.LENGTH_LONG).show();
        });

        View.OnClickListener listener = (v) -> {
            tipDialog.dismiss();
            if (v == cancel) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
            } else if (v == close) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
            }
        };
        cancel.getPaint().setUnderlineText(true);
        cancel.setOnClickListener(listener);
        close.setOnClickListener(listener);

        tipDialog.setOnDismissListener((dialog1) -> TabAdRequestManager.INSTANCE.setShowLocationClosed(false));

        locationDialog = tipDialog;
        if (getActivity() != null && !getActivity().isFinishing()) {
            locationDialog.show();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
            TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
            if (null != mainFragment) {
                mainFragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
            }
            TabAdRequestManager.INSTANCE.setShowLocationClosed(true);
        }

        locationClosedShown = true;
    }

    /**
     * WiFi关闭或定位精度低的弹窗
     */
    @Override
    public void locationWifiClosed(boolean from) {
        if (getActivity() == null) {
            return;
        }

        if (!from && accuracyLowShowed) {
            return;
        }
        //关掉已经显示的弹窗, 避免多个弹窗叠加
        if (null != locationDialog) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(getActivity());
        if (from) {
            builder.title(com.garvenia.area.R.string.location_failed_wifi_closed);
            builder.content(com.garvenia.area.R.string.location_failed_wifi_closed_notice);
        } else {
            builder.title(com.garvenia.area.R.string.location_accuracy_low);
            builder.content(com.garvenia.area.R.string.location_accuracy_low_notice);
        }
        builder.negativeText(android.R.string.cancel)
                .positiveText(com.garvenia.area.R.string.location_accuracy_open_setting)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName component = intent.resolveActivity(getActivity().getPackageManager());
                        if (component != null) {
                            try {
                                intent.setComponent(component);
                                getActivity().startActivity(intent);
                                return;
                            } catch (Throwable e) {
                                MJLogger.e("WeatherPageFragment", e);
                            }
                        }
                        PatchedToast.makeText(getActivity(), com.garvenia.area.R.string.location_accuracy_open_failed, Toast.LENGTH_LONG).show();
                    }
                }).cancelable(false).canceledOnTouchOutside(false);
        locationDialog = builder.build();
        locationDialog.setOnDismissListener((dialog1) -> TabAdRequestManager.INSTANCE.setShowLocationWifiClosed(false));

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        locationDialog.show();
        // The once-only flag is set only after a real show.
        if (!from) {
            accuracyLowShowed = true;
        }
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        if (null != mainFragment) {
            mainFragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
        }
        TabAdRequestManager.INSTANCE.setShowLocationWifiClosed(true);
    }

    @Override
    public void notifyDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getPresenter().getMainFragment(activity) == null) {
            return;
        }

        NotifyPreference pref = NotifyPreference.getInstance(activity);
        if (pref == null) {
            return;
        }
        if (pref.getNotifySwitch()) {
            return;
        }
        long previous_dialog_show_time = pref.getNotifyDialogShowTime();
        long currentTime = System.currentTimeMillis();
        if (currentTime < previous_dialog_show_time) {
            return;
        }
        // Example: last show at 1,000,000 with a 600,000 ms interval means the dialog waits until
        // 1,600,000.
        if ((currentTime - previous_dialog_show_time) < PushDeviceTool.showDialogInterval()) {
            return;
        }
        if (null != notifyDialog) {
            if (notifyDialog.isShowing()) {
                notifyDialog.dismiss();
            }
        }

        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(activity);
        final View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_oppo_notify, null);
        builder.customView(dialogLayout).setTheme(R.style.MJ_Dialog_Transparent);

        final View positive = dialogLayout.findViewById(R.id.oppo_notify_positive);
        final TextView negative = (TextView) dialogLayout.findViewById(R.id.oppo_notify_negative);
        negative.getPaint().setUnderlineText(true);
        TextView notifyText = (TextView) dialogLayout.findViewById(R.id.notify_text);
        if (pref.getNotifySwitch()) {
            notifyText.setText(R.string.notify_dialog_content);
        } else {
            notifyText.setText(R.string.notify_dialog_content_closed);
        }

        builder.cancelable(false).canceledOnTouchOutside(false);
        builder.needBg(false);
        notifyDialog = builder.build();
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();

                // The switch is read before it is written, so the event code describes the state
                // before this click.
                if (pref.getNotifySwitch()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_FIRSTOPEN, "1");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_SECONDOPEN, "1");
                }

                // Declining keeps notifications off, records the time and clears any shown
                // notification. Accepting turns them on and starts the service.
                pref.setNotifySwitch(false);
                pref.setNotifyDialogShowTime(System.currentTimeMillis());
                NotifyService.clearNotification(getActivity());
                AutoUpdateManager.updateNotifySetting(false);
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();

                if (pref.getNotifySwitch()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_FIRSTOPEN, "0");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_SECONDOPEN, "0");
                }

                pref.setNotifySwitch(true);
                NotifyService.startNotify(getActivity());
                AutoUpdateManager.updateNotifySetting(true);
            }
        });
        if (null != notifyDialog) {
            notifyDialog.setOnDismissListener((dialog1) -> TabAdRequestManager.INSTANCE.setShowNotifyDialog(false));
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        notifyDialog.show();
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        if (null != mainFragment) {
            mainFragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
        }
        TabAdRequestManager.INSTANCE.setShowNotifyDialog(true);
        // On the first show only the closed-dialog flag is stored. Later shows record the time
        // used by the interval check.
        if (pref.hasShowedCloseNotifyDialog()) {
            pref.setNotifyDialogShowTime(System.currentTimeMillis());
        } else {
            pref.setShowedClosedNotifyDialog(true);
        }
    }

    /**
     * 服务器返回错误时采取的行为
     *
     * @param e
     */
    @Override
    public void dealRequestError(MJException e) {
        if (getVisibility() != VISIBLE || getActivity() == null) {
            return;
        }
        inErrorState = true;
        int errorCode = e.getCode();
        switch (errorCode) {
            case 1001:
            case 1002:
                MJSceneManager.getInstance().switchScreen(99, true);
                showStatusView(R.drawable.weather_page_icon_no_network, getResources().getString(R.string.network_unaviable), "", 1,
                        getResources().getString(R.string.click_retry),
                        (float) 0.35,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新触发刷新
                                retryLoad();
                            }
                        });
                break;
            case 600:
            case 601:
            case 602:
                MJSceneManager.getInstance().switchScreen(99, true);
                showStatusView(R.drawable.weather_page_icon_no_network, getResources().getString(R.string.error_view_hint), "", 1,
                        getResources().getString(R.string.click_retry),
                        (float) 0.35,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新触发刷新
                                retryLoad();
                            }
                        });
                break;
            case 603:
                MJSceneManager.getInstance().switchScreen(99, true);
                showStatusView(R.drawable.weather_page_icon_no_network, getResources().getString(R.string.server_no_data), "", 1,
                        getResources().getString(R.string.click_retry),
                        (float) 0.35,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新触发刷新
                                retryLoad();
                            }
                        });
                break;
            default:
                MJSceneManager.getInstance().switchScreen(99, true);
                showStatusView(R.drawable.weather_page_icon_no_network, getResources().getString(R.string.no_network), "", 1,
                        getResources().getString(R.string.click_retry),
                        (float) 0.35,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新触发刷新
                                retryLoad();
                            }
                        });
                break;
        }
    }

    /**
     * Preloads a neighbour's scene only when the area exists and has cached weather.
     */
    private void loadSceneForArea(AreaInfo areaInfo) {
        if (areaInfo != null) {
            Weather weatherData = WeatherProvider.getInstance().getWeather(areaInfo);
            if (weatherData != null) {
                MJSceneManager.getInstance().loadAssetsAsync(areaInfo, weatherData.mDetail.mCondition.mIcon, weatherData.mDetail.isDay(), weatherData.mDetail.mAvatar);
            }
        }
    }

    @Override
    public void dealLocationError(int code) {
        if (getVisibility() != VISIBLE || getActivity() == null) {
            return;
        }
        inErrorState = true;
    }

    @Override
    public void dealResponseResult(IResult result, boolean mNeedToast) {
        if (mNeedToast) {
            ToastTool.showToast(result.getDesc());
        }
    }

    @Override
    public void handleLocationPermission() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) || EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        if (mainFragment == null) {
            return;
        }
        if (hasRationaleForPermissions(LOCATION_GROUP, mainFragment)) {
            requestLocationPermission(mainFragment);
        } else {
            showOpenLocationDialog();
        }

    }

    @Override
    public boolean hasAccuracyLowShowed() {
        return accuracyLowShowed;
    }

    /**
     * Despite its name, it only sends CITY_PROMPT_SETTING with the number as text: 2 for the
     * settings button and 1 for cancel or close.
     */
    private void getDrawableById(int i) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + i);
    }

    /**
     * Cancel or close shows a toast, sets the city state to PERMISSION_FAIL and marks the error
     * state through dealLocationError. The settings-shown event is sent even when there is no
     * activity.
     */
    private void showOpenLocationDialog() {
        if (getActivity() != null) {
            //关掉已经显示的弹窗, 避免多个弹窗叠加
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            final View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_open_location_service, null);
            final TextView setting = (TextView) dialogLayout.findViewById(R.id.open_location_positive);
            final TextView cancel = (TextView) dialogLayout.findViewById(R.id.open_location_negative);
            final View close = dialogLayout.findViewById(R.id.open_location_close);
            locationDialog = new MJDialogCustomControl.Builder(getActivity()).customView(dialogLayout).needBg(false).build();
            locationDialog.setCancelable(false);
            locationDialog.setCanceledOnTouchOutside(false);

            setting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.dismiss();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                    jumpToSystemPermissionSetting();
                    getDrawableById(2);
                }
            });


            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.dismiss();
                    if (v == cancel) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                    } else if (v == close) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                    }
                    if (getActivity() != null) {
                        MJLogger.i("WeatherPageFragment", "location no perm dialog quit click");
                        ToastTool.showToast(R.string.permission_location_city_no_location);
                        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
                        if (null != mainFragment) {
                            mainFragment.setCityState(getCityArea(), CITY_STATE.PERMISSION_FAIL);
                            //模拟一个定位错误
                            dealLocationError(7);
                        }
                    }
                    getDrawableById(1);
                }
            };

            cancel.getPaint().setUnderlineText(true);
            cancel.setOnClickListener(listener);
            close.setOnClickListener(listener);

            locationDialog.setOnDismissListener((dialog1) -> {
                TabAdRequestManager.INSTANCE.setShowPermissionSettingDialog(false);
            });
            if (getActivity() != null && !getActivity().isFinishing()) {
                // A failure to show is logged. The ad manager flag is still set afterwards.
                try {
                    locationDialog.show();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
                } catch (Throwable t) {
                    MJLogger.e("WeatherPageFragment", t);
                }
                TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
                if (null != mainFragment) {
                    mainFragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
                }
                TabAdRequestManager.INSTANCE.setShowPermissionSettingDialog(true);
            }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);
    }

    /**
     * Null when the view's context is not an Activity. Callers guard on that.
     */
    public Activity getActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    @Override
    public Context getMJContext() {
        TabWeatherFragment mainFragment = getPresenter().getTabWeatherFragment(getActivity());
        if (null != mainFragment) {
            return mainFragment.getActivity();
        }
        return getActivity();
    }

    @Override
    protected int getLoadingViewLayoutRes() {
        return R.layout.weather_page_loading_view;
    }

    @Override
    protected int getStatusViewLayoutRes() {
        return R.layout.weather_page_status_view;
    }

    public boolean isInErrorState() {
        return inErrorState;
    }

    @Override
    public void hideLoading() {
        if (statusViewDelegate != null) {
            statusViewDelegate.hideLoading();
        }
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
        if (statusViewDelegate != null) {
            statusViewDelegate.hideLoading(callback);
        }
    }

    @Override
    public void showEmptyView(String message) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showEmptyView(message);
        }
    }

    @Override
    public void showEmptyView(@StringRes int message) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showEmptyView(message);
        }
    }

    @Override
    public void showErrorView(String message) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showErrorView(message);
        }
    }

    @Override
    public void showErrorView(@StringRes int message) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showErrorView(message);
        }
    }

    @Override
    public void showLoading() {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading();
        }
    }

    @Override
    public void showLoading(String message) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(message);
        }
    }

    @Override
    public void showLoading(long delay) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(delay);
        }
    }

    @Override
    public void showLoading(String message, long delay) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(message, delay);
        }
    }

    @Override
    public void showLoading(@StringRes int message, long delay) {
        if (statusViewDelegate != null) {
            statusViewDelegate.showLoading(message, delay);
        }
    }
}
