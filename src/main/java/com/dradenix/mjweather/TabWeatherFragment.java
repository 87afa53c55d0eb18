package com.dradenix.mjweather;
import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.api.APIManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.scene.IFreeSceneApi;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweather.weather.viewmodel.PageScrollViewModel;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneFragment;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.garvenia.area.FootStepManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
		ScreenshotMonitorBack, FootStepManager.CityTipsListener, IPageVisibleChecker,
		AndroidFragmentApplication.Callbacks, SceneClickFrameLayout.EasterEggHandler, INewBoneAnimationControl,
		IBgSwitchAvatarListener, IMainShareAPI {

	/**
	 * 天气数据变化时，清除待处理的刷新消息并发送天气数据变化消息
	 */
	private class WeatherObserver extends ContentObserver {
		/**
		 * The handler given to super decides which thread onChange runs on.
		 */
		public WeatherObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			// Pending wallpaper and area-data messages are dropped first, so only the weather-data
			// message queued below is handled for this change. Its uri travels in message.obj.
			TabWeatherFragment.this.mHandler.removeMessages(HANDLER_BG_CHANGE);
			TabWeatherFragment.this.mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
			Message message = TabWeatherFragment.this.mHandler.obtainMessage(HANDLER_WEATHER_DATA_CHANGE);
			message.obj = uri;
			TabWeatherFragment.this.mHandler.sendMessage(message);
		}
	}

	// 权限码
	private static final int PERMISSION_CODE_STORAGE_GROUP = 330;
	private static final int PERMISSION_CODE_LOCATION_GROUP = 331;
	public static final int SHARE_REQUEST = 18;

	/**
	 * Static, so one share-in-progress flag is shared by every instance of this fragment.
	 */
	private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);
	private MJThirdShareManager mShareManager;
	private static final String TAG = "TabWeatherFragment";
	private TimeZone mTimeZone;
	private ScreenMonitorManage mScreenMonitor;
	/**
	 * 切换城市
	 */
	private static final int HANDLER_CITY_CHANGE = 33;

	/**
	 * 地区相对应的数据发生了变化
	 */
	private static final int HANDLER_NOTIFY_CHANGE = 55;
	/**
	 * 地区对应的天气数据发生了变化
	 */
	private static final int HANDLER_WEATHER_DATA_CHANGE = 66;
	/**
	 * 壁纸发生了变化
	 */
	private static final int HANDLER_BG_CHANGE = 77;
	private static final int HANDLER_STOP_BG_ANIMATION_DELAY = 88;
	private static final int HANDLER_REMOVE_PRESSURE = 91;
	private static final int HANDLER_CHECK_PRESSURE = 92;
	private static final int HANDLER_START_CAPTURE_MONITOR = 93;
	private static final int HANDLER_CHECK_MAIN_PAGE_SHOW = 94;
	private static final int HANDLER_CHECK_SM_STATUS = 95;
	private static final int HANDLER_PLAY_AVATAR_FORCE_FINISH_KAICHANG = 96;
	private static final int HANDLER_PLAY_AVATAR_ANIMATION = 97;
	private static final int HANDLER_SHOW_NOTIFICATION_FIRST_TIME = 98;
	private static final int HANDLER_CHECK_FPS_STATUS = 99;

	/**
	 * 2 h in milliseconds: 2 * 60 * 60 * 1000 = 7200000.
	 */
	private static final long HOUR_2 = 7200000L;
	@ColorInt
	private static final int TITLE_STATUS_TEXT_END_COLOR = -6710887;
	@ColorInt
	private static final int TITLE_STATUS_TEXT_START_COLOR = -855638017;

	public static final String[] STORAGE_GROUP = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	private ViewGroup mRootView;

	private RelativeLayout mainTitleBar;
	private ViewGroup mNormalTitle;
	private ViewGroup mFeedsTitle;
	private RecyclerView mWeatherRecyclerView;

	private WeatherRecyclerAdapter mAreaWeatherAdapter;
	private WeatherPageCircleIndicator mIndicator;

	private LinearLayout llNewBgTag;
	private ImageView ivNewBgTagClick;
	private TextView tvNewBgTag;

	private int mScreenWidth;
	private List<AreaInfo> mAreaInfoList = new ArrayList<AreaInfo>();
	private WeatherPageView mLastPageView;
	private PageScrollViewModel mPageScrollViewModel;
	private boolean mFeedViewInitialed = false;
	private boolean mDynamicChecked = false;
	private boolean mNotificationInitialized = false;
	public ImageView mIvStatusBar;
	public ImageView mIvTitleBarBg;
	private ImageView mIvShare;
	private boolean mIsCn;
	private boolean mIsAddCity;
	private RelativeLayout llCityAndStreetName;
	private ViewGroup llWeatherUpdateStatus;
	private ImageView ivStatusIcon;
	int leftMargin;
	int topMargin;
	@Nullable
	private MJDialog mNoPermissionDialog;
	@Nullable
	private ICreditApi mCreditApi;

	private Handler mHandler;
	private boolean mIsDay = true;
	private boolean mNeedBGAnimation = true;
	private boolean mHasCityChangeByWidgetEvent = false;
	private int avatarStatus = 0;// 0无状态，1开启，2关闭

	private HomePagePagerSnapHelper mSnapHelper;
	private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
	private AreaInfo mCurArea;
	private RelativeLayout rlAbnormalArrowLayout;

	private CommonAdControl commonAdControl;

	private int mCurrentCityIndex = -1;

	private float mTitleLastAlpha;
	private int mTitleVipTagVisibility;

	private AdBoneAnimationData adBoneAnimationData;
	private SkeletonAdBgBridge adEggBridge;
	private AdIntentParamsDelegate adIntentParamsDelegate;
	private long eggId;
	private AdBg mAdBg;
	private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
	private DefaultPrefer mDefaultPrefer;
	@Nullable
	private Disposable mFeedTitleDisposable;
	private Toast mFeedsToast;
	private FunctionStat mFunctionStat;
	private ImageView mIvAdBgSignClick;
	private SensorEventListener mListener;
	private LinearLayout mLlAdBgSign;
	private ProcessPrefer mProcessPrefer;
	private MJSceneFragment mSceneFragment;
	private ImageView mSceneImageView;
	private ImageView mSceneImageViewBlur;
	private MJSceneManager mSceneManager;
	private SensorManager mSensorManager;
	private TabAvatarView mTabAvatarView;
	private View mTitleBG;
	private ImageView mTitleVip;
	private ImageView mTitleVipTag;
	private TextView mTvAdBgSign;
	private ValueAnimator mValueAnimator;
	private Drawable mVipDarkDrawable;
	private Target mVipNormalDownloadTarget;
	private Drawable mVipNormalDrawable;
	private Target mVipWhiteDownloadTarget;
	private WeatherObserver mWeatherObserver;
	private FeedAdView mainFeedStayCord;
	private Runnable tipsRunnable;
	private final Subject<Boolean> mFeedTitleSubject = PublishSubject.create();
	private Runnable mRemoveRunnable = new Runnable() {
		@Override
		public void run() {
			// Hides the scene image 100 ms after this runnable runs, by posting on the image view
			// itself.
			TabWeatherFragment.this.mSceneImageView.postDelayed(
					() -> TabWeatherFragment.this.mSceneImageView.setVisibility(View.INVISIBLE), 100L);
		}
	};
	private boolean paused = false;
	private boolean fromRecreate = false;
	private boolean fromChangeCity = false;
	private long locationPermissionTimeStamp = 0L;
	private boolean shareShowCity = false;
	private String shareCityName = "";
	private boolean isFirstCreated = true;
	private boolean isAdBusy = false;
	private boolean isFeeds = false;
	private final SparseBooleanArray mAreaRainStore = new SparseBooleanArray();


	/**
	 * Throttle shared by every caller through the static clickTime. A rejected call leaves
	 * clickTime unchanged. With canClick(600) passing at t, a call at t+500 fails and one at t+700
	 * passes. Math.abs also lets a call through after the clock moves back by more than mis. The
	 * first call always passes while clickTime is still 0.
	 */
	public static boolean canClick(long mis) {
		if (Math.abs(System.currentTimeMillis() - clickTime) > mis) {
			clickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	private static long clickTime;

	private void addLocationFlagAppendAddressInfo() {
		if (getActivity() == null) {
			return;
		}
		// The dimension is truncated to whole pixels by the int cast.
		tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(moji.com.mjweather.R.dimen._4dp));
		Drawable locationDrawable = ContextCompat.getDrawable(getActivity(), moji.com.mjweather.R.drawable.location_tag);
		// Only the end-side drawable is set. clearLocationFlag removes it again by passing null
		// for all four sides.
		tvAreaName.setCompoundDrawablesWithIntrinsicBounds(null, null, locationDrawable, null);
	}

	private void clearLocationFlag() {
		tvAreaName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Appear and disappear run with no duration or delay, so added or removed children switch at
	 * once. Siblings shift over 200 ms.
	 */
	private void addTitleBarAnimation() {
		// 为顶部导航添加动画
		if (llCityName != null) {
			LayoutTransition mTransition = new LayoutTransition();
			// 设置特殊效果的时长
			mTransition.setDuration(LayoutTransition.APPEARING, 0);
			mTransition.setDuration(LayoutTransition.DISAPPEARING, 0);
			// 设置变化效果时长
			mTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
			mTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
			// 设置特殊效果延时播放
			mTransition.setStartDelay(LayoutTransition.APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGING, 0);
			llCityName.setLayoutTransition(mTransition);
		}

		if (llCityAndStreetName != null) {
			LayoutTransition mTransition = new LayoutTransition();
			// 设置特殊效果的时长
			mTransition.setDuration(LayoutTransition.APPEARING, 0);
			mTransition.setDuration(LayoutTransition.DISAPPEARING, 0);
			// 设置变化效果时长
			mTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
			mTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
			// 设置特殊效果延时播放
			mTransition.setStartDelay(LayoutTransition.APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGING, 0);
			llCityAndStreetName.setLayoutTransition(mTransition);
		}
	}

	/**
	 * Cancels whichever Picasso VIP icon request is still pending. A null target means that
	 * request was never started.
	 */
	private void cancelVipTarget() {
		if (mVipWhiteDownloadTarget != null) {
			Picasso.get().cancelRequest(mVipWhiteDownloadTarget);
		}
		if (mVipNormalDownloadTarget != null) {
			Picasso.get().cancelRequest(mVipNormalDownloadTarget);
		}
	}

	/**
	 * Scene and avatar-skin switching need both mDetail and mCondition. onTabChanged still runs
	 * for any non-null area, even without weather data, so mTabAvatarView must already exist.
	 */
	private void changeSceneByEvent(int index) {
		AreaInfo areaInfo = getCurrentArea(index);
		if (areaInfo != null) {
			Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
			if (weather != null) {
				if (weather.mDetail != null && weather.mDetail.mCondition != null) {
					int mCondition = weather.mDetail.mCondition.mIcon;
					boolean ifDay = weather.mDetail.isDay();
					MJLogger.i("SwitchScreen", "changeSceneByEvent: " + areaInfo.toString() + "; iconID = " + mCondition + "; day = " + ifDay);

					MJSceneManager.getInstance().switchScreen(mCondition, ifDay, true);
					MJSceneManager.getInstance().loadAssetsAsync(areaInfo, mCondition, ifDay, weather.mDetail.mAvatar);
					AvatarSkin.getInstance().changeAvatarSkin(false);
				}
			}
			mTabAvatarView.onTabChanged(areaInfo);
		}
	}

	private void checkFreeScene() {
		IFreeSceneApi freeSceneApi = APIManager.getLocal(IFreeSceneApi.class);
		if (freeSceneApi != null && getContext() != null) {
			freeSceneApi.checkScene(getContext());
		}
	}

	/**
	 * 关闭非当前城市页面的广告视频
	 */
	private void checkVideo() {
		// Pauses the ad video on every page except the current one. While mCurArea is null,
		// nothing is paused.
		if (mAreaInfoList != null && mAreaInfoList.size() > 0) {
			for (AreaInfo info : mAreaInfoList) {
				if (mCurArea != null && !mCurArea.equals(info)) {
					WeatherPageView pageView = getPageView(info);
					if (pageView != null) {
						pageView.crystalAdControl(false);
					}
				}
			}
		}
	}

	/**
	 * Starts from the stored tag visibility. It only forces INVISIBLE when no dark icon is loaded
	 * and the tag would otherwise be VISIBLE. For example, percent 0.95 with mVipDarkDrawable null
	 * hides it, while 0.90 leaves it as stored.
	 */
	private void checkVipTagShow(float percent) {
		if (mTitleVipTag != null) {
			int visibility = mTitleVipTagVisibility;
			// 超过变化阈值且没有深色图标时，隐藏 VIP 标签
			if (mVipDarkDrawable == null && percent > TITLE_BAR_START_CHANGE_PERCENTAGE && visibility == View.VISIBLE) {
				visibility = View.INVISIBLE;
			}
			mTitleVipTag.setVisibility(visibility);
		}
	}

	/**
	 * The parent city shows only when the preference allows it, the caller allows it, and
	 * pCityName has at least one non-whitespace character. A name of spaces counts as empty.
	 */
	private void controlStatusShow(Weather weather, boolean canShowParentCity, boolean checkAbnormalArrow) {
		boolean parentCityShow = new DefaultPrefer().getParentCityShow();
		if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.pCityName)
				&& !TextUtils.isEmpty(weather.mDetail.pCityName.replaceAll("\\s+", "")) && canShowParentCity
				&& parentCityShow) {
			// The share fields are set before the abnormal-arrow check, so sharing still uses the
			// parent city when the early return below skips the text.
			shareShowCity = true;
			shareCityName = weather.mDetail.pCityName;
			llWeatherUpdateStatus.setVisibility(View.VISIBLE);
			// 异常箭头正在显示时不覆盖状态文字
			if (checkAbnormalArrow && rlAbnormalArrowLayout != null
					&& rlAbnormalArrowLayout.getVisibility() == View.VISIBLE) {
				// This return also skips updateTitleStatusViewVisibility, unlike every other path
				// through this method.
				return;
			}
			tvStatus.setTextColor(TITLE_STATUS_TEXT_START_COLOR);
			tvStatus.setText(weather.mDetail.pCityName);
			ivStatusIcon.setVisibility(View.INVISIBLE);
		} else {
			shareShowCity = false;
			shareCityName = "";
			MJLogger.i(TAG, "can't show city_name");
			llWeatherUpdateStatus.setVisibility(View.GONE);
			tvStatus.setText("");
			ivStatusIcon.setVisibility(View.INVISIBLE);
		}
		updateTitleStatusViewVisibility();
	}

	/**
	 * 根据广告背景要求的形象状态切换形象开关
	 */
	private void dealSwitchAvatar() {
		// avatarStatus 2 forces the switch off and 1 forces it on. Either way it returns without
		// posting events when the switch is already in the wanted state. With status 0 neither
		// branch matches, so the three events are always posted.
		boolean avatarSwitch = new DefaultPrefer().getAvatarSwitch();
		MJLogger.i("ADTESt", "mAdBg.avatarStatus=" + avatarStatus);
		MJLogger.i("ADTESt", "curAvatarStatus=" + avatarSwitch);
		if (avatarStatus == 2 && avatarSwitch) {
			new DefaultPrefer().setAvatarSwitch(false);
			new DefaultPrefer().setBoolean(new SettingAssistKey(), false);
		} else if (avatarStatus == 2 && !avatarSwitch) {
			return;
		}
		if (avatarStatus == 1 && !avatarSwitch) {
			new DefaultPrefer().setAvatarSwitch(true);
			new DefaultPrefer().setBoolean(new SettingAssistKey(), true);
		} else if (avatarStatus == 1 && avatarSwitch) {
			return;
		}
		// Reached only after the switch was changed here or when avatarStatus is 0.
		EventBus.getDefault().post(new SwitchAvatarEvent());
		EventBus.getDefault().post(new AvatarDismisDialogEvent());
		EventBus.getDefault().post(new AvatarStateChangedEvent(null, 4));
	}

	/**
	 * No-op until a feeds toast has been created.
	 */
	private void dismissFeedsPop() {
		if (mFeedsToast == null) {
			return;
		}
		mFeedsToast.cancel();
	}

	private boolean mIsVisible;

	/**
	 * Scroll fraction above which checkVipTagShow may hide the VIP tag.
	 */
	private static final float TITLE_BAR_START_CHANGE_PERCENTAGE = 0.93f;

	private MJSceneDataManager mSceneDataManager;

	private ArrayMap<Integer, CITY_STATE> mCityStates;

	private static final int UPDATE_CITY_STATE_TO_NORMAL = 988;

	private boolean titleIsUpdate;
	private ImageView ivAddCity;
	private float mLastPercent = 0.f;


	private int currentAreaIndex;

	private Animation mUpdateAnimation;

	private ViewGroup llCityName;


	private AdNewBgPresenter adNewBgPresenter;
	private AdBgPresenter adBgPresenter;


	private CommonAdView mTitleAdView;
	private ImageView mTitleAdImageView;
	private float mTitleADLastAlpha;

	private TextView tvAreaName;
	private TextView tvStatus;

	private String mShareImgPath;
	private String mShareImgWXPath;

	/**
	 * Shares the 600 ms throttle in canClick with any other caller, so a recent click elsewhere
	 * blocks sharing too.
	 */
	private void doShare(ShareFromType fromType) {
		if (!canClick(600)) {
			return;
		}
		if (mCurArea == null || getContext() == null) {
			PatchedToast.makeText(getActivity(), getResources().getText(moji.com.mjweather.R.string.share_content_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Weather weather = WeatherProvider.getInstance().getWeather(mCurArea);
		if (weather == null) {
			PatchedToast.makeText(getActivity(), getResources().getText(moji.com.mjweather.R.string.share_content_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// A null config ends the share silently, with no toast and no alert event.
		ShareContentConfig config = prepareShareData(weather);
		if (config != null) {
			// A new manager is built on each share and replaces the previous one. Only a
			// successful share earns credit; cancel and error are ignored.
			mShareManager = new MJThirdShareManager(getActivity(), new ShareListener() {
				@Override
				public void onSuccess(ShareChannelType channel) {
					TabWeatherFragment.this.opCreditShare();
				}

				@Override
				public void onCancel(ShareChannelType channel) {

				}

				@Override
				public void onError(ShareChannelType channel) {

				}

			}, (channel, shareConfig, content) -> {
				// Poster generation uses whichever page is current when the channel is picked, not
				// when sharing began.
				if (ShareChannelType.GENERATE_POSTER == channel) {
					generatePoster(getCurrentPageView(), shareConfig);
				}
			}, channel -> recordShareChannelClick(channel));
			mShareManager.doShare(fromType, config, true);
			// Logged as soon as doShare is called, whether or not the user goes on to share.
			EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_SHOW);
		}
	}
}
