package com.dradenix.mjweather;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.MJLoader;
import com.dradenix.ReLinkerLoader;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.appupdate.ForceUpdateLocationWeatherEvent;
import com.dradenix.iapi.scene.IFreeSceneApi;
import com.dradenix.iapi.scene.ISceneSwitchHelperApi;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.SideItemDecoration;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweather.weather.viewmodel.PageScrollViewModel;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneFragment;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.dradenix.weathersence.util.SceneLoger;
import com.garvenia.area.CityTipsLoc;
import com.garvenia.area.FootStepManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks,
		IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker {
	private ViewGroup mRootView;
	private LinearLayout llNewBgTag;
	private LinearLayout mLlAdBgSign;
	private TextView tvNewBgTag;
	private TextView mTvAdBgSign;
	private ImageView ivNewBgTagClick;

	private CommonAdView mTitleAdView;
	private ImageView mTitleAdImageView;
	private ImageView mIvAdBgSignClick;
	public ImageView mIvTitleBarBg;
	public ImageView mIvStatusBar;
	private RelativeLayout mainTitleBar;

	private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
	private ProcessPrefer mProcessPrefer;

	private Handler mHandler;
	private Runnable tipsRunnable;
	private WeatherPageCircleIndicator mIndicator;
	private ImageView ivStatusIcon;
	private RecyclerView mWeatherRecyclerView;
	private WeatherRecyclerAdapter mAreaWeatherAdapter;
	private AreaInfo mCurArea;
	private boolean mIsCn;
	private List<AreaInfo> mAreaInfoList = new ArrayList<>();
	private TabAvatarView mTabAvatarView;

	private ArrayMap<Integer, CITY_STATE> mCityStates;
	private ViewGroup mFeedsTitle;
	private ViewGroup mNormalTitle;
	private View mTitleBG;
	private FeedAdView mainFeedStayCord;
	private FunctionStat mFunctionStat;
	private PageScrollViewModel mPageScrollViewModel;
	private MJSceneDataManager mSceneDataManager;
	private MJSceneManager mSceneManager;
	private ImageView mSceneImageView;
	private ImageView mSceneImageViewBlur;
	private ScreenMonitorManage mScreenMonitor;
	private int mScreenWidth;
	private HomePagePagerSnapHelper mSnapHelper;
	private boolean mFeedViewInitialed = false;
	private boolean mDynamicChecked = false;

	// Hides the static scene preview shortly after it is triggered
	private Runnable mRemoveRunnable = new Runnable() {
		@Override
		public void run() {
			// This waits a further 100 ms before hiding. onPause removes only this outer runnable,
			// so a hide that is already queued on the view still runs. INVISIBLE keeps the view's
			// layout space.
			mSceneImageView.postDelayed(() -> mSceneImageView.setVisibility(View.INVISIBLE), 100);
		}
	};

	private AdBoneAnimationData adBoneAnimationData;
	private MJSceneFragment mSceneFragment;

	@Override
	public void onDismissBoneAnimation() {
		// The animation data is cleared before the skeleton is hidden, so nothing reuses it
		// afterwards.
		adBoneAnimationData = null;
		hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
	}

	@Override
	public void onEasterEggClick(int type, int id, String eggUrl) {
		EventJumpTool.processJump(type, id, eggUrl);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onForeceUpdateLocationWeather(ForceUpdateLocationWeatherEvent event) {
		// Only flags weather already cached for the location area; nothing is fetched here.
		if (MJAreaManager.getLocationArea() != null) {
			Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
			if (weather != null) {
				weather.setForceUpdate(true);
			}
		}
	}

	/**
	 * A change in the free-ad service refreshes both the stay-cord ad and the current page's
	 * banner ad.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
		MJLogger.v("zdxstaycord", "    拉绳子广告位请求  免广告服务状态变更 " + event + "   " + (mCurArea != null ? mCurArea.cityId : -1));
		updateFeedStayCord();

		WeatherPageView pageView = getCurrentPageView();
		if (pageView != null) {
			MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  免广告服务状态变更");
			pageView.updateWeatherAd(true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
		// VIP users get their saved scene restored. Otherwise the user's scene is saved under the
		// sns id before the free scene is checked.
		if (event.mIsVip) {
			APIManager.getLocal(ISceneSwitchHelperApi.class).restoreScene();
		} else {
			APIManager.getLocal(ISceneSwitchHelperApi.class).saveUserScene(event.mSnsId);
			APIManager.getLocal(IFreeSceneApi.class).checkScene(getContext());
		}
		MJLogger.v("zdxstaycord", "    拉绳子广告位请求  会员状态变更 " + event + "   " + (mCurArea != null ? mCurArea.cityId : -1));
		updateFeedStayCord();

		WeatherPageView pageView = getCurrentPageView();
		if (pageView != null) {
			MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  会员状态变更");
			pageView.updateWeatherAd(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reports the main page as stayed on while the fragment is visible.
		mFunctionStat.stayMain(!hidden);
	}

	@Override
	protected void onHide() {
		if (getCurrentPageView() != null) {
			getCurrentPageView().onPause();
		}
	}

	@Override
	public void onLastLocationInfo(CityTipsLoc lastLocation) {
		// Tips appear only when the last location is older than five hours: 5 * 60 * 60 * 1000 =
		// 18,000,000 ms, which fits in an int. If the splash has not finished, the runnable stays
		// in tipsRunnable instead of running now.
		boolean isMoreThanFiveHours = System.currentTimeMillis() - lastLocation.getLocationTime() > 5 * 60 * 60 * 1000;
		if ((getActivity() != null) && isMoreThanFiveHours) {
			// Assumes the host activity is a MainActivity; any other host fails this cast.
			MainActivity activity = ((MainActivity) getActivity());
			tipsRunnable = () -> showCityChangeTips(lastLocation);
			if (activity.getHasSplashFinished()) {
				tipsRunnable.run();
				tipsRunnable = null;
			}
		}

	}

	@Nullable
	private Disposable mFeedTitleDisposable;
	private final Subject<Boolean> mFeedTitleSubject = PublishSubject.create();

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh start forces a weather refresh for the current city. A recreation caused by a
		// language change skips it.
		if (MJAreaManager.getCurrentArea() != null) {
			FragmentActivity activity = getActivity();
			boolean isLanguageChanged = activity instanceof MainActivity ? ((MainActivity) activity).isFromLanguageChange() : false;
			if (!isLanguageChanged) {
				MJLogger.d("APPStart", "ui load first city weather");
				WeatherProvider.getInstance().setWeatherNeedForceUpdate(MJAreaManager.getCurrentArea());
			}
		}
		// Scoped to this fragment, so the scroll state is discarded with it.
		mPageScrollViewModel = ViewModelProviders.of(this).get(PageScrollViewModel.class);
		mIsCn = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
		mHandler = new MyHandler(this);
		mRootView = ((ViewGroup) inflater.inflate(R.layout.fragment_tab_weather, container, false));
		mLlAdBgSign = ((LinearLayout) mRootView.findViewById(R.id.ll_ad_bg_sign));
		mTvAdBgSign = ((TextView) mRootView.findViewById(R.id.tv_ad_bg_sign));
		mIvAdBgSignClick = ((ImageView) mRootView.findViewById(R.id.iv_ad_bg_sign_click));
		mIvAdBgSignClick.setOnClickListener(this);
		mTitleAdView = ((CommonAdView) mRootView.findViewById(R.id.title_ad_iv));
		mIvTitleBarBg = ((ImageView) mRootView.findViewById(R.id.iv_title_bar_background));
		mIvStatusBar = ((ImageView) mRootView.findViewById(R.id.iv_status_bar));
		ivNewBgTagClick = ((ImageView) mRootView.findViewById(R.id.iv_new_bg_tag_click));
		ivNewBgTagClick.setOnClickListener(this);
		llNewBgTag = ((LinearLayout) mRootView.findViewById(R.id.ll_new_bg_tag));
		tvNewBgTag = ((TextView) mRootView.findViewById(R.id.tv_new_bg_tag));
		setTitleAlpha(1);

		mainTitleBar = (RelativeLayout)mRootView.findViewById(R.id.main_title_bar);

		mProcessPrefer = new ProcessPrefer();
		mWeatherRecyclerView = (RecyclerView) mRootView.findViewById(R.id.area_weather_recycle); // 城市切换的容器
		mIndicator = (WeatherPageCircleIndicator) mRootView.findViewById(R.id.vpi_indicator);
		ivStatusIcon = (ImageView) mRootView.findViewById(R.id.iv_status_icon);
		mTabAvatarView = (TabAvatarView) mRootView.findViewById(R.id.bg_avatar_view);
		((RelativeLayout.LayoutParams) mTabAvatarView.getLayoutParams())
				.setMargins(0, 0, 0, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height)
				);
		mSceneImageView = ((ImageView) mRootView.findViewById(R.id.iv_weather_bg));
		mSceneImageViewBlur = ((ImageView) mRootView.findViewById(R.id.iv_weather_bg_blur));
		mSceneManager = MJSceneManager.getInstance();
		mSceneManager.setAvatarPosition(BaseAvatar.AVATAR_HEIGHT, BaseAvatar.AVATAR_WIDTH, BaseAvatar.AVATAR_SCALE, WeatherSizeHelper.getBottomHeight(),
				143, 366);
		mSceneDataManager = MJSceneDataManager.Companion.getInstance();
		if (!DeviceTool.supportLibGdx()) {
			mSceneManager.init(false);
			mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
		} else {
			try {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				// On API 19 and below, native libraries are loaded through ReLinkerLoader before
				// the scene fragment is created.
				if (Build.VERSION.SDK_INT <= 19) {
					MJLoader.setMJLibraryLoader(new ReLinkerLoader(AppDelegate.getAppContext(), new SceneLoger()));
				}
				MJLogger.w("TabWeatherFragment", "add scene to activity");
				mSceneFragment = new MJSceneFragment();
				transaction.add(R.id.weather_bg, mSceneFragment);
				// commitNow adds the scene fragment synchronously, so it exists before the scene
				// manager is initialised in GDX mode.
				transaction.commitNow();
				mSceneImageView.setImageResource(R.drawable.fake_scene_preview);
				mSceneManager.init(true);
				mSceneManager.setIPageVisibleChecker(this);
				// The scene follows every current-area change for as long as this fragment's
				// lifecycle is active.
				MJAreaManager.getCurrentAreaLiveData().observe(this, new Observer<AreaInfo>() {
					@Override
					public void onChanged(AreaInfo areaInfo) {
						MJSceneManager.getInstance().switchCity(areaInfo);
					}
				});
			} catch (Error e) {
				mSceneManager.init(false);
				mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
			}
		}
		mScreenWidth = DeviceTool.getScreenWidth();
		// Presized to the maximum number of areas, so adding city states does not grow the map.
		mCityStates = new ArrayMap<>(MJAreaManager.MAX_AREA_NUM);
		mAreaWeatherAdapter = new WeatherRecyclerAdapter(mAreaInfoList);
		// Only onChanged is overridden, so the scene manager's area list is resynced on
		// notifyDataSetChanged only. Item-range notifications do not update it.
		mAreaWeatherAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				MJSceneManager.getInstance().setAreaInfoList(mAreaWeatherAdapter.getAreaInfoList());
			}
		});
		mWeatherRecyclerView.setAdapter(mAreaWeatherAdapter);
		mWeatherRecyclerView.addOnScrollListener(new AreaPageChangeListener());
		mWeatherLayoutManager = new ScrollEnableLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
		mWeatherRecyclerView.setLayoutManager(mWeatherLayoutManager);
		SideItemDecoration itemDecor = new SideItemDecoration(AppDelegate.getAppContext(), 0);
		mWeatherRecyclerView.addItemDecoration(itemDecor);
		mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
		mSnapHelper = new HomePagePagerSnapHelper();
		mSnapHelper.attachToRecyclerView(mWeatherRecyclerView);
		mIndicator.setRecyclerView(mWeatherRecyclerView, mSnapHelper);
		mIndicator.setCentered(false);
		mIndicator.setSnap(false);
		mIndicator.setMode(2);
		// 0x4D alpha is 77 of 255, about 30% opaque white for the inactive page dots.
		mIndicator.setPageColor(Color.parseColor("#4DFFFFFF"));
		initView(mRootView);
		initData();
		// Reset on every view creation so the feed and dynamic checks run again for the new view.
		mFeedViewInitialed = false;
		mDynamicChecked = false;

		// Messages with equal delays are handled in send order. So 98 runs before 97 at 4 s, then
		// 95 at 6 s and 96 at 30 s; 94 runs first, at 100 ms.
		mHandler.sendEmptyMessageDelayed(94, 100);
		mHandler.sendEmptyMessageDelayed(98, 4000);
		mHandler.sendEmptyMessageDelayed(95, 6000);
		mHandler.sendEmptyMessageDelayed(97, 4000);
		mHandler.sendEmptyMessageDelayed(96, 30000);
		MJLogger.i("huli", "send message");
		mainFeedStayCord = mRootView.findViewById(R.id.mainFeedStayCord);
		mFeedsTitle = mRootView.findViewById(R.id.feeds_title);
		mNormalTitle = mRootView.findViewById(R.id.normal_title);
		// Posted so the normal title has been laid out and has a height. The feeds title starts
		// one normal-title height lower and hidden.
		mFeedsTitle.post(new Runnable() {
			@Override
			public void run() {
				mFeedsTitle.setTranslationY(mNormalTitle.getHeight());
				mFeedsTitle.setVisibility(View.GONE);
			}
		});
		ImageView imageView = mFeedsTitle.findViewById(R.id.iv_feed_title_back);
		TextView backText = mFeedsTitle.findViewById(R.id.tv_feed_title_back);
		imageView.setImageDrawable(new MJStateDrawable(R.drawable.ad_back));
		backText.setTextColor(MJStateColor.statusColor(Color.WHITE));
		imageView.setOnClickListener(this);
		backText.setOnClickListener(this);
		mFeedsTitle.setOnClickListener(this);
		mTitleAdImageView = ((ImageView) mRootView.findViewById(R.id.iv_title_ad_view));
		mTitleAdImageView = mRootView.findViewById(R.id.iv_title_ad_view);
		setTitleAdAlpha(1);
		// Deferred until after the recycler view's first layout pass.
		mWeatherRecyclerView.post(() -> weatherPageViewCallback());

		if (getActivity() != null) {
			// Activity-scoped, so this listener registers on the same FootStepManager the activity
			// uses.
			MainActivityViewModel activityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
			activityViewModel.mFootStepManager.addCityTipsListener(this);
		}
		mTitleBG = mRootView.findViewById(R.id.main_title_bg);
		// The subject outlives the view, but this subscription is made per view and disposed in
		// onDestroyView. throttleLast delivers only the last show/hide value of each 300 ms
		// window, and it arrives on the main thread.
		mFeedTitleDisposable = mFeedTitleSubject.ofType(Boolean.class).throttleLast(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(show -> showTitle(Boolean.TRUE.equals(show)));

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterPressureSensor();

		if (mAreaWeatherAdapter != null) {
			mAreaWeatherAdapter.onDestroy();
		}
		cancelVipTarget();
		// mScreenMonitor is dereferenced without a null check, so it must be set before onPause or
		// onDestroy runs.
		mScreenMonitor.disableCapture();
		Bus.getInstance().unRegister(this);
		unregisterObserver();
		APIManager.unRegister(IMainShareAPI.class);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The subscription belongs to the view, so it ends here rather than in onDestroy.
		if (mFeedTitleDisposable != null) {
			mFeedTitleDisposable.dispose();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (getCurrentPageView() != null) {
			getCurrentPageView().onPause();
		}
		mScreenMonitor.disableCapture();
		changeVideoState(false);
		setSurfaceViewPause(true);
		cancelBlockingDialog();
		if (mSceneImageView != null) {
			mSceneImageView.removeCallbacks(mRemoveRunnable);
		}
	}

}
