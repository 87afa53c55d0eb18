package com.dradenix.mjweather;
import android.Manifest;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.feed.event.FeedTitleIconVisibleEvent;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.fps.FPSMeter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.garvenia.area.FootStepManager;
import com.squareup.picasso.Picasso;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.lang.ref.SoftReference;
import java.util.List;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class TabWeatherFragment extends TabFragment implements View.OnClickListener,
        IBgAdTagCtrl,
        AndroidFragmentApplication.Callbacks,
        IBgSwitchAvatarListener,
        SceneClickFrameLayout.EasterEggHandler,
        ScreenshotMonitorBack,
        IMainShareAPI,
        INewBoneAnimationControl,
        FootStepManager.CityTipsListener,
        IPageVisibleChecker {
    /**
     * Storage permissions checked on weather tab clicks.
     */
    public static final String[] STORAGE_GROUP = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Location permissions that location areas need for the full click path.
     */
    public static final String[] LOCATION_GROUP = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,};

    /**
     * City state per area cache key, set by setCityState.
     */
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private ImageView mTitleVip;
    private CommonAdView mTitleAdView;
    private ImageView mTitleAdImageView;
    private ViewGroup mFeedsTitle;


    private boolean mNotificationInitialized = false;
    private boolean mIsDay = true;

    private MJSceneManager mSceneManager;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;

    private AreaInfo mCurArea;
    private float mTitleLastAlpha;
    private float mTitleADLastAlpha;
    private final Subject<Boolean> mFeedTitleSubject = PublishSubject.create();
    private int currentAreaIndex;
    private ScreenMonitorManage mScreenMonitor;
    private boolean paused = false;
    private Handler mHandler;

    @Override
    public String getCaptureType() {
        return "screenshot_weather";
    }

    /**
     * Only logs the visibility of the title ad and VIP views. The fragment field must be set
     * before registration.
     */
    class TitleGlobalLayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        TabWeatherFragment fragment;

        @Override
        public void onGlobalLayout() {

            boolean adVisible = fragment.mTitleAdView.getVisibility() == View.VISIBLE;
            boolean vipVisible = fragment.mTitleVip.getVisibility() == View.VISIBLE;
            MJLogger.d("TitleGlobalLayoutChange", "adVisible:" + adVisible + " vipVisible: " + vipVisible);
        }
    }

    @Override
    public View contentView() {
        return null;
    }

    @Override
    public void exit() {
    }

    /**
     * 设置surface生命周期
     */
    public void setSurfaceViewPause(boolean pause) {
        // The scene manager is fetched lazily on first use.
        if (mSceneManager == null) {
            mSceneManager = MJSceneManager.getInstance();
        }
        if (pause) {
            mSceneManager.pause();
        } else {
            mSceneManager.restart();
        }
        // After resuming while paused is still set, message 88 re-checks one second later;
        // mHandler must exist by then.
        if (!pause && paused) {
            mHandler.sendEmptyMessageDelayed(88, 1000L);
        }
    }


    public void setTitleAdAlpha(float alpha) {
        // Repeated calls with the same value are skipped. The stored value is the requested alpha,
        // and the image gets its inverse: 0.25 gives 0.75.
        if (mTitleADLastAlpha != alpha) {
            mTitleADLastAlpha = alpha;
            alpha = 1.0f - alpha;
            if (mTitleAdImageView != null) {
                // With a requested alpha of 1 (image alpha 0) the image is always hidden. Any
                // other value is applied only once a drawable wider than 10 px is loaded.
                if (mTitleADLastAlpha == 1.0f || (mTitleAdImageView.getDrawable() != null && mTitleAdImageView.getDrawable().getIntrinsicWidth() > 10)) {
                    mTitleAdImageView.setAlpha(alpha);
                }

            }

        }
    }

    public void setTitleBarAlpha(float alpha) {
        // Skips setTitleAlpha when the alpha has not changed since the last call.
        if (mTitleLastAlpha != alpha) {
            mTitleLastAlpha = alpha;
            setTitleAlpha(alpha);
        }
    }

    private void checkStatusColor(float alpha) {

    }

    @ColorInt
    private int getTextColor(@ColorInt int colorStart, @ColorInt int colorEnd, @FloatRange(from = 0.0, to = 1.0) float ratio) {
        // There is no blending: the end color is used only above 0.93, so a ratio of exactly 0.93
        // still returns colorStart.
        if (ratio > 0.93f) {
            return colorEnd;
        }
        return colorStart;
    }

    /**
     * 设置viewpager可以滚动
     */
    public void setViewPagerScrollEnable(boolean scrollEnable) {
        if (mWeatherLayoutManager != null) {
            mWeatherLayoutManager.setCanScroll(scrollEnable);
        }
    }

    /**
     * Emits on a PublishSubject, so only current subscribers receive the value; nothing is
     * replayed to later ones.
     */
    public void showTitleWithDebounce(boolean visible) {
        mFeedTitleSubject.onNext(visible);
    }

    public void updateAdFromBackground() {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null) {
            MJLogger.d("zdxbgv22", "请求updateWeatherAd " + " 44");
            currentPageView.updateWeatherAd(true);
        }
    }

    /**
     * 展示Banner广告
     */
    public void updateBannerAdView() {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null) {
            currentPageView.showBannerAdData();
        }
    }

    public void updateCurCity() {
        updateCurPageView(getCurrentPageView(), null);
    }

    public void updateCurCity(WeatherUpdater.UPDATE_TYPE type) {
        updateCurPageView(getCurrentPageView(), type);
    }

    /**
     * The page and its data are checked again when the 2.5 s delay ends, not when it is scheduled.
     * Nothing is posted if mHandler is null.
     */
    public void updateCurCityDelay() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WeatherPageView currentPageView = getCurrentPageView();
                    if (currentPageView != null && currentPageView.getPresenter().hasData()) {
                        updateCurCity();
                    }
                }
            }, 2500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFeedTitle(final FeedTitleIconVisibleEvent event) {
        if (event != null && event.isVisible() && mFeedsTitle != null) {
            ImageView feedIconImgView = (ImageView) mFeedsTitle.findViewById(R.id.iv_feed_title_search);
            if (feedIconImgView != null && !TextUtils.isEmpty(event.icon)) {

                feedIconImgView.setVisibility(View.VISIBLE);
                Picasso.get().load(event.icon).into(feedIconImgView);
                // The click jumps with the native_params of the event that set this icon.
                feedIconImgView.setOnClickListener(v -> {
                    EventJumpTool.processJump(
                            2,
                            0,
                            event.native_params);
                });
            }
        }
    }

    public void updateFrontTopView(@NonNull AreaInfo cityInfo) {
        WeatherPageView currentPageView = getCurrentPageView();
        // Only the page currently showing this same city is updated.
        if (currentPageView != null && currentPageView.getCityArea() != null && currentPageView.getCityArea().equals(cityInfo)) {
            currentPageView.updateFrontTopView(cityInfo);
            currentPageView.updateZodiacCard(cityInfo.cityId);
        }
    }

    public void updateTitleAndBg(boolean updateAd) {
        MJLogger.d("zdxbgv22", "请求BBBB");
        updateTitleAd();
        updateTitleOperationEntrance();
        if (updateAd) {
            changeAdBg(true);
        }
    }

    /**
     * 用天气数据中的城市信息刷新标题栏
     *
     * @param event 城市信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarEvent(UpdateTitleBarEvent event) {
        MJLogger.i("TabWeatherFragment", "updateTitleBarEvent:" + event.info);
        Weather currentWeather = WeatherProvider.getInstance().getWeather(event.info);
        // For a location area, the weather's city and street names are copied onto the location
        // area.
        if (event.info.isLocation) {
            AreaInfo areaInfo = getLocationArea();
            if (areaInfo != null) {
                areaInfo.isLocation = true;
                if (currentWeather != null && currentWeather.mDetail != null) {
                    areaInfo.cityName = currentWeather.mDetail.mCityName;
                    areaInfo.streetName = currentWeather.mDetail.mStreetName;
                }
            }
        } else if (currentWeather != null && currentWeather.mDetail != null) {
            AreaInfo info = getCurrentArea(currentAreaIndex);
            // For other areas, the name is copied only when the area at currentAreaIndex has the
            // weather's city id. mCityId is cast to int for the comparison.
            if (info != null && info.cityId == (int) currentWeather.mDetail.mCityId) {
                info.cityName = currentWeather.mDetail.mCityName;
            }
        }

        updateTitleBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarStateEvent(UpdateCityStateEvent event) {
        MJLogger.i("TabWeatherFragment", "updateTitleBarStateEvent:" + event);
        setCityState(event.cityInfo, event.mCityState);
    }

    public void updateWeatherCard(boolean updateSnowCard) {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            weatherPageView.updateWeatherCard(MJAreaManager.getCurrentArea(), updateSnowCard);
        }
    }

    public void setCityState(AreaInfo cityInfo, CITY_STATE state) {
        MJLogger.i("TabWeatherFragment", "setCityState cityInfo:" + cityInfo + ", CITY_STATE:" + state);
        if (state == null || cityInfo == null) {
            return;
        }

        // One state per cache key; a later state for the same area replaces the earlier one.
        mCityStates.put(cityInfo.getCacheKey(), state);

        // SUCCESS is shown for 3 s, then 988 resets it to NORMAL. mHandler must already exist,
        // because it is used without a null check.
        if (state == CITY_STATE.SUCCESS) {
            // 3秒后恢复为普通状态
            Message message = mHandler.obtainMessage(988);
            message.obj = cityInfo;
            mHandler.sendMessageDelayed(message, 3000L);
            MJLogger.i("TabWeatherFragment", "setCityState state=SUCCESS send delay dismiss msg");
        }

        // The title is rebuilt only when the changed area is the one currently shown.
        if (mCurArea != null && mCurArea.equals(cityInfo)) {
            UpdateTitleBarEvent event = new UpdateTitleBarEvent(mCurArea);
            updateTitleBarEvent(event);
        }
    }

    /**
     * Holds the fragment through a SoftReference so queued messages do not keep it alive. Each
     * message returns early once the fragment has been collected.
     */
    private static class MyHandler extends Handler {
        private SoftReference<TabWeatherFragment> fragmentRef;

        public MyHandler(TabWeatherFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TabWeatherFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 91:
                    fragment.unregisterPressureSensor();
                    break;
                case 92:
                    fragment.unregisterPressureSensor();
                    fragment.registerPressureSensor();
                    break;
                // msg.obj must be a Uri. Path segment 1 is parsed as the city id. Segment 3, when
                // present and equal to "93322", sets fromCityMgr.
                case 66:
                    MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
                    Uri reportUri = (Uri) msg.obj;
                    if (reportUri != null) {
                        List<String> paths = reportUri.getPathSegments();
                        if (paths != null && paths.size() > 1) {
                            int cityId = Integer.parseInt(reportUri.getPathSegments().get(1));
                            boolean fromCityMgr = false;
                            if (paths.size() > 3) {
                                fromCityMgr = reportUri.getPathSegments().get(3).equals(String.valueOf(93322));
                            }
                            if (fromCityMgr) {
                                // A change coming from the city manager also re-registers the
                                // pressure sensor one second later (92 unregisters, then
                                // registers).
                                this.sendEmptyMessageDelayed(92, 1000);
                            }
                            AreaInfo info = MJAreaManager.getCurrentArea();
                            // A location area matches any city-manager change, whatever its id.
                            // Other areas must match the parsed city id.
                            if (info != null && (cityId == info.cityId || (info.isLocation && fromCityMgr))) {
                                fragment.changeSceneByEvent(fragment.getCurrentIndex());
                                // Pending 77 and 55 are cancelled before being reposted. A burst
                                // of data changes then yields one background change at 1 s and one
                                // notify start at 1.5 s.
                                this.removeMessages(77);
                                this.removeMessages(55);
                                Message message = this.obtainMessage(77);
                                // arg2 is left at 0, so case 77 refreshes the ad. Only case 33
                                // sets arg2 to 2.
                                message.arg1 = 0;
                                sendMessageDelayed(message, 1000);
                                this.sendEmptyMessageDelayed(55, 1500L);
                                Weather weather = WeatherProvider.getInstance().getWeather(info);
                                if (weather != null && weather.mDetail != null) {
                                    fragment.mIsDay = weather.mDetail.isDay();
                                }
                                WeatherPageView pageView = fragment.getCurrentPageView();
                                if (pageView != null && pageView.getCityArea() != null && (cityId == pageView.getCityArea().cityId || (
                                        pageView.getCityArea().isLocation && fromCityMgr))) {
                                    pageView.getPresenter().loadWeatherData();
                                    pageView.getPresenter().syncPushToken();
                                }
                            } else {
                                MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
                            }
                        }
                    }
                    break;
                // Does nothing until case 98 has set mNotificationInitialized. A 55 that arrives
                // earlier is dropped, not deferred.
                case 55:
                    if (fragment.mNotificationInitialized && fragment.getActivity() != null) {
                        NotifyPreference pref = NotifyPreference.getInstance(fragment.getActivity());
                        if (pref != null && pref.getNotifySwitch()) {
                            MJLogger.d("TabWeatherFragment", "handleMessage: startNotify");
                            NotifyService.startNotify(fragment.getActivity());
                        }
                    }
                    break;
                case 96:
                    AvatarSkin.getInstance().forceFinisKaichang();
                    break;
                case 97:
                    MJLogger.i("avatarskin", "handle message");
                    break;
                case 94:
                    fragment.eventMainPage();
                    break;
                case 93:
                    fragment.mScreenMonitor.addCaptureFunction(fragment);
                    break;
                case 98: {
                    if (fragment.getActivity() == null) {
                        break;
                    }
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                    NotifyPreference notifyPreference =
                            NotifyPreference.getInstance(fragment.getActivity());

                    // 迁移旧版通知栏设置
                    if (notifyPreference != null && notifyPreference.needTransfer()) {
                        notifyPreference.setNotifySwitch(preferences.getBoolean("setting_personality_widget_switch", true));
                        notifyPreference.setExtendEnable(preferences.getBoolean("setting_personality_widget_extend", false));
                        notifyPreference.setTextColor(preferences.getInt("setting_personality_widget_font_color", 0));
                        notifyPreference.setBackgroundColor(preferences.getInt("setting_personality_widget_background_color", 0));
                        notifyPreference.setNeedTransfer(false);
                        // Pushes the migrated switch to the auto-update settings so both stores
                        // agree.
                        AutoUpdateManager.updateNotifySetting(notifyPreference.getNotifySwitch());
                    }
                    if (notifyPreference != null && notifyPreference.getNotifySwitch()) {
                        NotifyService.startNotify(fragment.getActivity());
                    }

                    // Set only here, which enables case 55 from now on.
                    fragment.mNotificationInitialized = true;
                }
                break;
                case 99: {
                    if (fragment.getActivity() == null) {
                        break;
                    }
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                    if (new DefaultPrefer().getUserControlFPS() && preferences.getBoolean("setting_develop_console_fps_off", false)) {
                        // If the meter cannot be shown, the preference is cleared so the next 99
                        // does not try again.
                        if (!FPSMeter.create().show(fragment.getActivity())) {
                            preferences.edit().putBoolean("setting_develop_console_fps_off", false).apply();
                        }
                    }
                }
                break;
                case 77:
                    boolean needRefreshAd = true;
                    // arg2 == 2 (sent by case 33 on a city change) switches the background without
                    // refreshing the ad.
                    if (msg.arg2 == 2) {
                        needRefreshAd = false;
                    }
                    MJLogger.d("zdxbgv22", "请求AAAA");
                    fragment.changeAdBg(needRefreshAd);
                    break;
                // Posted one second after a resume while paused is still true; the scene is paused
                // again if the fragment is still paused.
                case 88:
                    if (fragment.paused) {
                        MJSceneManager.getInstance().pause();
                    }
                    break;
                // On a city change the background switch is sent at once, rather than after the 1
                // s used for data changes, and the notification restarts after 1.5 s.
                case 33:
                    MJLogger.d("TabWeatherFragment", "handleMessage: HANDLER_CITY_CHANGE");
                    this.removeMessages(55);
                    this.removeMessages(77);
                    Message message = this.obtainMessage(77);
                    message.arg1 = 1;
                    message.arg2 = 2;
                    this.sendMessage(message);
                    this.sendEmptyMessageDelayed(55, 1500L);
                    break;
                case 95:
                    DeviceIDManager.INSTANCE.shumeng(null);
                    break;
                // The end of the SUCCESS cycle started in setCityState. Passing NORMAL does not
                // schedule another 988, so this does not loop.
                case 988:
                    MJLogger.i("TabWeatherFragment", "message UPDATE_CITY_STATE_TO_NORMAL");
                    AreaInfo areaInfo = (AreaInfo) msg.obj;
                    fragment.setCityState(areaInfo, CITY_STATE.NORMAL);
                    break;
                default:
                    break;
            }
        }
    }

    public void weatherTabClick(boolean isFromSwitch, WeatherUpdater.UPDATE_TYPE type) {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView == null) {
            return;
        }
        pageView.eventFeedbackEntranceShow();
        // Non-location areas, and location areas with a location permission, take the full click
        // path. A location area without the permission only scrolls to top and refreshes.
        if (mCurArea == null || !mCurArea.isLocation) {
            weatherTabClickPermission(isFromSwitch, pageView, type);
        } else {
            if (getContext() != null && EasyPermissions.hasPermissions(getContext(), LOCATION_GROUP)) {
                weatherTabClickPermission(isFromSwitch, pageView, type);
            } else {
                pageView.scrollToTop(isFromSwitch);
                updateCurPageView(pageView, type);
            }
        }
        getCurrentPageView().checkFeeds();

        // Each click without storage permission is counted; the dialog manager decides when the
        // request (code 330) is shown, and each showing is recorded.
        if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP)) {
            StoragePermissionDialogManager.INSTANCE.recordWeatherTabClick();
            if (StoragePermissionDialogManager.INSTANCE.shouldShowStoragePermissionDialog()) {
                EasyPermissions.requestPermissions(this,
                        DeviceTool.getStringById(R.string.need_storage_permission),
                        DeviceTool.getStringById(R.string.we_need_storage_permission_content),
                        android.R.string.ok,
                        android.R.string.cancel,
                        330,
                        false,
                        STORAGE_GROUP);
                StoragePermissionDialogManager.INSTANCE.recordStorageDialogShow();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
            }

        }
    }

    /**
     * Carries one pressure reading and its city id until a fresh location is available.
     */
    private class PressureSensorEventRunnable implements Runnable {

        private float pressure;
        private long cityId;
        private int retryCount;

        public PressureSensorEventRunnable(float pressure, long cityId) {
            this.pressure = pressure;
            this.cityId = cityId;
        }

        @Override
        public void run() {
            // While the stored location is stale (135 s threshold, 135000 ms), this runnable
            // reposts itself every 5 s. retryCount starts at 0, so it runs at 0, 5, 10 and 15 s.
            // It gives up on the fourth stale check, when retryCount is 3.
            if (HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(),
                    MJLocationSource.MOJI_V3_LOCATION,
                    135 * 1000L)) {
                MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not ready for city:" +
                        cityId + ", with:" + retryCount + " times");
                if (retryCount > 2) {
                    return;
                }
                retryCount++;
                // Reposting this same instance keeps retryCount across attempts.
                mHandler.postDelayed(this, 5000);
            } else {
                MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                        MJLocationSource.AMAP_LOCATION);
                // The pressure event is reported only with a successful AMap history location;
                // otherwise it is only logged.
                if (location != null && LocationUtil.isAmapSuccess(location)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_AIR_PRESSURE,
                            String.valueOf(pressure),
                            EventParams.getProperty(Double.valueOf(location.getLongitude()),
                                    Double.valueOf(location.getLatitude()), Long.valueOf(cityId)));
                } else {
                    MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not valid for city:" + cityId);
                }
            }
        }
    }
}
