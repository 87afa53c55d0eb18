package com.dradenix.mjweather;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.api.APIManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.tabme.MePresenter;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.garvenia.area.FootStepManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
		AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,
		ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker {

	/**
	 * Static, so one share image build runs at a time across every instance of this fragment;
	 * compareAndSet lets only the caller that flips it from false to true start the bitmap
	 * request.
	 */
	private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);

	private ArrayMap<Integer, CITY_STATE> mCityStates;
	private AreaInfo mCurArea;
	private List<AreaInfo> mAreaInfoList = new ArrayList<>();
	private int currentAreaIndex;
	private Handler mHandler;
	private WeatherRecyclerAdapter mAreaWeatherAdapter;
	private WeatherPageCircleIndicator mIndicator;

	private ViewGroup mRootView;

	private RelativeLayout mainTitleBar;

	private ViewGroup llCityName;
	private ViewGroup llWeatherUpdateStatus;
	private ImageView mIvShare;
	private TextView tvStatus;
	private ImageView mTitleVip;
	private ImageView mTitleVipTag;
	private RelativeLayout rlAbnormalArrowLayout;
	private TextView tvAreaName;
	private ImageView ivAddCity;
	private RelativeLayout llCityAndStreetName;

	private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;

	private boolean mIsCn;
	private boolean mIsDay = true;

	private MJThirdShareManager mShareManager;
	private WeatherObserver mWeatherObserver;
	private String mShareImgPath, mShareImgWXPath;
	private boolean mFeedViewInitialed = false;
	private boolean mDynamicChecked = false;
	private CommonAdView mTitleAdView;
	private AdBgPresenter adBgPresenter;
	private AdNewBgPresenter adNewBgPresenter;

	/**
	 * Order matters here: the area list and city states must be filled before the index and
	 * current area are derived, and the indicator is set before the adapter refresh.
	 * MePresenter.readLocal runs 300 ms later on the root view's thread.
	 */
	private void initData() {
		updateTitleAndBg(true);
		mAreaInfoList.clear();
		mAreaInfoList.addAll(getAllAreas());
		initCityState();
		currentAreaIndex = getCurrentIndex();
		mCurArea = getCurrentArea(currentAreaIndex);
		mIndicator.setCurrentItemCheckDivider(currentAreaIndex);
		updateTitleBar();
		mAreaWeatherAdapter.notifyDataSetChanged();
		hideIndicatorWhenOnlyOneArea();
		getMainFragment();

		adBgPresenter = new AdBgPresenter(getContext());
		adNewBgPresenter = new AdNewBgPresenter(this);
		mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MePresenter.readLocal();
			}
		}, 300);
	}

	private void initDynamicCheck() {
		if (mDynamicChecked) return;
		mDynamicChecked = true;
		DynamicLoadManager.checkOnStartSync(getActivity());
	}

	/**
	 * The flag makes this run once per fragment. The dynamic check itself then runs on an IO
	 * thread.
	 */
	private void initFeedViewsOnThread() {
		if (mFeedViewInitialed) return;
		mFeedViewInitialed = true;
		MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
			@Override
			public void run() {
				initDynamicCheck();
			}
		}, ThreadType.IO_THREAD);
	}

	private void initView(View view) {
		llCityName = (ViewGroup) view.findViewById(R.id.rl_city_name);
		llCityName.setOnClickListener(this);
		llWeatherUpdateStatus = (ViewGroup) view.findViewById(R.id.ll_status);
		llWeatherUpdateStatus.setOnClickListener(this);
		llCityAndStreetName = (RelativeLayout) view.findViewById(R.id.ll_out_city_and_street_name);
		rlAbnormalArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_abnormal_arrow_layout);
		rlAbnormalArrowLayout.setOnClickListener(this);

		addTitleBarAnimation();
		tvAreaName = (TextView) view.findViewById(R.id.area_name_tv);
		ivAddCity = (ImageView) view.findViewById(R.id.iv_add_city);
		ViewCompat.setBackground(ivAddCity, new MJStateDrawable(R.drawable.open_plus, 0));
		tvStatus = (TextView) view.findViewById(R.id.status_text);
		mTitleVip = (ImageView) view.findViewById(R.id.iv_title_vip);
		mTitleVip.setOnClickListener(this);
		mTitleVipTag = (ImageView) view.findViewById(R.id.iv_title_vip_tag);
		mIvShare = (ImageView) view.findViewById(R.id.share_iv);

		mTitleAdView.setOnClickListener(this);
		mIvShare.setBackground(new MJStateDrawable(R.drawable.main_page_share));
		mIvShare.setOnClickListener(this);
		// From KitKat on, the title bar height includes the status bar. For example, a 50 px bar
		// with a 25 px status bar becomes 75 px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mainTitleBar != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainTitleBar.getLayoutParams();
			lp.height = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) +
					DeviceTool.getStatusBarHeight());
			mainTitleBar.setLayoutParams(lp);
		}
		mDragFloatButton = (DragFloatButton) view.findViewById(R.id.dfb_weather_button);
		// The float button keeps clear of the bottom tab bar and starts halfway down the screen.
		mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
		mDragFloatButton.setDistanceXY(false, DeviceTool.getScreenHeight() / 2f);
	}

	/**
	 * True only when the page's city is marked UPDATE or RETRY in mCityStates. A null item gives
	 * false.
	 */
	private boolean isInUpdateState(WeatherPageView item) {
		if (item == null)
			return false;
		return (CITY_STATE.UPDATE == mCityStates.get(item.getCityArea().getCacheKey())) ||
				(CITY_STATE.RETRY == mCityStates.get(item.getCityArea().getCacheKey()));
	}

	@Nullable
	private ICreditApi mCreditApi;

	/**
	 * The credit API is looked up lazily and cached. When no implementation is registered, the
	 * call is skipped and the lookup is retried on the next share.
	 */
	private void opCreditShare() {
		if (mCreditApi == null) {
			mCreditApi = APIManager.getLocal(ICreditApi.class);
		}
		if (mCreditApi != null) {
			mCreditApi.opCredit(11);
		}
	}

	/**
	 * Builds the share config for the given weather and, when a current page exists and no share
	 * build is in progress, starts rendering the share images on a CPU thread. Returns null for
	 * null weather.
	 */
	private ShareContentConfig prepareShareData(Weather weather) {
		mBitmapList = null;
		ShareContentConfig.Builder builder = null;
		if (weather != null) {

			try {
				APIManager.register(IMainShareAPI.class, this);
				String toast;
				// 7200000 ms is two hours. Older data is still shared, but a toast warns that the
				// content is outdated.
				if ((System.currentTimeMillis() - weather.mDetail.mTimeStamp) > 7200000) {
					toast = getResources().getText(R.string.share_content_outdate).toString();
					PatchedToast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
				}
				String shareMessage = getWeatherDspForShare(weather);
				long cityId = weather.mDetail.mCityId;
				int currentDayIndex = ForecastDayList.getCurrentDayIndex(weather);
				ForecastDayList.ForecastDay currentForecastDay = weather.mDetail.mForecastDayList.mForecastDay
						.get(currentDayIndex);

				String shareTitle = weather.mDetail.mCityName;
				shareTitle = shareTitle + " " + weather.mDetail.mCondition.mCondition + " ";
				shareTitle += UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);

				String today = AppDelegate.getAppContext().getString(R.string.today);
				String miniProgramCityName = MiniProgramShareHelper.getMiniProgramShareCityName(mCurArea);

				String sharePackageTitle = miniProgramCityName
						+ " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true)
						+ " " + today + " " + weather.mDetail.mCondition.mCondition + " "
						+ UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureLow, true) +
						"~" + UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureHigh, true);

				String shareContent = "";
				String todayWeather;
				String shareCityId;
				// By day the text covers today's day condition, adding the night condition when it
				// differs, plus high and low. By night it covers only tonight's condition and the
				// low.
				if (mIsDay) {
					shareContent += getString(R.string.share_tody);
					if (!currentForecastDay.mConditionDay.equals(currentForecastDay.mConditionNight)) {
						shareContent += (currentForecastDay.mConditionDay
								+ getString(R.string.share_to) + currentForecastDay.mConditionNight);
					} else {
						shareContent += currentForecastDay.mConditionDay;
					}
					shareContent += " ";
					todayWeather = shareContent + UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureHigh, false)
							+ "/"
							+ UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureLow, true) + "\n";
				} else {
					todayWeather = getString(R.string.share_tonight) + currentForecastDay.mConditionNight
							+ " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureLow, true) + "\n";
				}

				// Tomorrow's part is added only when the forecast list has an entry after today's
				// index; if today is the last entry, the text ends after today's line.
				int tomorrowIndex = currentDayIndex + 1;
				if (tomorrowIndex < weather.mDetail.mForecastDayList.mForecastDay.size()) {
					todayWeather += getString(R.string.share_tomorrow);
					ForecastDayList.ForecastDay tomorrowDay = weather.mDetail.mForecastDayList.mForecastDay
							.get(tomorrowIndex);
					if (tomorrowDay.mConditionDay.equals(tomorrowDay.mConditionNight)) {
						todayWeather += tomorrowDay.mConditionDay;
					} else {
						todayWeather += (tomorrowDay.mConditionDay + getString(R.string.share_to)
								+ tomorrowDay.mConditionNight);
					}
					todayWeather += " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrowDay.mTemperatureHigh, false);
					todayWeather += "/"
							+ UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrowDay.mTemperatureLow, true);
				}

				// A city id of zero or below falls back to 33 in the share link.
				shareCityId = "http://m.weather.example/param?internal_id=" + (cityId <= 0 ? 33 : cityId) + "&from=app";
				shareMessage += getString(R.string.share_look_deatil);
				// Each path ends with the current time in millis, so every share writes new files
				// instead of overwriting earlier ones.
				mShareImgPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() +
						File.separator + "MJSharePic" + weather.mDetail.mCityId + System.currentTimeMillis() + ".png";
				mShareImgWXPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() +
						File.separator + "MJShareWXPic" + weather.mDetail.mCityId + System.currentTimeMillis() + ".png";
				String shareThumbPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() +
						File.separator + "share_thumb_" + System.currentTimeMillis() + ".jpg";
				WeatherPageView pageView = getCurrentPageView();
				builder = new ShareContentConfig.Builder(shareTitle, todayWeather);

				builder.wbFriendContent(shareMessage)
						.wxFriendTitle(sharePackageTitle)
						.wxFriendContent(sharePackageTitle)
						.messageContent(shareMessage)
						.messageContent(shareMessage)
						.localImagePath(mShareImgPath).thumbImagePath(shareThumbPath)
						.shareUrl(shareCityId)
						.miniProgramName(getString(R.string.mini_program_moji))
						.miniProgramPath(getString(R.string.mini_program_index, mCurArea.cityId,
								miniProgramCityName))
						.wechatFriendNetPath("https://oss.weather.example/app_share/20190320_daily_weather.png")
						.wechatFriendLocalImagePath("")
						.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
				// The poster option is offered only when mIsCn is set.
				if (mIsCn) {
					builder.putShareType(ShareChannelType.GENERATE_POSTER, ShareContentType.POSTER);
				}
				ShareContentConfig shareContentConfig = builder.build();
				shareContentConfig.setWXLocalImagePath(mShareImgWXPath);
				shareContentConfig.setWXFriendLocalImagePath(null);
				// The callback checks that the fragment is still added and has an activity,
				// because the bitmaps can arrive after the fragment has left the screen.
				if (pageView != null) {
					if (mShareInProgress.compareAndSet(false, true)) {
						pageView.getShareBitmap(bitmapList -> {
							if (isAdded() && !isDetached() && getActivity() != null) {
								new ShareImageTask(mShareImgPath, mShareImgWXPath, shareThumbPath,
										getString(R.string.share_weather), bitmapList)
										.execute(ThreadType.CPU_THREAD);
							}
						});
					}
					MJLogger.i("TabWeatherFragment", "share image create getShareBitmap");
				}
			} catch (Exception e) {
				MJLogger.e("TabWeatherFragment", e);
				if (mShareManager != null) {
					mShareManager.prepareSuccess(false);
				}
			}
		}
		// Builder is null when weather was null or the failure happened before the builder was
		// created.
		if (builder != null) {
			return builder.build();
		}
		return null;
	}

	/**
	 * Maps the chosen channel to the event value: GENERATE_POSTER 1, WX_FRIEND 2, WX_TIMELINE 3,
	 * WB 4, QQ 5. Other channels record nothing.
	 */
	private void recordShareChannelClick(ShareChannelType shareChannelType) {
		switch (shareChannelType) {
			case GENERATE_POSTER:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "1");
				break;
			case WB:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "4");
				break;
			case WX_FRIEND:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "2");
				break;
			case WX_TIMELINE:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "3");
				break;
			case QQ:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "5");
				break;
			default:
				break;
		}
	}

	private void registerObserver() {
		FragmentActivity at = getActivity();
		if (at == null)
			return;

		// Callbacks are delivered through mHandler, so onChange runs on that handler's thread.
		// Passing true also reports changes to any uri below the all-weather uri.
		mWeatherObserver = new WeatherObserver(mHandler);
		at.getContentResolver().registerContentObserver(WeatherDataProvider
						.getAllWeatherUri(at.getPackageName()),
				true, mWeatherObserver);
	}

	private class WeatherObserver extends ContentObserver {
		public WeatherObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			// Pending 77 and 55 messages are dropped so they do not run after this change; the
			// changed uri reaches the handler as msg.obj of a 66 message.
			mHandler.removeMessages(77);
			mHandler.removeMessages(55);
			Message msg = mHandler.obtainMessage(66);
			msg.obj = uri;
			mHandler.sendMessage(msg);
		}
	}
}
