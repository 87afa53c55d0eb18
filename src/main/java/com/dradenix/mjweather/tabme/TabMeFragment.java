/*
 * Builds the "me" tab as a vertical column of server-configured regions: a tool grid, a horizontal
 * banner strip, a city-scoped service grid, a paged tab grid, and header and badge data handed to
 * the shared view model, with ad slots mixed into each. MePresenter loads the data and reports
 * back through MeCallbackImpl. onShowCache can render cached data first. onRequestSuccess then
 * clears the container, and updateRegions re-inflates each section in the order the regions
 * arrive. updateData2 is the one refresh entry used by lifecycle callbacks, EventBus events and
 * the retry buttons. Exposure statistics run when scrolling stops or a request finishes, comparing
 * each tagged child's screen position with limits computed in onCreate.
 */
package com.dradenix.mjweather.tabme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.UserInfoUpdateEvent;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.me.MeServiceEntity.EntranceRegionResListBean.EntranceResListBean;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjtabme.viewmodel.TabMeViewModel;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.TabFragment;
import com.dradenix.mjweather.me.dialog.LoginGiftDialogPrefer;
import com.dradenix.mjweather.me.dialog.MJLoginGiftDialog;
import com.dradenix.mjweather.me.dialog.MJLoginGiftResultDialog;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.pullzoom.PullZoomLayout;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.scrollview.NestedScrollMonitor;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.webview.JumpListener;
import com.garvenia.area.AddAreaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself in onCreate as the ad-block dialog's dismiss callback, so the login gift dialog
 * is offered only after that dialog closes.
 */
public class TabMeFragment extends TabFragment implements View.OnClickListener, TabAdBlockFragment.DialogDismissInterface {

    private FragmentActivity activity;
    /**
     * Login state recorded in onCreateView and on each onResume. A change between two resumes
     * scrolls the page back to the top, because the header height, and so the layout, differs
     * between the two states.
     */
    private boolean lastLogin = false;
    /**
     * The offline and online header heights are read once in onCreate and are used only to derive
     * mTopOfflineLimit and mTopOnlineLimit.
     */
    private int offlineHeadHeight;
    private int onlineHeadHeight;
    private ViewGroup toolView;
    /**
     * Grid containers that the exposure scan walks. updateRegions clears it, and updateToolGrid
     * and updateServiceGrid add to it again without duplicates.
     */
    private ArrayList<ViewGroup> gridViews = new ArrayList<>();
    private Resources resources;
    /**
     * Set by onPageFail and cleared by onRequestSuccess. While set, a connectivity change or a
     * gesture refresh reloads the whole page.
     */
    private boolean loadFailed;
    /**
     * True only while cached data is shown together with the status layout. It makes the next full
     * refresh show the loading view, and makes a failure show a retry view instead of a toast.
     */
    private boolean cacheShown;
    // 重试布局
    private MJMultipleStatusLayout statusLayout;
    /**
     * Created during construction and declared before mCurCityId, because that field's initializer
     * calls presenter.getCityId(); moving this line below it would read a null presenter.
     */
    private MePresenter presenter = new MePresenter(new MeCallbackImpl());
    //页面传递和预设使用的城市
    public int mServiceCityId = -100;
    // 底部tab上边界
    protected int mBottomLimit;
    //用户是否登录，屏幕滑动控制参数
    protected int mTopOfflineLimit;
    /**
     * Worked with mTopOfflineLimit through getTopLimit; an entry counts as exposed only if its top
     * edge is below the chosen value.
     */
    protected int mTopOnlineLimit;
    /**
     * City the whole page was last loaded for. Gesture refreshes compare it with the presenter's
     * current city to decide whether to reload everything.
     */
    public int mCurCityId = presenter.getCityId();
    private boolean hidden;
    /**
     * True when the service city came from location. refreshCityLabel uses it to show or hide the
     * location icon.
     */
    private boolean isLocated;

    private String cityName = "";
    /**
     * Set by free-ad and VIP events so the next onResume runs a gesture refresh with position
     * update; onResume clears it afterwards.
     */
    private boolean needRefreshOnShow = false;
    private ImageView locationIcon;
    private MJLoginGiftDialog loginGiftDialog;
    private LoginGiftDialogPrefer loginGiftPrefer;
    private AccountProvider accountProvider;
    private int screenWidth;
    private LinearLayout container;
    private float welfareWidth;
    /**
     * Banner ads keyed by ad id, so a banner entrance whose adId is positive can be matched to its
     * ad. Rebuilt only when updateBanner receives a non-empty list.
     */
    private Map<Long, AdCommon> adMap;
    private LinearLayout bannerContainer;
    private CommonAdView bannerAdView;
    private ProcessPrefer processPrefer;
    /**
     * Passed to the tool adapter's constructor; the adapter is later fed through updateAdData.
     */
    ArrayList<EntranceResListBean> toolEntrances = new ArrayList<>();
    ArrayList<EntranceResListBean> serviceEntrances = new ArrayList<>();


    private View contentView;
    private int tabHeight;
    private ToolGridAdapter toolAdapter;
    private ToolGridAdapter serviceAdapter;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Created once on the first cached failure and reused. It reads retryErrorCode when it runs,
     * so the latest failure decides which retry view appears.
     */
    private Runnable retryRunnable;
    private int retryErrorCode;
    /**
     * 服务端配置的Banner的view
     * 非静态广告位
     */
    private View bannerView;
    private View serviceView;
    private TextView cityText;
    private String locationPrefix;
    /**
     * Scroll view that holds the content column. Its scroll position drives the title bar style,
     * and its scroll stop triggers statTool.
     */
    private NestedScrollMonitor scrollMonitor;
    private GridView serviceGrid;
    private GridView toolGrid;
    private LayoutInflater inflater;
    @Nullable
    private TabMeViewModel viewModel;
    private TextView serviceLabel;
    private ViewPager viewPager;
    /**
     * Height of one list item. It is subtracted from the header bottom, so an entry partly hidden
     * under the header still counts as visible.
     */
    private int itemHeight;

    /**
     * Pixel sizes read once at construction. applyPagerHeight combines them to size the tab pager
     * to the number of grid rows.
     */
    private final float itemHeightPx = DeviceTool.getDeminVal(R.dimen.tab_me_service_item_height);
    private final float gridPadding = DeviceTool.getDeminVal(R.dimen.tab_me_service_grid_padding);
    private final float verticalSpacing = DeviceTool.getDeminVal(R.dimen.tab_me_service_grid_vertical_spacing);

    /**
     * Retries automatically when the network returns, but only if the last page load failed and
     * the tab is currently shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(final ConnectivityChangeEvent event) {
        if (DeviceTool.isConnected() && loadFailed && !hidden) {
            updateData2(false);
        }
    }

    /**
     * Once the ad-block dialog is dismissed, the login gift dialog is offered; showLoginGiftDialog
     * still applies its own conditions.
     */
    @Override
    public void dialogDismiss() {
        // 自由弹窗关闭,直接展示登陆有礼对话框
        showLoginGiftDialog();
    }

    /**
     * Pushes the logged-in user's info into the shared view model; events whose data is not a
     * UserInfo are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        MJLogger.d("TabMeFragment", "eventLoginSuccess: update UserHeadInfo");
        if (viewModel != null && event != null && event.data instanceof UserInfo) {
            viewModel.fillUserInfo((UserInfo) event.data);
        }
    }


    /**
     * Handles the city picked in AddAreaActivity. Picking the city already in use does nothing. A
     * location entry starts a fresh location fix. Any other entry with a positive id becomes the
     * service city, and only the service grid is reloaded, not the whole page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code that onClick passes to openAddArea, so only results from that
        // picker are handled here.
        if (requestCode == 17 && null != data) {
            AreaInfo areaInfo = data.getParcelableExtra("area_info");
            if (areaInfo != null) {
                if (mServiceCityId != areaInfo.cityId) {
                    if (areaInfo.isLocation) {
                        locateCity();
                    } else {
                        // Non-positive city ids are ignored, and the current service city and
                        // label stay unchanged.
                        if (areaInfo.cityId > 0) {
                            isLocated = false;
                            cityName = TextUtils.isEmpty(areaInfo.cityName) ? "" : areaInfo.cityName;
                            mServiceCityId = areaInfo.cityId;
                            refreshCityLabel();
                            presenter.requestService(String.valueOf(mServiceCityId));
                        }
                    }
                }
            }
        }
    }

    /**
     * The view model is scoped to the hosting activity, so other fragments of that activity share
     * it. It stays null when there is no activity, which is why every use is null-checked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity).get(TabMeViewModel.class);
        }
    }

    /**
     * When Utils.canClick() reports false, the click is dropped. Only the city area view opens the
     * picker.
     */
    @Override
    public void onClick(View v) {
        boolean fastClick = Utils.canClick();
        if (!fastClick) {
            return;
        }
        if (v.getId() == R.id.area) {
            openAddArea(17);
        }
    }

    /**
     * EventBus registration happens here, so subscriber methods can be called before any view
     * exists; the UI fields they touch are null-checked or rebuilt on demand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Tries the activity first, then the fragment context, then the application context, so
        // resources and the inflater are always available.
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            context = AppDelegate.getAppContext();
        }
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        screenWidth = DeviceTool.getScreenWidth();

        tabHeight =
                (int) (resources.getDimension(R.dimen.main_fragment_tab_height));


        offlineHeadHeight = (int) resources.getDimension(R.dimen.me_offline_head);
        onlineHeadHeight = (int) resources.getDimension(R.dimen.me_onlinehead_height);
        itemHeight = (int) resources.getDimension(R.dimen.me_item_height);
        // Screen y where the bottom tab bar starts. For example, a 2000 px screen with a 150 px
        // tab bar gives 1850, and entries whose top is at or below that are not counted as shown.
        mBottomLimit = DeviceTool.getScreenHeight() - tabHeight;
        // Example: a 600 px offline header, a 60 px status bar and a 150 px item give a limit of
        // 510, so entries whose top is at y 510 or above count as hidden under the header.
        mTopOfflineLimit = offlineHeadHeight + DeviceTool.getStatusBarHeight() - itemHeight;
        mTopOnlineLimit = onlineHeadHeight + DeviceTool.getStatusBarHeight() - itemHeight;

        welfareWidth = resources.getDimension(R.dimen.me_welfare_width);
        // Hooks this fragment into the ad-block flow so dialogDismiss is called when that dialog
        // closes.
        setDialogDismissInterface(this);
    }

    /**
     * The order below matters. syncCityFromAreas fills the city fields before any request.
     * activity must be set before updateData2, because requestAll uses it. bindViews must run
     * before updateData2, because the load results are added to the container it finds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        locationPrefix = resources.getString(R.string.me_location_city);
        accountProvider = AccountProvider.getInstance();
        // Records the starting login state so onResume can detect a login or logout that happened
        // while the tab was away.
        lastLogin = accountProvider.isLogin();
        int screenHeight = DeviceTool.getScreenHeight();
        View rootView =
                inflater.inflate(R.layout.fragment_tab_me, container, false);
        syncCityFromAreas();
        activity = getActivity();
        bindViews(rootView);
        updateData2(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(final FreeAdUserLoginEvent event) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        if (processPrefer.getIsFreeAd()) {
            updateData2(false, true);
        }
        needRefreshOnShow = true;
    }

    /**
     * Only forwards the visibility change to the view model. The hidden field used by
     * connectivityChange is set by onHide and onShow instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewModel != null) {
            viewModel.onHiddenChanged(hidden);
        }
    }

    @Override
    protected void onHide() {
        this.hidden = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(BusEventCommon.LogoutSuccessEvent event) {
        // Logout triggers a full, non-gesture reload, so the login-dependent content is rebuilt
        // from scratch.
        updateData2(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a showing ad-block dialog so it does not stay on screen while the fragment is
        // paused.
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.cancel();
        }
    }

    /**
     * Reports a page-show event with status "1" when logged in and "0" otherwise. It then scrolls
     * to the top if the login state changed, runs any refresh that events deferred, and refreshes
     * the title bar style from the current scroll position.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean isLogin = accountProvider.isLogin();
        String status = "0";
        if (isLogin) {
            status = "1";
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PAGE_X_SW, status);
        if (isLogin != lastLogin) {
            scrollMonitor.scrollTo(0, 0);
        }
        lastLogin = isLogin;
        if (needRefreshOnShow) {
            updateData2(true, true);
        }
        needRefreshOnShow = false;

        //登录态的登录有礼弹窗处理
        if (isLogin) {
            // A gift dialog still open after the user logged in means the login happened from it.
            // The dialog is closed, marked as shown so it is not offered again, and replaced by a
            // result dialog.
            if (loginGiftDialog != null && loginGiftDialog.isShowing()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_LOGPAGE_SUCCESS_ST);
                loginGiftDialog.dismiss();
                LoginGiftDialogPrefer pref = LoginGiftDialogPrefer.getInstance();
                pref.saveLoginGiftDialogShow(true);
                int isFirstLogin = pref.getFirstLogin();
                int isGetGift = pref.getGiftResult();
                // Result type chosen from the saved prefs. If no gift was received and this is not
                // a first login, the type is 3. If no gift was received on a first login, it is 0.
                // If a gift was received, it is 2. Any other gift result value leaves 0.
                int type = 0;
                if (isGetGift == 0) {
                    if (isFirstLogin != 1) {
                        type = 3;
                    } else {
                        type = 0;
                    }
                } else if (isGetGift == 1) {
                    type = 2;
                }
                MJLoginGiftResultDialog resultDialog = new MJLoginGiftResultDialog(getContext(), type, pref.getMallRedirect());
                resultDialog.show();
            }
        }
        // Re-applies the title bar style for the current scroll offset. The old offset passed is
        // 0.
        if (viewModel != null && scrollMonitor != null) {
            viewModel.updateTitleBarStyle(scrollMonitor.getScrollY(), 0);
        }
    }

    @Override
    protected void onShow() {
        this.hidden = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdateEvent(UserInfoUpdateEvent event) {
        if (viewModel != null) {
            viewModel.fillUserInfo(event.getUserInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent event) {
        boolean isVip = event.mIsVip;
        MJLogger.i("TabMeFragment", "onVipLoginEvent: " + isVip);
        if (isVip) {
            updateData2(false, true);
        }
        needRefreshOnShow = true;
    }

    /**
     * Offered only to logged-out users who have not seen it yet, once the saved show time has been
     * reached, and only when the app was installed or updated more than a week ago. The dialog
     * instance is reused and never shown twice at once.
     */
    public void showLoginGiftDialog() {
        if (getContext() == null) {
            return;
        }
        loginGiftPrefer = LoginGiftDialogPrefer.getInstance();
        boolean isLoginGiftDialogShow = loginGiftPrefer.getLoginGiftDialogShow();

        long dialogShowTime = loginGiftPrefer.getLGDialogShowTime();
        long currentTime = System.currentTimeMillis();

        if (!AccountProvider.getInstance().isLogin()) {
            if (!isLoginGiftDialogShow && currentTime >= dialogShowTime) {
                // Starts as now, so if the package lookup fails the difference below is 0 and the
                // dialog is not shown.
                long installTime = currentTime;
                try {
                    PackageManager pm = getContext().getPackageManager();
                    String packageName = getContext().getPackageName();
                    PackageInfo pi = pm.getPackageInfo(packageName, 16384);
                    // The later of install and update time is used, so an update restarts the
                    // one-week wait just as a fresh install does.
                    installTime = Math.max(pi.firstInstallTime, pi.lastUpdateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int before being
                // compared as a long. Installed 8 days ago gives about 691,200,000 ms, which
                // passes; 6 days does not.
                if (currentTime - installTime > 7 * 24 * 60 * 60 * 1000) {
                    if (loginGiftDialog == null) {
                        loginGiftDialog = new MJLoginGiftDialog(getContext());
                    }
                    if (!loginGiftDialog.isShowing()) {
                        loginGiftDialog.show();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_ME_WINDOW_SW);
                    }
                }
            }
        }
    }

    /**
     * Counts banner entries whose top-left corner is on screen. Vertically, that corner must lie
     * between the header limit and the tab bar. Horizontally, x must be within (-welfareWidth,
     * screenWidth) in the horizontal strip. A visible entry backed by a known ad has its ad view
     * record a show, and the scan ends there. Other visible entries send a content-show event with
     * their entrance id.
     */
    public void statBanner(Map<Long, AdCommon> aMap) {
        if (bannerContainer == null) {
            return;
        }
        int topLimit = getTopLimit();

        int[] locationArray = new int[2];
        ViewGroup container = bannerContainer;
        MJLogger.d("tabme_dev", "statBanner: " + container.getChildCount());
        int count = container.getChildCount();
        for (int i = 0; i < count; i ++) {
            View child = container.getChildAt(i);
            if (child == null) {
                break;
            }
            Object tag = child.getTag(R.id.iv_tool);
            // Only children tagged with their entrance are counted. Ad items get the tag only
            // after their ad becomes visible.
            if (tag == null) {
                continue;
            }
            EntranceResListBean entrance = (EntranceResListBean) tag;
            child.getLocationOnScreen(locationArray);
            // The left bound is -welfareWidth, so an item scrolled mostly off the left edge still
            // counts while any part of its width remains on screen.
            if (locationArray[1] > topLimit && locationArray[1] < mBottomLimit && locationArray[0] > -welfareWidth && locationArray[0] < screenWidth) {
                if (entrance != null && entrance.adId > 0 && (aMap != null && !aMap.isEmpty())) {
                    AdCommon commonData = aMap.get(entrance.adId);
                    if (commonData != null) {
                        CommonAdView adView = child.findViewById(R.id.ad_view);
                        if (adView != null) {
                            adView.recordShow(true, false);
                            MJLogger.d("me_banner_serve", "显示曝光 adId :    " + commonData.id);
                            // Returning here ends the whole scan, so later children in the strip
                            // are not examined in this pass.
                            return;
                        }
                    }
                }
                MJLogger.d("tabme_dev", "statContent: " + entrance.entrance_name);
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(entrance.entrance_id));
            }
        }

    }

    /**
     * This runs on the main thread from statTool. It iterates a copy of gridViews because updateRegions clears
     * and refills that list on the main thread.
     */
    private MJRunnable backgroundTask = new MJRunnable(ThreadPriority.BACKGROUND) {
        @Override
        public void run() {
            // The top limit depends on the current login state, so it is read on each run rather
            // than cached.
            int topLimit = getTopLimit();
            ArrayList<ViewGroup> temp = new ArrayList<>();
            temp.addAll(gridViews);
            int[] locationArray = new int[2];
            for (int i = 0; i < temp.size(); i ++) {
                ViewGroup view = temp.get(i);
                if (view == null) {
                    continue;
                }
                int count = view.getChildCount();
                for (int j = 0; j < count; j ++) {
                    View child = view.getChildAt(j);
                    if (child == null) {
                        break;
                    }
                    Object tag = child.getTag(R.id.iv_tool);
                    if (tag == null) {
                        continue;
                    }
                    EntranceResListBean entrance = (EntranceResListBean) tag;
                    child.getLocationOnScreen(locationArray);
                    // Grid entries are checked only vertically. Grids do not scroll sideways,
                    // unlike the banner strip.
                    if (locationArray[1] > topLimit && locationArray[1] < mBottomLimit) {
                        MJLogger.d("tabme_dev", "statContent: " + entrance.entrance_name);
                        EventManager.getInstance()
                                .notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(entrance.entrance_id));
                    }
                }
            }
            // After the grids, the banner strip and the current tab page are counted in the same
            // pass.
            statBanner(adMap);
            statTab();
        }
    };

    /**
     * Counts only the page currently shown in the tab pager; other pages are counted when they are
     * selected. tabPagerAdapter is set in setupTabs together with viewPager, so the null check on
     * viewPager covers it.
     */
    public void statTab() {
        if (viewPager == null) {
            return;
        }
        ViewGroup gridView = tabPagerAdapter.getGridView(viewPager.getCurrentItem());
        if (gridView == null) {
            return;
        }
        int topLimit = getTopLimit();
        int[] locationArray = new int[2];
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i ++) {
            View child = gridView.getChildAt(i);
            if (child == null) {
                break;
            }
            Object tag = child.getTag(R.id.iv_tool);
            if (tag == null) {
                continue;
            }
            EntranceResListBean entrance = (EntranceResListBean) tag;
            child.getLocationOnScreen(locationArray);
            if (locationArray[1] > topLimit && locationArray[1] < mBottomLimit) {
                MJLogger.d("tabme_dev", "statContent: " + entrance.entrance_name);
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG.ME_CONTENT_SHOW, String.valueOf(entrance.entrance_id));
            }
        }
    }

    // 在主线程统计当前可见入口的曝光
    public void statTool() {
        // Posting to the container defers the scan to a later main-thread turn instead of running
        // it inside the caller. The container must already be bound by bindViews.
        container.post(new Runnable() {
            @Override
            public void run() {
                backgroundTask.run();
            }
        });
    }

    /**
     * Shorthand for a refresh without ad position update.
     */
    public void updateData2(boolean gesture) {
        updateData2(gesture, false);
    }

    /**
     * Starts a one-off location fix. On success the located city becomes the service city, the
     * label gets the location prefix and icon, and only the service grid is requested again.
     * Errors and extra data are ignored, so the previous city stays.
     */
    private void locateCity() {
        final MJLocationManager manager = new MJLocationManager();
        MJLocationListener listener = new MJLocationListener() {

            @Override
            public void onLocateError(MJLocation mjLocation) {
            }

            @Override
            public void onLocateSuccess(MJLocation location) {
                if (location != null) {
                    // Label text is the location prefix followed by city and district.
                    cityName = TextUtil.concat(locationPrefix, location.getCity(), location.getDistrict()).toString();
                    mServiceCityId = location.getMJCityID();
                    isLocated = true;
                    refreshCityLabel();
                    MJLogger.d("tabme_dev", "onLocateSuccess: " + cityName);
                    presenter.requestService(String.valueOf(mServiceCityId));
                } else {
                    onLocateError(location);
                }
            }

            @Override
            public void onOtherDataReady(MJLocation mjLocation) {
            }
        };
        manager.startLocation(getContext(), MJLocationSource.MOJI_LOCATION, listener);

    }

    /**
     * Resets the main activity's pressed background before asking the presenter for the full page.
     * The cast assumes the host is MainActivity.
     */
    private void requestAll() {
        if (activity != null) {
            ((MainActivity) activity).setPressedBG(false);
        }
        presenter.requestAll();
    }

    /**
     * Does nothing until the service grid has been built, because cityText and locationIcon are
     * created with it. updateRegions calls this again after building that grid.
     */
    private void refreshCityLabel() {
        if (cityText == null) {
            return;
        }
        cityText.setText(cityName);
        if (isLocated) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the service city back to the page's current city when the two differ, re-reading the
     * label from the area list and requesting that city's services.
     */
    private void syncCurrentCity() {
        if (mServiceCityId != mCurCityId) {
            mServiceCityId = mCurCityId;
            syncCityFromAreas();
            refreshCityLabel();
            presenter.requestService(String.valueOf(mCurCityId));
        }
    }

    /**
     * A closed operating banner ad triggers a gesture refresh, so the banner and ads are requested
     * again without rebuilding the page unless the city changed or the last load failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(MeOperateBannerAdCloseEvent event) {
        MJLogger.i("TabMeFragment", "banner广告关闭更新ui");
        updateData2(true);
    }

    /**
     * Without a gesture, the whole page is reloaded, showing the loading view first when cached
     * data is on screen and the device is online. With a gesture, the page reloads only if the
     * current city changed or the last load failed, and the service city is re-synced. Ads are
     * requested in both cases, and a gesture also re-requests the second menu of the selected tab.
     */
    public void updateData2(boolean gesture, boolean needUpdatePosition) {
        MJLogger.i("TabMeFragment", "updateData2: " + gesture);
        if (!gesture) {
            boolean needShowLoading = DeviceTool.isConnected() && cacheShown && statusLayout != null;
            if (needShowLoading) {
                statusLayout.showLoadingView();
            }
            if (activity != null) {
                ((MainActivity) activity).setPressedBG(false);
            }
            requestAll();
        } else {
            // The presenter's city is the source of truth. If the user switched cities elsewhere,
            // it now differs from mCurCityId.
            int cityId = presenter.getCityId();
            boolean cityChanged = mCurCityId != cityId;

            if (cityChanged || loadFailed) {
                if (cityChanged) {
                    syncCityFromAreas();
                    refreshCityLabel();
                }
                // mCurCityId is updated before syncCurrentCity, so that call sees the new city and
                // reloads the service grid if the service city still points elsewhere.
                mCurCityId = cityId;
                requestAll();
            }

            syncCurrentCity();
        }
        presenter.requestAd(gesture, needUpdatePosition);
        if (gesture) {
            // The index check keeps the lookup inside tabRegionNos; a tab without a region number
            // skips the request.
            if (viewPager != null && tabRegionNos != null && viewPager.getCurrentItem() < tabRegionNos.size()) {
                String regionNo = tabRegionNos.get(viewPager.getCurrentItem());
                if (TextUtils.isEmpty(regionNo)) {
                    return;
                }
                presenter.getAdMenuTwoByTabId(viewPager.getCurrentItem(), regionNo, true);
            }
        }
    }

    /**
     * The first saved area decides the city. For a location area, the real location id and the
     * prefixed name are used. Otherwise the current area's id and non-empty name are used, or the
     * first area's id when there is no current area. An empty or null list only shows a toast and
     * leaves the previous values.
     */
    private void syncCityFromAreas() {
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        if (areas == null || areas.isEmpty()) {
            ToastTool.showToast("城市列表为空");
        } else {
            AreaInfo areaInfo = areas.get(0);
            int cityId = areaInfo.cityId;
            if (areaInfo.isLocation) {
                isLocated = true;
                cityId = MJAreaManager.getLocationAreaRealId();
                cityName = TextUtil.concat(locationPrefix, areaInfo.cityName).toString();
            } else {
                isLocated = false;
                AreaInfo info = MJAreaManager.getCurrentArea();
                if (info != null) {
                    cityId = info.cityId;
                    if (!TextUtils.isEmpty(info.cityName)) {
                        cityName = info.cityName;
                    }
                }
            }
            mServiceCityId = cityId;
        }
    }

    /**
     * Logged-in users have a different header height, so the exposure top limit is chosen from the
     * current login state.
     */
    private int getTopLimit() {
        boolean isLogin = AccountProvider.getInstance().isLogin();
        return isLogin ? mTopOnlineLimit : mTopOfflineLimit;
    }

    /**
     * Codes 1001 and 1002 show the network-unavailable toast, and 600 to 602 show the
     * update-failed toast. Any other code shows the generic network-exception toast.
     */
    private void showRequestError(int errorCode) {
        switch (errorCode) {
            case 1001:
            case 1002:
                //网络异常，请稍后访问
                ToastTool.showToast(R.string.network_unaviable);
                break;
            case 600:
            case 601:
            case 602:
                //数据更新失败
                ToastTool.showToast(R.string.weather_update_fail);
                break;
            default:
                //网络异常
                ToastTool.showToast(R.string.network_exception);
                break;
        }
    }

    /**
     * The tool section is inflated once and added to the container. Later calls re-attach it if
     * the container was cleared, then push the new entrances and ads into the same adapter.
     * animate is forwarded to updateAdData.
     */
    private void updateToolGrid(final MeServiceEntity.EntranceRegionResListBean data, boolean showTitle, List<AdCommon> list, boolean animate) {
        if (toolView == null) {
            toolView = (ViewGroup) inflateLayout(R.layout.me_layout_tool);
            toolGrid = (GridView) toolView.findViewById(R.id.gridview);
            toolAdapter = new ToolGridAdapter(this, toolEntrances, list, showTitle);
            toolGrid.setAdapter(toolAdapter);
        } else {
            // A null parent means removeAllViews detached it on rebuild. Adding it back puts it at
            // the current end of the column.
            if (toolView.getParent() == null) {
                container.addView(toolView);
            }
        }
        // showTitle comes from the fade flag of updateRegions, or true when the tool grid is drawn
        // from cache.
        toolAdapter.setShowDefault(showTitle);
        // The whole tool section is scanned for exposure; only its tagged children are counted.
        if (!gridViews.contains(toolView)) {
            gridViews.add(toolView);
        }
        toolAdapter.updateAdData(data.entrance_res_list, list, animate, true);
    }

    /**
     * Opens the city picker for a result, tagging the request with 17, and plays the bottom-in
     * animation when an activity is present.
     */
    private void openAddArea(int requestCode) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, AddAreaActivity.class);
        intent.putExtra("request_from", 17);
        startActivityForResult(intent, requestCode);
        if (activity != null) {
            activity.overridePendingTransition(com.garvenia.area.R.anim.open_activity_bottom_in, com.garvenia
                    .area.R.anim.anim_empty_instead);
        }
    }

    /**
     * Each inflated section is appended to the end of the container, so the order of calls decides
     * the vertical order of sections.
     */
    private View inflateLayout(@LayoutRes int resource) {
        View v = inflater.inflate(resource, container, false);
        container.addView(v);
        return v;
    }

    /**
     * Rebuilds the horizontal banner strip. Entrances with a positive adId and a loaded ad become
     * ad items. Entrances without an adId, or any entrance when no ad map exists yet, become image
     * items that open their link on click. The whole section is hidden when there are no
     * entrances.
     */
    private void updateBanner(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrances, final List<AdCommon> list) {
        // When the new ad list is null or empty, the previous adMap is kept as it is.
        if (list != null && !list.isEmpty()) {
            if (adMap == null) {
                adMap = new HashMap<>();
            }
            adMap.clear();
            for (final AdCommon commonData : list) {
                adMap.put(commonData.id, commonData);
            }
        }
        // The strip is inflated once. Its scroll-stop listener re-counts exposure each time the
        // user stops swiping sideways.
        if (bannerView == null) {
            bannerView = inflateLayout(R.layout.me_layout_banner);
            bannerContainer = bannerView.findViewById(R.id.tab_me_welfare_scroll);
            HorizontalScrollViewMonitor monitor = bannerView.findViewById(R.id.horizontal_scroll_view);
            monitor.setOnScrollStopListener(new HorizontalScrollViewMonitor.OnScrollStopListener() {
                @Override
                public void onScrollStopped() {
                    statBanner(adMap);
                }
            });
        } else {
            if (bannerView.getParent() == null) {
                container.addView(bannerView);
            }
            // Old items are removed before re-adding, so repeated updates do not stack duplicates.
            bannerContainer.removeAllViews();
        }
        if (entrances == null || entrances.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        for (int i = 0; i < entrances.size(); i ++) {
            final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entrance = entrances.get(i);
            MJLogger.d("me_banner_serve", "显示数据 adId :    " + entrance.adId);
            if (entrance.adId > 0 && (adMap != null && !adMap.isEmpty())) {
                final AdCommon common = adMap.get(entrance.adId);
                final View bannerAdView = inflater.inflate(R.layout.me_banner_ad_item, bannerContainer, false);
                // The field is reassigned for each ad entrance, so after the loop it refers to the
                // last one. The listeners below use the ad view of their own entrance.
                final CommonAdView adView = bannerAdView.findViewById(R.id.ad_view);
                this.bannerAdView = adView;
                // An ad entrance whose ad is missing from the map is skipped entirely; no
                // placeholder is added.
                if (null != common) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.bannerAdView.getLayoutParams();
                    int margin = (int) DeviceTool.getDeminVal(R.dimen.x12);
                    params.setMargins(0, 0, margin, 0);
                    bannerContainer.addView(bannerAdView, params);
                    this.bannerAdView.loadAdData(common, new AbsCommonViewVisibleListenerImpl(this.bannerAdView) {
                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType type) {
                            adView.setVisibility(View.GONE);
                            bannerContainer.removeView(bannerAdView);
                        }

                        @Override
                        public void onAdCommonViewVisible() {
                            adView.setVisibility(View.VISIBLE);
                            // The entrance tag is set only once the ad is visible, which makes
                            // statBanner count this item only after it has really shown.
                            bannerAdView.setTag(R.id.iv_tool, entrance);
                            adView.recordShow(true, false);
                        }
                    }, common.sessionId);
                }
            } else {
                View child = inflater.inflate(R.layout.me_banner_item, bannerContainer, false);
                child.setTag(R.id.iv_tool, entrance);
                ImageView imageView = child.findViewById(R.id.tab_me_welfare_iv);
                View maskView = child.findViewById(R.id.mask);
                ImageTool.loadImage(imageView, entrance.picture_path);
                // The click data carries the page's current city id, not the service city id.
                final MeData data = new MeData(entrance, String.valueOf(mCurCityId));
                maskView.setOnClickListener(new JumpListener(data) {
                    @Override
                    public void onClick(final View v) {
                        super.onClick(v);
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(data.getId()));
                    }
                });
                bannerContainer.addView(child);
            }
        }
    }

    /**
     * The service section is inflated once, together with the city label, location icon and the
     * click target that opens the city picker. Later calls re-attach it when detached. The section
     * is hidden when the region has no entrances, and then the label and adapter are updated.
     */
    private void updateServiceGrid(final MeServiceEntity.EntranceRegionResListBean data, List<AdCommon> list, boolean animate) {

        if (serviceView == null) {
            try {
                serviceView = inflateLayout(R.layout.me_layout_servic);
            } catch (Exception e) {
                MJLogger.e("TabMeFrag", e.getMessage());
                return;
            }
            serviceLabel = (TextView) serviceView.findViewById(R.id.label);
            serviceGrid = (GridView) serviceView.findViewById(R.id.gridview);
            // Unlike the tool adapter, this one is built with 12 as its last argument instead of
            // the showTitle flag.
            serviceAdapter = new ToolGridAdapter(this, serviceEntrances, list, 12);
            serviceGrid.setAdapter(serviceAdapter);

            locationIcon = (ImageView) serviceView.findViewById(R.id.location_icon);
            locationIcon.setImageDrawable(new MJStateDrawable(R.drawable.me_location, 0));
            cityText = (TextView) serviceView.findViewById(R.id.city);
            View areaView = serviceView.findViewById(R.id.area);
            areaView.setOnClickListener(this);
        } else {
            ViewParent parent = serviceView.getParent();
            MJLogger.e("TabMeFragment", "updateService: parent is null");
            if (parent == null) {
                container.addView(serviceView);
            }
        }
        // The inner GridView is scanned here, whereas the tool section registers its outer layout.
        if (!gridViews.contains(serviceGrid)) {
            gridViews.add(serviceGrid);
        }
        if (data == null || data.entrance_res_list == null || data.entrance_res_list.size() == 0) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceView.setVisibility(View.VISIBLE);
        }
        serviceLabel.setText(data.region_name);
        serviceAdapter.updateAdData(data.entrance_res_list, list, animate, false);
    }

    /**
     * Builds the paged tab grid from the tab lists parsed earlier. A new layout is inflated and
     * appended on each call, so the caller must have cleared the container first. Selected tabs
     * are bold. The custom indicator is drawn only when there is more than one tab, and selecting
     * a page resizes the pager, counts exposure and requests that tab's second menu.
     */
    private void setupTabs(final LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> entranceMap, final ArrayList<String> tabs, final ArrayList<String> tabRegionNos, List<AdCommon> list) {
        if (entranceMap.entrySet().isEmpty()) {
            return;
        }
        View tabPager = inflateLayout(R.layout.me_layout_tab);
        viewPager = (ViewPager) tabPager.findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so the tab grids are not
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabPagerAdapter = new TabPagerAdapter(this, entranceMap, tabs, tabRegionNos, list);
        viewPager.setAdapter(tabPagerAdapter);
        // Sizes the pager for the first tab; currentTabIndex was reset to 0 by onRequestSuccess,
        // so the index check in applyPagerHeight passes.
        updateTabHeightAt(viewPager, entranceMap, tabs, 0);

        final TabLayout titleContainer = (TabLayout) tabPager.findViewById(R.id.title_container);
        titleContainer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getTextView();
                if (textView != null) {
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getTextView();
                if (textView != null) {
                    textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        titleContainer.setTabTextRes(R.layout.tab_me_card_tab_text);
        Drawable drawable = ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.tab_me_tab_indicator_bg);
        final int indicatorPadding = (int) DeviceTool.getDeminVal(R.dimen.x2);
        if (drawable != null) {
            final Drawable finalDrawable = drawable;
            // Centres an indicator of fixed width under the tab and lifts it by indicatorPadding.
            // For example, left 100, right 200 and width 40 give paddingWidth 260, so left becomes
            // 130 and right 170.
            titleContainer.setDrawIndicatorListener((canvas, left, right, bottom, indicatorHeight, indicatorWidth, paint) -> {
                if (titleContainer.getTabCount() > 1) {
                    int paddingWidth = right + left - indicatorWidth;
                    left = paddingWidth / 2;
                    bottom = bottom - indicatorPadding;
                    int top = bottom - indicatorHeight;
                    right = indicatorWidth + left;
                    finalDrawable.setBounds(left, top, right, bottom);
                    finalDrawable.draw(canvas);
                }

            });
        }
        // The tab mode depends on whether there is more than one page.
        if (tabPagerAdapter.getCount() > 1) {
            titleContainer.setTabMode(1);
        } else {
            titleContainer.setTabMode(0);
        }

        titleContainer.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabPagerAdapter.animatePage(position);
                currentTabIndex = position;
                updateTabHeightAt(viewPager,entranceMap, tabs, position);
                statTab();
                if (presenter != null && tabRegionNos != null && !TextUtils.isEmpty(tabRegionNos.get(position))) {
                    presenter.getAdMenuTwoByTabId(position, tabRegionNos.get(position), true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Looks up the entrance count of the tab at index by its name and resizes the pager for it. A
     * missing list counts as 0, and a tab with an empty name is skipped.
     */
    private void updateTabHeightAt(ViewPager viewPager, LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> entranceMap, ArrayList<String> tabs, int index) {
        if (TextUtils.isEmpty(tabs.get(index))) {
            return;
        }
        int size = entranceMap.get(tabs.get(index)) != null ? entranceMap.get(tabs.get(index)).size() : 0;
        applyPagerHeight(viewPager, size, index);
    }

    /**
     * Sets the pager height to fit a 4-column grid, but only for the tab that is currently
     * selected, so late async results for other tabs cannot resize it. Rows are the count divided
     * by 4, rounded up, with 0 entries treated as 2 rows. For example, 9 entries give 9 >> 2 = 2,
     * plus 1 for the remainder, so 3 rows, and the height is 3 * itemHeightPx + gridPadding + 3 *
     * verticalSpacing.
     */
    private void applyPagerHeight(ViewPager viewPager, int menuCount, int currentTabIndex) {
        if (viewPager != null && currentTabIndex == this.currentTabIndex) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            int column = 4;
            int line = menuCount >> 2;
            line = menuCount % column != 0 ? line + 1 : line;
            line = line == 0 ? 2 : line;
            params.height = (int) (itemHeightPx * line + gridPadding + verticalSpacing * line);
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Tab data filled by parseTabRegions: entrances keyed by tab name in insertion order, plus the
     * names and region numbers at matching indexes. Two regions with the same name share one map
     * entry but are added to each list twice.
     */
    private LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabEntrances = new LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>>();
    private ArrayList<String> tabNames = new ArrayList<String>();
    private ArrayList<String> tabRegionNos = new ArrayList<String>();
    private int currentTabIndex = 0;

    /**
     * Collects the regions of style 3 into the tab lists, clearing them first. A VIP user gets
     * only regions with at least one entrance; other users get every named, numbered one. The
     * first numbered style-3 region then has its region number replaced with "tab_region". The
     * lists still keep its real number, and that marker is how updateRegions builds the tab
     * section exactly once.
     */
    private void parseTabRegions(List<MeServiceEntity.EntranceRegionResListBean> entranceRegionResList) {
        tabEntrances.clear();
        tabNames.clear();
        tabRegionNos.clear();
        boolean isSetRegion = false;
        for (MeServiceEntity.EntranceRegionResListBean regionRes : entranceRegionResList) {
            if (regionRes.style_type == 3) {
                if (processPrefer == null) {
                    processPrefer = new ProcessPrefer();
                }
                if (processPrefer.getIsVip()) {
                    if (!TextUtils.isEmpty(regionRes.region_name) && hasRegionNo(regionRes)) {
                        if (regionRes.entrance_res_list != null && regionRes.entrance_res_list.size() > 0) {
                            tabEntrances.put(regionRes.region_name, regionRes.entrance_res_list);
                            tabNames.add(regionRes.region_name);
                            tabRegionNos.add(regionRes.region_no);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(regionRes.region_name) && hasRegionNo(regionRes)) {
                        tabEntrances.put(regionRes.region_name, regionRes.entrance_res_list);
                        tabNames.add(regionRes.region_name);
                        tabRegionNos.add(regionRes.region_no);
                    }
                }

                // 第一个带编号的tab区块作为整个tab布局的入口
                if (!isSetRegion && hasRegionNo(regionRes)) {
                    // This runs after the real number was copied into tabRegionNos, so the rename
                    // affects only the dispatch in updateRegions.
                    isSetRegion = true;
                    regionRes.region_no = "tab_region";
                }
            }
        }
    }

    /**
     * Must run after parseTabRegions, which it calls first, so the tab lists are ready before the
     * "tab_region" entry is reached. Each numbered region is then routed by its number to the
     * matching section builder or view-model update. The matching ad list is taken from aMap when
     * present. Regions with other numbers are ignored.
     */
    private void updateRegions(final List<MeServiceEntity.EntranceRegionResListBean> regions, boolean fade, Map<MojiAdPosition, List<AdCommon>> aMap, boolean needUpdatePosition) {
        parseTabRegions(regions);
        // Cleared before the builders run, because each builder registers its grid again.
        gridViews.clear();
        for (int i = 0, j = regions.size(); i < j; i ++) {
            MeServiceEntity.EntranceRegionResListBean region = regions.get(i);
            if (!hasRegionNo(region)) {
                continue;
            }
            String regionNo = region.region_no;
            List<AdCommon> list = null;
            if (OperationEventRegion.R_ME_TOOL.getRegionStr().equals(regionNo)) {
                if (aMap != null && aMap.containsKey(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU)) {
                    list = aMap.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU);
                }
                updateToolGrid(region, fade, list, needUpdatePosition);
            } else if (OperationEventRegion.R_ME_BANNER.getRegionStr().equals(regionNo)) {
                if (aMap != null && aMap.containsKey(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER)) {
                    list = aMap.get(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER);
                }
                updateBanner(region.entrance_res_list, list);
            } else if (OperationEventRegion.R_ME_SERVICE.getRegionStr().equals(regionNo)) {
                if (aMap != null && aMap.containsKey(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL)) {
                    list = aMap.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL);
                }
                updateServiceGrid(region, list, needUpdatePosition);
                refreshCityLabel();
            } else if (OperationEventRegion.R_ME_BACKGROUND.getRegionStr().equals(regionNo)) {
                if (viewModel != null) {
                    viewModel.updateHeaderImageData(region, fade);
                }
            } else if (regionNo.equals("tab_region")) {
                // This is the region that parseTabRegions renamed, so exactly one tab section is
                // built even when several style-3 regions exist.
                if (aMap != null && aMap.containsKey(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO)) {
                    list = aMap.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO);
                }
                setupTabs(tabEntrances, tabNames, tabRegionNos, list);
            } else if (OperationEventRegion.R_ME_35.getRegionStr().equals(regionNo)) {
                if (viewModel != null) {
                    viewModel.updateIcon35Data(region.entrance_res_list);
                }
            } else if (OperationEventRegion.R_ME_SETTINGS_BADGE.getRegionStr().equals(regionNo)) {
                // 设置亮点
                if (viewModel != null) {
                    viewModel.updateSettingsBadge(true);
                }
            } else if (OperationEventRegion.R_ME_BULB.getRegionStr().equals(regionNo)) {
                //灯泡事件引导弹窗
                if (viewModel != null) {
                    viewModel.updatePermissionGuide(region);
                }
            }
        }
    }

    /**
     * A null or empty region number counts as absent; such regions are skipped when dispatching.
     */
    private boolean hasRegionNo(MeServiceEntity.EntranceRegionResListBean region) {
        return !TextUtils.isEmpty(region.region_no);
    }

    /**
     * Wires the scroll view into the pull-zoom header. Pulling zooms only when the content is at
     * its top, and overscroll moves the header down by the same amount. Scroll changes update the
     * title bar. Scroll stops trigger exposure counting. The content keeps a minimum height, so
     * short pages still fill the screen below the header.
     */
    private void bindViews(View rootView) {
        mDragFloatButton = (DragFloatButton) rootView.findViewById(R.id.dfb_me_button);
        mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        mDragFloatButton.setDistanceXY(false);
        container = (LinearLayout) rootView.findViewById(R.id.ll_container_content);
        contentView = rootView.findViewById(R.id.content);
        scrollMonitor = (NestedScrollMonitor) rootView.findViewById(R.id.scrollview);
        PullZoomLayout pullZoomLayout = (PullZoomLayout) rootView.findViewById(R.id.pull_zoom_layout);
        // Damping factor handed to the pull-zoom layout for its pull scrolling.
        pullZoomLayout.setScrollDamping(0.82f);

        View headView = pullZoomLayout.getChildAt(0);
        pullZoomLayout.setHeaderView(headView);
        pullZoomLayout.setIntegralView(scrollMonitor);
        // The pull is ready only when the scroll view cannot scroll further up, that is when it is
        // at its top.
        pullZoomLayout.setReadyPullListener(() -> !scrollMonitor.canScrollVertically(-1));
        scrollMonitor.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // A negative scrollY shifts the header by the same distance, so it follows the
            // overscroll.
            if (scrollY < 0) {
                headView.setTranslationY(-scrollY);
            }
            if (viewModel != null) {
                viewModel.updateTitleBarStyle(scrollY, oldScrollY);
            }
        });
        scrollMonitor.setOnScrollStop(new NestedScrollMonitor.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

            }

            @Override
            public void onScrollStopped() {
                statTool();
            }
        });
        // On finger lift, the scroll monitor's scroller task is started. Returning false lets the
        // scroll view still handle the touch normally.
        scrollMonitor.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollMonitor.startScrollerTask();
            }
            return false;
        });

        int minContentHeight = (int) (DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(R.dimen.x135));
        contentView.setMinimumHeight(minContentHeight);
        // Keeps the minimum height in step with the pull-zoom layout's real height. It is set only
        // when it changed, so the listener does not keep re-laying out on every pass.
        scrollMonitor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newHeight = (int) (pullZoomLayout.getHeight() - DeviceTool.getDeminVal(R.dimen.x135));
                if (newHeight != contentView.getMinimumHeight()) {
                    contentView.setMinimumHeight(newHeight);
                }
            }
        });
    }

    class MeCallbackImpl implements MePresenter.MeCallback {
        /**
         * Counts exposure for whatever is on screen and marks the load as failed. When cached data
         * is shown, a retry view matching the error code appears after 1000 ms, and each of its
         * buttons shows loading and runs a full reload. Otherwise only a toast is shown.
         */
        @Override
        public void onPageFail(final int errorCode) {
            statTool();
            loadFailed = true;

            if (cacheShown && statusLayout != null) {
                retryErrorCode = errorCode;
                if (retryRunnable == null) {
                    retryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            switch (retryErrorCode) {
                                case 1001:
                                case 1002:
                                    statusLayout.showNetworkUnaviable(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            statusLayout.showLoadingView();
                                            updateData2(false);
                                        }
                                    });
                                    break;
                                case 600:
                                case 601:
                                case 602:
                                    statusLayout.showServerErrorView(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            statusLayout.showLoadingView();
                                            updateData2(false);
                                        }
                                    }, 1);
                                    break;
                                default:
                                    statusLayout.showNoNetworkView(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            statusLayout.showLoadingView();
                                            updateData2(false);
                                        }
                                    });
                                    break;
                            }
                        }
                    };
                }
                // Posting the same runnable again queues it again; each run reads the latest
                // retryErrorCode.
                statusLayout.postDelayed(retryRunnable, 1000);
            } else {
                showRequestError(errorCode);
            }
        }

        /**
         * Hands the second-menu result to the tab adapter at its index. The callback resizes the
         * pager from the resulting item count, which applyPagerHeight ignores unless that tab is
         * still selected.
         */
        @Override
        public void onRequeMenu2ADSuccess(List<EntranceResListBean> entrance_res_list, List<AdCommon> adList, String regionNo, int index) {
            if (tabPagerAdapter == null) {
                return;
            }

            tabPagerAdapter.setMenuTwo(index, regionNo, entrance_res_list, adList, items -> {
                int size = items == null || items.isEmpty() ? 0 : items.size();
                applyPagerHeight(viewPager, size, index);
            });
        }

        /**
         * Refreshes a single region after an ad request: the tool adapter is updated in place. The
         * service section is shown or hidden by its resulting items. The banner strip is rebuilt.
         * Results for the tab regions go to page 0 of the tab adapter, and the current page's
         * adapter is notified. An empty region code is ignored.
         */
        @Override
        public void onRequestAdSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data, List<AdCommon> adCommon, String regionCode) {

            if (TextUtils.isEmpty(regionCode)) {
                return;
            }
            // 普通动态补充广告位刷新
            if (regionCode.equals(OperationEventRegion.R_ME_TOOL.getRegionStr())) {
                if (toolAdapter != null) {
                    toolAdapter.updateAdData(data, adCommon, true, true);
                }
            } else if (regionCode.equals(OperationEventRegion.R_ME_SERVICE.getRegionStr())) {
                if (serviceView != null) {
                    if (serviceAdapter == null) {
                        return;
                    }
                    // The callback decides visibility from the merged items, so the section hides
                    // when entries and ads are both empty.
                    serviceAdapter.updateAdDataWithCallBack(data, adCommon, true, new IUpdateTabView() {
                        @Override
                        public void updateCurrentItems(List<EntranceResListBean> items) {
                            serviceView.setVisibility(items != null && !items.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }, false);
                }
            } else if (regionCode.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
                updateBanner(data, adCommon);
            } else if (OperationEventRegion.R_ME_TAB_P2.getRegionStr().equals(regionCode) || OperationEventRegion.R_ME_TAB_P3.getRegionStr().equals(regionCode) || OperationEventRegion.R_ME_TAB_P4.getRegionStr().equals(regionCode) || OperationEventRegion.R_ME_TAB_P5.getRegionStr().equals(regionCode)) {
                MJLogger.v("tabme_menu", "  ==========不该回调此方法============  ");
                if (tabPagerAdapter != null) {
                    tabPagerAdapter.setMenuTwo(0, regionCode, data, adCommon, items -> {
                        int size = items == null || items.isEmpty() ? 0 : items.size();
                        applyPagerHeight(viewPager, size, 0);
                    });
                    if (viewPager != null) {
                        BaseAdapter adapter = tabPagerAdapter.getToolGridAdapter(viewPager.getCurrentItem());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        /**
         * Runs after a page request finishes. It counts exposure, re-syncs the service city with
         * the page city, and replaces any loading or error view with the content.
         */
        @Override
        public void onRequestFinish() {
            statTool();
            syncCurrentCity();
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }

        /**
         * Rebuilds the page from fresh data. The tab index resets to 0 so the first tab's height
         * is applied. The container is emptied so sections can be appended in server order. The
         * cache and failure flags are cleared. The first tab region found has its second menu
         * requested for index 0.
         */
        @Override
        public void onRequestSuccess(final List<MeServiceEntity.EntranceRegionResListBean> data, Map<MojiAdPosition, List<AdCommon>> aMap) {
            currentTabIndex = 0;
            container.removeAllViews();
            cacheShown = false;
            loadFailed = false;
            if (data != null) {
                try {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i ++) {
                            MeServiceEntity.EntranceRegionResListBean regionResBean = data.get(i);
                            // Only the first region whose number matches one of the four tab
                            // region numbers triggers a request; the loop stops after it.
                            if (regionResBean != null && !TextUtils.isEmpty(regionResBean.region_no) && (OperationEventRegion.R_ME_TAB_P2.getRegionStr().equals(regionResBean.region_no) || OperationEventRegion.R_ME_TAB_P3.getRegionStr().equals(regionResBean.region_no) || OperationEventRegion.R_ME_TAB_P4.getRegionStr().equals(regionResBean.region_no) || OperationEventRegion.R_ME_TAB_P5.getRegionStr().equals(regionResBean.region_no))) {
                                presenter.getAdMenuTwoByTabId(0, regionResBean.region_no, true);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    MJLogger.v("admenu", " e  " + e.toString());
                }
            }
            // Built without fade and without ad position update, then exposure is counted for the
            // new layout.
            updateRegions(data, false, aMap, false);
            statTool();
        }

        /**
         * INVISIBLE keeps the section's space in the layout, unlike the GONE used when the section
         * has no entrances.
         */
        @Override
        public void onServiceEmpty() {
            if (serviceView != null) {
                serviceView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onServiceFail(int errorCode) {
            showRequestError(errorCode);
        }

        /**
         * Empty service results are ignored, so the existing grid stays. Otherwise the service
         * grid is redrawn without ads.
         */
        @Override
        public void onServiceSuccess(MeServiceEntity.EntranceRegionResListBean data) {
            if (data == null || data.entrance_res_list == null || data.entrance_res_list.size() == 0) {
                return;
            }
            updateServiceGrid(data, null, false);
        }

        /**
         * Shows cached data before the network result. With displayFailView, only the tool grid
         * from the third cached region is drawn, above a status layout that starts in loading
         * state. The cacheShown flag then makes later failures show a retry view. Otherwise every
         * cached region is built as for a normal success.
         */
        @Override
        public void onShowCache(MeServiceEntity entity, boolean displayFailView) {
            if (container == null || entity == null || entity.entrance_region_res_list == null) {
                return;
            }
            container.removeAllViews();
            cacheShown = displayFailView;
            if (displayFailView) {
                // 显示工具集
                updateToolGrid(entity.entrance_region_res_list.get(2), true, null, false);
                if (statusLayout == null) {
                    statusLayout =
                            (MJMultipleStatusLayout) inflater.inflate(R.layout.layout_me_status, container, false);
                }
                // The status layout is created once and re-added after each removeAllViews,
                // appearing below the tool grid.
                if (statusLayout.getParent() == null) {
                    container.addView(statusLayout);
                }
                statusLayout.showLoadingView();
            } else {
                updateRegions(entity.entrance_region_res_list, false, null, false);
            }
        }

    }
}
