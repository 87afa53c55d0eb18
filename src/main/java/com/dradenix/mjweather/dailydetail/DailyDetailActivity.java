/*
 * Shows one city's forecast as swipeable day pages, with a scrolling row of day tabs above the
 * pager. initData resolves the area from intent extras and loads its weather and day list. It then
 * either waits for the Days40ViewModel (Chinese language only) to append later days, or builds the
 * pager at once. setupPager picks the starting day, creates DailyDetailPagerAdapter with the
 * shared scrollViews map, starts tide and operation-event requests, builds the tabs and selects
 * the page. PageChangeListener keeps the tab styling, middle ads and exposure records in step with
 * the pager through currentIndex and lastIndex. The share action composes a screenshot on an IO
 * thread, and stay time is reported when the page goes to the background or is destroyed.
 */
package com.dradenix.mjweather.dailydetail;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.base.common.view.ObservableScrollView;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.index.DailyTideBriefInfo;
import com.dradenix.index.TidePresenter;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mj40dayforecast.Days40ViewModel;
import com.dradenix.mj40dayforecast.data.ForecastDay;
import com.dradenix.mj40dayforecast.data.ForecastOptimize;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.dailydetail.event.ConstellationChangeEvent;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened through the router path shown. The ISwitchFrontAndBack callbacks are registered in
 * onCreate through mISwitchFrontAndBack and drive stay-time reporting.
 */
@Router(path = "weather/dailyDetail")
public class DailyDetailActivity extends MJActivity implements ISwitchFrontAndBack {
    /**
     * buildShareConfig builds the share link as this prefix, then the numeric city id, then the
     * postfix below.
     */
    public static final String FORECAST_15DAYS_SHARE_PREFIX_URL = "https://m.weatherapp.example/param/forecast15?internal_id=";
    public static final String FORECAST_15DAYS_SHARE_POSFIX_URL = "&from=weatherapp";
    private static final String TAG = "DailyDetailActivity";
    /**
     * Intent extra key: city id
     */
    private static final String EXTRA_CITY_ID = "city_id";
    /**
     * Intent extra key: city name
     */
    private static final String EXTRA_CITY_NAME = "city_name";
    /**
     * Resolved in initData and never left null there. It is read by the share mini-program path,
     * the title, the operation-event request and the local fallback ad lookup.
     */
    public AreaInfo areaInfo;
    protected MJTitleBar mTitleBar;
    /**
     * Stays null until setupPager runs, so lifecycle and event callbacks that can fire earlier
     * check for null first.
     */
    DailyDetailPagerAdapter pagerAdapter;
    /**
     * Shared by buildDayTabs, isSameDay and indexOfToday. Each use overwrites its time, and
     * updateTimeZone sets its zone so that dates are read in the area's local time.
     */
    private Calendar calendar;
    private Context context;
    private ImageView backgroundImage;
    private PageChangeListener pageChangeListener;
    /**
     * Cleared by notifyTideShowOnce, so only the first successful tide load reports a tide show
     * event.
     */
    private boolean needTideShowEvent = true;
    private TidePresenter tidePresenter;
    /**
     * Maps a page position to that page's scroll view. The map is handed to the adapter in
     * setupPager, and this class only reads it. It never deletes entries.
     */
    ArrayMap<Integer, ObservableScrollView> scrollViews = new ArrayMap<>(16);
    private FunctionStat functionStat;
    /**
     * Tab order and page order both follow this list. It holds the cached weather's days, possibly
     * followed by later days taken from the 40-day data.
     */
    private List<ForecastDayList.ForecastDay> forecastDays = new ArrayList<>();
    /**
     * Set by buildShareConfig to the day being shared, and read for the share message text.
     */
    private ForecastDayList.ForecastDay selectedDay;

    private View scrollTitleView;

    private HorizontalScrollView dailyTitleScroll;
    private LinearLayout dailyTitleLayout;

    private TimeZone timeZone;
    /**
     * Stays false until updateTitleTab first highlights the tab at currentIndex. After that, every
     * updateTitleTab call styles its target tab as selected.
     */
    public boolean isFirstOK = false;
    //当前天的index
    private int currentIndex;
    //滑动之前的index
    private volatile int lastIndex;
    //标记是否是点击上面的tab引起的ViewPage切换
    private boolean fromTabClick;
    /**
     * save last scroll y of page scrollview
     */
    private int savedScrollY;
    /**
     * Zero means no open stay interval. onCreate and onBackToForeground start one, and
     * reportStayDuration closes it.
     */
    private long stayStartTime;

    // share
    private Weather weather;
    private MJThirdShareManager shareManager;
    /**
     * Stays empty unless the weather detail supplies a name. The title and the share message both
     * use it.
     */
    private String cityName = "";

    private MJMultipleStatusLayout statusLayout;
    private DailyDetailViewPage viewPager;
    private Days40ViewModel days40ViewModel;
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            MJLogger.i(TAG, "vige page scroll" + state);
            // Acts only when scrolling settles on a different page than the last one settled on. A
            // drag that springs back therefore reports nothing. For example, going from page 2 to
            // page 3: onPageSelected sets currentIndex to 3, then at idle lastIndex becomes 3, the
            // tide event fires, and the click mode "1" (tab tap) or "2" (swipe) is reported.
            if (state == ViewPager.SCROLL_STATE_IDLE && lastIndex != currentIndex) {
                lastIndex = currentIndex;
                notifyTideShow();

                //report click source
                String clickMode = (fromTabClick ? "1" : "2");
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG.FORCAST_PAGE_CUTOVER_CLICK, clickMode);
                //reset
                fromTabClick = false;
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPageSelected(int position) {
            // Must be set before updateTitleTab, which compares its position against currentIndex
            // to decide the first highlight.
            currentIndex = position;
            if (pagerAdapter != null) {
                pagerAdapter.setCurrentIndex(position);

                // record zodiac
                ObservableScrollView scrollView = scrollViews.get(position);
                if (scrollView != null) {
                    // The flag is raised on every selection, so the adapter records zodiac
                    // exposure again for each newly shown page.
                    pagerAdapter.mNeedRecordZodiac = true;
                    pagerAdapter.recordZodiac(scrollView.findViewById(R.id.zodiac_container));
                }
            }

            //update title tab
            updateTitleTab(position);

            // Report
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(currentIndex));

            // Walks every page held in the map, not only the new one, and pauses any middle-ad
            // video that reports isCover.
            for (int i = 0; i < scrollViews.size(); i++) {
                DailyDetailMiddleAdView cav_detail_middle_ad = scrollViews.valueAt(i).findViewById(R.id.cav_detail_middle_ad);
                if (null != cav_detail_middle_ad && cav_detail_middle_ad.isCover()) {
                    cav_detail_middle_ad.videoAdControl(false);
                }
            }

        }

        @Nullable
        private ObservableScrollView updateTitleTab(int position) {
            // Update title tab
            RelativeLayout selectedTab = (RelativeLayout) dailyTitleLayout.getChildAt(position);
            if (selectedTab == null) {
                return null;
            }
            // These tag strings are the ones set on the tab children in buildDayTabs. Renaming
            // them on either side breaks the lookup.
            TextView titleText = (TextView) selectedTab.findViewWithTag("text");
            TextView dataText = (TextView) selectedTab.findViewWithTag("data");
            ImageView titleLine = (ImageView) selectedTab.findViewWithTag("line");
            TextView intervalText = (TextView) selectedTab.findViewWithTag("interval");
            // Saves the scroll offset of the page being left before the new page is reset to its
            // top.
            final ObservableScrollView lastSview = scrollViews.get(lastIndex);
            if (lastSview != null) {
                savedScrollY = lastSview.getScrollY();
            }

            final ObservableScrollView settedSview = scrollViews.get(position);
            if (null != settedSview) {
                // The ad load and the exposure records run again on every selection, so revisiting
                // a page reloads its middle ad.
                loadMiddleAd(settedSview);
                recordAllEvents(settedSview, position);
                recordLunarCalendar(settedSview, position);
                MJLogger.i(TAG, settedSview.getChildAt(0).getHeight() + "-------------");

                // Resets the new page to its top, both immediately and through the smooth-scroll
                // path.
                settedSview.scrollTo(0, 0);
                settedSview.smoothScrollTo(0, 0);
            }
            // After the first highlight, the target tab is always styled as selected. This lets
            // onConfigurationChanged restyle the current tab without a page change.
            if (isFirstOK) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                titleText.setTextColor(Color.WHITE);
                dataText.setTextColor(Color.WHITE);
                titleLine.setVisibility(View.VISIBLE);
                intervalText.setVisibility(View.VISIBLE);
                intervalText.setAlpha(1f);
            }
            // The very first highlight happens only when position equals currentIndex, and that
            // same moment flips isFirstOK.
            if (position == currentIndex) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                titleText.setTextColor(Color.WHITE);
                dataText.setTextColor(Color.WHITE);

                titleLine.setVisibility(View.VISIBLE);
                intervalText.setVisibility(View.VISIBLE);
                intervalText.setAlpha(1f);
                isFirstOK = true;
            }

            //Update tab scroll view
            int screenWidth = DeviceTool.getScreenWidth() / 6;
            dailyTitleScroll.scrollTo((currentIndex - 1) * screenWidth, 0);
            // Scrolls so that the selected tab sits one column in from the left edge. For example,
            // on a 1080px screen each tab is 180px, so position 5 scrolls to 720. Position 0 gives
            // -180, and the scroll view clamps that to 0.
            dailyTitleScroll.smoothScrollTo((position - 1) * screenWidth, 0);
            MJLogger.i("mScrollView change:", position + ":" + screenWidth);
            // Clear last
            for (int i = 0; i < forecastDays.size(); i++) {
                RelativeLayout lastTab = (RelativeLayout) dailyTitleLayout.getChildAt(i);
                if (lastTab != null && lastTab != selectedTab) {
                    TextView lastTitle = (TextView) lastTab.findViewWithTag("text");
                    TextView lastData = (TextView) lastTab.findViewWithTag("data");
                    ImageView lastLine = (ImageView) lastTab.findViewWithTag("line");
                    TextView lastInterval = (TextView) lastTab.findViewWithTag("interval");

                    // Unselected style: a 13dp title in translucent white, a 12dp date, the
                    // underline hidden but still taking space, and the interval label removed from
                    // layout.
                    lastTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    lastTitle.setTextColor(Color.parseColor("#CCFFFFFF"));
                    lastData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    lastData.setTextColor(Color.parseColor("#FFFFFF"));
                    lastLine.setVisibility(View.INVISIBLE);
                    lastInterval.setVisibility(View.GONE);
                }
            }
            return settedSview;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * Receives tide results from TidePresenter. A success passes the daily summaries to the
     * adapter, then fires the one-time tide show report. A failure does nothing.
     */
    class MyTideCallBack implements TidePresenter.TideCallBack {
        /**
         * 加载潮汐数据成功
         *
         * @param tideBriefInfoList 每天的潮汐数据
         */
        @Override
        public void loadTideSuccess(List<DailyTideBriefInfo> tideBriefInfoList) {
            // pagerAdapter is already set here, because setupPager creates the presenter only
            // after constructing the adapter.
            pagerAdapter.updateTideView(tideBriefInfoList);

            notifyTideShowOnce();
        }

        /**
         * 加载潮汐数据失败
         */
        @Override
        public void loadTideFailed() {

        }
    }

    /**
     * Builds one tab per forecast day inside dailyTitleLayout and wires each tab to switch the
     * pager. It may also move currentIndex to today or tomorrow according to the intent extras. It
     * returns without tabs when weather is missing, because getWeekOfDate needs the weather's time
     * zone.
     */
    private void buildDayTabs() {
        if (forecastDays == null || weather == null || forecastDays.isEmpty()) {
            return;
        }
        // Today, yesterday and tomorrow are formatted as MM/dd in the calendar's zone. Each day's
        // formatted date is later compared against these strings to choose its label.
        long now = System.currentTimeMillis();

        calendar.setTimeInMillis(now);
        String today = formatDate(calendar);

        calendar.setTimeInMillis(now - 24 * 3600 * 1000L);
        String yesterday = formatDate(calendar);

        calendar.setTimeInMillis(now + 24 * 3600 * 1000L);
        String tomorrow = formatDate(calendar);

        // Cannot be zero here after the isEmpty check above, so this return is never taken.
        int dayCount = forecastDays.size();
        if (dayCount == 0) {
            return;
        }

        // At most six columns fill the screen, and fewer days stretch to fill it. For example, 4
        // days on a 1080px screen give 270px tabs, while 15 days give 180px tabs and the row
        // scrolls.
        int preferColumnCount = 6;
        int actualColumn = (dayCount > preferColumnCount) ? preferColumnCount : dayCount;
        int screenWidth = DeviceTool.getScreenWidth() / actualColumn;
        LinearLayout.LayoutParams rLp = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Stays -1 until today's tab has been built. Only tabs after today can therefore receive
        // an interval label.
        int todayIndex = -1;
        for (int i = 0; i < forecastDays.size(); i++) {
            // RelativeLayout disable background
            RelativeLayout rLayout = new RelativeLayout(this);
            rLayout.setLayoutParams(rLp);

            RelativeLayout dailyTitle = new RelativeLayout(this);
            dailyTitle.setBackgroundColor(Color.parseColor("#79B4FB"));
            dailyTitle.setPadding(0, 0, 0, DeviceTool.dp2px(1));
            dailyTitle.setLayoutParams(rLp);

            // Vertical layout inside a tab: the 30dp title at the top, the date offset by 20dp so
            // the two overlap, the underline at 48dp, and the interval label at 50dp in the
            // wrapper.
            RelativeLayout.LayoutParams rtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
            TextView dailyTitleText = new TextView(this);
            dailyTitleText.setLayoutParams(rtLp);
            dailyTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            dailyTitleText.setTextColor(Color.parseColor("#CCFFFFFF"));
            dailyTitleText.setGravity(Gravity.CENTER);
            dailyTitleText.setTag("text");

            rtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
            rtLp.topMargin = DeviceTool.dp2px(20);
            TextView dailyData = new TextView(this);
            dailyData.setLayoutParams(rtLp);
            dailyData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            dailyData.setTextColor(Color.parseColor("#FFFFFF"));
            dailyData.setGravity(Gravity.CENTER);
            dailyData.setTag("data");

            rtLp = new RelativeLayout.LayoutParams(DeviceTool.dp2px(19), DeviceTool.dp2px(2));
            rtLp.topMargin = DeviceTool.dp2px(48);
            rtLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ImageView dailyTitleLine = new ImageView(this);
            dailyTitleLine.setLayoutParams(rtLp);
            dailyTitleLine.setImageResource(R.drawable.bg_corner_2dp_ffffff);
            dailyTitleLine.setScaleType(ImageView.ScaleType.FIT_XY);
            dailyTitleLine.setTag("line");
            dailyTitleLine.setVisibility(View.INVISIBLE);

            rtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(18));
            rtLp.topMargin = DeviceTool.dp2px(50);
            TextView dailyTitleday = new TextView(this);
            dailyTitleday.setLayoutParams(rtLp);
            dailyTitleday.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            dailyTitleday.setTextColor(Color.parseColor("#FFFFFF"));
            dailyTitleday.setGravity(Gravity.CENTER);
            dailyTitleday.setTag("interval");
            dailyTitleday.setVisibility(View.GONE);

            // The interval text is set only for days three or more after today. For example, with
            // today at index 1, tab 4 gets the interval text for 3, while tabs 2 and 3 get none.
            // The label is shown only when its tab is selected.
            if (todayIndex != -1) {
                int tempInterval = i - todayIndex;
                if (tempInterval >= 3) {
                    dailyTitleday.setText(DeviceTool.getStringById(R.string.daily_day_interval, tempInterval));
                }
            }
            // Reuses the shared calendar, which now holds this day's predicted date in the area's
            // zone.
            calendar.setTimeInMillis(forecastDays.get(i).mPredictDate);
            String tempDate = formatDate(calendar);
            dailyData.setText(tempDate);
            if (today.equals(tempDate)) {
                dailyTitleText.setText(getResources().getString(R.string.today));
                // The "today" and "tomorrow" intent extras, when equal to 1, override any index
                // chosen earlier, including one taken from "forecast_index".
                if (getIntent().getIntExtra("today", 0) == 1) {
                    currentIndex = i;
                }
                todayIndex = i;
            } else if (yesterday.equals(tempDate)) {
                dailyTitleText.setText(getResources().getString(R.string.yesterday));
            } else if (tomorrow.equals(tempDate)) {
                dailyTitleText.setText(getResources().getString(R.string.tomorrow));
                if (getIntent().getIntExtra("tomorrow", 0) == 1) {
                    currentIndex = i;
                }
            } else {
                // Any day that is not yesterday, today or tomorrow is labelled with its weekday
                // name.
                String week = getWeekOfDate(forecastDays.get(i).mPredictDate);
                dailyTitleText.setText(week);
            }

            // Initial selected styling: the date is 15dp and the title 13dp, with both white and
            // with the underline and interval label shown.
            if (currentIndex == i) {
                dailyData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                dailyTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                dailyData.setTextColor(Color.WHITE);
                dailyTitleText.setTextColor(Color.WHITE);
                dailyTitleLine.setVisibility(View.VISIBLE);
                dailyTitleday.setVisibility(View.VISIBLE);
            }

            dailyTitle.addView(dailyTitleText);
            dailyTitle.addView(dailyData);
            dailyTitle.addView(dailyTitleLine);

            rLayout.addView(dailyTitle);
            rLayout.addView(dailyTitleday);
            rLayout.setClickable(true);
            // The view id equals the day index. The click handler uses it both to compare against
            // currentIndex and to pick the pager item.
            rLayout.setId(i);
            // Inserted at index i so that child order matches page order, which updateTitleTab and
            // the click handler rely on through getChildAt.
            dailyTitleLayout.addView(rLayout, i);

            rLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Util.canClick gates rapid repeated taps.
                    if (!Util.canClick()) {
                        return;
                    }
                    // Tapping the tab that is already selected is ignored.
                    if (view.getId() == currentIndex) {
                        return;
                    }
                    // Styles the tapped tab as selected straight away. onPageSelected will style
                    // it again through updateTitleTab.
                    RelativeLayout rLayout = (RelativeLayout) view;
                    TextView eachDailyTitleText = ((TextView) rLayout.findViewWithTag("text"));
                    ImageView dailyTitleLine = ((ImageView) rLayout.findViewWithTag("line"));
                    TextView eachDailyData = ((TextView) rLayout.findViewWithTag("data"));
                    TextView dailyTitleday = ((TextView) rLayout.findViewWithTag("interval"));
                    eachDailyTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    eachDailyData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                    eachDailyTitleText.setTextColor(Color.WHITE);
                    eachDailyData.setTextColor(Color.WHITE);
                    dailyTitleLine.setVisibility(View.VISIBLE);
                    dailyTitleday.setVisibility(View.VISIBLE);

                    for (int i = 0; i < forecastDays.size(); i++) {
                        RelativeLayout rLayout2 = (RelativeLayout) dailyTitleLayout.getChildAt(i);
                        // Assumes every index below forecastDays.size() has a child. A null child
                        // here would fail on findViewWithTag.
                        if (rLayout2 != rLayout) {
                            TextView otherTitleText = ((TextView) rLayout2.findViewWithTag("text"));
                            ImageView otherTitleLine = ((ImageView) rLayout2.findViewWithTag("line"));
                            TextView otherData = ((TextView) rLayout2.findViewWithTag("data"));
                            TextView otherInterval = ((TextView) rLayout2.findViewWithTag("interval"));

                            otherTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            otherTitleText.setTextColor(Color.parseColor("#CCFFFFFF"));
                            otherData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            otherData.setTextColor(Color.parseColor("#FFFFFF"));
                            otherTitleLine.setVisibility(View.INVISIBLE);
                            otherInterval.setVisibility(View.GONE);
                        }
                    }
                    // Setting the flag after this call still counts, because it is read only when
                    // scrolling reaches idle, after the animation ends.
                    viewPager.setCurrentItem(view.getId(), true);
                    //标记为来自click引起的切换
                    fromTabClick = true;
                }
            });
        }

        // 滚动到当前选中的天
        if (actualColumn > 0) {
            // Captured as final for the Runnable below.
            final int tabWidth = screenWidth;
            // Posted so that the scroll runs after the new tabs are laid out. It places the
            // selected tab one column from the left, as updateTitleTab does.
            dailyTitleScroll.post(new Runnable() {
                @Override
                public void run() {
                    dailyTitleScroll.scrollTo((currentIndex - 1) * tabWidth, 0);
                    dailyTitleScroll.smoothScrollTo((currentIndex - 1) * tabWidth, 0);
                    MJLogger.i("mScrollView init:", currentIndex + ":" + tabWidth);
                }
            });
        }
    }

    /**
     * 由weatherData中获取时区并更新时区对象
     */
    private void updateTimeZone() {
        // Uses the weather detail's zone when one exists, and otherwise the device default.
        // Setting it on the shared calendar makes the tab dates and labels follow the area's local
        // day.
        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        calendar.setTimeZone(timeZone);
    }

    //初始化分享模块
    private void initShareManager() {
        this.shareManager = new MJThirdShareManager(this, null);
    }


    /**
     * 显示潮汐 (页面展示时触发)
     */
    private void notifyTideShow() {
        // Reports only when the tide list has an entry for the current page index.
        if (pagerAdapter != null && pagerAdapter.mDailyTideBriefInfoList != null &&
                pagerAdapter.mDailyTideBriefInfoList.size() > currentIndex) {
            // Report 潮汐视图展开事件
            EventManager.getInstance().notifEvent(EVENT_TAG.TIDE_PAGE_SHOW);
            EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_DATEPAGE_SHOW);
        }
    }

    /**
     * 只显示第一次潮汐
     */
    private void notifyTideShowOnce() {
        // The flag is cleared before reporting, so later tide loads never report again.
        if (needTideShowEvent) {
            needTideShowEvent = false;

            notifyTideShow();
        }
    }

    /**
     * 构建微信分享内容
     *
     * @return {@link ShareContentConfig}
     */
    private ShareContentConfig buildShareConfig() {
        // 未找到当前选中的天
        if (-1 == currentIndex || currentIndex >= forecastDays.size()) {
            return null;
        }
        // 获取分享的日期信息
        selectedDay = forecastDays.get(currentIndex);

        // 微信标题
        String shareTitle = DeviceTool.getStringById(R.string.daily_detail);

        // 微信内容
        long cityId = 33; // Fallback
        // When the weather detail is missing, the fixed fallback id above is used in the link.
        if (weather != null && weather.mDetail != null) {
            cityId = weather.mDetail.mCityId;
        }

        // 微信链接
        String url = FORECAST_15DAYS_SHARE_PREFIX_URL + cityId + FORECAST_15DAYS_SHARE_POSFIX_URL;

        // 本地分享图
        File fileDir = FileTool.getFilesDir(this.getApplicationContext(), "share");
        // ShareImageTask produces its image for this path, and the config below points the share
        // at the same path.
        String imagePath = fileDir.getAbsolutePath() + "/picture_weather_daily_detail.png";
        // 拼接微信分享的消息主体，包括地址，天气类型以及日期
        String strCity = cityName; // 默认城市为（所在城市）
        // Formatted with the adapter's full date format and the device default calendar.
        String date = formatTime(pagerAdapter.mFullDateFormat, selectedDay.mPredictDate);
        StringBuilder shareMsg = new StringBuilder();
        shareMsg.append(DeviceTool.getStringById(R.string.mojitalk));
        // Message layout: the prefix string, city, date, low~high with the degree-unit string, the
        // night condition, the wind direction, the day wind level with its suffix, separated by
        // full-width commas and ending with a full-width semicolon.
        shareMsg.append(strCity).append("，")
                .append(date).append("，")
                .append(selectedDay.mTemperatureLow).append("~")
                .append(selectedDay.mTemperatureHigh)
                .append(DeviceTool.getStringById(R.string.du))
                .append("，").append(selectedDay.mConditionNight).append("，")
                .append(selectedDay.mWindDirDesc)
                .append(selectedDay.mWindLevelDay)
                .append(DeviceTool.getStringById(R.string.ji)).append("；");

        //隐藏广告大图
        pagerAdapter.hideAdShadow();
        // Posted to the title bar's queue, so the screenshot is captured after this method returns
        // and after the ad shadow is hidden. onPostExecute restores the shadow.
        ShareImageTask shareImageTask = new ShareImageTask(imagePath);
        mTitleBar.post(() -> shareImageTask.execute(ThreadType.IO_THREAD));

        // 返回分享信息

        //todo 拼接小程序分享
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(shareTitle,
                shareMsg.toString());
        // This local cityName shadows the field. It is the name derived from areaInfo for
        // mini-program sharing.
        String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(areaInfo);

        String date2 = formatTime(pagerAdapter.mFullDateFormat, selectedDay.mPredictDate);
        // The friend title describes today's forecast and the current conditions, not the selected
        // day.
        int todayIndex = ForecastDayList.getCurrentDayIndex(weather);
        ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex);
        String currentInfo = cityName + " " + weather.mDetail.mCondition.mCondition + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);
        String dayInfoLow = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, true);
        String dayInfoHigh = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true);
        // Reads as: name, current temperature, the "today" label, current condition, then today's
        // low~high. All temperatures are rendered in the user's current unit.
        String dayInfo = cityName + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true) +
                " " + getString(R.string.today) + " " + weather.mDetail.mCondition.mCondition + " " + dayInfoLow + "~" + dayInfoHigh;

        // The mini-program path is formatted with the area's city id, the mini-program city name
        // and the selected day's date.
        builder.shareUrl(url)
                .wxFriendTitle(dayInfo)
                .miniProgramName(getString(R.string.mini_program_moji))
                .miniProgramPath(getString(R.string.mini_program_share_daily_detail, areaInfo.cityId, cityName, date2))
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                .localImagePath(imagePath)
                .wechatFriendNetPath("https://static.weatherapp.example/app_share/20190320_daily_weather.png")
                .wechatFriendLocalImagePath("");
        return builder.build();
    }

    /**
     * Does nothing without an area. On success it asks the adapter to refresh its operation-event
     * state, and failure is ignored.
     */
    private void requestOperationEvents() {
        AreaInfo areaInfo = this.areaInfo;
        if (areaInfo == null) {
            return;
        }
        OperationEventManager.getInstance().requestEventUpdate(areaInfo,
                OperationEventPage.P_DAILY_DETAIL.getPageStr(), new OperationEventUpdateListener() {
                    @Override
                    public void onSuccess() {
                        pagerAdapter.refreshOperationEventState();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * Recomputes tab widths for the new screen width with the same six-column rule as
     * buildDayTabs. For example, 7 tabs on a 2400px width become 400px each. The underline keeps
     * its fixed 19dp width.
     */
    private void resizeDayTabs() {
        int dayCount = dailyTitleLayout.getChildCount();
        if (dayCount <= 0) {
            return;
        }
        int preferColumnCount = 6;
        int actualColumn = (dayCount > preferColumnCount) ? preferColumnCount : dayCount;
        int screenWidth = DeviceTool.getScreenWidth() / actualColumn;
        LinearLayout.LayoutParams rLp;
        for (int i = 0; i < dayCount; i++) {
            View child = dailyTitleLayout.getChildAt(i);
            if (child != null) {
                rLp = (LinearLayout.LayoutParams) child.getLayoutParams();
                rLp.width = screenWidth;
                child.setLayoutParams(rLp);
                ImageView dailyTitleLine = ((ImageView) child.findViewWithTag("line"));
                if (dailyTitleLine != null) {
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) dailyTitleLine.getLayoutParams();
                    lp1.width = DeviceTool.dp2px(19);
                    dailyTitleLine.setLayoutParams(lp1);
                }
            }
        }
        dailyTitleLayout.requestLayout();
    }

    /**
     * A location area shows the formatted location address with a location icon and middle
     * ellipsis. Any other area shows cityName.
     */
    private void updateTitle() {
        if (areaInfo != null && areaInfo.isLocation) {
            mTitleBar.setTitleText(UIHelper.formatLocationAddressUseWeatherData());
            mTitleBar.setTitleRightIcon(R.drawable.location_tag);
            mTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            mTitleBar.setTitleText(cityName);
        }

    }

    /**
     * The zero guard and the reset to zero keep one interval from being reported twice, for
     * example by a background switch followed by onDestroy.
     */
    private void reportStayDuration() {
        if (stayStartTime != 0) {
            long stayDuration = System.currentTimeMillis() - stayStartTime;
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_PAGE_DU, "", stayDuration);
            stayStartTime = 0;
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0..6 index into week_array.
     * For example, Monday, which is 2, maps to index 1. The weekday is read in the weather
     * detail's time zone.
     */
    public String getWeekOfDate(long millis) {
        String[] weekDays = context.getResources().getStringArray(R.array.week_array);
        Calendar c = Calendar.getInstance(weather.mDetail.getTimeZone());
        c.setTime(new Date(millis));
        int nextofWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (nextofWeek < 0) {
            nextofWeek = 0;
        }
        return weekDays[nextofWeek];
    }

    /**
     * Builds the config, which also starts the image task, and hands it to the share manager only
     * when a day is selected.
     */
    private void doShare() {
        //检查分享
        ShareContentConfig shareConfig = buildShareConfig();
        if (shareConfig != null) {
            shareManager.doShare(ShareFromType.DailyDetail, shareConfig, true);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The video player gets the back press first. When it consumes the press, for example
            // to leave fullscreen, the activity stays open. Any exception here is logged rather
            // than rethrown.
            if (handleVideoPlayer(true)) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    @Override
    public void onBackToForeground() {
        // Starts a new interval only when none is open.
        if (stayStartTime == 0) {
            stayStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected String getPageTag() {
        return "weather_live";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Tabs are resized first, so that updateTitleTab scrolls using the new widths.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeDayTabs();
        pageChangeListener.updateTitleTab(currentIndex);
    }

    /**
     * Order matters here. The view model and calendar must exist before initView, because initView
     * observes the view model and initData calls updateTimeZone and may request data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_details);

        // Uses the deprecated ViewModelProviders helper to get a Days40ViewModel scoped to this
        // activity.
        days40ViewModel = ViewModelProviders.of(this).get(Days40ViewModel.class);

        context = getApplicationContext();

        DeviceTool.getScreenWidth();
        calendar = Calendar.getInstance();

        // Registers this activity for the foreground and background callbacks.
        mISwitchFrontAndBack = this;
        initView();
        initShareManager();
        functionStat = FunctionStat.instance();
        functionStat.stayDetail(true);
        // Opens the first stay interval. reportStayDuration closes it.
        stayStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Reports before the base class tears down.
        reportStayDuration();
        super.onDestroy();
        functionStat.stayDetail(false);
    }

    @Override
    public void onForeToBackground() {
        reportStayDuration();
    }

    /**
     * Triggered when a user becomes a member. It reloads the middle ad on the current page,
     * because the ad shown depends on membership.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        // 置顶广告需要根据会员状态给出广告
        if (null != pagerAdapter) {
            ObservableScrollView observableScrollView = pagerAdapter.getCurView();
            if (null != observableScrollView) {
                loadMiddleAd(observableScrollView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the adapter's crystal ad and releases every video player while the activity is
        // not visible.
        if (pagerAdapter != null) {
            pagerAdapter.currentCrystalAdControl(false);
        }
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the crystal ad and restores fullscreen for a player that is still current.
        if (pagerAdapter != null) {
            pagerAdapter.currentCrystalAdControl(true);
        }
        handleVideoPlayer(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConstellationView(ConstellationChangeEvent event) {
        // Assumes the pager exists when this event arrives, since pagerAdapter is not checked for
        // null here.
        pagerAdapter.refreshConstellationView();
    }

    /**
     * When true, it delegates the back press and returns whether the player handled it. When
     * false, it re-enters fullscreen for the current player if there is one and returns false.
     */
    private boolean handleVideoPlayer(boolean isGoomBack) {
        if (isGoomBack) {
            return JCVideoPlayer.backPress();
        } else {
            if (JCVideoPlayerManager.getCurrentJcvd() != null) JCVideoPlayerManager.getCurrentJcvd().startWindowFullscreen();
        }
        return false;
    }

    /**
     * 通过resId获取uri
     */
    private Uri resourceUri(int resId) {
        Resources resources = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId));
    }

    /**
     * May run more than once, since both view-model observers call it. currentIndex is -1 only
     * when no "forecast_index" extra was given. "today" then picks today's index, which is 0 if
     * today is not found, and "tomorrow" picks the index after it and wins when both are set. With
     * neither extra, the index stays -1.
     */
    private void setupPager(View fl_scroll_title) {
        // initialize mCurrentIndex
        if (currentIndex == -1) {
            int timeToday = getIntent().getIntExtra("today", 0);
            int timeTomorrow = getIntent().getIntExtra("tomorrow", 0);
            if (timeToday == 1) {
                currentIndex = indexOfToday(forecastDays);
            }
            if (timeTomorrow == 1) {
                currentIndex = indexOfToday(forecastDays) + 1;
            }
        }

        // Aligning lastIndex here means the first settle on the starting page is not reported as a
        // page change.
        lastIndex = currentIndex;

        // The shared scrollViews map is passed in, and the adapter fills it with each page's
        // scroll view.
        pagerAdapter = new DailyDetailPagerAdapter(this, forecastDays, scrollViews, weather, dailyTitleLayout, areaInfo);

        // Tide data is requested only when the app language is Chinese.
        if (weather != null && SettingCenter.getInstance().getCurrentLanguage().name().equals("CN")) {
            tidePresenter = new TidePresenter(new MyTideCallBack(), forecastDays);
            tidePresenter.getBriefTide(weather.mDetail);
        }
        requestOperationEvents();
        // Must come before setActivityInfo and setCurrentItem, because buildDayTabs can still move
        // currentIndex through the intent extras.
        buildDayTabs();
        // The combined height of the title bar and the tab strip is given to the adapter along
        // with the starting index.
        int height = mTitleBar.getHeight() + fl_scroll_title.getHeight();
        MJLogger.i("=====", "height " + height);
        pagerAdapter.setActivityInfo(height, currentIndex);
        pagerAdapter.setFirstCreate(true);
        viewPager.setAdapter(pagerAdapter);
        MJLogger.d(TAG, "mCurrentIndex:" + currentIndex);
        // Jumps without animation to the starting page, which fires onPageSelected.
        viewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * Area resolution order: the location area when its id matches, then a stored non-location
     * area by id. If neither exists, the current area is used when no id was passed. Otherwise a
     * bare AreaInfo is built from the id and the optional passed name.
     */
    private void initData() {
        Intent intent = getIntent();
        int cityId = intent.getIntExtra(EXTRA_CITY_ID, -1);
        String storedCityName = intent.getStringExtra(EXTRA_CITY_NAME);
        AreaInfo locArea = MJAreaManager.getLocationArea();
        if (locArea != null && locArea.cityId == cityId) { // 判断是否是定位城市
            areaInfo = locArea;
        } else {
            areaInfo = MJAreaManager.getNonLocArea(cityId);
        }
        MJLogger.i(TAG, "initData input area:" + areaInfo);
        if (areaInfo == null) { // 判断是否有效、
            if (cityId == -1) { // 如果城市id无效用当前的
                areaInfo = MJAreaManager.getCurrentArea();
            } else { // 否则用传入的城市id
                areaInfo = new AreaInfo();
                areaInfo.cityId = cityId;
                // The area got by cityId has no cityName
                if (!TextUtils.isEmpty(storedCityName)) {
                    areaInfo.cityName = storedCityName;
                }
                areaInfo.isLocation = false;
            }

            MJLogger.w(TAG, "initData area not valid using currArea:" + areaInfo);
        }
        // Defaults to -1, meaning setupPager and buildDayTabs decide the starting day.
        currentIndex = intent.getIntExtra("forecast_index", -1);

        // With no weather or detail, forecastDays stays empty and buildDayTabs later builds no
        // tabs.
        weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather != null && weather.mDetail != null) {
            // 更新时区
            updateTimeZone();

            // 获取城市名字
            cityName = weather.mDetail.mCityName;
            ForecastDayList temp = weather.mDetail.mForecastDayList;
            if (temp != null) {
                // Adds the detail's day objects to this list, so later appends here do not change
                // the weather's own day list.
                forecastDays.addAll(temp.mForecastDay);
            } else {
                MJLogger.w(TAG, "weather detail data not valid");
            }
        } else {
            MJLogger.w(TAG, "weather data not valid");
        }

        //只有国内需要展示
        if (SettingCenter.getInstance().getCurrentLanguage().name().equals("CN")) {
            days40ViewModel.requestData(areaInfo != null ? areaInfo.cityId : cityId);
        } else {
            statusLayout.showContentView();
            mTitleBar.enableAction(0, true);
            setupPager(scrollTitleView);
        }
    }

    /**
     * The share action sits at index 0 and stays disabled until content is shown, so
     * buildShareConfig never runs before the pager exists.
     */
    private void initTitleBar() {
        mTitleBar = findViewById(R.id.mj_title_bar);

        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                if (!Util.canClick()) {
                    return;
                }
                //检查分享
                doShare();
            }
        });

        mTitleBar.enableAction(0, false);
    }

    /**
     * Views and observers are set up before initData, because the non-Chinese path calls
     * setupPager synchronously and needs the pager and the tab views.
     */
    private void initView() {
        initTitleBar();
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.showLoadingView();
        scrollTitleView = findViewById(R.id.fl_scroll_title);
        backgroundImage = findViewById(R.id.iv_bk);
        viewPager = findViewById(R.id.daily_detail_viewpager);
        // Keeps one page on each side alive, so scrollViews holds the neighboring pages too.
        viewPager.setOffscreenPageLimit(1);
        dailyTitleLayout = findViewById(R.id.daily_title_layout);
        dailyTitleScroll = findViewById(R.id.daily_title_scroll);
        pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Any status value shows the content and enables sharing. A false value builds the pager
        // from the base day list alone.
        days40ViewModel.getMUiStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                statusLayout.showContentView();
                mTitleBar.enableAction(0, true);
                //不成功也渲染页面，使用15天数据来显示
                if (!aBoolean) {
                    setupPager(scrollTitleView);
                }
            }
        });

        // When there are no base days, the pager is built with the empty list. Otherwise, only
        // incoming days that fall after the last base day are converted and appended, and then the
        // pager is built.
        days40ViewModel.getMLiveData().observe(this, new Observer<ForecastOptimize>() {
            @Override
            public void onChanged(ForecastOptimize forecastOptimize) {
                if (forecastDays.isEmpty()) {
                    setupPager(scrollTitleView);
                    return;
                }
                if (forecastOptimize != null && forecastOptimize.forecastList != null && !forecastOptimize.forecastList.isEmpty()) {
                    // The last base day is the cutoff. Incoming days on or before it are skipped.
                    ForecastDayList.ForecastDay forecastDay = forecastDays.get(forecastDays.size() - 1);
                    List<ForecastDayList.ForecastDay> forecastDayList = new ArrayList<>();
                    for (int i = 0; i < forecastOptimize.forecastList.size(); i++) {
                        ForecastDay forecastDayOptimize = forecastOptimize.forecastList.get(i);
                        //表明大于15天数据了
                        if (TimeUnit.MILLISECONDS.toDays(forecastDayOptimize.getPredictDate()) - TimeUnit.MILLISECONDS.toDays(forecastDay.mPredictDate) > 0) {
                            ForecastDayList.ForecastDay object = new ForecastDayList.ForecastDay();
                            object.mIconDay = forecastDayOptimize.getIconDay();
                            object.mIconNight = forecastDayOptimize.getIconNight();
                            object.mConditionDay = forecastDayOptimize.getConditionDay();
                            object.mConditionNight = forecastDayOptimize.getConditionNight();
                            object.mTemperatureHigh = forecastDayOptimize.getTemperatureHigh();
                            object.mTemperatureLow = forecastDayOptimize.getTemperatureLow();
                            object.mWindLevelDay = forecastDayOptimize.getWindLevelDay();
                            object.mWindLevelNight = forecastDayOptimize.getWindLevelNight();
                            object.mWindDirDay = forecastDayOptimize.getWindDirDay();
                            object.mWindDirNight = forecastDayOptimize.getWindDirNight();
                            object.mSunRise = forecastDayOptimize.getSunRise();
                            object.mSunSet = forecastDayOptimize.getSunSet();
                            object.mPredictDate = forecastDayOptimize.getPredictDate();
                            object.mWindSpeedDay = forecastDayOptimize.getWindSpeedDay();
                            object.mWindSpeedNight = forecastDayOptimize.getWindSpeedNight();
                            object.mAqiDescription = forecastDayOptimize.getAqiDescription();
                            object.mAqiLevel = forecastDayOptimize.getAqiLevel();
                            object.mAqiValue = forecastDayOptimize.getAqiValue();
                            object.mLunarDate = forecastDayOptimize.getLunarDate();
                            forecastDayList.add(object);
                        }
                    }
                    forecastDays.addAll(forecastDayList);
                }
                setupPager(scrollTitleView);
            }
        });

        initData();
        updateTitle();
        backgroundImage.setImageResource(R.drawable.drawable_f5f8ff);
    }

    /**
     * Returns the first day whose day-of-year matches the current one in the calendar's zone, or 0
     * when none matches.
     */
    private int indexOfToday(List<ForecastDayList.ForecastDay> forecastDays) {
        for (int i = 0; i < forecastDays.size(); i++) {
            if (isSameDay(forecastDays.get(i).mPredictDate)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares only the DAY_OF_YEAR field, not the year. Both reads overwrite the shared
     * calendar's time.
     */
    private boolean isSameDay(long tatime) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(tatime);
        int dayTmp = calendar.get(Calendar.DAY_OF_YEAR);
        return today == dayTmp;
    }

    /**
     * Zero-padded MM/dd from the given calendar's fields. For example, March 5 gives "03/05".
     */
    private String formatDate(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%02d", month) + "/" + String.format("%02d", date);
    }

    /**
     * Uses a fresh calendar, so the shared calendar is untouched. Output follows fmt's own time
     * zone.
     */
    private String formatTime(DateFormat fmt, long ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        return fmt.format(cal.getTime());
    }

    /**
     * 记录农历日历曝光视图
     */
    private void recordLunarCalendar(View view, int pos) {
        LinearLayout lunarCalendarLayout = (LinearLayout) view.findViewById(R.id.daily_detail_lunar_calendar_lay);
        // The flag is raised each time so the adapter records lunar calendar exposure again for
        // this page.
        pagerAdapter.needRecord = true;
        pagerAdapter.recordCalendar(lunarCalendarLayout, pos);
    }

    /**
     * 各模块曝光统计
     */
    private void recordAllEvents(ObservableScrollView sView, int pos) {
        // Raises every module flag so the adapter re-records exposure for each module on this
        // page.
        pagerAdapter.needRecordStargazing = true;
        pagerAdapter.needRecordCarNum = true;
        pagerAdapter.needRecordSunglow = true;
        pagerAdapter.needRecordMoon = true;
        pagerAdapter.needRecordTide = true;
        pagerAdapter.needRecord40Day = true;
        pagerAdapter.needRecordTyphoon = true;

        pagerAdapter.recordEvent(sView, pos);
    }

    /**
     * 广告展示
     */
    private void loadMiddleAd(final ObservableScrollView observableScrollView) {

        // Only pages whose layout contains the middle ad view get an ad.
        final DailyDetailMiddleAdView cav_detail_middle_ad = observableScrollView.findViewById(R.id.cav_detail_middle_ad);
        if (null != cav_detail_middle_ad) {
            cav_detail_middle_ad.loadPositionData(new AbsCommonViewVisibleListenerImpl(cav_detail_middle_ad) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType adGoneType) {

                    // A network or display error falls back to a locally cached ad for the lower
                    // daily-details position, but only when one is cached. Otherwise the ad stays
                    // gone.
                    if (adGoneType != null &&
                            (adGoneType == MojiAdGoneType.GONE_WITH_NET_ERROR || adGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {// 广告展示时候有问题了，从本地取数据
                        MJLogger.v("adcache", "   每日详情广告 更新 展示失败 检查打点 ");

                        AdCommon localAdCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS);
                        //本地有数据的时候，才显示打底广告
                        if (null != localAdCommon) {
                            MJLogger.v("adcache", "   每日详情广告展示打底广告    ");
                            cav_detail_middle_ad.loadAd(localAdCommon, new AbsCommonViewVisibleListenerImpl(cav_detail_middle_ad) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType adGoneType) {

                                    MJLogger.v("adcache", "   每日详情广告展示打底广告   失败  ");
                                    // Closing the fallback ad hides the middle ad views on every
                                    // page in the map, not only this page.
                                    if (null != adGoneType && adGoneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {

                                        if (scrollViews.size() > 0) {
                                            for (int i = 0; i < scrollViews.size(); i++) {
                                                ObservableScrollView observableScrollView1 = scrollViews.valueAt(i);
                                                View cav_detail_middle_ad = observableScrollView1.findViewById(R.id.cav_detail_middle_ad);
                                                if (null != cav_detail_middle_ad && cav_detail_middle_ad.getVisibility() == View.VISIBLE) {
                                                    cav_detail_middle_ad.setVisibility(View.GONE);
                                                }
                                            }
                                        }


                                    }

                                }

                                @Override
                                public void onAdCommonViewVisible() {

                                    // When the fallback ad shows, its exposure is recorded through
                                    // the adapter.
                                    MJLogger.v("adcache", "   每日详情广告展示打底广告   成功  ");
                                    if (null != pagerAdapter) {
                                        if (null != cav_detail_middle_ad) {
                                            pagerAdapter.recordAd(cav_detail_middle_ad);
                                        }
                                    }

                                }
                            }, localAdCommon.sessionId);
                        }


                    } else if (null != adGoneType && adGoneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {

                        // A user close of the primary ad hides the middle ad on every page held in
                        // the map, so neighboring pages do not show it again.
                        if (scrollViews.size() > 0) {
                            for (int i = 0; i < scrollViews.size(); i++) {
                                ObservableScrollView observableScrollView1 = scrollViews.valueAt(i);
                                View cav_detail_middle_ad = observableScrollView1.findViewById(R.id.cav_detail_middle_ad);
                                if (null != cav_detail_middle_ad && cav_detail_middle_ad.getVisibility() == View.VISIBLE) {
                                    cav_detail_middle_ad.setVisibility(View.GONE);
                                }
                            }
                        }

                    }

                }

                @Override
                public void onAdCommonViewVisible() {
                    // When the primary ad shows, its exposure is recorded through the adapter.
                    if (null != pagerAdapter && null != cav_detail_middle_ad) {
                        pagerAdapter.recordAd(cav_detail_middle_ad);
                    }
                }
            });
        }
    }

    /**
     * The steps run in order. onPreExecute runs on the main thread and captures bitmaps of the
     * title bar, tab strip and page content, with the title bar's right layout and back view
     * hidden. doInBackground merges them and adds a QR code. onPostExecute signals that the share
     * is ready and restores the UI.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        Bitmap titleBitmap;
        Bitmap scrollTitleBitmap;
        List<ShareImageManager.BitmapCompose> shareBitmaps;
        String imagePath;

        public ShareImageTask(String imagePath) {
            super(ThreadPriority.REAL_TIME);
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTitleBar.hideRightLayout();
            mTitleBar.hideBackView();
            // A capture failure is logged and leaves that bitmap null. The finally block always
            // shows the title bar controls again.
            try {
                titleBitmap = pagerAdapter.createBitmapFromView(mTitleBar);
                scrollTitleBitmap = pagerAdapter.createBitmapFromView(scrollTitleView);
                shareBitmaps = pagerAdapter.getShareBitmap();
            } catch (Throwable throwable) {
                MJLogger.e(TAG, throwable);
            } finally {
                mTitleBar.showRightLayout();
                mTitleBar.showBackView();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<ShareImageManager.BitmapCompose> composeList = new ArrayList<>();
            if (titleBitmap != null && !titleBitmap.isRecycled()) {
                // The title bitmap's vertical offset depends on isSDKHigh4_4. If true, it moves up
                // by half the status-bar height, otherwise down by a quarter. For a 96px status
                // bar that is -48 or 24.
                composeList.add(ShareImageManager.BitmapCompose
                        .getInstance(titleBitmap, DeviceTool.isSDKHigh4_4() ? -(DeviceTool.getStatusHeight() >> 1) : DeviceTool.getStatusHeight() >> 2, 0));
            }
            if (scrollTitleBitmap != null && !scrollTitleBitmap.isRecycled()) {
                composeList.add(ShareImageManager.BitmapCompose.getInstance(scrollTitleBitmap));
            }
            if (shareBitmaps != null && !shareBitmaps.isEmpty()) {
                composeList.addAll(shareBitmaps);
            }
            // Merges the bitmaps in list order: title bar, tab strip, then the adapter's page
            // bitmaps.
            Bitmap bitmap = ShareImageManager.composeBitmap(composeList);
            // Wraps the composite with the background drawable's resource URI, a white background
            // style and the output path chosen in buildShareConfig.
            ShareImageControl imageControl = new ShareImageControl(bitmap, resourceUri(R.drawable.drawable_f5f8ff), BackgroundColorStyle.WHITE, imagePath);
            // Uses the app's own QR drawable instead of the default one.
            imageControl.setCustomQrCode(R.drawable.app_qr);
            ShareImageManager.addQR2Share(AppDelegate.getAppContext(), imageControl);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (shareManager != null) {
                // Tells the share manager that the image is ready. The config was handed over
                // before the image existed.
                shareManager.prepareSuccess(true);
            }
            mTitleBar.showRightLayout();
            mTitleBar.showBackView();
            // Restores the ad shadow hidden in buildShareConfig before the capture.
            pagerAdapter.restoreAdShadow();
        }
    }
}
