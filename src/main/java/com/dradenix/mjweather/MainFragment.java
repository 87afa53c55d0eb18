/*
 * Hosts the main screen's bottom tab bar. It adds one tab per TAB_TYPE to MainFragmentTabHost,
 * each backed by a child fragment, and onTabChanged routes every switch to page statistics,
 * pausing or resuming the weather animation, and showing or dismissing ad blocking dialogs. Tab
 * ads come from requestTabAd, which is gated by location permission, a static 800 ms throttle and
 * the splash state. Its OnBindDataListener stores the result in adTabAndBlocking, then dispatches
 * to the blocking display of whatever tab is current when the data arrives, and updates the me-tab
 * badge. currentTab is shared by the lifecycle callbacks, the bus subscribers and that ad
 * callback. Child fragment references are looked up lazily by tag, because the tab host creates
 * them only when needed.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.AppUpdateDialogManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.appupdate.BasicConfigChangeEvent;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.imageview.TabImageView;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.tab.BlockTabIcon;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjpluspanel.PlusPanelDialogFragment;
import com.dradenix.mjtabme.viewmodel.TabMeViewModel;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.mjweather.tabmember.TabMemberFragment;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.mjweather.weathercorrect.CurrentWeatherType;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.drawable.MJStateImageViewTarget;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/*
 * 一级页面fragment,展示底部各tab。天气，直播，会员，个人
 */

public class MainFragment extends MJFragment implements MainFragmentTabHost.OnMJTabChangeListener {

	/**
	 * Fine and coarse location permission names grouped in one public array.
	 */
	public static final String[] LOCATION_GROUP = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * 上一次请求Tab tab广告的时间
	 */
	private static long lastRequestTimeMillis;


	/**
	 * Cached child tab fragments. Each stays null until it is found by tag in the child fragment
	 * manager or received through onTabChanged, so every use checks for null first.
	 */
	private TabWeatherFragment weatherFragment;
	private TabLiveViewFragment liveViewFragment;
	private TabMemberFragment memberFragment;
	/**
	 * Used in place of meFragment for the me tab when the language is not CN.
	 */
	private TabPropertyFragment propertyFragment;
	private TabMeFragment meFragment;


	/**
	 * Assigned in onCreateView. setupTabs dereferences it without a check, so setupTabs must run
	 * only after the assignment.
	 */
	@Nullable
	private MainFragmentTabHost tabHost;


	/**
	 * 我的角标
	 */
	private BadgeView badgeView;


	/**
	 * Singleton set in onCreate. stayLive and stayMe are switched on when the live or me tab is
	 * entered and off when it is left.
	 */
	private FunctionStat functionStat;

	/**
	 * 主体内容容器
	 */
	@Nullable
	private ViewGroup mainContentView;


	/**
	 * 底部tab的整条导航栏
	 */
	@Nullable
	private View tabHostContainer;


	/**
	 * 底部各tab的图标、文字和图标资源（不含加号tab）
	 * {@link com.dradenix.mjweather.TAB_TYPE}
	 */
	private List<TabImageView> tabImageViews = new ArrayList<>();

	/**
	 * Parallel to tabImageViews and tabIconResIds and filled in TAB_TYPE order with PLUS_TAB
	 * skipped. Index 0 is therefore the first non-plus tab, which updateWeatherTabIcon treats as
	 * the weather tab.
	 */
	private List<TextView> tabTextViews = new ArrayList<>();
	/**
	 * Default icon resources, restored by updateWeatherTabIcon when no ad icon replaces the
	 * weather icon.
	 */
	private List<Integer> tabIconResIds = new ArrayList<>();
	//当前fragment下所有的广告数据
	AdTabAndBlocking adTabAndBlocking;

	/**
	 * Set by onTabChanged and the select methods, and never set to null in this class.
	 * requestTabAd maps it to a request code. The ad callback reads it when data arrives, not when
	 * the request was made, so results go to whichever tab is current at that moment.
	 */
	private TAB_TYPE currentTab = TAB_TYPE.WEATHER_TAB;
	/**
	 * Uptime of the last onPause. Zero means the fragment has never paused, which turns off
	 * onResume's scroll-to-top check.
	 */
	private long lastPauseTimeMillis;

	//是否是国内 默认国内
	private boolean isCnLanguage = true;
	//底部导航栏是否隐藏
	private boolean isTabTranslated = false;

	//退出登录标记
	private boolean isLoggedOut = false;
	//所有tab都有广告图标时为true，此时不再切换天气tab的定位状态图标
	private boolean isTabAdComplete = false;


	//是否已进入过个人中心，首次进入不刷新数据
	private boolean isMeDataLoaded = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bus.getInstance().register(this);
		functionStat = FunctionStat.instance();
	}

	/**
	 * isCnLanguage is computed before setupTabs because setupTabs fires the first ad request,
	 * whose callbacks branch on it.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MJLogger.d("TmpTest","onCreateView:MainFragment  onCreateView");
		isCnLanguage = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// tabIconView and plusIconView must be assigned before setupTabs. requestTabAd passes
		// tabIconView on, and updatePlusTab dereferences plusIconView.
		tabIconView = (ImageView) view.findViewById(R.id.iv_tab);
		tabHostContainer = view.findViewById(R.id.tab_host_container);
		tabHost = view.findViewById(android.R.id.tabhost);
		// An empty listener makes the tab host consume taps, so touches on the bar do not reach
		// views underneath.
		tabHost.setOnClickListener(v -> {
			//拦截点击事件不穿透
		});
		plusIconView = view.findViewById(R.id.plus_icon);
		mainContentView = view.findViewById(R.id.maincontent);
		setupTabs();
		//注册红点
		RedPointManager.getInstance().registerBus();


		MJLogger.d("AdTab", "MainFragment onCreateView()");
		return view;
	}


	/**
	 * Unregisters from the bus and the red-point manager, mirroring the registrations in onCreate
	 * and onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Bus.getInstance().unRegister(this);
		//注销红点
		RedPointManager.getInstance().unRegisterBus();
	}

	/**
	 * Records the pause time for onResume's idle check, then ends page statistics under the
	 * current tab's page name. PLUS_TAB reaches the default branch and logs nothing.
	 */
	@Override
	public void onPause() {
		super.onPause();
		lastPauseTimeMillis = SystemClock.uptimeMillis();
		if (currentTab != null) {
			switch (currentTab) {
			case WEATHER_TAB:
				EventManager.onPageEnd("weather");
				break;
			case LIVE_TAB:
				EventManager.onPageEnd("liveview");
				break;
			case MEMBER_TAB:
				EventManager.onPageEnd("VIP_tab");
				break;
			case ME_TAB:
				EventManager.onPageEnd("personal");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The idle limit is 15 × 60 × 1000 = 900000 ms. Paused at uptime 1,000,000 and resumed at
	 * 1,950,000 gives 950,000 > 900,000, so the weather page scrolls to top unless it is showing
	 * the feed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//如果离上一次onPause(),已经超过一段时间，且当前不是feeds,则回到顶部
		if (lastPauseTimeMillis != 0 && SystemClock.uptimeMillis() - lastPauseTimeMillis > 15 * 60 * 1000) {
			if (weatherFragment != null && !weatherFragment.getIsFeeds()) {
				scrollWeatherToTop();
			}
		}
		MJLogger.d("AdTab", "MainFragment onResume()");
		// Tab ads are refreshed on resume only when the weather tab is current.
		if (currentTab == TAB_TYPE.WEATHER_TAB) {
			//判断 是否是从广告落地页回来的
			if (TabAdRequestManager.INSTANCE.isFromAdBlockingLandPage()) {
				MJLogger.d("AdTab", "onResume() blocking from filter request");
				TabAdRequestManager.INSTANCE.setFromAdBlockingLandPage(false);
				// Only the ad request is skipped here; the page-start statistics below still run.
				// The flag is cleared so only the first resume after the landing page is affected.
			} else {
				requestTabAd();
			}
		}
		// Starts page statistics with the same names onPause ends, keeping each start/end pair
		// balanced.
		if (currentTab != null) {
			switch (currentTab) {
			case WEATHER_TAB:
				EventManager.onPageStart("weather");
				break;
			case LIVE_TAB:
				EventManager.onPageStart("liveview");
				break;
			case MEMBER_TAB:
				EventManager.onPageStart("VIP_tab");
				break;
			case ME_TAB:
				EventManager.onPageStart("personal");
				break;
			default:
				break;
			}
		}
	}


	/**
	 * 登录事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
		// Only a badge still in style 11, the style createTabView builds it with, switches to the
		// logged-in message type. A badge moved to style 12 by the ad red-dot logic is left as it
		// is.
		isLoggedOut = false;
		if (badgeView != null) {
			if (badgeView.getStyle() == 11) {
				badgeView.setType(BadgeType.MESSAGE_TOTAL);
			}
		}
	}

	/**
	 * 退出登录事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void logoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
		// Besides switching the badge type, this sets isLoggedOut, which onLoadDragBtnSuccess
		// reads to re-show blocking ads once.
		isLoggedOut = true;
		if (badgeView != null) {
			if (badgeView.getStyle() == 11) {
				badgeView.setType(BadgeType.MESSAGE_XIAOMO_COUNT);
			}
		}

	}


	/**
	 * 基础配置变更的事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBasicConfigUpdate(BasicConfigChangeEvent event) {
		// A changed basic config may turn the float ball or the plus tab on or off, so both are
		// re-evaluated.
		showFloatBall();
		updatePlusTab();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSplashDismissEvent(SplashDismissEvent event) {
		//开屏结束时，立即请求tab广告
		MJLogger.v("zdxblock", "          splashDismissEvent  ");
		// Setting the shared timestamp to 0 makes isRequestThrottled pass, since the current time
		// minus 0 is far above 800 ms. The request right after the splash is therefore never
		// dropped because of an earlier one.
		lastRequestTimeMillis = 0;
		requestTabAd();
		showFloatBall();
		requestCreditTask();
	}


	/**
	 * 更新所有tab的广告
	 */
	public void updateAllFragmentAd() {
		// Refreshes each tab's ad state, closes all blocking dialogs, then issues a new request.
		// That request can still be skipped by the 800 ms throttle. tabHost is dereferenced
		// whenever liveViewFragment is set.
		MJLogger.v("zdxvip", "          updateCurrentFragmentAd");
		//天气tab
		if (weatherFragment != null) {
			weatherFragment.updateAdFromBackground();
			weatherFragment.updateBannerAdView();
		}
		//直播tab
		if (liveViewFragment != null) {
			liveViewFragment.onTabClick(TAB_TYPE.LIVE_TAB.mTabID.equals(tabHost.getCurrentTabTag()));
		}
		//个人中心更新广告
		if (!isCnLanguage) {
			if (propertyFragment != null) {
				propertyFragment.updateAdData();
			}
		}
		//关闭所有的弹窗
		dismissBlockingAdFromVIP();
		//进行一次广告请求来切换数据状态
		requestTabAd();

	}

	/**
	 * 只关闭各tab的弹窗和图标
	 */
	public void dismissBlockingAdFromVIP() {
		//天气tab
		if (weatherFragment != null) {
			// Hides blocking icons and dialogs on the weather, live and me tabs. propertyFragment
			// is not touched here.
			weatherFragment.hideDrawableAndBlockingIcon();
			weatherFragment.cancelBlockingDialog();
		}
		//直播tab
		if (liveViewFragment != null) {
			liveViewFragment.hideAdBlockingIcon();
			liveViewFragment.cancelBlockingDialog();
		}
		//个人中心
		if (meFragment != null) {
			meFragment.hideAdBlockingIcon();
			meFragment.cancelBlockingDialog();
		}
	}

	public TAB_TYPE getCurrentTab() {
		return currentTab;
	}

	/**
	 * Falls back to a tag lookup because weatherFragment may not be cached yet.
	 */
	public void updateCurCity() {
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.updateCurCityDelay();
			MJLogger.d("MainFragment","updateCurCity: ************");
		}
	}

	/**
	 * Last city state applied to the weather tab icon. It starts null, so the first call always
	 * applies its state.
	 */
	private CITY_STATE cityState = null;

	/**
	 * 更改天气tab图标
	 */
	public void changeWeatherTabIcon(CITY_STATE state) {
		// Once every tab has an ad icon, the location-state icon is no longer swapped in.
		if (isTabAdComplete) {
			return;
		}
		if (tabHost == null) {
			return;
		}
		// Repeated reports of the same state are ignored, so the drawable is not rebuilt on every
		// update.
		if (cityState == state) {
			//状态未变化不重复切换
			return;
		}
		cityState = state;
		// Child tab view 0 is taken to be the weather tab. For NORMAL, UPDATE, RETRY and SUCCESS
		// it shows the ad icon if one is held, otherwise the default icon. Any other state shows
		// the error selector.
		TabImageView tabImageView = tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.main_tab_iv);
		if (state == CITY_STATE.NORMAL || state == CITY_STATE.UPDATE || state == CITY_STATE.RETRY || state == CITY_STATE.SUCCESS) {
			if (weatherBlockTabIcon != null) {
				tabImageView.setImageDrawable(weatherBlockTabIcon.getIconDrawable());
			} else {
				if (!tabImageView.resetDefaultDrawable()) {
					tabImageView.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), TAB_TYPE.WEATHER_TAB.mIconResID));
				}
			}
		} else {
			tabImageView.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.weather_tab_error_selector));
		}
	}

	/**
	 * 根据滑动比例平移底部导航栏
	 */
	public void scrollTab(float offset) {
		// The bar stays in place until offset passes 0.6, then moves down in step with the scroll.
		// With offset 0.8 and a screen height of 2000 px: (0.8 − 0.6) × 2000 = 400 px.
		if (tabHostContainer == null) {
			return;
		}
		if (offset > 0.6) {
			tabHostContainer.setTranslationY((float) ((offset - 0.6) * DeviceTool.getScreenHeight()));
		} else {
			tabHostContainer.setTranslationY(0);
		}
	}


	/**
	 * 天气tab处于信息流时回到顶部
	 */
	public boolean return2TopWhenFeed() {
		//不是天气tab 不处理
		if (currentTab == null || currentTab != TAB_TYPE.WEATHER_TAB) {
			return false;
		}
		if (weatherFragment != null) {
			if (weatherFragment.getIsFeeds()) {
				return weatherFragment.scrollToTop(true);
			}
		}
		return false;
	}

	@Override
	public void onTabChanged(String id, Fragment fragmentById) {
		// Re-read on every switch so later steps use the fragment currently registered under the
		// weather tag.
		weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		GuideShowManager.removeAllGuideView();
		// valueOf requires each tab id to equal an enum constant's name exactly; any other id
		// throws IllegalArgumentException.
		TAB_TYPE type = TAB_TYPE.valueOf(id);
		// 统计离开上一个tab
		if (currentTab != null && currentTab != type) {
			switch (currentTab) {
			case WEATHER_TAB:
				EventManager.onPageEnd("weather");
				//记录状态栏颜色
				updateStatusTextColor(currentTab);
				break;
			case LIVE_TAB:
				functionStat.stayLive(false);
				EventManager.onPageEnd("liveview");
				break;
			case MEMBER_TAB:
				EventManager.onPageEnd("VIP_tab");
				break;
			case ME_TAB:
				functionStat.stayMe(false);
				EventManager.onPageEnd("personal");
				break;
			default:
				break;
			}
		}
		RedPointManager.getInstance().loadUnRedPoint();

		WeatherPageView weatherPageView = null;
		if (weatherFragment != null) {
			weatherPageView = weatherFragment.getCurrentPageView();
		}
		// Tells the weather page whether it is visible as a tab, for both entering and leaving
		// weather.
		if (weatherFragment != null && null != weatherPageView) {
			weatherPageView.setIsWeatherTab(type == TAB_TYPE.WEATHER_TAB);
		}

		// Each case sets currentTab and CurrentWeatherType before anything else, so requestTabAd
		// and the ad callback see the new tab.
		switch (type) {
		case WEATHER_TAB:
		{
			currentTab = TAB_TYPE.WEATHER_TAB;
			CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
			requestTabAd();
			if (weatherPageView != null) {
				weatherPageView.updateTitleAndBg(true);
				weatherPageView.eventTopBanner();
				weatherPageView.event15DaysTitleAd();
			}
			if (liveViewFragment != null) {
				liveViewFragment.cancelBlockingDialog();
			}
			if (meFragment != null) {
				meFragment.cancelBlockingDialog();
			}
			// Only the weather case resumes the weather animation and video. The other cases pause
			// them and cancel the weather blocking dialog.
			if (weatherFragment != null) {
				//每次选中时，请先更新动画状态
				weatherFragment.setSurfaceViewPause(false);
				weatherFragment.changeVideoState(true);
			}
			// When the weather blocking icon is showing, selecting the tab counts as a click on
			// it.
			if (adTabAndBlocking != null) {
				if (adTabAndBlocking.mAdWeatherBlocking != null && adTabAndBlocking.mAdWeatherBlocking.tabIconShow) {
					if (adTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl != null) {
						adTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl.recordClick();
					}
				}
			}
			EventManager.onPageStart("weather");
			break;
		}
		case LIVE_TAB:
		{
			currentTab = TAB_TYPE.LIVE_TAB;
			CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
			AvatarWindowManager.getInstance().stop();
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_TAB_CK);
			// Prefers the tag lookup and falls back to the fragment passed in. The same pattern is
			// repeated for the member, me and property fragments.
			if (liveViewFragment == null) {
				liveViewFragment = (TabLiveViewFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.LIVE_TAB.mTabID);
			}
			if (liveViewFragment == null && fragmentById instanceof TabLiveViewFragment) {
				liveViewFragment = (TabLiveViewFragment) fragmentById;
			}
			if (weatherFragment != null) {
				weatherFragment.setSurfaceViewPause(true);
				weatherFragment.changeVideoState(false);
				weatherFragment.cancelBlockingDialog();
			}
			if (meFragment != null) {
				meFragment.cancelBlockingDialog();
			}
			//展示直播tab的广告
			onLiveTabSelected();
			functionStat.stayLive(true);
			EventManager.onPageStart("liveview");
			break;
		}
		case MEMBER_TAB:
		{
			currentTab = TAB_TYPE.MEMBER_TAB;
			CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
			AvatarWindowManager.getInstance().stop();
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_ENTRANCE_CK);
			if (memberFragment == null) {
				memberFragment = (TabMemberFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.MEMBER_TAB.mTabID);
			}
			if (memberFragment == null && fragmentById instanceof TabMemberFragment) {
				memberFragment = (TabMemberFragment) fragmentById;
			}
			if (weatherFragment != null) {
				weatherFragment.setSurfaceViewPause(true);
				weatherFragment.changeVideoState(false);
				weatherFragment.cancelBlockingDialog();
			}
			if (liveViewFragment != null) {
				liveViewFragment.cancelBlockingDialog();
			}
			if (meFragment != null) {
				meFragment.cancelBlockingDialog();
			}

			EventManager.onPageStart("VIP_tab");
			break;
		}
		case ME_TAB:
		{
			currentTab = TAB_TYPE.ME_TAB;
			CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
			//个人中心红点点击后去掉
			AdRedDot adRedDot = new RedDotDbManager().getData(5001);
			if (adRedDot != null && !adRedDot.isClick) {
				new RedDotDbManager().setClickData(5001);
			}
			if (adRedDot != null && adRedDot.redDotID != 0 && badgeView != null) {
				badgeView.changeStyle(12);
				badgeView.setType(null);
				badgeView.hide();
			}
			//拉取TAB_TYPE广告
			boolean isShowWebMember = requestTabAd();
			AvatarWindowManager.getInstance().stop();
			if (badgeView != null) {
				EventManager.getInstance().notifEvent(EVENT_TAG.ME_CLICK, badgeView.isShown() ? "1" : "2");
			}
			if (liveViewFragment != null) {
				liveViewFragment.cancelBlockingDialog();
			}
			//国内为Me tab
			if (isCnLanguage) {
				if (meFragment == null) {
					meFragment = (TabMeFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
				}
				if (meFragment == null && fragmentById instanceof TabMeFragment) {
					meFragment = (TabMeFragment) fragmentById;
				}
			} else {
				// Outside CN the me tab hosts TabPropertyFragment. Its ads are refreshed here only
				// if it was already cached; if it is first received through fragmentById,
				// refreshMeTab refreshes it later.
				if (propertyFragment == null) {
					propertyFragment = (TabPropertyFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.ME_TAB.mTabID);
				}
				if (propertyFragment != null) {
					propertyFragment.updateAdData();
				}
				if (propertyFragment == null && fragmentById instanceof TabPropertyFragment) {
					propertyFragment = (TabPropertyFragment) fragmentById;
				}
			}
			if (weatherFragment != null) {
				weatherFragment.setSurfaceViewPause(true);
				weatherFragment.changeVideoState(false);
				weatherFragment.cancelBlockingDialog();
			}
			refreshMeTab(isShowWebMember);

			functionStat.stayMe(true);
			EventManager.onPageStart("personal");
			break;
		}
		default:
			break;

		}
		// Runs after every case, including PLUS_TAB and default, so the status bar always matches
		// the selected tab's enum setting.
		updateStatusBarStyle(type);
		//点击各个tab时，如果一直都是动画状态，重置回来
		if (tabHostContainer != null) {
			// Cancels any animatedTab slide and puts the bar back in place, so a newly selected
			// tab never starts with the bar hidden.
			tabHostContainer.animate().cancel();
			tabHostContainer.setTranslationY(0);
		}
		updateTabState();
		if (mainContentView != null) {
			mainContentView.requestLayout();
		}
	}

	/**
	 * Selects tab index 1 as the live tab and sets currentTab directly instead of waiting for
	 * onTabChanged.
	 */
	public void setSelectTabLive() {
		if (null == tabHost) {
			return;
		}
		tabHost.setCurrentTab(1);
		currentTab = TAB_TYPE.LIVE_TAB;
		CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
		updateTabState();
	}

	public void setSelectTabMe() {
		if (null == tabHost) {
			return;
		}
		tabHost.setCurrentTab(TAB_TYPE.ME_TAB.ordinal());
		currentTab = TAB_TYPE.ME_TAB;
		CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
		updateTabState();
	}

	/**
	 * The host index is the enum ordinal. This works because setupTabs adds every TAB_TYPE,
	 * PLUS_TAB included, in values() order.
	 */
	public void selectTab(TAB_TYPE targetTab) {
		if (null == tabHost) {
			return;
		}
		tabHost.setCurrentTab(targetTab.ordinal());
		currentTab = targetTab;
		CurrentWeatherType.INSTANCE.setCurrentTabType(currentTab);
		updateTabState();
	}

	/**
	 * 请求tab广告
	 */
	private boolean requestTabAd() {
		// Precise or approximate location is enough. With neither, there is no tab ad request and
		// a false return, before the throttle is touched.
		boolean hasPerm = EasyPermissions.hasPermissions(AppDelegate.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)
			|| EasyPermissions.hasPermissions(AppDelegate.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
		if (!hasPerm) {
			MJLogger.d("AdTab", "---无定位权限，不请求广告");
			return false;
		}
		//防抖
		if (isRequestThrottled()) {
			return false;
		}
		//开屏广告正在展示时不请求
		if (TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
			MJLogger.d("zdxblock", "---splash正在展示，不请求广告");
			return false;
		}

		// Sets the manager's tab-ad request status to true before building the request.
		TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(true);
		int tabRequest;
		// Maps the current tab to a request code: LIVE_TAB gives 2, ME_TAB gives 3, and weather,
		// member and plus all give 1.
		switch (currentTab) {
		case LIVE_TAB:
			tabRequest = 2;
			break;
		case ME_TAB:
			tabRequest = 3;
			break;
		default:
			tabRequest = 1;
			break;
		}
		// 主页的 tab广告
		MojiAdRequest mojiAdRequest = new MojiAdRequest(getContext());
		// Passes the tab view lists, the live tab icon view and the previous adTabAndBlocking. The
		// listener below receives the result asynchronously.
		mojiAdRequest.setTabAdInfo(tabImageViews, tabTextViews, tabIconResIds, tabIconView, adTabAndBlocking, tabRequest, new OnBindDataListener() {
			@Override
			public void onBindData(AdTabAndBlocking adTabAndBlocking) {
				// The field is replaced by whatever arrives, null included, before the current
				// tab's blocking is shown.
				MainFragment.this.adTabAndBlocking = adTabAndBlocking;
				if (currentTab == TAB_TYPE.LIVE_TAB) {
					showLiveViewBlocking();
				} else if (currentTab == TAB_TYPE.ME_TAB) {
					//个人中心广告
					changeMeTabBlocking();
				} else if (currentTab == TAB_TYPE.WEATHER_TAB) {
					changeWeatherTabBlocking();
				}

				// Badge rule: on the me tab with no unread messages, the badge becomes a style-12
				// dot. Example: isShowRedDot true and count 0 also marks record 5001 clicked;
				// isShowRedDot false and count 0 hides the badge. On other tabs, a count above 0
				// or no red dot switches the badge back to style 11 with the login-dependent type.
				if (adTabAndBlocking != null && adTabAndBlocking.adRedDot != null) {
					BadgeType logType = AccountProvider.getInstance().isLogin() ? BadgeType.MESSAGE_TOTAL : BadgeType.MESSAGE_XIAOMO_COUNT;
					int countMsgByType = RedPointData.getInstance().getMsgNumByType(logType);
					if (currentTab == TAB_TYPE.ME_TAB) {
						if (adTabAndBlocking.adRedDot.isShowRedDot) {
							//服务端返回展示红点角标
							if (badgeView != null && countMsgByType == 0) {
								badgeView.changeStyle(12);
								badgeView.setType(null);
								AdRedDot adRedDot = new RedDotDbManager().getData(5001);
								if (adRedDot != null && !adRedDot.isClick) {
									new RedDotDbManager().setClickData(5001);
								}
							}
						} else {
							if (badgeView != null && countMsgByType == 0) {
								badgeView.changeStyle(12);
								badgeView.setType(null);
								badgeView.hide();
							}
						}
					} else {
						if (badgeView != null) {
							if (adTabAndBlocking.adRedDot.isShowRedDot) {
								if (countMsgByType == 0) {
									badgeView.changeStyle(12);
									badgeView.setType(null);
								} else {
									if (badgeView.getStyle() != 11) {
										badgeView.changeStyle(11);
										badgeView.setType(logType);
									}
								}
							} else {
								if (badgeView.getStyle() != 11) {
									badgeView.changeStyle(11);
									badgeView.setType(logType);
								}
							}
						}
					}
				}
				// True only when all five tab entries are present. Once true, changeWeatherTabIcon
				// stops replacing the weather icon.
				isTabAdComplete = adTabAndBlocking != null && adTabAndBlocking.mAdTab != null && adTabAndBlocking.mAdTab.tabHome != null
					&& adTabAndBlocking.mAdTab.tabLive != null && adTabAndBlocking.mAdTab.tabVideo != null
					&& adTabAndBlocking.mAdTab.tabMember != null && adTabAndBlocking.mAdTab.tabMy != null;
			}

			@Override
			public void onLoadDragBtnSuccess() {
				// Only after a logout, and only when me or weather blocking data exists, re-runs
				// the current tab's blocking display once and then clears the flag.
				if (isLoggedOut && adTabAndBlocking != null && (adTabAndBlocking.mAdMeBlocking != null || adTabAndBlocking.mAdWeatherBlocking != null)) {
					if (currentTab == TAB_TYPE.LIVE_TAB) {
						showLiveViewBlocking();
					} else if (currentTab == TAB_TYPE.ME_TAB) {
						changeMeTabBlocking();
					} else if (currentTab == TAB_TYPE.WEATHER_TAB) {
						changeWeatherTabBlocking();
					}
					isLoggedOut = false;
				}
			}

			@Override
			public void onMeBlockFailed() {
				if (meFragment != null) {
					meFragment.showLoginGiftDialog();
				}
			}

			@Override
			public void onSyncWeatherBlockTabIcon(BlockTabIcon blockTabIcon) {
				// Keeps the icon so changeWeatherTabIcon can reuse it, then redraws the weather
				// tab.
				MainFragment.this.weatherBlockTabIcon = blockTabIcon;
				updateWeatherTabIcon();
			}
		});
		// True means the request was issued, not that ad data was received.
		return true;
	}

	/**
	 * 天气tab的广告图标
	 */
	private BlockTabIcon weatherBlockTabIcon;

	/**
	 * 刷新天气tab的图标和文字
	 */
	private void updateWeatherTabIcon() {
		// Skips the update when the fragment is detached, since the resources lookup below needs
		// an activity.
		if (getActivity() == null || getActivity().isRestricted()) {
			MJLogger.d("MainFragment", "MainFragment not attached to a context");
			return;
		}

		if (tabImageViews.isEmpty() || tabTextViews.isEmpty()) {
			return;
		}
		// List index 0 is the weather tab's view, because PLUS_TAB is the only tab left out of the
		// lists.
		TabImageView tabImageView = tabImageViews.get(0);

		if (weatherBlockTabIcon != null) {
			tabImageView.setImageDrawable(weatherBlockTabIcon.getIconDrawable());
			tabTextViews.get(0).setText(weatherBlockTabIcon.getTitle());
			tabTextViews.get(0).setTextColor(weatherBlockTabIcon.getTitleColorSelector());
		} else {
			// resetDefaultDrawable returning false means no default animation drawable was
			// restored, so the static resource is used.
			if (!tabImageView.resetDefaultDrawable()) {
				tabImageView.setImageResource(tabIconResIds.get(0));
			}
			// The tag holds the original label string set in createTabView, so the label can be
			// restored after an ad title replaced it.
			if (tabTextViews.get(0).getTag() != null) {
				tabTextViews.get(0).setText((String) tabTextViews.get(0).getTag());
			}

			tabTextViews.get(0).setTextColor(getActivity().getResources().getColorStateList(R.color.tab_text_selector));
			tabTextViews.get(0).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Works only on the weather tab and skips calls that repeat the current state. show true
	 * slides the bar down by its own height over 500 ms; false slides it back to 0.
	 */
	public void animatedTab(boolean show) {
		if (tabHostContainer == null) {
			return;
		}
		//只对天气可以处理
		if (!currentTab.equals(TAB_TYPE.WEATHER_TAB)) {
			return;
		}

		if (show == isTabTranslated) {
			return;
		}
		isTabTranslated = show;

		if (!show) {
			tabHostContainer.animate().cancel();
			tabHostContainer.animate().setDuration(500).translationY(0).start();
		} else {
			tabHostContainer.animate().cancel();
			tabHostContainer.animate().setDuration(500).translationY(tabHostContainer.getHeight()).start();
		}
	}

	/**
	 * 防抖：800ms内的重复请求跳过
	 */
	private static synchronized boolean isRequestThrottled() {
		// Static and synchronized, so the window is shared across instances and threads. It uses
		// wall-clock time. Example: last accepted 10,000, now 10,500 gives 500 < 800, throttled,
		// stamp unchanged; at 10,900 it passes and the stamp becomes 10,900.
		long curTime = System.currentTimeMillis();
		if ((curTime - lastRequestTimeMillis) < 800) {
			return true;
		} else {
			lastRequestTimeMillis = curTime;
			return false;
		}
	}

	private void onLiveTabSelected() {
		// If the live fragment is not yet attached, the call is reposted to the view's message
		// queue and retried until it is, without limit.
		if (liveViewFragment == null) {
			return;
		}
		if (liveViewFragment.getContext() == null) {
			tabIconView.post(new Runnable() {
				@Override
				public void run() {
					onLiveTabSelected();
				}
			});
			return;
		}

		//统计图标展示前的 点击数据
		if (adTabAndBlocking != null) {
			if (adTabAndBlocking.mAdLiveViewBlocking != null && adTabAndBlocking.mAdLiveViewBlocking.tabIconShow) {
				if (adTabAndBlocking.mAdLiveViewBlocking.mBlockingTabControl != null) {
					adTabAndBlocking.mAdLiveViewBlocking.mBlockingTabControl.recordClick();
				}
			}
		}
		showLiveViewBlocking();
	}

	/**
	 * Forwards area info to the weather tab, looking the fragment up by tag if it is not cached.
	 * Null info is ignored.
	 */
	public void updateFrontTopView(AreaInfo areaInfo) {
		if (areaInfo == null) {
			return;
		}
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.updateFrontTopView(areaInfo);
		}
	}

	@Nullable
	public MainFragmentTabHost getTabHost() {
		return tabHost;
	}

	private void updateTabState() {
	}

	private void setupTabs() {
		// Child fragments are placed into the maincontent container through the child fragment
		// manager.
		tabHost.setup(getContext(), getChildFragmentManager(), R.id.maincontent);
		for (TAB_TYPE tabType : TAB_TYPE.values()) {
			// After layout, each tab view stores its measured height in preferences. Every tab
			// writes the same key, so the last one to run wins.
			final View tabView = createTabView(tabType, tabType.mIconResID, tabType.mTextID);
			tabView.post(new Runnable() {
				@Override
				public void run() {
					int height = tabView.getMeasuredHeight();
					new DefaultPrefer().setTabHeight(height);
				}
			});
			TabHost.TabSpec spec = tabHost.newTabSpec(tabType.mTabID).setIndicator(tabView);
			tabHost.addTab(spec, tabType.getFragmentClz(), null);
			// On touch-down the check reads the tag before the host switches tabs, so it tells
			// whether weather was already selected. Returning false lets the host still handle the
			// tap.
			if (tabType == TAB_TYPE.WEATHER_TAB) {
				//添加天气tab的点击事件
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							onWeatherTabClick(TAB_TYPE.WEATHER_TAB.mTabID.equals(tabHost.getCurrentTabTag()));
						}
						return false;
					}
				});
			} else if (tabType == TAB_TYPE.PLUS_TAB) {
				// The plus tab keeps a slot in the host but starts hidden. updatePlusTab decides
				// whether to show it.
				plusTabView = tabView;
				plusTabView.setVisibility(View.GONE);
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						event.getAction();
						return false;
					}
				});
			} else if (tabType == TAB_TYPE.MEMBER_TAB) {
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							if (memberFragment != null) {
								memberFragment.onTabClick();
							}
						}
						return false;
					}
				});
			} else if (tabType == TAB_TYPE.LIVE_TAB) {
				//处理点击事件
				tabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							if (liveViewFragment != null) {
								String tabLiveValue = tabHost.getCurrentTabTag();
								liveViewFragment.onTabClick(TAB_TYPE.LIVE_TAB.mTabID.equals(tabLiveValue));
							}
						}
						return false;
					}
				});
			}
		}

		updatePlusTab();

		// First tab ad request, made while currentTab still has its initial WEATHER_TAB value.
		requestTabAd();
		//redPoint
		RedPointManager.getInstance().loadUnRedPoint();

		tabHost.getTabWidget().setDividerDrawable(null);

		// The change listener is attached only after all tabs are added, so adding tabs never
		// reaches onTabChanged here. currentTab is then set by hand for the initial weather
		// selection.
		tabHost.setOnMJTabChangedListener(this);
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_TAB_SW);

		TAB_TYPE weatherTab = TAB_TYPE.WEATHER_TAB;
		tabHost.setCurrentTab(weatherTab.ordinal());
		currentTab = weatherTab;
		updateTabState();
	}

	private ImageView tabIconView;
	private ImageView plusIconView;
	private View plusTabView;

	/**
	 * 根据服务端配置开启plus功能
	 */
	private void updatePlusTab() {
		// Needs both setupTabs (for plusTabView) and the view, so calls made before then do
		// nothing.
		if (plusTabView != null && tabHost != null) {
			DefaultPrefer defaultPrefer = new DefaultPrefer();
			boolean needShowTabPlusByServerConfig = defaultPrefer.needShowTabPlusByServerConfig();
			if (needShowTabPlusByServerConfig) {
				String tabPlusIconUrl = defaultPrefer.getTabPlusIconUrl();
				// Shows a bundled icon first. A non-empty server URL is then loaded over it
				// through Picasso, keeping the default as placeholder.
				plusIconView.setImageDrawable(new MJStateDrawable(R.drawable.default_main_tab_plus_icon, 0.1F, 1));
				if (!TextUtils.isEmpty(tabPlusIconUrl)) {

					Picasso.get().load(tabPlusIconUrl)
						.placeholder(R.drawable.default_main_tab_plus_icon)
						.into(new MJStateImageViewTarget(plusIconView, 1, 0.1F));
				}
				// INVISIBLE keeps the tab's slot in the bar while the separate plus icon view is
				// shown. The show event fires only when that icon was not visible before.
				plusTabView.setVisibility(View.INVISIBLE);
				if (plusIconView.getVisibility() != View.VISIBLE) {
					EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ADD_SW);
				}
				plusIconView.setVisibility(View.VISIBLE);
				tabHost.setBackgroundResource(R.drawable.main_tab_plus_bg);
				plusIconView.setOnClickListener(v -> {
					// Clicks are dropped when Utils.canClick refuses them or the fragment is not
					// resumed. Showing a dialog fragment in other states is not allowed.
					if (!Utils.canClick ()) {
						return;
					}
					if (!this.getLifecycle ().getCurrentState ().isAtLeast (Lifecycle.State.RESUMED)) {
						return;
					}
					EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ADD_CK);
					//先去除原有的dialogFragement
					FragmentManager childFragmentManager = getChildFragmentManager();
					// Any existing panel under the same tag is dismissed first so only one panel
					// is ever attached; showNow then adds the new one at once.
					Fragment plusPanel = childFragmentManager.findFragmentByTag("plus_panel");
					if (plusPanel != null && plusPanel instanceof DialogFragment) {
						DialogFragment dialogFragment = (DialogFragment) plusPanel;
						dialogFragment.dismissAllowingStateLoss();
					}
					PlusPanelDialogFragment fragment = new PlusPanelDialogFragment();
					fragment.showNow(childFragmentManager, "plus_panel");
				});
			} else {
				// With the server switch off, both the slot and the icon are removed and the
				// normal bar background is restored.
				tabHost.setBackgroundResource(R.drawable.main_tab_normal_bg);
				plusTabView.setVisibility(View.GONE);
				plusIconView.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Builds one tab indicator view. The tag keeps the label text for later restoring, and
	 * PLUS_TAB is left out of the parallel lists, so list index and ordinal differ for tabs after
	 * the plus tab.
	 */
	private View createTabView(TAB_TYPE type, int iconRes, int textRes) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View tabView = inflater.inflate(R.layout.layout_main_tab, null);

		TabImageView tabImageView = tabView.findViewById(R.id.main_tab_iv);
		TextView textView = tabView.findViewById(R.id.main_tab_tv);
		textView.setTag(getResources().getString(type.mTextID));
		textView.setText(textRes);

		if (TAB_TYPE.PLUS_TAB != type) {
			tabImageViews.add(tabImageView);
			tabTextViews.add(textView);
			tabIconResIds.add(iconRes);
		}

		tabImageView.setImageResource(iconRes);
		//默认动画
		tabImageView.setupDefaultAnimation(type.mImageAssetsFolder, type.mAssetName);

		//我的tab添加角标
		if (iconRes == R.drawable.weather_tab_me_selector) {
			View containerView = tabView.findViewById(R.id.tab_container);
			badgeView = BadgeBuilder.context(getContext()).margins(0, 2, 6, 0).position(1)
				.style(11).type((AccountProvider.getInstance().isLogin() ? BadgeType.MESSAGE_TOTAL : BadgeType.MESSAGE_XIAOMO_COUNT))
				.targetView(containerView).controlFlag(22).build();
		}
		return tabView;
	}


	/**
	 * XOR is true only when the current and wanted text darkness differ. Example: current dark
	 * (true), wanted light (false) gives true, so the status bar is reset with light text; equal
	 * values leave it alone.
	 */
	private void updateStatusBarStyle(TAB_TYPE type) {
		if (getActivity() == null) {
			return;
		}
		boolean newIsTextDark = type.mIsStatusDarkText;
		boolean curIsTextDark = DeviceTool.isStatusDarkText(getActivity().getWindow(), true);
		if (curIsTextDark ^ newIsTextDark) {
			DeviceTool.setStatusBarColor(getActivity().getWindow(), true, true, newIsTextDark, R.color.transparent);
		}
	}

	/**
	 * 刷新个人中心页面
	 */
	private void refreshMeTab(boolean isShowWebMember) {
		// In CN the user info is refreshed through the activity-scoped ViewModel even if
		// meFragment is still null.
		if (isCnLanguage) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				//	刷新用户信息
				ViewModelProviders.of(activity).get(TabMeViewModel.class).refreshUserInfo(true);
			}
		}
		if (isCnLanguage) {
			if (meFragment == null) {
				return;
			}
		} else {
			if (propertyFragment == null) {
				return;
			}
		}


		// A detached fragment causes a repost and retry on the next turn of the message queue,
		// repeating until its context is present.
		if (isCnLanguage) {
			if (meFragment.getContext() == null) {
				tabIconView.post(new Runnable() {
					@Override
					public void run() {
						refreshMeTab(isShowWebMember);//递归
					}
				});
				return;
			}
		} else {
			if (propertyFragment.getContext() == null) {
				tabIconView.post(new Runnable() {
					@Override
					public void run() {
						refreshMeTab(isShowWebMember);//递归
					}
				});
				return;
			}
		}

		// A skipped ad request, meaning isShowWebMember is false, shows the login gift dialog
		// directly.
		if (meFragment != null) {
			if (!isShowWebMember) {
				meFragment.showLoginGiftDialog();
			}
		}
		// The first me-tab refresh only records that data is loaded; later ones call updateData2.
		// The host must be MainActivity or the cast throws ClassCastException, and its pressed
		// flag is cleared each time.
		if (isCnLanguage) {
			MainActivity mainActivity = (MainActivity) getActivity();
			//首次进入不刷新
			if (isMeDataLoaded) {
				meFragment.updateData2(!mainActivity.isPressedBG ());
			} else {
				isMeDataLoaded = true;
			}
			mainActivity.setPressedBG(false);
		} else {
			propertyFragment.updateAdData();

		}

		// When the me blocking icon is showing, entering the tab counts as a click on it.
		if (adTabAndBlocking != null) {
			if (adTabAndBlocking.mAdMeBlocking != null && adTabAndBlocking.mAdMeBlocking.tabIconShow) {
				if (adTabAndBlocking.mAdMeBlocking.mBlockingTabControl != null) {
					adTabAndBlocking.mAdMeBlocking.mBlockingTabControl.recordClick();
				}
			}
		}
	}



	private void requestCreditTask() {
		// The credit module is looked up at run time; when it is not present the call does
		// nothing.
		ICreditApi iCreditApi = APIManager.getLocal(ICreditApi.class);
		if (iCreditApi != null) {
			iCreditApi.requestTask(true);
			iCreditApi.resetTipsStatusWithTimeCheck();
		}
	}


	private void scrollWeatherToTop() {
		// Looks the weather fragment up by tag if needed, then scrolls it to top with the argument
		// true.
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}

		if (weatherFragment != null) {
			weatherFragment.scrollToTop(true);
		}
	}

	private void updateStatusTextColor(TAB_TYPE type) {
		if (getActivity() == null) {
			return;
		}
		// Writes into the enum constant, so the saved darkness is shared by every instance in the
		// process.
		boolean isTextDark = DeviceTool.isStatusDarkText(getActivity().getWindow(), true);
		type.mIsStatusDarkText = isTextDark;
	}

	/**
	 * 显示悬浮球
	 */
	private void showFloatBall() {
		// Shown only after the main agreement dialog was accepted. The fragment's context is cast
		// to Activity for the float ball manager.
		Context context = getContext();
		if (context == null) {
			return;
		}
		if (!new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
			return;
		}
		IFloatBallManager iFloatBallManager = APIManager.getLocal(IFloatBallManager.class);
		if (iFloatBallManager != null) {
			iFloatBallManager.show((Activity) context);
		}
	}

	/**
	 * 展示直播blocking
	 */
	private void showLiveViewBlocking() {
		// Without live blocking data the icon is hidden. With a ready drawable and an ad id not
		// yet recorded as shown, the dialog appears with its icon; otherwise only the icon. Both
		// are skipped while the live photo animation runs.
		if (liveViewFragment == null) {
			return;
		}
		if (adTabAndBlocking == null || adTabAndBlocking.mAdLiveViewBlocking == null) {
			liveViewFragment.hideAdBlockingIcon();
			return;
		}
		BlockingDbManager blockingDbManager = new BlockingDbManager(getContext());
		if (adTabAndBlocking.mAdLiveViewBlocking.isDrawableReady()
			&& !blockingDbManager.isBlockingLiveShow(adTabAndBlocking.mAdLiveViewBlocking.adId)) {
			boolean isTabLive = CurrentWeatherType.INSTANCE.checkIsTabLive();
			Resources resources = AppDelegate.getAppContext().getResources();
			int topHeight = resources.getDimensionPixelSize(R.dimen.me_item_height);
			//直播弹框弹起之后，不弹运营弹窗
			if (!TabAdRequestManager.INSTANCE.isShowLiveViewPhotoAnimation()) {
				liveViewFragment.showAdBlockingWithIcon(adTabAndBlocking.mAdLiveViewBlocking, topHeight, isTabLive, 257);
			}
		} else {
			//直播弹框弹起之后，不弹运营弹窗
			if (!TabAdRequestManager.INSTANCE.isShowLiveViewPhotoAnimation()) {
				liveViewFragment.showAdBlockingOnlyIcon(adTabAndBlocking.mAdLiveViewBlocking, 257);
			}
		}
	}


	/**
	 * 展示个人中心blocking
	 */
	private void showMeTabAd() {
		// Self-priority ads open a popup with icon when popup, blocking and icon are all set, else
		// show the icon only. Third-party ads show a popup without icon. Every other case hides
		// the icon and shows the login gift dialog.
		if (meFragment == null) {
			return;
		}
		if (adTabAndBlocking != null && adTabAndBlocking.mAdMeBlocking != null) {
			MojiAdPositionStat adStat = adTabAndBlocking.mAdMeBlocking.adPositionStat;
			if (adStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
				if (adTabAndBlocking.mAdMeBlocking.is_popup
					&& adTabAndBlocking.mAdMeBlocking.blocking != null && adTabAndBlocking.mAdMeBlocking.icon != null) {
					meFragment.hideAdBlockingIcon();
					boolean isTabMe = CurrentWeatherType.INSTANCE.checkIsTabMe();
					Resources resources = AppDelegate.getAppContext().getResources();
					int topHeight = resources.getDimensionPixelSize(R.dimen.me_item_height);
					meFragment.showAdBlockingWithIcon(adTabAndBlocking.mAdMeBlocking, topHeight, isTabMe, 258);
				} else {
					if (adTabAndBlocking.mAdMeBlocking.icon != null) {
						meFragment.showAdBlockingOnlyIcon(adTabAndBlocking.mAdMeBlocking, 258);
						//个人中心展示登录礼包弹窗
						meFragment.showLoginGiftDialog();
					}
				}
			} else if (adStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
				if (adTabAndBlocking.mAdMeBlocking.is_popup
					&& adTabAndBlocking.mAdMeBlocking.blocking != null) {
					meFragment.hideAdBlockingIcon();
					boolean isTabMe = CurrentWeatherType.INSTANCE.checkIsTabMe();
					//第3方广告
					meFragment.showAdBlockingWithOutIcon(adTabAndBlocking.mAdMeBlocking, isTabMe, 258);
				} else {
					meFragment.hideAdBlockingIcon();
					//个人中心展示登录礼包弹窗
					meFragment.showLoginGiftDialog();
				}
			} else {
				meFragment.hideAdBlockingIcon();
				//个人中心展示登录礼包弹窗
				meFragment.showLoginGiftDialog();
			}
		} else {
			meFragment.hideAdBlockingIcon();
			//个人中心展示登录礼包弹窗
			meFragment.showLoginGiftDialog();
		}
	}

	/**
	 * 天气tab弹窗
	 */
	private void changeWeatherTabBlocking() {
		MJLogger.d("AdTabLoad", "changeBlockingWeatherTab");
		// Weather blocking is shown only for CN; other languages leave the weather tab untouched
		// here.
		if (isCnLanguage) {
			//国内
			showWeatherTabBlocking();
		}
	}

	/**
	 * 展示天气tab的blocking
	 */
	private void showWeatherTabBlocking() {
		// Nothing is shown while the splash ad is on screen.
		if (TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
			return;
		}

		if (weatherFragment == null) {
			// The lookup is wrapped so an exception is logged and leaves weatherFragment null,
			// which then ends the call.
			try {
				weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
			} catch (Exception e) {
				MJLogger.e("MainFragment", e);
			}
		}
		TabAdBlockFragment tabBlockFragment = weatherFragment;
		if (tabBlockFragment == null) {
			MJLogger.d("AdTab", "null==mTabWeatherFragment: " + (null == weatherFragment));
			return;
		}

		// Branches on ad source. Self priority can open a popup with or without icon, or show the
		// icon alone. Third-party priority opens a popup without icon. Any other source hides the
		// icon, and no blocking data hides icon and drawable.
		if (adTabAndBlocking != null && adTabAndBlocking.mAdWeatherBlocking != null) {
			MojiAdPositionStat adStat = adTabAndBlocking.mAdWeatherBlocking.adPositionStat;
			if (adStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
				if (adTabAndBlocking.mAdWeatherBlocking.is_popup
					&& adTabAndBlocking.mAdWeatherBlocking.blocking != null && adTabAndBlocking.mAdWeatherBlocking.icon != null) {
					tabBlockFragment.hideAdBlockingIcon();
					boolean isTabWeather = CurrentWeatherType.INSTANCE.checkIsTabWeather();
					Resources resources = AppDelegate.getAppContext().getResources();
					int topHeight = resources.getDimensionPixelSize(R.dimen.me_item_height);
					// The popup is suppressed while the feed is pinned at top or any listed dialog
					// is showing. The icon was already hidden above, so it stays hidden in that
					// case.
					if (null != weatherFragment && (weatherFragment.isBlockAdFeedTop() ||
						TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog() ||
						TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog() ||
						TabAdRequestManager.INSTANCE.isShowCityTipsShareDialog() ||
						TabAdRequestManager.INSTANCE.isShowNotifyDialog() ||
						TabAdRequestManager.INSTANCE.isShowLocationWifiClosed() ||
						TabAdRequestManager.INSTANCE.isShowLocationClosed() ||
						TabAdRequestManager.INSTANCE.isShowNoLocationPerm() ||
						TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog() ||
						TabAdRequestManager.INSTANCE.isShowProcessPermission() ||
						AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {
						//信息流置顶或有其他弹窗时不展示
						return;
					}
					if (null != tabBlockFragment) {
						tabBlockFragment.showAdBlockingWithIcon(adTabAndBlocking.mAdWeatherBlocking, topHeight, isTabWeather, 256);
					}
				} else {
					if (adTabAndBlocking.mAdWeatherBlocking.is_popup
						&& adTabAndBlocking.mAdWeatherBlocking.blocking != null) {
						weatherFragment.hideDrawableAndBlockingIcon();
						boolean isTabWeather = CurrentWeatherType.INSTANCE.checkIsTabWeather();
						if (null != weatherFragment && (weatherFragment.isBlockAdFeedTop() ||
							TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog() ||
							TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog() ||
							TabAdRequestManager.INSTANCE.isShowCityTipsShareDialog() ||
							TabAdRequestManager.INSTANCE.isShowNotifyDialog() ||
							TabAdRequestManager.INSTANCE.isShowLocationWifiClosed() ||
							TabAdRequestManager.INSTANCE.isShowLocationClosed() ||
							TabAdRequestManager.INSTANCE.isShowNoLocationPerm() ||
							TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog() ||
							TabAdRequestManager.INSTANCE.isShowProcessPermission() ||
							AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {
							//信息流置顶或有其他弹窗时不展示
							return;
						}
						if (null != tabBlockFragment) {
							tabBlockFragment.showAdBlockingWithOutIcon(adTabAndBlocking.mAdWeatherBlocking, isTabWeather, 256);
						}
					} else {
						if (adTabAndBlocking.mAdWeatherBlocking.icon != null) {
							tabBlockFragment.showAdBlockingOnlyIcon(adTabAndBlocking.mAdWeatherBlocking, 256);
						}
					}
				}

			} else if (adStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
				if (adTabAndBlocking.mAdWeatherBlocking.is_popup
					&& adTabAndBlocking.mAdWeatherBlocking.blocking != null) {
					weatherFragment.hideDrawableAndBlockingIcon();
					// Third-party popups also reset the weather tab icon and title through
					// updateWeatherTabIcon before showing.
					updateWeatherTabIcon();
					boolean isTabWeather = CurrentWeatherType.INSTANCE.checkIsTabWeather();
					if (null != weatherFragment && (weatherFragment.isBlockAdFeedTop() ||
						TabAdRequestManager.INSTANCE.isShowQuickAddAreaDialog() ||
						TabAdRequestManager.INSTANCE.isShowEveryDayEventDialog() ||
						TabAdRequestManager.INSTANCE.isShowCityTipsShareDialog() ||
						TabAdRequestManager.INSTANCE.isShowNotifyDialog() ||
						TabAdRequestManager.INSTANCE.isShowLocationWifiClosed() ||
						TabAdRequestManager.INSTANCE.isShowLocationClosed() ||
						TabAdRequestManager.INSTANCE.isShowNoLocationPerm() ||
						TabAdRequestManager.INSTANCE.isShowPermissionSettingDialog() ||
						TabAdRequestManager.INSTANCE.isShowProcessPermission() ||
						AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog())) {
						//信息流置顶或有其他弹窗时不展示
						return;
					}
					if (null != tabBlockFragment) {
						tabBlockFragment.showAdBlockingWithOutIcon(adTabAndBlocking.mAdWeatherBlocking, isTabWeather, 256);
					}

				}
			} else {
				tabBlockFragment.hideAdBlockingIcon();
			}
		} else {
			weatherFragment.hideDrawableAndBlockingIcon();
		}
	}

	/**
	 * 个人中心弹窗
	 */
	private void changeMeTabBlocking() {
		// Outside CN only a popup with blocking content is shown on the property fragment; nothing
		// is hidden otherwise.
		MJLogger.d("AdTabLoad", "changeBlockingMeTab");
		if (isCnLanguage) {
			//国内
			showMeTabAd();
		} else {
			if (propertyFragment != null
				&& adTabAndBlocking != null
				&& adTabAndBlocking.mAdMeBlocking != null) {
				AdBlocking adMeBlocking = adTabAndBlocking.mAdMeBlocking;
				if (adMeBlocking.is_popup
					&& adMeBlocking.blocking != null) {
					propertyFragment.showAdBlocking(adMeBlocking);
				}
			}
		}

	}

	/**
	 * isSelected is true when weather was already the current tab at touch-down, choosing the
	 * update type. Only a re-tap requests ads and records a blocking icon click. The click event
	 * is sent even when the fragment is null.
	 */
	private void onWeatherTabClick(boolean isSelected) {
		if (weatherFragment == null) {
			weatherFragment = (TabWeatherFragment) getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
		}
		if (weatherFragment != null) {
			weatherFragment.weatherTabClick(isSelected, isSelected ? WeatherUpdater.UPDATE_TYPE.WEATHER_TAB : WeatherUpdater.UPDATE_TYPE.WEATHER_TAB_OUT);

			if (isSelected) {
				//请求天气tab的广告数据
				requestTabAd();

				if (adTabAndBlocking != null) {
					if (adTabAndBlocking.mAdWeatherBlocking != null && adTabAndBlocking.mAdWeatherBlocking.tabIconShow) {
						if (adTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl != null) {
							adTabAndBlocking.mAdWeatherBlocking.mBlockingTabControl.recordClick();
						}
					}
				}
			}
		}

		EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_TAB_CLICK);

	}

}
