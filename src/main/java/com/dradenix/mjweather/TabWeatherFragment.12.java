package com.dradenix.mjweather;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.voice.PlayerUtil;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.viewmodel.PageScrollState;
import com.dradenix.mjweather.weather.viewmodel.PageScrollViewModel;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.ShareImageManager.BitmapCompose;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.garvenia.area.FootStepManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
		AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,
		ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener,
		IPageVisibleChecker {

	/**
	 * Static, so one share flag covers every instance of this fragment; the share task clears it
	 * from true back to false when it finishes.
	 */
	private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);

	private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
	private HomePagePagerSnapHelper mSnapHelper;

	private int currentAreaIndex;
	private TextView tvAreaName;
	private int mScreenWidth;

	private AreaInfo mCurArea;
	private boolean mIsAddCity;
	private TabAvatarView mTabAvatarView;
	private boolean shareShowCity = false;
	private String shareCityName = "";
	private Handler mHandler;

	private MJThirdShareManager mShareManager;
	private RecyclerView mWeatherRecyclerView;
	private PageScrollViewModel mPageScrollViewModel;

	/**
	 * 生成首页天气分享图（普通图与长图）
	 */
	private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

		String sharePath;
		String shareLongPath;
		String thumbPath;
		private Bitmap backgroundBitmap;
		private Bitmap blurBitmap;
		List<BitmapCompose> composeList;

		public ShareImageTask(String sharePath, String shareLongPath, String thumbPath, String shareCityName, List<BitmapCompose> list) {
			super(ThreadPriority.REAL_TIME);
			this.sharePath = sharePath;
			this.shareLongPath = shareLongPath;
			this.thumbPath = thumbPath;
			this.composeList = list;
		}

		/**
		 * Returns null when there is no current area or when inflating or drawing fails; the
		 * caller then composes the left column without a title.
		 */
		private Bitmap buildTitleBitmap() {
			Bitmap titleBitmap = null;
			try {
				View titleView = View.inflate(getActivity(), R.layout.share_title_layout, null);
				TextView tvShareCityName = (TextView) titleView.findViewById(R.id.status_text);
				TextView tvAreaName = (TextView) titleView.findViewById(R.id.area_name_tv);
				if (null == mCurArea) {
					return null;
				}
				// The on-screen title wins; the area's cityName is used only when the title view
				// is missing or its text is empty.
				String areaName = TabWeatherFragment.this.tvAreaName != null ? TabWeatherFragment.this.tvAreaName.getText().toString() : null;
				if (TextUtils.isEmpty(areaName)) {
					areaName = mCurArea.cityName;
				}
				// The city line is shown only when shareShowCity is set and the name is non-empty;
				// otherwise it is GONE and takes no space.
				if (!TextUtils.isEmpty(shareCityName) && shareShowCity) {
					tvShareCityName.setVisibility(View.VISIBLE);
					tvShareCityName.setText(shareCityName);
				} else {
					tvShareCityName.setVisibility(View.GONE);
				}
				tvAreaName.setText(areaName);
				if (mCurArea.isLocation) {
					tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._6dp));
					tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_tag, 0);
				}
				// Title width is the screen width less 92dp (45dp + 47dp), e.g. 1080px at density
				// 3 gives 1080 - 276 = 804px.
				int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(45f + 47f);
				titleBitmap = ShareImageManager.loadBitmapFromView(titleView, width, (int) DeviceTool.getDeminVal(R.dimen._45dp), false);
			} catch (Throwable ex) {
				MJLogger.e("TabWeatherFragment", ex);
			}
			return titleBitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every file in the share folder is deleted before the new images are written, so
			// older share images never remain beside the new ones.
			String folderPath = new File(sharePath).getParent();
			if (null != folderPath) {
				FileTool.deleteFileInFolder(folderPath);
				FileTool.makeDirs(sharePath);
			}
			MJLogger.i("TabWeatherFragment", "share image create doInBackground");
			List<BitmapCompose> leftList = new ArrayList<>();
			List<BitmapCompose> rightList = new ArrayList<>();

			Bitmap titleBitmap = buildTitleBitmap();
			if (titleBitmap != null && !titleBitmap.isRecycled()) {
				leftList.add(BitmapCompose.getInstance(titleBitmap, DeviceTool.dp2px(10f), 0));
			}
			// This mutates the caller's list. The last item always goes right. If at least two
			// items are left after that, the new last item is put in front of it. Whatever remains
			// goes left under the title. With 3 items [a, b, c], right is [b, c] and left is
			// [title, a]. With 2 items [a, b], right is [b] and left is [title, a].
			if (null != composeList && !composeList.isEmpty()) {
				rightList.add(composeList.get(composeList.size() - 1));
				composeList.remove(composeList.size() - 1);
				if (composeList.size() > 1) {
					rightList.add(0, composeList.get(composeList.size() - 1));
					composeList.remove(composeList.size() - 1);
				}
				if (!composeList.isEmpty()) {
					leftList.addAll(composeList);
				}
			}
			Bitmap leftBitmap = ShareImageManager.composeBitmap(leftList);
			Bitmap rightBitmap = ShareImageManager.composeBitmap(rightList);

			// Closing the stream can throw IOException, which the outer catch logs. A decode
			// failure leaves backgroundBitmap null and sends the work to the fallback branch.
			InputStream blurOs = null;
			try {
				try {
					blurOs = ShareImageManager.getInputStreamFromUri(MJSceneManager.getInstance().getBlurPath());
					backgroundBitmap = BitmapFactory.decodeFile(MJSceneManager.getInstance().getBackGroundWithAvatar());
					blurBitmap = BitmapFactory.decodeStream(blurOs);
				} catch (Exception e) {
					MJLogger.e("TabWeatherFragment", e);
				} finally {
					if (blurOs != null) {
						blurOs.close();
					}
				}
			} catch (IOException e) {
				MJLogger.e("TabWeatherFragment", e);
			}
			if (backgroundBitmap != null) {
				MJLogger.i("TabWeatherFragment", "share image create after call doshare");
				// Each branch writes the normal image to sharePath first, then the long image to
				// shareLongPath.
				ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, sharePath, backgroundBitmap, blurBitmap, null, false, false);
				ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareLongPath, backgroundBitmap, blurBitmap, null, true, true);
			} else {
				try {
					// A blocking Picasso load is acceptable here because this runs on the task's
					// worker thread. If it throws IOException, no share image is written in this
					// pass.
					Bitmap bitmap = Picasso.get().load(MJSceneManager.getInstance().getMainPageShareBgPath()).get();
					// The fallback background is copied into an RGB_565 bitmap of the same size,
					// shifted up by -268px, or by -471px when it is taller than 1700px.
					int top = -268;
					if (bitmap.getHeight() > 1700) {
						top = -471;
					}
					backgroundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(backgroundBitmap);
					canvas.drawBitmap(bitmap, 0, top, null);
					ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, sharePath, backgroundBitmap, blurBitmap, null, false, false);
					ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareLongPath, backgroundBitmap, blurBitmap, null, true, true);
				} catch (IOException e) {
					MJLogger.e("TabWeatherFragment", e);
				}
				MJLogger.i("TabWeatherFragment", "share image create after bitmap null");
			}
			drawableShareThumb(thumbPath);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			MJLogger.i("TabWeatherFragment", "share image create onPostExecute");
			if (mShareManager != null) {
				mShareManager.prepareSuccess(true);
			}
			destroyShareBitmap();
			AvatarSkin.getInstance().changeAvatarSkin(true);
			// A failed compareAndSet means the flag was already false; this is only logged.
			if (!mShareInProgress.compareAndSet(true, false)) {
				MJLogger.w("TabWeatherFragment", "share image create mShareInProgress change value failed");
			}
		}
	}

	private class AreaPageChangeListener extends RecyclerView.OnScrollListener {
		private int selectedIndex = 0;
		private Boolean scrollForward = null;
		private int lastScrollState;
		//RecyclerView偏移量
		private int scrollOffset;
		//对应viewpager的mPageOffset
		private float pageOffset;

		private boolean updateSnapPosition() {
			boolean isAreaChanged;
			// A snap position of -1 falls back to the first visible item. An area change is
			// reported only for a valid position that differs from currentAreaIndex.
			int position = mSnapHelper.findSnapPosition(mWeatherRecyclerView);
			if (position == -1) {
				position = mWeatherLayoutManager.findFirstVisibleItemPosition();
			}
			isAreaChanged = -1 != position && currentAreaIndex != position;
			if (isAreaChanged) {
				handleAreaSelected(position);
			}
			return isAreaChanged;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			MJLogger.i("TabWeatherFragment", "AreaPageChangeListener onScrollStateChanged state:" + newState);
			super.onScrollStateChanged(recyclerView, newState);
			// lastScrollState is updated only after this switch, so the DRAGGING branch below
			// still sees the previous state and resets only when a drag begins.
			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// Offsets and direction are cleared before the idle report, so IDEL is always
					// sent with offset 0 and right = -1.
					scrollOffset = 0;
					pageOffset = 0;
					scrollForward = null;
					int leftPosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
					if (mPageScrollViewModel != null) {
						mPageScrollViewModel.setPageScrollDate(leftPosition, -1, PageScrollState.IDEL, scrollOffset);
					}
					updateSnapPosition();
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					if (lastScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
						scrollOffset = 0;
						pageOffset = 0;
						leftPosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
						if (mPageScrollViewModel != null) {
							mPageScrollViewModel.setPageScrollDate(leftPosition, -1, PageScrollState.START_DRAGGING, scrollOffset);
						}
						WeatherPageView weatherPageView = getCurrentPageView();
						if (weatherPageView != null) {
							weatherPageView.notifyDragging();
						}
					}
					break;
				default:
					break;
			}
			if (lastScrollState != newState) {
				lastScrollState = newState;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Direction is fixed by the first dx after an idle reset and is kept for the rest of
			// the gesture.
			if (scrollForward == null) {
				scrollForward = dx > 0;
			}
			scrollOffset += dx;
			int left = mWeatherLayoutManager.findFirstVisibleItemPosition();
			int right = mWeatherLayoutManager.findLastVisibleItemPosition();
			// Scroll progress is reported only while two pages are visible.
			if (mPageScrollViewModel != null && left != right) {
				mPageScrollViewModel.setPageScrollDate(left, right, PageScrollState.SCROLL, scrollOffset);
			}
			// The && means the snap check runs only after a full screen width has been scrolled.
			// If the area did change, one page is removed from the offset. For example, width 1080
			// and offset 1200 become 120, and pageOffset becomes 0.111.
			if (Math.abs(scrollOffset) >= mScreenWidth && updateSnapPosition()) {
				//移动距离一页时自动校正SCROLL_STATE_DRAGGING滑动位置
				scrollOffset = scrollOffset > 0 ? scrollOffset - mScreenWidth : scrollOffset + mScreenWidth;
				pageOffset = (float) scrollOffset / mScreenWidth;
			} else {
				pageOffset = (float) scrollOffset / mScreenWidth;
				if (left == right) {
					return;
				}
				MJLogger.d("TabWeatherFragment", "onScrolled dx: " + dx + "first:" + left + " right:" + right + " mPageOffset:" + pageOffset);
			}
		}

		private void handleAreaSelected(final int position) {
			// applyArea updates currentAreaIndex first. selectedIndex still holds the previous
			// page until the end of this method, so the comparisons below see the old selection.
			applyArea(position, true);
			if (selectedIndex != position) {
				// "2" marks a move to a higher index and "1" a move to a lower one.
				String isVoice = position > selectedIndex ? "2" : "1";
				EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE, isVoice);
				eventTopBanner();
				eventMainPage();
				eventPageChange();
			}
			AvatarWindowManager.getInstance().pause();
			// mIsAddCity skips stop() for one selection only and is then cleared.
			if (!mIsAddCity) {
				AvatarWindowManager.getInstance().stop();
			}
			mIsAddCity = false;
			// Pending messages are removed before a delayed 33 is posted, so quick successive
			// swipes leave just one 33, sent 100ms after the last selection.
			mHandler.removeMessages(33);
			mHandler.removeMessages(55);
			mHandler.removeMessages(77);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(33), 100);

			if (selectedIndex != position) {
				updateCurCity(WeatherUpdater.UPDATE_TYPE.CHANGE_CITY);
			}
			WeatherPageView weatherPageView = getCurrentPageView();
			if (weatherPageView != null && selectedIndex != position) {
				AreaInfo areaInfo = getCurrentArea(position);
				Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);

				if (weather != null && weather.mDetail != null) {
					Detail detail = weather.mDetail;
					// The AQI event fires only when country is 0 and the AQI value is non-zero.
					if (detail != null && detail.country == 0) {
						Aqi aqi = detail.mAqi;
						if (aqi != null && aqi.mValue != 0) {
							EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_INDEXICON_SHOW);
						}
					}
				}
				MJLogger.d("zdxbgv22", "请求updateWeatherAd  11");
				weatherPageView.updateWeatherAd(true);
				weatherPageView.onSelected();
				TabWeatherFragment.this.resetTitleOnPageSelected(weatherPageView);
			}
			selectedIndex = position;
			PlayerUtil.stopVoicePlay(AppDelegate.getAppContext());
		}

		private void applyArea(int position, boolean needSwitchImg) {
			// Returns without changing any state when the fragment is not attached to an activity
			// or the position has no area.
			if (!isAdded() || isDetached() || getActivity() == null) {
				return;
			}
			AreaInfo areaInfo = getCurrentArea(position);
			if (areaInfo == null) {
				return;
			}
			getActivity();
			currentAreaIndex = position;
			mCurArea = areaInfo;
			MJAreaManager.setCurrentArea(areaInfo);
			updateTitleBar();

			Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
			// The avatar is hidden when there is no weather condition. The scene is switched only
			// when needSwitchImg is true.
			if (null == weather || weather.mDetail == null || weather.mDetail.mCondition == null) {
				AvatarSkin.getInstance().hideAvatar();
			} else {
				if (needSwitchImg) {
					MJLogger.d("scenelog", "updateCityInfo: " + needSwitchImg);
					int iconID = weather.mDetail.mCondition.mIcon;
					boolean isDay = weather.mDetail.isDay();
					MJLogger.i("SwitchScreen", "setViewPagerSettled: " + areaInfo.toString() + "; iconID = " + iconID + "; day = " + isDay);

					MJSceneManager.getInstance().switchScreen(iconID, isDay, true);

					MJSceneManager.getInstance().loadAssetsAsync(areaInfo, iconID, isDay, weather.mDetail.mAvatar);
				}
				AvatarSkin.getInstance().changeAvatarSkin(false);
			}


			weatherPageViewCallback();

			if (needSwitchImg) {
				mTabAvatarView.onTabChanged(areaInfo);
			}
		}
	}

	private class WeatherObserver extends ContentObserver {
		public WeatherObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			mHandler.removeMessages(77);
			mHandler.removeMessages(55);
			Message message = mHandler.obtainMessage(66);
			message.obj = uri;
			mHandler.sendMessage(message);
		}

	}
}
