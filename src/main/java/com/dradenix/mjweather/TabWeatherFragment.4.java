package com.dradenix.mjweather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.CityTimesDAO;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdGameViewCreater;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.share.CityTipsShareDialog;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.garvenia.area.CityTipsLoc;
import com.garvenia.area.FootStepManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
		AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,
		ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener,IPageVisibleChecker {
	private int currentAreaIndex;
	private ImageView mTitleVip;
	private TextView tvAreaName;
	private ViewGroup mNormalTitle;
	private ImageView mTitleVipTag;
	private AreaInfo mCurArea;
	private List<AreaInfo> mAreaInfoList = new ArrayList<>();
	private RelativeLayout mainTitleBar;
	private CommonAdView mTitleAdView;
	private View mTitleBG;
	private Drawable mVipNormalDrawable;
	private int mTitleVipTagVisibility;
	private LinearLayout mLlAdBgSign;
	private ImageView mIvAdBgSignClick;
	private TextView mTvAdBgSign;
	int topMargin;
	private int mScreenWidth;
	private boolean isFirstCreated = true;
	private SensorManager mSensorManager;
	private Handler mHandler;
	private SensorEventListener mListener;
	private float mLastPercent = 0;

	private void reloadData() {
		// The list is refilled before the index and area are read. The title and indicator then
		// refresh from them.
		mAreaInfoList.clear();
		mAreaInfoList.addAll(getAllAreas());
		currentAreaIndex = getCurrentIndex();
		mCurArea = getCurrentArea(currentAreaIndex);
		updateTitleBar();
		hideIndicatorWhenOnlyOneArea();
	}

	/**
	 * 当滑动到新的地区，但是未加载到数据时，将 mTitleBG 透明度置为1
	 *
	 * @param view 当前 WeatherView
	 */
	private void resetTitleOnPageSelected(WeatherPageView view) {
		// Alpha 1 gives percent 0, which restores the default title background.
		if (!view.weatherUIHasData()) {
			setTitleAlpha(1);
		}
	}

	private void relayoutTitle() {
		boolean adVisible = mTitleAdView.getVisibility() == View.VISIBLE;
		boolean vipVisible = mTitleVip.getVisibility() == View.VISIBLE;
		MJLogger.d("TabWeatherFragment", "relayoutTitle adVisible:" + adVisible + " vipVisible:" + vipVisible);
		// When both are visible each gets the x14 margin. A single one gets x19. With neither
		// visible, margins stay unchanged.
		if (adVisible && vipVisible) {
			setMargin(mTitleAdView, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x14));
			setMargin(mTitleVip, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x14));
		} else if (adVisible) {
			setMargin(mTitleAdView, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x19));
		} else if (vipVisible) {
			setMargin(mTitleVip, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x19));
		}
	}

	private void setAdBgSign(AdBg bg) {
		// coordinateX and coordinateY are screen fractions. For example, 0.5 on a 1920 px screen
		// gives topMargin 960. Below 4.4 the status bar height is excluded first.
		if (DeviceTool.isSDKHigh4_4()) {
			topMargin = (int) (bg.coordinateY * DeviceTool.getScreenHeight());
		} else {
			topMargin = (int) (bg.coordinateY * (DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight()));
		}
		leftMargin = (int) (bg.coordinateX * DeviceTool.getScreenWidth());
		if (mTvAdBgSign != null) {
			mTvAdBgSign.setText(bg.tagContent);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlAdBgSign.getLayoutParams();
		layoutParams.topMargin = topMargin;
		layoutParams.leftMargin = leftMargin;
		mLlAdBgSign.setLayoutParams(layoutParams);
		if (mIvAdBgSignClick != null) {
			if (bg.isClickable) {
				// Posted so mLlAdBgSign has been laid out with the new text, letting the click
				// area copy its measured width and height and its margins.
				mIvAdBgSignClick.post(new Runnable() {
					@Override
					public void run() {
						mIvAdBgSignClick.setClickable(true);
						mIvAdBgSignClick.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvAdBgSignClick.getLayoutParams();
						layoutParams.topMargin = topMargin;
						layoutParams.leftMargin = leftMargin;
						layoutParams.height = mLlAdBgSign.getHeight();
						layoutParams.width = mLlAdBgSign.getWidth();
						mIvAdBgSignClick.setLayoutParams(layoutParams);
					}
				});
			} else {
				mIvAdBgSignClick.setVisibility(View.GONE);
				mIvAdBgSignClick.setClickable(false);
			}
		}
	}

	/**
	 * 设置当前的地区信息（Title bar）
	 */
	private void setAddressInfo() {
		tvAreaName.setText(UIHelper.formatLocationAddressUseWeatherData());
		// Posted so the TextView has a Layout. Event value "0" means the first line is ellipsized,
		// "1" means it fits. A null layout sends no event.
		tvAreaName.post(new Runnable() {
			@Override
			public void run() {
				tvAreaName.requestLayout();//请求重新布局
				Layout layout = tvAreaName.getLayout();
				if (layout != null) {
					if (layout.getEllipsisCount(0) > 0) {
						MJLogger.d("TabWeatherFragment", "Text is ellipsized");
						EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "0");
					} else {
						MJLogger.d("TabWeatherFragment", "Text is not ellipsized");
						EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "1");
					}
				}
			}
		});
	}

	int leftMargin;

	private void saveCurrentDate(final Weather weather) {
		if (mCurArea == null || !mCurArea.isLocation) {
			controlStatusShow(weather, false, false);
			return;
		}
		// The city-times lookup runs on the IO thread. The result reaches controlStatusShow on the
		// main thread through onPostExecute.
		new MJAsyncTask<Void, Boolean, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					// Only domestic weather with a nonzero city id is counted. Anything else,
					// including a background app, yields false.
					if (weather == null || weather.mDetail == null || weather.mDetail.mCityId == 0 || weather.mDetail.country != 0) {
						return false;
					}
					if (!new MJLifecycleHandler().isApplicationInForeground()) {
						return false;
					}
					//当前调用几次
					String times = String.valueOf(weather.mDetail.mCityId);
					String callTimes = CityTimesDAO.getInstance(AppDelegate.getAppContext()).getCurrentCityTimes(times);
					Calendar calendar = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence the +1. The format is year年month月day日.
					String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + (calendar.get(Calendar.DAY_OF_MONTH) + "日");
					if (TextUtils.isEmpty(callTimes)) {
						CityTimesDAO.getInstance(AppDelegate.getAppContext()).insertCityTime(times, date);
						return true;
					}
					// The stored value is a comma-separated list of dates. This returns true on at
					// most three distinct days per city, and again whenever today is already the
					// last entry.
					String[] split = callTimes.split(",");
					if (split.length < 3 || split[split.length - 1].equals(date)) {
						if (!split[split.length - 1].equals(date)) {
							callTimes += "," + date;
							CityTimesDAO.getInstance(AppDelegate.getAppContext()).upgradeTime(times, callTimes);
						}
						return true;
					}
				} catch (Exception e) {
					MJLogger.e("TabWeatherFragment", e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				controlStatusShow(weather, aBoolean, true);
			}
		}.execute(ThreadType.IO_THREAD);
	}

	private void setTextViewColor(@Nullable TextView textView, @ColorInt int color) {
		if (textView == null) {
			return;
		}
		textView.setTextColor(color);
	}

	private void setImageViewAlpha(@Nullable ImageView imageView, @FloatRange(from = 0.0, to = 1.0) float alpha, int mixColorRes) {
		if (imageView == null) {
			return;
		}
		boolean isBackground = false;
		Drawable drawable = imageView.getDrawable();
		// Falls back to the background drawable and writes the tinted result back to the same
		// slot.
		if (drawable == null) {
			drawable = imageView.getBackground();
			isBackground = true;
			if (drawable == null) {
				return;
			}
		}
		drawable = getTintDrawable(alpha, drawable, mixColorRes);
		if (drawable == null) {
			return;
		}
		if (isBackground) {
			imageView.setBackground(drawable);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 给 tvAreaName 四个方向的 compound drawable 设置透明度
	 */
	private void setCompondDrawableAlpha(@Nullable TextView tvAreaName, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		if (tvAreaName == null) {
			return;
		}
		Drawable[] drawables = tvAreaName.getCompoundDrawables();
		if (drawables == null || drawables.length <= 0) {
			return;
		}
		// Null entries keep their slot, so indices 0..3 stay left, top, right and bottom. A
		// drawable that cannot be tinted is kept unchanged.
		List<Drawable> targetDrawables = new ArrayList<>(4);
		for (Drawable drawable : drawables) {
			if (drawable == null) {
				targetDrawables.add(null);
				continue;
			}
			Drawable tintDrawable = getTintDrawable(alpha, drawable, Color.BLACK);
			if (tintDrawable == null) {
				targetDrawables.add(drawable);
			} else {
				targetDrawables.add(tintDrawable);
			}
		}
		tvAreaName.setCompoundDrawablesWithIntrinsicBounds(targetDrawables.get(0), targetDrawables.get(1),
				targetDrawables.get(2), targetDrawables.get(3));
	}

	/**
	 * 根据 alpha 值设置 title 的背景与透明度
	 */
	private void setTitleAlpha(float alpha) {
		if (alpha <= 1) {
			float percent = 1 - alpha;
			// The background only changes above the 0.93 threshold or on the frame that drops back
			// below it. A percent of exactly 0.93 leaves it as it is.
			if (percent > 0.93f || mLastPercent > 0.93f && percent < 0.93f) {
				FragmentActivity mainActivity = getActivity();
				if (mTitleBG != null && mainActivity != null) {
					if (percent > 0.93f) {
						// mTitleBG is hidden only on the frame that crosses the threshold upwards,
						// not on every frame above it.
						if (mLastPercent < 0.93f) {
							mTitleBG.setAlpha(0);
						}
						// The last 7% of scroll is stretched to 0..1. For example, percent 0.965
						// gives (0.965 - 0.93) / 0.07 = 0.5, so alpha byte 127 and colour
						// 0x7F4294EA.
						float transparency = MathUtils.clamp((percent - 0.93f) / (1 - 0.93f), 0, 1);
						int titleBarColor = (((int) (transparency * 255)) << 24) | 0x4294ea;
						mainTitleBar.setBackgroundColor(titleBarColor);
					} else {
						mTitleBG.setBackground(ContextCompat.getDrawable(mainActivity, moji.com.mjweather.R.drawable.main_title_bg));
						mTitleBG.setAlpha(1);
						mainTitleBar.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
			if (mNormalTitle != null && mNormalTitle.getAlpha() != 1) {
				mNormalTitle.setAlpha(1);
			}
			mLastPercent = percent;
		} else if (alpha >= 2) {
			// For example, alpha 2.5 gives percent 0.5, so the normal title alpha is 1 - 0.4 =
			// 0.6. Alpha 3 gives 1.
			float percent = 3 - alpha;

			if (mNormalTitle != null) {
				mNormalTitle.setAlpha(1 - 0.8f * percent);
			}
		}
	}

	/**
	 * 根据透明度设置状态
	 */
	private void setVipTitleDrawable(float percent) {
		if (mTitleVip == null) {
			return;
		}
		// Nothing changes unless both the view and the normal drawable exist. The tag is checked
		// before the normal image is set.
		if (mVipNormalDrawable == null) {
			return;
		}
		checkVipTagShow(percent);
		Drawable drawable = mVipNormalDrawable;
		mTitleVip.setImageDrawable(drawable);
	}

	private void setFeedsAdDrawable(float percent) {
		if (mTitleAdView != null && mTitleAdView.getVisibility() == View.VISIBLE && mTitleAdView.getAdStyleViewControl() != null) {
			AbsAdStyleViewCreater creater = mTitleAdView.getAdStyleViewControl().getCreater();
			if (creater instanceof AdGameViewCreater) {
				AdGameViewCreater mGameCreater = (AdGameViewCreater) creater;
				ImageView mGameAd = mGameCreater.getGifView();
				if (mGameAd == null) {
					return;
				}
				AdCommon adInfo = (AdCommon) mTitleAdView.getAdStyleViewControl().getAdInfo();
				if (adInfo == null || adInfo.imageInfo == null || adInfo.iconInfo == null) {
					return;
				}
				// Uses the same 0.93 threshold as setTitleAlpha: the normal icon below it, the
				// small one at or above it.
				if (percent < 0.93f) {
					Drawable normalDrawable = mGameCreater.getDrawable(true);
					if (normalDrawable != null) {
						mGameAd.setImageDrawable(normalDrawable);
					}
				} else {
					Drawable smallDrawable = mGameCreater.getDrawable(false);
					if (smallDrawable != null) {
						mGameAd.setImageDrawable(smallDrawable);
					}
				}
			}
		}
	}

	private void showBottomFeed(AreaInfo curArea) {
		WeatherProvider.getInstance().getWeather(curArea);
	}

	private void showCityChangeTips(CityTipsLoc mCityTipsLoc) {
		AreaInfo mLocationArea = MJAreaManager.getLocationArea();
		if (getActivity() == null || mLocationArea == null) {
			return;
		}
		CityTipsShareDialog cityChangeTipsDialog = new CityTipsShareDialog();
		boolean isSet = cityChangeTipsDialog.setDate(mCityTipsLoc, mLocationArea);
		FragmentManager fragmentManager = getChildFragmentManager();
		boolean shouldShow = isSet && !cityChangeTipsDialog.isAdded() && fragmentManager.findFragmentByTag("cityChangeTips") == null;
		// isFirstCreated acts as a gate: after the dialog is shown, further tips are ignored for 5
		// s. The "cityChangeTips" tag also prevents stacking a second dialog.
		if (shouldShow && isFirstCreated) {
			isFirstCreated = false;
			// The ad request manager is told the dialog is up while it shows and released on
			// dismiss.
			cityChangeTipsDialog.setOnDismissListener(dialog -> TabAdRequestManager.INSTANCE.setShowCityTipsShareDialog(false));
			cityChangeTipsDialog.show(fragmentManager, "cityChangeTips");
			TabAdRequestManager.INSTANCE.setShowCityTipsShareDialog(true);
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TIP_SW);
			mHandler.postDelayed(() -> isFirstCreated = true, 5000);
		}
	}

	private void registerPressureSensor() {
		MJLogger.d("TabWeatherFragment", "registerPressureSensor");
		if (!isAdded() || !isVisible() || !DeviceTool.hasBarometer()) {
			return;
		}
		// Only one pressure listener is registered at a time.
		if (mListener != null) {
			return;
		}
		if (!MJAreaManager.hasLocationArea()) {
			return;
		}
		AreaInfo locationArea = MJAreaManager.getLocationArea();
		Weather weather = WeatherProvider.getInstance().getWeather(locationArea);
		if (weather == null || weather.mDetail == null) {
			return;
		}
		final long cityId = weather.mDetail.mCityId;
		MJLogger.d("TabWeatherFragment", "registerPressureSensor has presssure sensor cityID:" + cityId);
		if (mSensorManager == null && getActivity() != null) {
			mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		}
		Sensor sensor = null;
		if (mSensorManager != null) {
			sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		}
		if (sensor == null) {
			return;
		}
		// The listener is one-shot. The first reading unregisters it and hands the value, with the
		// city id captured at registration, to mHandler.
		mListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				MJLogger.d("TabWeatherFragment", "onSensorChanged pressure:" + event.values[0] + ", cityID:" + cityId);
				unregisterPressureSensor();
				mHandler.post(new PressureSensorEventRunnable(event.values[0], cityId));
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		// 超时消息
		mHandler.removeMessages(91);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(91), 10 * 1000);
	}

	private void setTitleVipTagVisibility(int visibility) {
		if (mTitleVipTag == null) {
			return;
		}
		// The value is stored first, then reapplied with the last scroll percent.
		mTitleVipTagVisibility = visibility;
		checkVipTagShow(mLastPercent);
	}

	private void setMargin(View titleVip, float icon) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleVip.getLayoutParams();
		// Only the right margin is set, and the float value is truncated to int.
		layoutParams.rightMargin = ((int) icon);
		titleVip.setLayoutParams(layoutParams);
	}

	private void setViewAlpha(View actionBar) {
		if (actionBar != null) {
			int[] location = new int[2];
			actionBar.getLocationOnScreen(location);
			// Alpha falls with the horizontal offset in either direction. For example, 540 px on a
			// 1080 px screen gives alpha 0.5.
			float x = Math.abs(location[0]) / (float) mScreenWidth;
			actionBar.setAlpha(1 - x);
		}
	}

}
