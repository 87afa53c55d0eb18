/*
 * Shows a heat-illness forecast page with four tabs (adult, senior/child, outdoor, pet), each
 * backed by one fixed fragment in a ViewPager, plus a city title and picker, a banner, a paged
 * article feed and a share image. The activity is the callback for two presenters:
 * SunstrokeMainPresenter answers main data through onSuccess/onFail and article pages through
 * getArticleSuccess/getArticleFail, and CitysPresenter answers the city list, city changes and
 * subscriptions. Results are stored in public static fields (type, the four levels, mCityId,
 * draft, the grade map, the city map), which are shared by every instance. onCreate must run
 * computeItemSize before initView, because the tab views are sized from it, and initView before
 * initData, because initData uses the views. Time spent on each tab is summed and reported on
 * destroy and when the app comes back to the foreground.
 */
package com.dradenix.mjsunstroke;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.adapter.SunstrokeArticleAdapter;
import com.dradenix.mjsunstroke.fragment.SunStrokeTabFragment;
import com.dradenix.mjsunstroke.presenter.CitysPresenter;
import com.dradenix.mjsunstroke.presenter.SunstrokeMainPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollViewMonitor;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "sunstroke/main")
public class SunStrokeMainActivity extends MJActivity implements SunstrokeMainPresenter.MainCallback, View.OnClickListener, ShareListener, CitysPresenter.MainCallback {
    //标记是哪个成人 儿童 室外 宠物的级别变化
    public static int type;
    //成人 儿童 户外 宠物对应的级别
    public static int adultLevel;
    public static int seniorChildLevel;
    public static int outdoorLevel;
    public static int petLevel;
    /**
     * Start in milliseconds of the stay segment being timed. It is set in onCreate, on each real
     * tab switch, and after each recordStayTime call.
     */
    private long segmentStartTime;
    /**
     * Milliseconds summed per tab index 0 to 3. They are reported as whole seconds.
     */
    private long tabStayTime0, tabStayTime1, tabStayTime2, tabStayTime3;
    /**
     * These four fragments are created once with the activity. The pager adapter returns these
     * same instances, and initData puts them into fragments, so fragments.get(type) and the pager
     * always give the same object.
     */
    private SunStrokeTabFragment adultFragment = new SunStrokeTabFragment();
    private SunStrokeTabFragment seniorChildFragment = new SunStrokeTabFragment();
    private SunStrokeTabFragment outdoorFragment = new SunStrokeTabFragment();
    private SunStrokeTabFragment petFragment = new SunStrokeTabFragment();
    public static final int SUNSTROKE_OPEN_VIP = 1;
    public static final int SUNSTROKE_OPEN_SUBSCRIBE = 2;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Computed once in computeItemSize. Every tab image and cover is sized from this width, or
     * from 1.1 times it when its tab is selected.
     */
    private int itemWidth;
    private int itemHeight;
    private ImageView blueArrowView;
    private TextView otherAreaView;
    private View vipButton;
    private SunstrokePrefer sunstrokePrefs;
    /**
     * Static, so the map is shared by every instance. getCitysSuccess replaces it, and onDestroy
     * clears it and sets it to null, so after a destroy it stays null until the next successful
     * city answer.
     */
    public static LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> mLinkedCityMap = new LinkedHashMap<>();
    private RecyclerView articleRecycler;
    /**
     * The city whose forecast is requested. A value of 0 means no city, and loadMainData then
     * shows the no-data view instead of sending a request.
     */
    public static int mCityId;
    public static String draft;
    private SparseArray<Fragment> fragments;
    /**
     * Maps a grade to its relation entry. initData recreates it empty. Each successful response
     * puts its entries, so a grade sent again replaces the old entry and other grades stay.
     */
    public static SparseArray<SunstrokeMainBean.gradeRelation> sGradeRelationDesMap;
    private SunstrokeArticleAdapter articleAdapter;

    /**
     * Worked example: a 1080 px wide screen where dp2px(45) returns 135 gives (1080 - 135) / 3.1 =
     * 304.8, truncated to 304. The height is then 304 * 0.8301887 = 252.4, truncated to 252.
     */
    private void computeItemSize() {
        // 屏幕宽-两边边距之和-（中间间隔之和）/默认展示3.1个视图
        itemWidth = (int) ((DeviceTool.getScreenWidth() - DeviceTool.dp2px(45)) / 3.1F);
        // 最后一个图片宽高比例
        itemHeight = (int) (itemWidth * 0.8301887F);
    }

    private SunstrokeMainPresenter mainPresenter;
    private CitysPresenter citysPresenter;
    private RelativeLayout areaLayout;
    /**
     * articlePage is the next article page to ask for. It starts at 1, goes up only when a
     * non-empty page arrives, and is reset to 1 by the retry button. currentTabIndex is the tab
     * whose stay time is being counted.
     */
    private int articlePage = 1, currentTabIndex = 0;
    /**
     * True from the moment an article request is sent until either article callback runs. The
     * scroll listener sends no new request while it is true.
     */
    private boolean articleLoading;


    /**
     * 加载运营位广告数据
     */
    private void loadBanner() {
        // The banner is keyed by the app's current area, not by mCityId, so picking another city
        // on this page does not change which banner is asked for. The fragment is captured before
        // the request, so the answer goes to the tab that was selected when the request was made.
        final AreaInfo selectArea = MJAreaManager.getCurrentArea();
        final SunStrokeTabFragment tabFragment = (SunStrokeTabFragment) fragments.get(type);
        if (selectArea == null) { //空判断
            tabFragment.setBanner(null);
            return;
        }

        OperationEventManager.getInstance().requestEventUpdate(selectArea, OperationEventPage.P_SUNSTROKE_MAIN.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(selectArea.cityId, OperationEventPage.P_SUNSTROKE_MAIN, OperationEventRegion.R_SUNSTROKE_BANNER));
                // A banner is shown only when an event exists and has a non-empty picture path.
                // Otherwise the tab's banner is cleared.
                if (event != null && !TextUtils.isEmpty(event.picture_path)) {
                    tabFragment.setBanner(event);
                } else {
                    tabFragment.setBanner(null);
                }
            }

            @Override
            public void onFailure() {
                // On failure the banner is cleared, so no banner from an earlier city or tab stays
                // on screen.
                tabFragment.setBanner(null);
                MJLogger.i("SunStrokeMainActivity", "sunstroke main requestOPEvent fail");
            }
        });
    }

    private ScrollViewMonitor scrollView;
    /**
     * In pixels. The trend-line exposure event fires only when the view's top lies more than this
     * distance below the content top.
     */
    private final int scrollThreshold = DeviceTool.dp2px(40);
    /**
     * Each flag lets its exposure event fire once. The flag is reset when the view leaves the
     * measured range, so the event can fire again on a later pass.
     */
    boolean micropediaShown = false;
    boolean hotLevelShown = false;
    boolean reportShown = false;
    /**
     * Each offset is a view's window y minus contentTopOffset. contentTopOffset stays 0 until
     * locateReportViews runs after the first successful response.
     */
    int hotLevelOffset = 0;
    int reportOffset = 0;
    int micropediaOffset = 0;
    int contentTopOffset = 0;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        statusLayout.setOnRetryClickListener(retryClickListener);

        mTitleBar = (MJTitleBar) findViewById(R.id.sunstroke_title_bar);
        mTitleBar.setTitleText(R.string.sunstroke_forecast);
        // The share icon is added first and the subscribe icon second. showActionAt and
        // hideActionAt with 0 and 1 elsewhere depend on this order.
        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                doShare();
            }
        });

        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.sunstroke_subscribe_icon) {
            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_CLICK, "0");
                // The member list is opened with the sunstroke subscription type's ordinal as its
                // source.
                MJRouter.getInstance().build("member/sublist").withInt("source", MemberUtils.SubType.TYPE_SUNSTROKE.ordinal()).start(SunStrokeMainActivity.this);
            }
        });

        titleView = (TextView) findViewById(R.id.sunstroke_main_title);
        articleRecycler = (RecyclerView) findViewById(R.id.article_recycler);
        // The list sits inside the outer ScrollViewMonitor, which drives paging. Its own nested
        // scrolling is therefore off and the list measures itself at a fixed size.
        articleRecycler.setHasFixedSize(true);
        articleRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager loadMoreLayoutManager = new LinearLayoutManager(AppDelegate.getAppContext());
        loadMoreLayoutManager.setOrientation(RecyclerView.VERTICAL);
        articleRecycler.setLayoutManager(loadMoreLayoutManager);

        feedLineView = findViewById(R.id.feed_line);
        mLocationIcon = (ImageView) findViewById(R.id.iv_location_icon);
        scrollView = (ScrollViewMonitor) findViewById(R.id.main_scroll);
        scrollView.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                //加载资讯
                View view = scrollView.getChildAt(0);
                // The bottom is reached only when the viewport height plus scrollY equals the
                // child's height exactly. For example, a 1600 px viewport over 4000 px of content
                // triggers only at scrollY 2400.
                if (scrollView.getHeight() + scrollY == view.getHeight()) {
                    // initData asks for page 1, and a successful answer moves articlePage to 2.
                    // Scrolling then asks for page 2, which moves it to 3. From then on only
                    // footer status 4 is set, so at most two pages come in this way.
                    if (articlePage >= 3) {
                        if (articleAdapter != null) {
                            articleAdapter.refreshFooterStatus(4);
                        }

                    } else if (!articleLoading) {
                        // No request is sent while the previous answer is pending, because the
                        // page number has not yet advanced.
                        articleLoading = true;
                        mainPresenter.getArticleList(articlePage);
                    }
                }
            }

            @Override
            public void onScrollStopped() {
                // 展示中暑等级趋势
                if (retryView != null && retryView.getVisibility() == View.VISIBLE) {
                    // retryView is the trend_line view that locateReportViews finds. It stays null
                    // until a main response has been laid out.
                    retryView.getLocationInWindow(hotLevelLocation);
                    hotLevelOffset = hotLevelLocation[1] - contentTopOffset;
                    // For the event to fire, the view's top must lie between the content top and
                    // the viewport's height, and more than scrollThreshold below the content top.
                    if (hotLevelOffset >= 0 && hotLevelOffset <= scrollView.getHeight()) {
                        if (hotLevelOffset > scrollThreshold && !hotLevelShown) {
                            hotLevelShown = true;
                            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_HOTLEVEL_SHOW);
                        }
                    } else {
                        hotLevelShown = false;
                    }
                }
                // 展示报告
                if (feedLineView != null && feedLineView.getVisibility() == View.VISIBLE) {
                    feedLineView.getLocationInWindow(reportLocation);
                    reportOffset = reportLocation[1] - contentTopOffset;
                    if (reportOffset >= 0 && reportOffset <= scrollView.getHeight()) {
                        // The report event also needs the offset to exceed the height of the
                        // report item, that is the fourth child of the fragment list.
                        if (reportView != null && reportOffset > reportView.getHeight() && !reportShown) {
                            reportShown = true;
                            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_REPORT_SHOW);
                        }
                    } else {
                        reportShown = false;
                    }
                }
                // 展示科普知识
                if (feedNewsLayout.getVisibility() == View.VISIBLE) {
                    feedNewsLayout.getLocationInWindow(micropediaLocation);
                    micropediaOffset = micropediaLocation[1] - contentTopOffset;
                    if (micropediaOffset > scrollView.getHeight()) {
                        micropediaShown = false;
                    } else if (micropediaOffset < scrollView.getHeight() / 3) {
                        if (!micropediaShown) {
                            micropediaShown = true;
                            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_MICROPEDIA_SHOW);
                        }
                    }
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger release the scroller task is started so that onScrollStopped is called
                // after any fling. Returning false lets the scroll view handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });
        feedNewsLayout = (RelativeLayout) findViewById(R.id.feednews_layout);
        otherAreaView = (TextView) findViewById(R.id.main_other_area);
        otherAreaView.setOnClickListener(this);
        blueArrowView = (ImageView) findViewById(R.id.blue_arrow_right);
        shareLayout = (LinearLayout) findViewById(R.id.share_top);
        tabLayout = (TabLayout) findViewById(R.id.tl_tab);
        // The tab strip is 1.1 item heights plus 15 dp tall, leaving room for the enlarged
        // selected tab.
        tabLayout.getLayoutParams().height = (int) (itemHeight * 1.1F + DeviceTool.dp2px(15));
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        // A limit of 3 keeps the other three pages alive, so all four fragments keep their views.
        // Sharing and locateReportViews read those views.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 3 return the fixed fragment fields. Any other position falls
                // through to the pet fragment.
                if (position == 0) {
                    return adultFragment;
                } else if (position == 1) {
                    return seniorChildFragment;
                } else if (position == 2) {
                    return outdoorFragment;
                } else {
                    return petFragment;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // One custom tab view per fragment, sized from computeItemSize. Tab i gets the head icon
        // for index i.
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_tab, tabLayout, false);
            ImageView img = (ImageView) view.findViewById(R.id.img_title);
            View cover = view.findViewById(R.id.view_cover);
            img.getLayoutParams().height = itemHeight;
            img.getLayoutParams().width = itemWidth;
            cover.getLayoutParams().height = itemHeight;
            cover.getLayoutParams().width = itemWidth;
            if (i == 3) {
                //最后一个的时候要加上16dp的padding
                view.setPadding(DeviceTool.dp2px(4), 0, DeviceTool.dp2px(16), 0);
            }
            img.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), SunStrokeHelper.getPeopleHeadIcon(i)));

            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // type is set before updateTabView and loadData because both read it. Each
                // selection sends a new main data request for mCityId.
                SunStrokeMainActivity.type = tab.getPosition();
                updateTabView(tab, true);
                loadData(mCityId, type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateTabView(tab, true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab indicator along with the pager while the user swipes.
                tabLayout.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                // type follows the page first, so the tab left behind keeps the pager on this page.
                SunStrokeMainActivity.type = position;
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                // Selecting the tab calls onTabSelected, which updates the view and loads data.
                // The isSelected check stops this when the tab is already selected.
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
            }
        });

        vipButton = findViewById(R.id.btn_bottom_open_vip);
        vipButton.setOnClickListener(this);
        // Logged-in VIP users never see the buy button. onActivityResult hides it after a
        // purchase.
        if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getIsVip()) {
            vipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Timing, the analytics value and the pager page all come from the static type, not from the
     * tab argument. Only the size and cover of the passed tab depend on the tab itself.
     */
    private void updateTabView(TabLayout.Tab tab, boolean isSelect) {
        recordTabSwitch(type);
        if (isSelect) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TAB_DETAIL_SHOW, "" + type);
        }
        viewPager.setCurrentItem(type);
        if (tab.getCustomView() != null) {
            View cover = tab.getCustomView().findViewById(R.id.view_cover);
            View img = tab.getCustomView().findViewById(R.id.img_title);
            if (cover != null && img != null) {
                ViewGroup.LayoutParams coverParams = cover.getLayoutParams();
                ViewGroup.LayoutParams imgParams = img.getLayoutParams();
                if (coverParams != null && imgParams != null) {
                    // The selected tab is drawn 10% larger with its cover hidden. With itemWidth
                    // 304 and itemHeight 252 it becomes 334 by 277, and unselected tabs go back to
                    // 304 by 252 with the cover shown.
                    if (isSelect) {
                        coverParams.width = (int) (itemWidth * 1.1F);
                        coverParams.height = (int) (itemHeight * 1.1F);
                        imgParams.width = (int) (itemWidth * 1.1F);
                        imgParams.height = (int) (itemHeight * 1.1F);
                    } else {
                        coverParams.width = itemWidth;
                        coverParams.height = itemHeight;
                        imgParams.width = itemWidth;
                        imgParams.height = itemHeight;
                    }
                }
            }
            if (cover != null) {
                cover.setVisibility(isSelect ? View.GONE : View.VISIBLE);
            }
        }
    }

    private TextView titleView;
    private RelativeLayout feedNewsLayout;
    private LinearLayout shareLayout;
    private View feedLineView;
    private ImageView mLocationIcon;

    private void initData() {
        // Tab 0 is shown first, so its detail event is sent here before any tab selection happens.
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TAB_DETAIL_SHOW, "0");

        sunstrokePrefs = new SunstrokePrefer(AppDelegate.getAppContext());
        fragments = new SparseArray<>();
        fragments.put(0, adultFragment);
        fragments.put(1, seniorChildFragment);
        fragments.put(2, outdoorFragment);
        fragments.put(3, petFragment);

        sGradeRelationDesMap = new SparseArray<>();
        mainPresenter = new SunstrokeMainPresenter(this);
        citysPresenter = new CitysPresenter(this);
        mArticles = new ArrayList<>();
        Intent intent = getIntent();
        // cityId is 0 when the extra is absent. A 0 here is replaced by the area's city id further
        // down.
        int cityId = intent.getIntExtra("cityId", 0);
        String source = intent.getStringExtra("source");
        String cityName = intent.getStringExtra("cityName");
        String from = intent.getStringExtra("from");
        String selectType = intent.getStringExtra("type");
        // 如果是从通知进来,则使用传入的城市,否则使用当前或定位城市
        if (TextUtils.equals(from, "push")) {
            mCityId = cityId;
            setMainTitle(cityName);
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_DETAIL_SHOW, "push");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_DETAIL_SHOW, source);

            AreaInfo locationArea = MJAreaManager.getLocationArea();
            AreaInfo currentArea = MJAreaManager.getCurrentArea();
            AreaInfo areaByCityId = null;
            try {
                // These five sources use the current area. Any other source prefers the location
                // area and falls back to the current area. If no area is found, mCityId and the
                // title are left unchanged.
                if (TextUtils.equals("homepage_top", source) || TextUtils.equals("homepage_horn", source) || TextUtils.equals("weather_card", source)
                        || TextUtils.equals("live_index", source)
                        || TextUtils.equals("everyday_detail_banner", source)) {
                    if (null != currentArea ) {
                        areaByCityId = currentArea;
                    }

                } else  {
                    if (null != locationArea ) {
                        areaByCityId = locationArea;
                    } else {
                        areaByCityId = currentArea;
                    }
                }
            } catch (Exception e) {
                MJLogger.e("SunStrokeMainActivity", e);
            }
            if (null != areaByCityId) {
                // A non-zero cityId in the intent takes priority over the area's city, and a
                // non-empty cityName over the area's name.
                if (cityId != 0) {
                    mCityId = cityId;
                } else {
                    mCityId = areaByCityId.cityId;
                }
                if (!TextUtils.isEmpty(cityName)) {
                    setMainTitle(cityName);
                } else {
                    setMainTitle(areaByCityId.cityName);
                }
                // The location icon is shown only when the chosen area is the located one.
                // updateCityTitle hides it again when the user picks another city.
                if (areaByCityId.isLocation) {
                    mLocationIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // The type extra picks the starting tab. Without it, type keeps the 0 set in onCreate, and
        // both branches then update that tab and load its data.
        if (!TextUtils.isEmpty(selectType)) {
            type = Integer.valueOf(selectType);
            updateTabView(tabLayout.getTabAt(type), true);
            loadData(mCityId, type);
        } else {
            updateTabView(tabLayout.getTabAt(type), true);
            loadData(mCityId, type);
        }

        // The city list and article page 1 are requested alongside the main data, and each answers
        // through its own callback.
        citysPresenter.getCitys();
        articleLoading = true;
        mainPresenter.getArticleList(articlePage);
    }

    // 调用三方分享
    private void doShare() {
        // Repeated taps within the click throttle are ignored.
        if (!Utils.canClick()) {
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_SHARE_CLICK, "0");
        try {
            SunStrokeTabFragment fragment = (SunStrokeTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            // The city picker text and arrow are hidden so they do not appear in the captured
            // header. The finally block shows them again on every path.
            otherAreaView.setVisibility(View.INVISIBLE);
            blueArrowView.setVisibility(View.INVISIBLE);
            Bitmap topBitmap = ShareImageManager.loadBitmapFromViewNoAlpha(shareLayout, shareLayout.getWidth(), shareLayout.getHeight(), true);
            Bitmap midBitmap = fragment.getShareBitmap();
            // 顶部留出标题栏和状态栏的高度，用于绘制标题
            int offset = contentTopOffset;
            // Height is header + offset + tab content. For example, 300 + 225 + 2000 gives 2525
            // px. RGB_565 has no alpha, so the canvas is filled white first.
            Bitmap shareBitmap = Bitmap.createBitmap(topBitmap.getWidth(), topBitmap.getHeight() + offset + midBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas shareCanvas = new Canvas(shareBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            shareCanvas.drawColor(Color.WHITE); //应对透明问题
            paint.setColor(DeviceTool.getColorById(R.color.setting_titiebar_color));
            paint.setTextSize(DeviceTool.dp2px(16));
            paint.setTextAlign(Paint.Align.CENTER);
            // The title is centered horizontally, with its baseline offset minus half the title
            // bar height. With a 75 px status bar and a 150 px title bar, offset is 225 and the
            // baseline is at 150. Before locateReportViews has run, offset is 0.
            shareCanvas.drawText(DeviceTool.getStringById(R.string.sunstroke_forecast), shareLayout.getWidth() / 2, offset - mTitleBar.getTitleBarHeight() / 2, paint);
            shareCanvas.drawBitmap(topBitmap, 0, offset, paint);
            shareCanvas.drawBitmap(midBitmap, 0, offset + topBitmap.getHeight(), paint);

            // The source bitmaps are freed once drawn. Only shareBitmap is passed to the
            // background task.
            topBitmap.recycle();
            midBitmap.recycle();
            String title = "中暑预报";
            String content = "中暑预报";
            final MJThirdShareManager shareManager = new MJThirdShareManager(this, this);
            // The image is written to a fixed name under the app's share folder, so each share
            // overwrites the last file.
            String sharePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath()
                    + File.separator
                    + "SunStroke.png";

            ShareContentConfig config = new ShareContentConfig.Builder(title, content)
                    .localImagePath(sharePath)
                    .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                    .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                    .removeShareType(ShareChannelType.MESSAGE).build();
            // The share panel is opened before the image is ready. The IO-thread task adds the QR
            // code, writes the file and reports through prepareSuccess.
            shareManager.doShare(ShareFromType.SunStroke, config, true);
            MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
                @Override
                public void run() {
                    if (shareBitmap.isRecycled()) {
                        shareManager.prepareSuccess(false);
                    } else {
                        ShareImageControl imageControl = new ShareImageControl(shareBitmap, BackgroundColorStyle.WHITE, sharePath);
                        boolean isSuccess = ShareImageManager.addQR2Share(SunStrokeMainActivity.this, imageControl);
                        shareManager.prepareSuccess(isSuccess);
                    }
                }
            }, ThreadType.IO_THREAD);
        } catch (Exception | OutOfMemoryError e) {
            MJLogger.e("SunStrokeMainActivity", e);
            PatchedToast.makeText(this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
        } finally {
            otherAreaView.setVisibility(View.VISIBLE);
            blueArrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据状态处理UI
     *
     * @param size
     * @param statusType
     */
    private void setStatusLayout(MULT_SIZE size, MULT_STATUS statusType) {
        // The cast requires statusLayout's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (size == MULT_SIZE.FULL) {
            // FULL is the screen height minus the title and status bars. For example, 2400 - 150 -
            // 75 = 2175 px. HALF is half the screen height.
            params.height = DeviceTool.getScreenHeight() - mTitleBar.getTitleBarHeight() - mTitleBar.getStatusBarHeight();
        } else if (size == MULT_SIZE.WRAP_CONTENT) {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = DeviceTool.getScreenHeight() / 2;
        }
        statusLayout.setLayoutParams(params);
        if (statusType == MULT_STATUS.SHOW_CONTENT) {
            statusLayout.showContentView();
        } else if (statusType == MULT_STATUS.NO_NET) {
            statusLayout.showNoNetworkView(retryClickListener);
        } else if (statusType == MULT_STATUS.SERVER_ERROR) {
            statusLayout.showErrorView();
        } else if (statusType == MULT_STATUS.SHOW_EMPTY) {
            statusLayout.showEmptyView();
        }

    }

    enum MULT_SIZE {
        FULL, WRAP_CONTENT, HALF
    }

    enum MULT_STATUS {
        SHOW_CONTENT, NO_NET, SERVER_ERROR, SHOW_EMPTY
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(SunstrokeMainBean bean) {
        if (bean != null && bean.getCode() == 0) {
            // The check uses type as it is when the answer arrives. A response that comes back
            // after the user has moved to a locked tab without VIP is dropped, and nothing on
            // screen changes.
            if (type != 0) {
                if (!mProcessPrefs.getIsVip()) {
                    //非会员
                    return;
                }
            }
            setStatusLayout(MULT_SIZE.WRAP_CONTENT, MULT_STATUS.SHOW_CONTENT);
            // Both title actions are shown again, since a -1 response or a missing city may have
            // hidden them.
            if (mTitleBar != null && mTitleBar.getActionCount() > 0) {
                mTitleBar.showActionAt(0);
                mTitleBar.showActionAt(1);
            }
            List<SunstrokeMainBean.gradeRelation> gradeRelations = bean.gradeRelation;
            if (gradeRelations != null && gradeRelations.size() > 0) {
                // Entries are put by grade, so when a grade appears twice the later entry wins.
                for (int i = 0; i < bean.gradeRelation.size(); i++) {
                    SunstrokeMainBean.gradeRelation relation = gradeRelations.get(i);
                    sGradeRelationDesMap.put(relation.grade, relation);
                }
            }
            SunStrokeHelper.imageUrl = bean.imageUrl;
            draft = bean.draft;
            applyLevels(bean.adult, bean.seniorchild, bean.outdoor, bean.pet);
            // The data goes to the fragment for the current type, which is the tab selected now,
            // not necessarily the one that asked.
            final SunStrokeTabFragment fragment = (SunStrokeTabFragment) fragments.get(type);
            fragment.setDate(bean);
            //处理提醒特定位置元素
            locateReportViews(fragment);
            loadBanner();
        } else if (bean != null && bean.getCode() == -1) {
            if (mTitleBar != null && mTitleBar.getActionCount() > 0) {
                mTitleBar.hideActionAt(0);
                mTitleBar.hideActionAt(1);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
            params.height = DeviceTool.getScreenHeight() / 2;
            statusLayout.setLayoutParams(params);
            statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.city_no_date), "", 1);
        } else {
            setStatusLayout(MULT_SIZE.HALF, MULT_STATUS.SERVER_ERROR);
        }
    }

    private MJMultipleStatusLayout statusLayout;

    /**
     * Retry reloads everything. articlePage goes back to 1, so the next article answer replaces
     * the list instead of adding to it.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            statusLayout.showLoadingView();
            loadData(mCityId, type);
            citysPresenter.getCitys();
            articlePage = 1;
            articleLoading = true;
            mainPresenter.getArticleList(articlePage);
        }
    };

    @Override
    public void onFail() {
        setStatusLayout(MULT_SIZE.HALF, MULT_STATUS.SERVER_ERROR);
    }


    private MJTitleBar mTitleBar;
    /**
     * These arrays are reused for every getLocationInWindow call to avoid allocating on each
     * scroll stop.
     */
    private int[] hotLevelLocation = new int[2];
    private int[] reportLocation = new int[2];
    private int[] micropediaLocation = new int[2];

    /**
     * Example: tab 0 is open from t = 0 and the user switches to tab 2 at t = 5000. tabStayTime0
     * grows by 5000 ms, the current tab becomes 2 and timing restarts. Calling it with the tab
     * already current changes nothing.
     */
    private void recordTabSwitch(int targetTag) {
        long segmentStopTime = System.currentTimeMillis();
        if (currentTabIndex != targetTag) {
            if (currentTabIndex == 0) {
                tabStayTime0 += (segmentStopTime - segmentStartTime);
            } else if (currentTabIndex == 1) {
                tabStayTime1 += (segmentStopTime - segmentStartTime);
            } else if (currentTabIndex == 2) {
                tabStayTime2 += (segmentStopTime - segmentStartTime);
            } else {
                tabStayTime3 += (segmentStopTime - segmentStartTime);
            }
            currentTabIndex = targetTag;
            segmentStartTime = System.currentTimeMillis();
        }
    }

    /**
     * This resets segmentStartTime but not currentTabIndex. Each call adds the time since the
     * last tab switch or call, or since onCreate.
     */
    private void recordStayTime(int targetTag) {
        // When targetTag is 0, the time goes to tab 0 whatever currentTabIndex holds. Otherwise it
        // goes to currentTabIndex, and any index other than 1 or 2 counts as tab 3.
        long segmentStopTime = System.currentTimeMillis();
        if (targetTag == 0) {
            tabStayTime0 += (segmentStopTime - segmentStartTime);
        } else {
            if (currentTabIndex == 1) {
                tabStayTime1 += (segmentStopTime - segmentStartTime);
            } else if (currentTabIndex == 2) {
                tabStayTime2 += (segmentStopTime - segmentStartTime);
            } else {
                tabStayTime3 += (segmentStopTime - segmentStartTime);
            }
        }
        segmentStartTime = segmentStopTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunstroke_main);
        // Timing starts before the views are built, so the first segment for tab 0 includes setup
        // time.
        segmentStartTime = System.currentTimeMillis();
        // type is static and outlives earlier instances, so it is reset here before initView and
        // initData read it.
        SunStrokeMainActivity.type = 0;
        computeItemSize();
        initView();
        initData();
    }

    /**
     * 处理提醒特定位置元素
     *
     * @param fragment
     */
    private void locateReportViews(final SunStrokeTabFragment fragment) {
        // contentTopOffset is worked out only here. The scroll exposure checks and the share title
        // use it, and it is 0 until the first successful response.
        int titleBarHeight = mTitleBar.getTitleBarHeight();
        int statusBarHeight = mTitleBar.getStatusBarHeight();
        contentTopOffset = titleBarHeight + statusBarHeight;
        final RecyclerView recyclerView = fragment.getRecyclerView();
        // The post runs after the list has laid out its new data. getChildAt returns null when
        // fewer children exist, so the trend check is then skipped and reportView becomes null.
        if (recyclerView != null && recyclerView.getChildCount() >= 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View hotLevelItemView = recyclerView.getChildAt(2);
                    if (hotLevelItemView != null) {
                        retryView = hotLevelItemView.findViewById(R.id.trend_line);
                        retryView.getLocationInWindow(hotLevelLocation);
                        hotLevelOffset = hotLevelLocation[1] - contentTopOffset;
                        // If the trend line is already within the viewport plus 10 dp, its
                        // exposure event is sent right away.
                        if (hotLevelOffset < scrollView.getHeight() + DeviceTool.dp2px(10)) {
                            hotLevelShown = true;
                            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_HOTLEVEL_SHOW);
                        }
                    }
                    reportView = recyclerView.getChildAt(3);
                }
            });
        }
    }

    private View retryView, reportView;

    private void loadData(long cityId, int tabIndex) {
        // When offline, the tabs, area row and feed are hidden and the no-network view with retry
        // is shown. No request is sent.
        if (!DeviceTool.isConnected()) {
            tabLayout.setVisibility(View.INVISIBLE);
            areaLayout.setVisibility(View.INVISIBLE);
            feedNewsLayout.setVisibility(View.GONE);
            setStatusLayout(MULT_SIZE.HALF, MULT_STATUS.NO_NET);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
            // Locked tabs for non-VIP users show the fragment's non-VIP list without any request,
            // and the share action is hidden.
            if (tabIndex != 0 && !mProcessPrefs.getIsVip()) {
                // 不是第一个标签且没有开通VIP的话，直接显示未开通VIP的列表
                setStatusLayout(MULT_SIZE.WRAP_CONTENT, MULT_STATUS.SHOW_CONTENT);
                SunStrokeTabFragment fragment = (SunStrokeTabFragment) fragments.get(tabIndex);
                fragment.setNotVip();
                mTitleBar.hideActionAt(0);
            } else {
                statusLayout.showLoadingView();
                loadMainData(cityId, tabIndex);
            }
        }
    }

    private void loadMainData(long cityId, int tabIndex) {
        // With no city id, the half-height no-data view is shown instead of sending a request.
        if (cityId != 0) {
            mainPresenter.getMainDate(cityId, tabIndex);
        } else {
            mTitleBar.hideActionAt(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
            params.height = DeviceTool.getScreenHeight() / 2;
            statusLayout.setLayoutParams(params);
            statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.city_no_date), "", 1);
        }
    }

    /**
     * 设置相应的图片
     *
     * @param adultLevel
     * @param seniorChildLevel
     * @param outdoorLevel
     * @param petLevel
     */
    private void applyLevels(int adultLevel, int seniorChildLevel, int outdoorLevel, int petLevel) {
        SunStrokeMainActivity.adultLevel = adultLevel;
        SunStrokeMainActivity.seniorChildLevel = seniorChildLevel;
        SunStrokeMainActivity.outdoorLevel = outdoorLevel;
        SunStrokeMainActivity.petLevel = petLevel;
        // Each tab icon's background is chosen from its level through SunStrokeHelper. Tab indices
        // 0 to 3 match the adult, senior/child, outdoor and pet levels.
        tabLayout.getTabAt(0).getCustomView().findViewById(R.id.img_title).setBackgroundResource(SunStrokeHelper.getDrawbleBG(adultLevel));
        tabLayout.getTabAt(1).getCustomView().findViewById(R.id.img_title).setBackgroundResource(SunStrokeHelper.getDrawbleBG(seniorChildLevel));
        tabLayout.getTabAt(2).getCustomView().findViewById(R.id.img_title).setBackgroundResource(SunStrokeHelper.getDrawbleBG(outdoorLevel));
        tabLayout.getTabAt(3).getCustomView().findViewById(R.id.img_title).setBackgroundResource(SunStrokeHelper.getDrawbleBG(petLevel));
    }

    private List<SunstrokeArticleBean.Article> mArticles;
    private ProcessPrefer mProcessPrefs = new ProcessPrefer();

    @Override
    public void getArticleFail() {
        articleLoading = false;
        feedNewsLayout.setVisibility(View.GONE);
    }

    @Override
    public void getArticleSuccess(SunstrokeArticleBean bean) {
        articleLoading = false;
        // A null bean or non-zero code changes nothing except clearing the loading flag.
        if (bean != null && bean.getCode() == 0) {
            if (bean.article_list != null && bean.article_list.size() > 0) {
                // Page 1 replaces the earlier items, which after a retry drops the old feed.
                if (articlePage == 1) {
                    mArticles.clear();
                }
                articlePage++;
                if (feedNewsLayout.getVisibility() != View.VISIBLE) {
                    feedNewsLayout.setVisibility(View.VISIBLE);
                }
                mArticles.addAll(bean.article_list);
                // The adapter is created on the first page with mArticles itself. Later pages hand
                // it the same list and refresh it.
                if (articleAdapter == null) {
                    articleAdapter = new SunstrokeArticleAdapter(mArticles, this);
                    articleRecycler.setAdapter(articleAdapter);
                } else {
                    articleAdapter.setDate(mArticles);
                    articleAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty page leaves articlePage as it is and only sets footer status 4.
                if (articleAdapter != null) {
                    articleAdapter.refreshFooterStatus(4);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Totals are reported as whole seconds using integer division, so 4999 ms is sent as 4.
        recordStayTime(type);
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "0", tabStayTime0 / 1000);
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "1", tabStayTime1 / 1000);
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "2", tabStayTime2 / 1000);
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "3", tabStayTime3 / 1000);
        articlePage = 1;
        // The city map is static, so it is cleared and set to null here and not kept for the next
        // instance.
        if (mLinkedCityMap != null) {
            mLinkedCityMap.clear();
            mLinkedCityMap = null;
        }
    }

    @Override
    public void onSuccess(ShareChannelType type) {
        EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_SHARE_CLICK, "1");
    }

    @Override
    public void onCancel(ShareChannelType type) {

    }

    @Override
    public void onError(ShareChannelType type) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_other_area) {
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_CITY_CLICK);
            // Without a city list yet, a tap only asks for it again. The dialog appears on a later
            // tap once getCitysSuccess has filled the map.
            if (mLinkedCityMap != null && !mLinkedCityMap.isEmpty()) {
                citysPresenter.showChooseDialog(SunStrokeMainActivity.this, mLinkedCityMap);
            } else {
                citysPresenter.getCitys();
            }
        } else if (id == R.id.btn_bottom_open_vip) {
            // The result comes back to onActivityResult, which checks VIP status whatever the
            // request code is.
            MemberUtils.startMemberOrderActivityForResult(this, 6, 1);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_HOTDETAIL_VIPBUY_CK);
        }
    }

    @Override
    public void getCitysFail() {
        // A failed or empty city list dims the picker to 40% and makes it unclickable.
        setCityEnabled(false);
    }

    @Override
    public void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> data) {
        if (data != null && !data.isEmpty()) {
            setCityEnabled(true);
            mLinkedCityMap = data;
        } else {
            setCityEnabled(false);
        }
    }

    private void setCityEnabled(boolean enabled) {
        if (enabled) {
            otherAreaView.setAlpha(1.0f);
            otherAreaView.setClickable(true);
            blueArrowView.setAlpha(1.0f);
        } else {
            otherAreaView.setAlpha(0.4f);
            otherAreaView.setClickable(false);
            blueArrowView.setAlpha(0.4f);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSyncClientID(AppIntoBackground appBackground) {
        // Runs only when the app returns to the foreground. The totals sent are cumulative, so a
        // later report, including the one in onDestroy, repeats the earlier time plus what was
        // added since.
        if (appBackground != null && !appBackground.mIsBackground) {
            recordStayTime(type);
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "0", tabStayTime0 / 1000);
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "1", tabStayTime1 / 1000);
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "2", tabStayTime2 / 1000);
            EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "3", tabStayTime3 / 1000);
        }
    }

    @Override
    public void changeCity(LocalCityDBHelper.CityInfo cityInfo) {
        // The title and mCityId change even when the request below is skipped for a locked tab.
        updateCityTitle(cityInfo);
        // 非会员打开非第一个标签时，如果切换城市则不调用接口
        if (type != 0) {
            if (!mProcessPrefs.getIsVip()) {
                MJLogger.i("SunStrokeMainActivity", "no vip no request");
                return;
            }
        }
        // 切换城市
        if (DeviceTool.isConnected()) {
            // Unlike loadData, no loading view is shown before this request.
            loadMainData(cityInfo.cityId, type);
        } else {
            ToastTool.showToast(R.string.no_network);
        }
    }

    private void updateCityTitle(LocalCityDBHelper.CityInfo cityInfo) {
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.cityName)) {
            // The location icon is hidden only when the picked city is non-zero and differs from
            // the current one.
            if (cityInfo.cityId != 0 && mCityId != cityInfo.cityId) {
                mLocationIcon.setVisibility(View.GONE);
            }
            mCityId = cityInfo.cityId;
            String cityName;
            // With a province "A" and a city "B" the title is "A B市". When both names are equal,
            // only the city name plus the suffix is shown.
            if (TextUtils.equals(cityInfo.provinceName, cityInfo.cityName)) {
                cityName = cityInfo.cityName + "市";
            } else {
                cityName = cityInfo.provinceName + " " + cityInfo.cityName + "市";
            }
            setMainTitle(cityName.trim());
        }
    }

    /**
     * Callers must set mCityId before calling, because the stored city id is taken from it.
     */
    public void setMainTitle(String cityName) {
        sunstrokePrefs.setCurrentCityId(mCityId);
        sunstrokePrefs.setCurrentCityName(cityName);
        titleView.setText(cityName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 开通VIP或者从支付回来重新刷新一遍数据。
        if (mProcessPrefs.getIsVip()) {
            loadData(mCityId, type);
            // 已是VIP的话，让购买VIP按钮消失
            if (vipButton != null) {
                vipButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetSubscribesSuccess(SunstrokeSubscribeBean subscribeBean) {
        // A non-empty subscription list opens the list page with the bean. A null or empty list
        // opens the page for adding a subscription.
        if (subscribeBean.mSubInfoList != null && subscribeBean.mSubInfoList.size() > 0) {
            Intent intent = new Intent(this, SubscribeListActivity.class);
            intent.putExtra("SunstrokeSubscribeBean", subscribeBean);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, SunstrokeSubscribeActivity.class));
        }
    }

    @Override
    public void onGetSubscribesFail() {
    }
}
