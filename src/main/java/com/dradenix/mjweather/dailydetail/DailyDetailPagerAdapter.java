/*
 * Supplies one scrolling detail page per forecast day to a ViewPager, builds each page at most
 * once and keeps it in the caller's scrollViews map by position, so pages that are destroyed and
 * later re-added come back as the same views. Building a page fills the local weather sections at
 * once and, when the device is online, starts a per-day detail request; the reply is stored by
 * position in detailBeans and fills the 40-day, typhoon, tide, moon, stargazing, glow, car,
 * calendar and zodiac sections. setPrimaryItem records the current page and index, which the tide,
 * zodiac, share, ad-shadow and video-ad methods read later. Scroll callbacks and page changes
 * drive exposure statistics, with boolean flags and zodiacRecorded holding each report back until
 * its block leaves the screen. The on-screen tests compare against activityHeight, which stays 0
 * until setActivityInfo is called.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.WaveView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.common.view.ObservableScrollView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.days40.Days40CardView;
import com.dradenix.http.sch.DailyDetailBean;
import com.dradenix.http.sch.DailyDetailRequest;
import com.dradenix.index.DailyTideBriefInfo;
import com.dradenix.index.TideTrendControlNew;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjstargaze.presenter.NewMoonPhaseControl;
import com.dradenix.mjweather.dailydetail.model.DailyDetailViewModel;
import com.dradenix.mjweather.dailydetail.presenter.CalendarControl;
import com.dradenix.mjweather.dailydetail.presenter.CarNumberControl;
import com.dradenix.mjweather.dailydetail.presenter.DetailWeatherControl;
import com.dradenix.mjweather.dailydetail.presenter.RedLeavesControl;
import com.dradenix.mjweather.dailydetail.presenter.StargazControl;
import com.dradenix.mjweather.dailydetail.presenter.SunglowControl;
import com.dradenix.mjweather.dailydetail.presenter.TyphoonItemControl;
import com.dradenix.mjweather.dailydetail.presenter.Weather40ViewControl;
import com.dradenix.mjweather.dailydetail.utils.Utils;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DailyDetailPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.zodiac.entrance.ZodiacListControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * The page object handed to ViewPager is the ObservableScrollView itself rather than a wrapper,
 * which is what lets isViewFromObject compare by identity and lets destroyItem and setPrimaryItem
 * cast the object straight back to the view.
 */
public class DailyDetailPagerAdapter extends PagerAdapter {
    /**
     * Indexed by page position and replaced as a whole by updateTideView; both updatePrimaryTide
     * and the detail reply read entry N for page N, so it must be in the same order as
     * forecastDays.
     */
    public List<DailyTideBriefInfo> mDailyTideBriefInfoList = new ArrayList();
    /**
     * 当前选中的页面
     */
    private ObservableScrollView currentView;
    /**
     * 当前选中的日期
     */
    private int currentIndex;
    /**
     * 分享view
     */
    private View topView;
    /**
     * 缓存页面
     */
    private ArrayMap<Integer, ObservableScrollView> scrollViews;
    /**
     * 缓存RedLeavesControl
     */
    private ArrayMap<Integer, RedLeavesControl> redLeavesControls = new ArrayMap<>();
    /**
     * 缓存DailyDetailBean
     */
    private Map<Integer, DailyDetailBean> detailBeans = new HashMap<>();
    /**
     * Per item position of the zodiac list, whether a horizontal exposure has already been
     * reported; every setPrimaryItem call clears it, and recordZodiacHori sets entries outside the
     * visible range back to false so an item scrolled away and back is reported again.
     */
    private SparseBooleanArray zodiacRecorded = new SparseBooleanArray();
    private Context context;
    private LayoutInflater inflater;
    private List<ForecastDayList.ForecastDay> forecastDays;
    /**
     * 时区
     */
    private TimeZone timeZone;
    /**
     * Built in initTimeZoneAndDateFormat with the yyyy-MM-dd pattern and the device locale.
     */
    public SimpleDateFormat mFullDateFormat;
    private Weather weather;
    /**
     * Bottom edge passed in through setActivityInfo; recordAd, updateVideoAd, recordCalendar and
     * isViewVisibleOnScreen accept a view only when its top lies below this value minus the view's
     * height and above the screen height.
     */
    private int activityHeight;
    /**
     * Holds the ad shadow visibility saved by hideAdShadow so restoreAdShadow can put it back; its
     * default 0 equals View.VISIBLE, so a restore without an earlier hide shows the shadow.
     */
    private int shadowVisibility;
    /**
     * Read once when the adapter is created; recordZodiacHori compares the last visible item's
     * left edge against it to drop an item that starts at or past the right edge.
     */
    private int screenWidth = DeviceTool.getScreenWidth();
    private ZodiacListControl zodiacControl;
    private LinearLayout pagerContainer;
    private DailyDetailViewModel viewModel;
    private OperationEvent redLeavesEvent;
    private OperationEvent calendarEvent;
    private AreaInfo areaInfo;

    /**
     * While true, the middle-ad load callbacks in createNewItem record an exposure as soon as the
     * ad becomes visible; setFirstCreate changes it.
     */
    boolean firstCreate = true;
    /**
     * One-shot calendar exposure flag: recordCalendar clears it after a report and sets it again
     * whenever the calendar is outside the visible window, so each return into view reports once.
     */
    public boolean needRecord = true;
    /**
     * The following one-shot flags belong to recordEvent, which clears each after its block is
     * first reported; they are adapter fields shared by all pages, and nothing in this class sets
     * them back to true.
     */
    public boolean needRecordStargazing = true;
    public boolean needRecordCarNum = true;
    public boolean needRecordSunglow = true;
    public boolean needRecordMoon = true;
    public boolean needRecordTide = true;
    public boolean needRecord40Day = true;
    public boolean needRecordTyphoon = true;
    /**
     * Cleared by recordZodiac after a report and set again when the zodiac container is found off
     * screen.
     */
    public boolean mNeedRecordZodiac = true;

    /**
     * Takes the caller's scrollViews map by reference, so pages cached here are also visible to
     * the caller, and the forecastDays list decides the page count.
     */
    public DailyDetailPagerAdapter(FragmentActivity activity, List<ForecastDayList.ForecastDay> forecastDays,
                                   ArrayMap<Integer, ObservableScrollView> scrollViews, Weather weather,
                                   LinearLayout pagerContainer, AreaInfo areaInfo) {
        this.context = activity;
        inflater = LayoutInflater.from(activity);
        this.forecastDays = forecastDays;
        this.scrollViews = scrollViews;
        zodiacControl = new ZodiacListControl(activity);
        zodiacControl.setZodiacType(2);
        zodiacControl.setLifecycle(activity.getLifecycle());
        this.weather = weather;
        this.pagerContainer = pagerContainer;
        this.areaInfo = areaInfo;
        // Must run after weather is assigned above, because the time zone is taken from
        // weather.mDetail when present.
        initTimeZoneAndDateFormat();

        // Without an area both events stay null, so the red-leaves views and calendars built later
        // receive a null event.
        if (areaInfo != null) {
            redLeavesEvent = OperationEventManager.getInstance()
                    .getEventByPosition(new OperationEventPosition(areaInfo.cityId,
                            OperationEventPage.P_DAILY_DETAIL,
                            OperationEventRegion.R_DAILY_DETAIL_RED_LEAVES));
            calendarEvent = OperationEventManager.getInstance()
                    .getEventByPosition(new OperationEventPosition(areaInfo.cityId,
                            OperationEventPage.P_DAILY_DETAIL,
                            OperationEventRegion.R_DAILY_DETAIL_CALENDAR));
        }

        // The view model is scoped to the activity, and the observer is bound to the activity
        // lifecycle.
        viewModel = ViewModelProviders.of(activity).get(DailyDetailViewModel.class);
        viewModel.getDailyDetailBean().observe(activity, new DailyDetailObserver());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in scrollViews, so instantiateItem at the same position
        // adds the same view again with its state and loaded sections.
        container.removeView((ObservableScrollView) object);
    }

    @Nullable
    Bitmap createBitmapFromView(View view) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        Bitmap bitmap = null;
        if (width != 0 && height != 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // One page per forecast day; the list is the caller's own, held by reference.
        return forecastDays.size();
    }

    public ObservableScrollView getCurView() {
        return this.currentView;
    }

    /**
     * Returns a single entry wrapping the current page's top-section bitmap from
     * getShareBitmap(1), with dp2px(-18) and 0 passed to BitmapCompose as its placement values;
     * that bitmap is null when topView has not been laid out.
     */
    public List<ShareImageManager.BitmapCompose> getShareBitmap() {
        List<ShareImageManager.BitmapCompose> bitmapComposeList = new ArrayList<>();

        bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(getShareBitmap(1),
                DeviceTool.dp2px(-18), 0));

        return bitmapComposeList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all
        // pages; instantiateItem then takes them back from scrollViews, so content is rebuilt only
        // for positions missing from that map.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ObservableScrollView scrollView = (ObservableScrollView) object;
        // ViewPager calls this repeatedly for the same page, so the switch work runs only when the
        // primary view changes. currentIndex is set first because updateZodiacView and
        // updatePrimaryTide look up detailBeans by it, and the old page's video ad is stopped
        // before currentView is replaced.
        if (scrollView != currentView) {
            currentIndex = position;
            updateVideoAd(false, currentView);
            updateVideoAd(true, scrollView);
            currentView = scrollView;
            updateZodiacView();
            // A single ZodiacListControl serves all pages, so it is pointed at the list of the
            // page that just became primary.
            zodiacControl.scrollPos((RecyclerView) currentView.findViewById(R.id.mRecyclerView));
            // Share bitmaps and the ad-shadow methods read topView, so they act on whichever page
            // was primary last.
            topView = currentView.findViewById(R.id.top);
            updatePrimaryTide(scrollView);
            MJLogger.d("DailyDetailPagerAdapter", "setPrimaryItem: " + position);

            //日详情中间广告展示统计
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "3");
            // The page-ad exposure above is sent for every page change, while this everyday-ad
            // exposure is skipped for VIP accounts.
            if (!AccountProvider.getInstance().getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_EVERYDAY_AD_SW, "1");
            }
        }
        // Runs on every call, not only on a page change, so horizontal zodiac exposures can be
        // reported again afterwards.
        zodiacRecorded.clear();
    }

    /**
     * Draws the tide chart on the given view for the page at currentIndex, only when that page's
     * reply has tide.show == 1 and both lists reach that index; with currentIndex 3, both lists
     * need at least 4 entries. The view passed in should belong to the current page, since the
     * data is chosen by currentIndex.
     */
    public void updatePrimaryTide(View scrollView) {
        DailyDetailBean bean = detailBeans.get(currentIndex);
        if (bean != null && bean.tide != null && bean.tide.show == 1
                && mDailyTideBriefInfoList != null && mDailyTideBriefInfoList.size() > currentIndex
                && forecastDays.size() > currentIndex) {
            TideTrendControlNew tideTrendControl = new TideTrendControlNew();
            tideTrendControl.createTideTrendView(mDailyTideBriefInfoList.get(currentIndex), forecastDays.get(currentIndex), weather, scrollView);
        }
    }

    /**
     * Replaces the tide list and redraws only the current page; other pages get their chart when
     * their own detail reply arrives after this list is set.
     */
    public void updateTideView(List<DailyTideBriefInfo> dailyTideBriefInfoList) {
        mDailyTideBriefInfoList = dailyTideBriefInfoList;
        updatePrimaryTide(currentView);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are looked up by position, so a page is built only the first time its position is
        // shown.
        ObservableScrollView observableScrollView = scrollViews.get(position);
        if (observableScrollView == null) {
            observableScrollView = createNewItem(position);
            scrollViews.put(position, observableScrollView);
        }
        container.addView(observableScrollView);

        return observableScrollView;
    }

    /**
     * Inflates the page layout and returns the scroll view found inside it (osv_root), not the
     * inflated root; null when the layout lacks that view.
     */
    public ObservableScrollView createNewItem(final int position) {
        View detailCard = inflater.inflate(R.layout.layout_daily_detail_singles, null);
        final ObservableScrollView detailView = detailCard.findViewById(R.id.osv_root);
        if (detailView == null) {
            return null;
        }

        WaveView waveView = detailCard.findViewById(R.id.wave_view);
        waveView.setColor(0xFF5097F5, 0xFF99C5FF, 0xFF5097F5, 0x725097F5);

        detailView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        configureScrollView(detailView);
        // A position past the end of the list yields a page with no content, request or scroll
        // listener.
        ForecastDayList.ForecastDay forecastDay = position < forecastDays.size() ? forecastDays.get(position) : null;
        if (forecastDay == null) {
            return detailView;
        }
        // Offline, no request is made and no bean is stored for this position, so the sections
        // filled by the reply keep their layout defaults and updateZodiacView hides the zodiac
        // block.
        if (DeviceTool.isConnected()) {
            // getCityLonLat returns {longitude, latitude}; locationType is 0 for a located city
            // and 1 otherwise.
            loadDailyDetail(detailView, weather.mDetail.mCityId, weather.mDetail.mCityName, weather.mDetail.country,
                    forecastDay.mPredictDate, weather.isLocation() ? 0 : 1, getCityLonLat(weather.mDetail.mCityId)[0], getCityLonLat(weather.mDetail.mCityId)[1],
                    Utils.getSunglowShowType(forecastDay), position, forecastDay);
        }
        // The local weather section and red-leaves section are filled right away from data already
        // held, whether or not the request was made.
        DetailWeatherControl detailWeatherControl = new DetailWeatherControl();
        detailWeatherControl.getDetailWeather(forecastDay, detailView, timeZone, context);
        RedLeavesControl redLeavesControl = new RedLeavesControl();
        redLeavesControl.createRedLeavesView(redLeavesEvent, detailView);
        // Kept by position so refreshOperationEventState can push new red-leaves state to every
        // built page.
        redLeavesControls.put(position, redLeavesControl);
        detailView.getView();

        final FrameLayout ad_bg_shadow = detailView.findViewById(R.id.ad_bg_shadow);
        final DailyDetailMiddleAdView dailyDetailMiddleAdView = detailView.findViewById(R.id.cav_detail_middle_ad);
        // Only the page that equals currentIndex when it is built loads the middle ad; pages built
        // beside it keep an unloaded ad view. On a network or show error the callback falls back
        // to a locally cached ad for POS_LOWER_DAILY_DETAILS, and the shadow behind the ad follows
        // each visible or gone result.
        if (position == currentIndex && null != dailyDetailMiddleAdView) {
            dailyDetailMiddleAdView.loadPositionData(new AbsCommonViewVisibleListenerImpl(dailyDetailMiddleAdView) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType adGoneType) {
                    ad_bg_shadow.setVisibility(View.GONE);
                    // Other gone reasons only hide the shadow; just these two error types try the
                    // local fallback.
                    if (adGoneType != null && (adGoneType == MojiAdGoneType.GONE_WITH_NET_ERROR || adGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {
                        MJLogger.v("zdxcache", "   每日详情广告 初始化 展示失败 检查打底");
                        LocalAdHolder localAdHolder = new LocalAdHolder(MJAreaManager.getCurrentArea());
                        AdCommon adCommon = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS);
                        if (adCommon != null) {
                            MJLogger.v("zdxcache", "   每日详情广告展示打底广告    ");
                            dailyDetailMiddleAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(dailyDetailMiddleAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    ad_bg_shadow.setVisibility(View.VISIBLE);
                                    MJLogger.v("zdxcache", "   每日详情广告展示打底广告   成功  ");
                                    if (firstCreate) {
                                        recordAd(dailyDetailMiddleAdView);
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType adGoneType) {
                                    ad_bg_shadow.setVisibility(View.GONE);
                                    MJLogger.v("zdxcache", "   每日详情广告展示打底广告   失败  ");
                                }
                            }, adCommon.sessionId);
                        }
                    }
                }

                @Override
                public void onAdCommonViewVisible() {
                    ad_bg_shadow.setVisibility(View.VISIBLE);
                    if (firstCreate) {
                        recordAd(dailyDetailMiddleAdView);
                    }
                }
            });
        }
        // The interval label lives in the caller's pagerContainer, one RelativeLayout child per
        // position holding a view tagged "interval"; the scroll listener fades that label as this
        // page scrolls.
        final TextView intervalText = ((RelativeLayout) pagerContainer.getChildAt(position)).findViewWithTag("interval");
        final LinearLayout calendarLayout = detailView.findViewById(R.id.daily_detail_lunar_calendar_lay);
        detailView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            // Set by any scroll and cleared by onBottom, so the bottom report fires once per
            // scroll that reaches the bottom rather than on repeated bottom callbacks.
            private boolean scrolled;

            @Override
            public void onScroll(int yDistance) {
                scrolled = true;
                // Fades the label linearly over 40 dp: at 3x density absY is 120 px, and yDistance
                // 60 gives alpha (120 - 60) / 120 = 0.5. A distance of exactly 5 or exactly absY
                // matches no branch and keeps the previous alpha.
                final int absY = DeviceTool.dp2px(40);

                //优化后滑动渐变较为丝滑
                if (yDistance < 5) {
                    intervalText.setAlpha(1);
                } else if (yDistance > 5 && yDistance < absY) {
                    intervalText.setAlpha((absY - yDistance) / (float) absY);
                } else if (yDistance > absY) {
                    intervalText.setAlpha(0);
                }
            }

            @Override
            public void onScrollEnd(int yDistance) {
                // Only the two ends are snapped here; a stop in between keeps the alpha set by the
                // last onScroll. Every scroll end then re-checks all exposure statistics for this
                // page.
                final int absY = DeviceTool.dp2px(40);

                if (yDistance < 5) {
                    intervalText.setAlpha(1);
                } else if (yDistance > absY) {
                    intervalText.setAlpha(0);
                }
                //recordShow
                recordAd(dailyDetailMiddleAdView);
                recordEvent(detailView, position);
                recordCalendar(calendarLayout, position);
                recordZodiac(detailView.findViewById(R.id.zodiac_container));

                if (scrollViews != null) {
                    for (int i = 0, j = scrollViews.size(); i < j; i++) {
                        if (i != position) {
                            ObservableScrollView surfaceView = scrollViews.get(i);
                        }
                    }
                }

            }

            @Override
            public void onBottom() {
                // 滚动到底部
                if (scrolled) {
                    // The bottom report needs the area, an operation event in the
                    // R_DAILY_DETAIL_UC region and a saved constellation ID (-1 means none); the
                    // ID is sent plus one, so a stored 0 goes out as "1".
                    if (areaInfo != null) {
                        OperationEvent sunLeaveEvent = OperationEventManager.getInstance()
                                .getEventByPosition(new OperationEventPosition(areaInfo.cityId,
                                        OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_UC));
                        if (sunLeaveEvent != null) {
                            DailyDetailPrefer dailyDetailPrefer = new DailyDetailPrefer();
                            int constellationID = dailyDetailPrefer.getConstellationID();
                            if (-1 != constellationID) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_PAGE_CONSTELLATION_DETAILS_UCBOTTON_SHOW, String.valueOf(constellationID + 1));
                            }
                        }
                    }
                    scrolled = false;
                    MJLogger.i("DailyDetailPagerAdapter", "Scrolling onBottom");
                }
            }

            @Override
            public void onTop() {
                //置顶
                intervalText.setAlpha(1);
            }
        });
        return detailView;
    }

    /**
     * 获取城市经纬度
     *
     * @param cityId 城市id
     * @return 经纬度
     */
    private double[] getCityLonLat(long cityId) {
        double[] xy = new double[2];
        AreaInfo areaInfo = getAreaForCity(cityId);
        if (areaInfo != null && areaInfo.isLocation) {
            MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            if (location != null) {
                xy[0] = location.getLongitude();
                xy[1] = location.getLatitude();
            } else {
                xy[0] = weather.mDetail.lon;
                xy[1] = weather.mDetail.lat;
            }
        } else {
            xy[0] = weather.mDetail.lon;
            xy[1] = weather.mDetail.lat;
        }
        return xy;
    }

    /**
     * The weather detail's time zone is used when present, otherwise the device default, which
     * DetailWeatherControl then receives.
     */
    private void initTimeZoneAndDateFormat() {
        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        mFullDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Shows the zodiac block on the current page only when its reply holds a non-empty fortunes
     * list and the device is online, then checks its exposure; a page whose reply has not yet
     * arrived hides it, and the reply shows it again later.
     */
    private void updateZodiacView() {
        if (currentView == null) {
            return;
        }
        View zodiacContainer = currentView.findViewById(R.id.zodiac_container);

        DailyDetailBean bean = detailBeans.get(currentIndex);
        if (bean != null && bean.constellation != null && bean.constellation.fortunes != null
                && !bean.constellation.fortunes.isEmpty()) {
            if (DeviceTool.isConnected()) {
                zodiacContainer.setVisibility(View.VISIBLE);
                recordZodiac(zodiacContainer);
            } else {
                zodiacContainer.setVisibility(View.GONE);
            }
        } else {
            zodiacContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The scroll view takes focus itself on every touch, ahead of its children; the listener
     * returns false so the touch still goes on to normal scrolling.
     */
    private void configureScrollView(ScrollView scrollView) {
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * The located area wins when its cityId matches; otherwise the non-located area is looked up
     * with the ID cast to int, and the result may be null.
     */
    private AreaInfo getAreaForCity(long cityId) {
        AreaInfo res = MJAreaManager.getLocationArea();
        if (res == null || res.cityId != cityId) {
            res = MJAreaManager.getNonLocArea((int) cityId);
        }
        return res;
    }

    /**
     * The reply is handled on the callback, with position and day captured for it. A null or
     * not-OK reply leaves the page unchanged and stores no bean; a good one is stored before the
     * sections are built, so updateZodiacView, updatePrimaryTide and refreshOperationEventState
     * can find it by position.
     */
    private void loadDailyDetail(final ObservableScrollView scrollView, long cityId, String city, int country, long predictDate,
                                 int locationType, double cLon, double cLat, int showType, final int position, final ForecastDayList.ForecastDay day) {
        DailyDetailRequest dailyDetailRequest = new DailyDetailRequest(cityId, city, country, predictDate, locationType, cLon, cLat, showType);
        dailyDetailRequest.execute(new MJBaseHttpCallback<DailyDetailBean>() {
            @Override
            protected void onSuccess(DailyDetailBean dailyDetailBean) {
                if (dailyDetailBean == null || !dailyDetailBean.OK()) {
                    return;
                }
                detailBeans.put(position, dailyDetailBean);
                Days40CardView mDays40CardView = scrollView.findViewById(R.id.mDays40CardView);
                // The 40-day card needs both the reply's show flag of 1 and at least 40 items in
                // the held 40-day forecast; with 39 items the card is hidden.
                if (dailyDetailBean.wf40 != null && dailyDetailBean.wf40.show == 1
                        && weather.mDetail.mForecastDayList.mForecast40 != null
                        && weather.mDetail.mForecastDayList.mForecast40.mItems != null
                        && weather.mDetail.mForecastDayList.mForecast40.mItems.size() >= 40) {
                    mDays40CardView.setVisibility(View.VISIBLE);
                    Weather40ViewControl weather40ViewControl = new Weather40ViewControl();
                    weather40ViewControl.createCalendaView(scrollView, weather.mDetail.mForecastDayList.mForecast40);
                } else {
                    mDays40CardView.setVisibility(View.GONE);
                }
                TyphoonItemControl typhoonItemControl = new TyphoonItemControl(context);
                typhoonItemControl.createView(scrollView, dailyDetailBean.typhoon);

                //潮汐
                if (dailyDetailBean.tide != null && dailyDetailBean.tide.show == 1 && mDailyTideBriefInfoList != null && !mDailyTideBriefInfoList.isEmpty()
                        && mDailyTideBriefInfoList.size() > position) {
                    TideTrendControlNew tideTrendControl = new TideTrendControlNew();
                    tideTrendControl.createTideTrendView(mDailyTideBriefInfoList.get(position), forecastDays.get(position), weather, scrollView);
                }
                if (dailyDetailBean.moon != null && dailyDetailBean.moon.show == 1) {
                    NewMoonPhaseControl moonPhaseControl = new NewMoonPhaseControl();
                    moonPhaseControl.createMoonPhaseView(weather, day, scrollView);
                }
                //观星
                StargazControl stargazControl = new StargazControl(context);
                stargazControl.createView(scrollView, dailyDetailBean.star);
                //霞光
                SunglowControl sunglowControl = new SunglowControl(context);
                sunglowControl.createView(scrollView, dailyDetailBean.glow, day);
                if (dailyDetailBean.limitNO != null && dailyDetailBean.limitNO.show == 1) {
                    CarNumberControl carNumberControl = new CarNumberControl();
                    carNumberControl.createCarNumberView(day, scrollView);
                }

                CalendarControl calendarControl = new CalendarControl(context);
                // Uses the calendar event held when the reply arrives; refreshOperationEventState
                // redraws the current page's calendar with a newer event.
                calendarControl.createCalendaView(scrollView, dailyDetailBean.almanac, calendarEvent);
                //星座
                final View zodiacContainer = scrollView.findViewById(R.id.zodiac_container);
                if (dailyDetailBean.constellation != null && dailyDetailBean.constellation.fortunes != null
                        && !dailyDetailBean.constellation.fortunes.isEmpty()) {
                    zodiacContainer.setVisibility(View.VISIBLE);
                    // 水平滑动停止后记录星座曝光
                    RecyclerView recyclerView = zodiacContainer.findViewById(R.id.mRecyclerView);
                    // Horizontal exposure is checked each time the zodiac list comes to rest
                    // (SCROLL_STATE_IDLE); the listener is added once per reply.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                recordZodiacHori(zodiacContainer);
                            }
                        }
                    });
                    // The shared ZodiacListControl is filled with this page's fortunes and title.
                    zodiacControl.initDaily(scrollView, dailyDetailBean.constellation.fortunes, dailyDetailBean.constellation.title);
                } else {
                    zodiacContainer.setVisibility(View.GONE);
                }

                setSourceText(scrollView, dailyDetailBean.source);
            }

            @Override
            protected void onFailed(MJException e) {
                // A failed request only hides the 40-day card; the other sections keep their
                // layout defaults and no bean is stored.
                scrollView.findViewById(R.id.mDays40CardView).setVisibility(View.GONE);
            }
        });
    }

    /**
     * With a source, the text becomes the source, a space, the current area's forecast update time
     * as yyyy.MM.dd HH:mm and the publish string; the time is left off when that weather is
     * unavailable. An empty source makes the label INVISIBLE, so it still keeps its space.
     */
    private void setSourceText(View scrollView, String source) {
        TextView ipcPublisher = scrollView.findViewById(R.id.from);
        if (!TextUtils.isEmpty(source)) {
            ipcPublisher.setVisibility(View.VISIBLE);

            // This local weather is the current area's, looked up again here, not the adapter's
            // own weather field.
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (weather != null && weather.mDetail != null && weather.mDetail.mForecastDayList != null) {
                source += " " + DateFormatTool.format(weather.mDetail.mForecastDayList.mUpdatetime, "yyyy.MM.dd HH:mm") + DeviceTool.getStringById(R.string.publish);
            }

            ipcPublisher.setText(source);
        } else {
            ipcPublisher.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Waits 500 ms so the position is read after layout. The block counts as on screen when its
     * bottom is within the screen height: top 1800 plus height 300 is 2100, over a 2000 px screen,
     * so it is off screen and the flag is set again. When on screen and allowed, it reports the
     * first fully visible item, or if none is fully visible, the first partly visible item whose
     * left edge is past 0.
     */
    public void recordZodiac(View list) {
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return;
        }
        list.postDelayed(() -> {
            int[] location = new int[2];
            list.getLocationOnScreen(location);
            boolean isOnScreen = location[1] + list.getHeight() <= DeviceTool.getScreenHeight();
            if (isOnScreen) {
                if (!mNeedRecordZodiac) {
                    return;
                }
                RecyclerView recyclerView = list.findViewById(R.id.mRecyclerView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisibleItemPosition == -1) {
                    int[] locationInWindow = new int[2];
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    View child = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                    if (child == null) {
                        return;
                    }
                    child.getLocationOnScreen(locationInWindow);
                    if (locationInWindow[0] > 0) {
                        firstCompletelyVisibleItemPosition = firstVisibleItemPosition;
                    }
                } else if (firstCompletelyVisibleItemPosition < 0 || firstCompletelyVisibleItemPosition >= 12) {
                    firstCompletelyVisibleItemPosition = -1;
                }
                if (firstCompletelyVisibleItemPosition != -1) {
                    // Marking the position here stops recordZodiacHori from reporting the same
                    // item again.
                    zodiacRecorded.put(firstCompletelyVisibleItemPosition, true);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_HOROSCOPE_SW, String.valueOf(firstCompletelyVisibleItemPosition));
                }
                // After one check on screen, later calls skip until the block is seen off screen.
                mNeedRecordZodiac = false;
            } else {
                mNeedRecordZodiac = true;
            }
        }, 500L);

    }

    /**
     * 星座首次可见记录
     */
    public void recordZodiacHori(View list) {
        list.postDelayed(() -> {
            int[] location = new int[2];
            list.getLocationOnScreen(location);
            boolean isOnScreen = location[1] + list.getHeight() <= DeviceTool.getScreenHeight();
            if (isOnScreen) {
                RecyclerView recyclerView = list.findViewById(R.id.mRecyclerView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisibleItemPosition == -1) {
                    int[] locationInWindow = new int[2];
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    firstCompletelyVisibleItemPosition = firstVisibleItemPosition;
                    View child = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                    child.getLocationOnScreen(locationInWindow);
                    if (!(locationInWindow[0] >= 0)) {
                        firstCompletelyVisibleItemPosition = -1;
                    }
                } else if (firstCompletelyVisibleItemPosition < 0 || firstCompletelyVisibleItemPosition >= 12) {
                    firstCompletelyVisibleItemPosition = -1;
                }

                if (firstCompletelyVisibleItemPosition != -1 && !zodiacRecorded.get(firstCompletelyVisibleItemPosition)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.FORCAST_PAGE_CONSTELLATION_SHOW, String.valueOf(firstCompletelyVisibleItemPosition));
                    zodiacRecorded.put(firstCompletelyVisibleItemPosition, true);
                }

                // The visible range is capped at position 11, and the last item is dropped when it
                // starts at or past the screen's right edge: visible 2 to 5 with item 5 starting
                // at screenWidth gives range 2 to 4, so marks 0, 1 and 5 to 11 are reset.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastItem = Math.min(linearLayoutManager.findLastVisibleItemPosition(), 11);
                int[] appLocation = new int[2];
                View lastVisibleItem = linearLayoutManager.findViewByPosition(lastItem);
                lastVisibleItem.getLocationOnScreen(appLocation);
                MJLogger.d("DailyDetailPagerAdapter", "recordZodiacHori: last " + appLocation[0] + " sw=" + screenWidth);
                if (appLocation[0] >= screenWidth) {
                    lastItem -= 1;
                }
                MJLogger.d("DailyDetailPagerAdapter", "recordZodiacHori: range " + firstVisibleItemPosition + "----" + lastItem);
                // An empty range, such as a single item starting past the edge, leaves all marks
                // as they are.
                if (firstVisibleItemPosition > lastItem) {
                    return;
                }
                for (int i = 0; i <= 11; i++) {
                    if (i > lastItem || i < firstVisibleItemPosition) {
                        zodiacRecorded.put(i, false);
                    }
                }
            }
        }, 200L);

    }

    /**
     * Puts back the shadow state saved by hideAdShadow on the current page's top section; call
     * hideAdShadow first.
     */
    void restoreAdShadow() {
        View view = topView.findViewById(R.id.ad_bg_shadow);
        if (null != view) {
            view.setVisibility(shadowVisibility);
        }
    }

    /**
     * Saves the current shadow visibility before hiding it so restoreAdShadow can return it.
     */
    void hideAdShadow() {
        View view = topView.findViewById(R.id.ad_bg_shadow);
        if (null != view) {
            shadowVisibility = view.getVisibility();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only share type 1 yields a bitmap, the current top section; any other type returns null.
     */
    public Bitmap getShareBitmap(int shareType) {
        switch (shareType) {
            case 1:
                return createBitmapFromView(topView);
            default:
                return null;
        }
    }

    /**
     * Starts or stops the middle ad's video on the current page, after the same on-screen test as
     * a page change.
     */
    public void currentCrystalAdControl(boolean isVisible) {
        updateVideoAd(isVisible, currentView);
    }

    /**
     * 视频广告启动或停止
     *
     * @param isVisible true 启动广告 或者停止广告
     */
    private void updateVideoAd(boolean isVisible, ObservableScrollView scrollView) {
        if (null == scrollView) {
            return;
        }
        final DailyDetailMiddleAdView cav_detail_middle_ad = (DailyDetailMiddleAdView) scrollView.findViewById(R.id.cav_detail_middle_ad);
        if (null != cav_detail_middle_ad) {
            int activityHeight = this.activityHeight;
            int itemHeight = cav_detail_middle_ad.getHeight();
            //0的时候需要动态计算
            if (cav_detail_middle_ad.getVisibility() == View.VISIBLE && itemHeight == 0) {
                //动态计算时需要回调
                cav_detail_middle_ad.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemHeight2 = cav_detail_middle_ad.getHeight();
                        int[] location2 = new int[2];
                        cav_detail_middle_ad.getLocationOnScreen(location2);
                        //xy都在屏幕内
                        if (isVisible && location2[1] < DeviceTool.getScreenHeight() && location2[1] > activityHeight - itemHeight2
                                && cav_detail_middle_ad.getVisibility() == View.VISIBLE) {
                            cav_detail_middle_ad.videoAdControl(true);
                        } else {
                            cav_detail_middle_ad.videoAdControl(false);
                        }
                    }
                });
                return;
            }

            int[] location = new int[2];
            cav_detail_middle_ad.getLocationOnScreen(location);
            //xy都在屏幕内
            if (isVisible && location[1] < DeviceTool.getScreenHeight() && location[1] > activityHeight - itemHeight
                    && cav_detail_middle_ad.getVisibility() == View.VISIBLE) {
                cav_detail_middle_ad.videoAdControl(true);
            } else {
                cav_detail_middle_ad.videoAdControl(false);
            }
        }
    }

    /**
     * 广告展示统计当前界面未滑出屏幕时  则继续记录
     *
     * @param view 中间广告
     */
    public void recordAd(DailyDetailMiddleAdView view) {
        int activityHeight = this.activityHeight;

        if (view != null) {
            int itemHeight = view.getHeight();
            //0的时候需要动态计算
            if (view.getVisibility() == View.VISIBLE && itemHeight == 0) {
                //动态计算时需要回调
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemHeight2 = view.getHeight();
                        int[] location2 = new int[2];
                        view.getLocationOnScreen(location2);
                        //xy都在屏幕内
                        if (location2[1] < DeviceTool.getScreenHeight() && location2[1] > activityHeight - itemHeight2
                                && view.getVisibility() == View.VISIBLE) {
                            view.recordShow(true, true);
                        } else {
                            view.recordShow(false, true);
                            view.videoAdControl(false);
                        }
                    }
                });
                return;
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            //xy都在屏幕内
            if (location[1] < DeviceTool.getScreenHeight() && location[1] > activityHeight - itemHeight && view.getVisibility() == View.VISIBLE) {
                view.recordShow(true, true);
            } else {
                view.recordShow(false, true);
                view.videoAdControl(false);
            }
        }
    }

    /**
     * A zero-height calendar uses 0 as the lower bound instead of activityHeight minus the height.
     * A report inside the window sends "1" when the calendar event's first entrance has a
     * non-empty link_param and "2" otherwise, then waits until the calendar leaves the window
     * before it can report again.
     */
    public void recordCalendar(LinearLayout view, int position) {
        int[] location = new int[2];
        int activityHeight = this.activityHeight;

        if (view != null) {
            view.getLocationOnScreen(location);
            int itemHeight = view.getHeight();
            if (location[1] < DeviceTool.getScreenHeight()
                    && location[1] > (itemHeight == 0 ? 0 : activityHeight - itemHeight)
                    && view.getVisibility() == View.VISIBLE) {
                if (needRecord) {

                    if (null != calendarEvent && null != calendarEvent.entrance_res_list
                            && !calendarEvent.entrance_res_list.isEmpty() && null != calendarEvent.entrance_res_list.get(0)
                            && !TextUtils.isEmpty(calendarEvent.entrance_res_list.get(0).link_param)) {
                        EventManager.getInstance()
                                .notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_CALENDAR_SW, "1");
                    } else {
                        EventManager.getInstance()
                                .notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_CALENDAR_SW, "2");
                    }
                    needRecord = false;
                }
            } else {
                needRecord = true;
            }
        }
    }

    /**
     * 各模块曝光统计
     */
    public void recordEvent(ObservableScrollView scrollView, int position) {
        if (needRecordStargazing && isViewVisibleOnScreen(scrollView.findViewById(R.id.rl_stargazing_forecast))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_STARGAZING_SW);
            needRecordStargazing = false;
        }
        if (needRecordCarNum && isViewVisibleOnScreen(scrollView.findViewById(R.id.rl_car))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_TRAFFIC_SW);
            needRecordCarNum = false;
        }
        if (needRecordSunglow && isViewVisibleOnScreen(scrollView.findViewById(R.id.rl_sunglow_forecast))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_ROSYCLOUDS_SW);
            needRecordSunglow = false;
        }
        if (needRecordMoon && isViewVisibleOnScreen(scrollView.findViewById(R.id.daily_moon_phase))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_MOON_SW);
            needRecordMoon = false;
        }
        if (needRecordTide && isViewVisibleOnScreen(scrollView.findViewById(R.id.daily_detail_tide_layout))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_TIDE_SW);
            needRecordTide = false;
        }
        if (needRecord40Day && isViewVisibleOnScreen(scrollView.findViewById(R.id.mDays40CardView))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_40DAYS_SW);
            needRecord40Day = false;
        }
        if (needRecordTyphoon && isViewVisibleOnScreen(scrollView.findViewById(R.id.rl_typhoon))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_TYPHOON_SW);
            needRecordTyphoon = false;
        }
    }

    /**
     * 判断view是否在屏幕中
     */
    private boolean isViewVisibleOnScreen(View view) {
        int[] location = new int[2];
        int activityHeight = this.activityHeight;
        if (view != null) {
            view.getLocationOnScreen(location);
            int itemHeight = view.getHeight();
            return location[1] < DeviceTool.getScreenHeight()
                    && location[1] > (itemHeight == 0 ? 0 : activityHeight - itemHeight) && view.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Events are read for the shown area; without one, the old events are kept. Red-leaves state
     * is pushed to every cached page, but the calendar is redrawn only on the current page.
     */
    public void refreshOperationEventState() {
        if (areaInfo != null) {
            redLeavesEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_RED_LEAVES));
            calendarEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_CALENDAR));
        }
        if (redLeavesControls != null && !redLeavesControls.isEmpty()) {
            for (Map.Entry<Integer, RedLeavesControl> entry : redLeavesControls.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    MJLogger.i("DailyDetailPagerAdapter", "refreshRedLeaveState:" + entry.getKey());
                    entry.getValue().refreshRedLeaveState(redLeavesEvent);
                }
            }
        }
        if (currentView == null) {
            return;
        }
        // The current page's calendar is redrawn only once its reply has been stored; a page still
        // waiting keeps the event it will get when the reply arrives.
        DailyDetailBean bean = detailBeans.get(currentIndex);
        if (null != bean) {
            CalendarControl calendarControl = new CalendarControl(context);
            calendarControl.createCalendaView(currentView, bean.almanac, calendarEvent);
        }
    }

    private class DailyDetailObserver implements Observer<DailyDetailBean> {

        @Override
        public void onChanged(@Nullable DailyDetailBean dailyDetailBean) {
        }
    }

    /**
     * Switches whether the middle-ad load callbacks record an exposure as soon as the ad becomes
     * visible.
     */
    public void setFirstCreate(boolean isFirstCreate) {
        firstCreate = isFirstCreate;
    }

    /**
     * bottom becomes activityHeight for every window test, and the index decides which page loads
     * the middle ad when built, so this should be called before the first pages are built.
     */
    public void setActivityInfo(int bottom, int currentIndex) {
        this.currentIndex = currentIndex;
        this.activityHeight = bottom;
    }

    /**
     * Changes which page createNewItem treats as current and which bean the tide, zodiac and
     * calendar refreshes read, without touching currentView.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void refreshConstellationView() {
    }
}
