/*
 * Runs the weather tab for one area. It keeps the area set by onInitData and refreshes that area's
 * weather through WeatherUpdater, checking location permission first when the area is a location
 * area. It turns the cached Weather into an ordered list of cards for the view. Refresh results
 * return through a WeatherUpdateListener whose callbacks set the tab's city state, send error
 * codes to the view and may have the tab fragment rebuild its weather card. EventBus delivery is
 * active from onAttachView to onDetachView, and two flags carry a deferred permission request and
 * a one-shot banner ad across calls.
 */
package com.dradenix.mjweather.weather;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.event.EventAqiValueIsDifferent;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjpersonalmodule.data.IndexCard;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainActivityViewModel;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.entity.Days40Card;
import com.dradenix.mjweather.weather.entity.FlipperCard;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.newliveview.weathertab.WeatherLiveViewCard;
import com.dradenix.newliveview.weathertab.WeatherLiveViewViewModule;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.zodiac.entrance.ZodiacDataManager;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several methods cast mView to WeatherPageView, so the IWeatherPageView given to the constructor
 * must be that class or those calls throw ClassCastException.
 */
public class WeatherPagePresenter extends BasePresenter<DefaultApi, IWeatherPageView> {
    /**
     * Passed together to EasyPermissions.hasPermissions before a location area may refresh.
     */
    public static final String LOCATION_GROUP[] = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Area whose weather is loaded, refreshed and synced. Only onInitData sets it, and it stays
     * null until then.
     */
    private AreaInfo currentArea;
    /**
     * Lazily found by getTabWeatherFragment and kept once found. A null lookup is not stored, so
     * later calls retry the lookup.
     */
    private TabWeatherFragment tabWeatherFragment;
    /**
     * Cached in the same way by getMainFragment.
     */
    private MainFragment mainFragment;
    /**
     * Set only by refreshWeatherWithPermission when it defers the prompt. It is cleared by
     * eventAddAreaWeather, so one deferral gives at most one prompt.
     */
    private boolean locationPermissionPending;  //等收到ShowLocationDialogInNeedEvent后再请求定位权限
    /**
     * Starts true, so the first successful loadWeatherData shows the banner ad. After that,
     * showBannerAd does nothing.
     */
    private boolean bannerAdPending = true;
    /**
     * Set by updateWeatherCardWait4WeatherUpdate and cleared by checkUpdateWeatherCard after the
     * next refresh result. A failure with error code 9 returns before that check, so the flag
     * survives it.
     */
    private boolean waitingWeatherUpdate = false;

    public WeatherPagePresenter(IWeatherPageView iView) {
        super(iView);
    }

    /**
     * Schedules refreshWeatherWithPermission through the view's postDelayed, with delay in
     * milliseconds. The cast requires mView to be a WeatherPageView.
     */
    public void doRefreshDelay(final boolean showLocationDialog, final WeatherUpdater
            .UPDATE_TYPE type, long delay) {
        ((WeatherPageView) mView).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The arguments are captured as finals, so the delayed run uses the values from
                // the time of the call, not later ones.
                refreshWeatherWithPermission(showLocationDialog, type);
            }
        }, delay);
    }

    /**
     * Delivered on the main thread. It acts only while a deferred permission request is pending.
     * Clearing the flag before prompting means repeated events prompt only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(ShowLocationDialogInNeedEvent event) {
        if (locationPermissionPending) {
            locationPermissionPending = false;
            mView.handleLocationPermission();
        }
    }

    /**
     * Any EventAqiValueIsDifferent starts a refresh with a null type. With null,
     * checkUpdateWeatherCard rebuilds the weather card only if waitingWeatherUpdate is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogoutSuccess(EventAqiValueIsDifferent event) {
        executeRefresh(null);
    }

    public AreaInfo getCurrentCityArea() {
        return currentArea;
    }

    /**
     * Returns null when no view is attached instead of calling through a null mView.
     */
    public ListView getListView() {
        if (mView == null) {
            return null;
        }
        return mView.getListView();
    }

    /**
     * Finds the MainFragment tagged "main_fragment" in the activity's support fragment manager.
     * The activity must be a MainActivity or the cast throws, and a null activity yields null. The
     * empty branch simply returns the cached fragment.
     */
    public MainFragment getMainFragment(Activity activity) {
        if (mainFragment != null) {

        } else {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity != null) {
                mainFragment = (MainFragment) ((MainActivity) activity).getSupportFragmentManager()
                        .findFragmentByTag
                                ("main_fragment");
            }
        }
        return mainFragment;
    }

    /**
     * Resolves in two steps: it gets the main fragment first, then searches that fragment's child
     * fragment manager, using the weather tab's id as the tag.
     */
    public TabWeatherFragment getTabWeatherFragment(Activity activity) {
        if (tabWeatherFragment != null) {

        } else {
            Fragment mainFragment = getMainFragment(activity);
            if (mainFragment != null) {
                tabWeatherFragment = (TabWeatherFragment) mainFragment.getChildFragmentManager()
                        .findFragmentByTag(
                                TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }
        return tabWeatherFragment;
    }

    /**
     * Reads the provider's stored weather for currentArea. It starts no update.
     */
    public Weather getWeatherData() {
        return WeatherProvider.getInstance().getWeather(currentArea);
    }

    /**
     * Delegates straight to the view, so it needs an attached view.
     */
    public boolean hasData() {
        return mView.weatherUIHasData();
    }

    /**
     * Builds the cards in a fixed order: main weather, flipper, ad, 24-hour forecast, ad, 15-day
     * forecast, optional 40-day, middle ad, index, bottom ad, and optional live view. It returns
     * false before touching the view when there is no cached weather, no detail, or no view. It
     * returns true after the list is shown.
     */
    public boolean loadWeatherData() {
        List<BaseCard> card = new ArrayList<>();
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);

        // A Weather without mDetail counts as empty, because every card below reads from mDetail.
        boolean hasNoData = weather == null || weather.mDetail == null;

        MJLogger.i("WeatherPagePresenter", currentArea + " has data " + !hasNoData);

        if (hasNoData) {
            return false;
        }
        // Cast to int once and reused for the non-location area lookup, the 15-day card and the
        // zodiac event position.
        int cityId = (int) weather.mDetail.mCityId;
        if (mView == null) {
            MJLogger.e("WeatherPagePresenter", "mView is null");
            return false;
        }

        //天气卡
        AreaInfo cur;
        // Location weather is shown against the manager's location area. Other weather is shown
        // against the stored area with the same city id.
        if (weather.isLocation()) {
            cur = MJAreaManager.getLocationArea();
            //定位城市尚无cityId时，用天气数据中的cityId补全
            if (cur != null && cur.cityId < 0 && cur.equals(MJAreaManager.getCurrentArea())) {
                cur.cityId = (int) weather.mDetail.mCityId;
                MJAreaManager.setCurrentArea(cur);
            }
        } else {
            cur = MJAreaManager.getNonLocArea(cityId);
        }
        BaseCard detailCard = new MainWeatherCard(weather.mDetail, cur);
        detailCard.card_type = CardType.CONDITION.ordinal();
        card.add(detailCard);
        //头条
        FlipperCard flipperCard = new FlipperCard();
        flipperCard.areaInfo = cur;
        flipperCard.weather = weather;
        flipperCard.card_type = CardType.FLIPPER.ordinal();
        card.add(flipperCard);
        // Sunrise and sunset come from today's forecast day when that index is usable, and from
        // the current condition otherwise. Both stay null when neither exists, and they are shared
        // by the 24-hour and 15-day cards.
        Long sunRise = null;
        Long sunSet = null;
        int todayDefaultIndex = WeatherProvider.getInstance().getTodayIndex(weather);
        ForecastDayList dayList = weather.mDetail.mForecastDayList;
        // The index must lie within the day list. With 15 days, index 1 reads day 1, while index
        // -1 or 15 falls back to mCondition.
        if (todayDefaultIndex >= 0 && dayList != null && !dayList.isEmpty() && dayList.mForecastDay != null && !dayList
                .mForecastDay.isEmpty() &&
                todayDefaultIndex < weather.mDetail.mForecastDayList.mForecastDay.size()) {
            sunRise = weather.mDetail.mForecastDayList.mForecastDay.get(todayDefaultIndex)
                    .mSunRise;
            sunSet = weather.mDetail.mForecastDayList.mForecastDay.get(todayDefaultIndex)
                    .mSunSet;
        } else {
            Condition c = weather.mDetail.mCondition;
            if (c != null) {
                sunRise = c.mSunRise;
                sunSet = weather.mDetail.mCondition.mSunSet;
            }
        }

        //广告位
        WeatherAdCard adCard = new WeatherAdCard();
        adCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
        card.add(adCard);
        //24小时天气预报
        ForecastHourList hourList = weather.mDetail.mForecastHourList;
        // The 24-hour card needs both the list's empty flag to be false and a non-empty
        // mForecastHour.
        if (hourList != null && !hourList.isEmpty()) {
            List<ForecastHourList.ForecastHour> hours = weather.mDetail.mForecastHourList.mForecastHour;
            if (hours != null && !hours.isEmpty()) {
                ForecastDaysCard forecast24HourCard = new ForecastDaysCard();
                forecast24HourCard.card_type = CardType.FORECAST_24_HOURS.ordinal();
                // The card gets a new ForecastHourList with copied fields. addAll copies element
                // references into the card's own list, so later changes to the cached list's
                // membership do not reach the card.
                forecast24HourCard.forecastHourList = new ForecastHourList();
                forecast24HourCard.forecastHourList.mUpdatetime = weather
                        .mDetail.mForecastHourList.mUpdatetime;
                forecast24HourCard.forecastHourList.setEmpty(weather.mDetail.mForecastHourList
                        .isEmpty());
                //noinspection CollectionAddAllCanBeReplacedWithConstructor
                forecast24HourCard.forecastHourList.mForecastHour.addAll
                        (weather.mDetail.mForecastHourList.mForecastHour);
                forecast24HourCard.forecastHourList.mHasAqi = weather
                        .mDetail.mForecastHourList.mHasAqi;
                forecast24HourCard.sunRise = sunRise;
                forecast24HourCard.sunSet = sunSet;
                forecast24HourCard.datatime = weather.mDetail.mTimeStamp;
                forecast24HourCard.timeZone = weather.mDetail.getTimeZone();
                card.add(forecast24HourCard);
            }
        }

        //广告位
        adCard = new WeatherAdCard();
        adCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
        card.add(adCard);
        //15天天气预报
        dayList = weather.mDetail.mForecastDayList;
        // Same two-level check as the hourly list: both the empty flag and the day elements must
        // allow it.
        if (dayList != null && !dayList.isEmpty()) {
            List<ForecastDayList.ForecastDay> days = weather
                    .mDetail.mForecastDayList.mForecastDay;
            if (days != null && !days.isEmpty()) {
                ForecastDaysCard forecast15DaysCard = new ForecastDaysCard();
                forecast15DaysCard.card_type = CardType.FORECAST_15_DAYS.ordinal();
                forecast15DaysCard.cityId = cityId;
                forecast15DaysCard.forecastDayList = new ForecastDayList();
                forecast15DaysCard.forecastDayList.mUpdatetime = weather
                        .mDetail.mForecastDayList.mUpdatetime;
                forecast15DaysCard.forecastDayList.setEmpty(weather
                        .mDetail.mForecastDayList.isEmpty());
                forecast15DaysCard.forecastDayList.mForecastDay.addAll(weather
                        .mDetail.mForecastDayList.mForecastDay);
                forecast15DaysCard.sunRise = sunRise;
                forecast15DaysCard.sunSet = sunSet;
                forecast15DaysCard.datatime = weather.mDetail.mTimeStamp;
                forecast15DaysCard.timeZone = weather.mDetail.getTimeZone();
                card.add(forecast15DaysCard);
            }
        }
        // The 40-day card is added only for Chinese language, country 0, and at least 40 items.
        // Example: 39 items means no card.
        if (ELanguage.CN == SettingCenter.getInstance().getCurrentLanguage()
                && weather.mDetail.country == 0
                && weather.mDetail.mForecastDayList != null
                && weather.mDetail.mForecastDayList.mForecast40 != null
                && weather.mDetail.mForecastDayList.mForecast40.mItems != null
                && weather.mDetail.mForecastDayList.mForecast40.mItems.size() >= 40) {
            Days40Card days40Card = new Days40Card();
            days40Card.forecast40 = weather.mDetail.mForecastDayList.mForecast40;
            card.add(days40Card);
        }

        //广告位
        adCard = new WeatherAdCard();
        adCard.card_type = CardType.MIDDLE_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
        card.add(adCard);

        //生活指数
        IndexCard indexCard = new IndexCard();
        indexCard.areaInfo = cur;
        indexCard.card_type = CardType.INDEX.ordinal();
        card.add(indexCard);

        //广告位
        adCard = new WeatherAdCard();
        adCard.card_type = CardType.BOTTOM_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
        card.add(adCard);

        // The live view card is added only when the weather tab fragment is found and attached to
        // an activity. Its view model is scoped to that fragment through ViewModelProviders, so
        // repeated loads get the same instance.
        Fragment fragment = getTabWeatherFragment(((WeatherPageView) mView).getActivity());

        if (fragment != null && fragment.getActivity() != null) {
            WeatherLiveViewCard weatherLiveViewCard = new WeatherLiveViewCard();
            weatherLiveViewCard.card_type = CardType.WEATHER_LIVE_VIEW.ordinal();
            weatherLiveViewCard.setCityInfo(currentArea);
            weatherLiveViewCard.setModule(ViewModelProviders.of(fragment).get(WeatherLiveViewViewModule.class));
            weatherLiveViewCard.setFragment(fragment);
            card.add(weatherLiveViewCard);
        }

        // The full list is handed over at once, and only then is the content view shown.
        mView.showWeatherData(card);
        mView.showContentView();
        // Matches the enum name against "CN". The zodiac card is updated only when this city's
        // main-zodiac operation event has entrance_name "1" and the zodiac list comes back
        // non-empty. That callback may run after this method returns.
        if ("CN".equals(SettingCenter.getInstance().getCurrentLanguage().name())) {
            OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_ZODIAC));
            if (event != null && "1".equals(event.entrance_name)) {
                ZodiacDataManager.instance().getList((list) -> {
                    if (list != null && !list.isEmpty()) {
                        mView.updateZodiacCard(cityId);
                    }
                });
            }
        }

        //当前区域与天气数据的区域一致时，通知标题栏更新
        if (currentArea != null && currentArea.equals(MJAreaManager.getCurrentArea())) {
            EventBus.getDefault().post(new UpdateTitleBarEvent(currentArea));
        }
        // Runs the area write-back and scene switch on a pool thread, then shows the banner ad on
        // the first successful load only.
        updateAreaFromWeather(weather);

        showBannerAd();
        return true;
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is guarded. A
     * re-attach therefore leaves exactly one registration.
     */
    @Override
    public void onAttachView() {
        super.onAttachView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        MJLogger.d("WeatherPagePresenter", "onCreate");
    }

    /**
     * Pairs with onAttachView, so subscriber methods stop receiving events once the view detaches.
     */
    @Override
    public void onDetachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Must run before any load or refresh, because refreshWeatherWithPermission reads
     * currentArea.isLocation without a null check.
     */
    public void onInitData(AreaInfo info) {
        currentArea = info;
        MJLogger.d("TestCityIdAdded", " areaInfo = " + info);
    }

    /**
     * Returns early when the start count minus the stop count is zero or less; for example, 5
     * starts and 5 stops gives 0. It also returns when there is no cached weather or the weather
     * is not location weather. Otherwise it pushes the token with that weather.
     */
    public void syncPushToken() {
        if (ActivityLifePrefer.getInstance().getStartCount() - ActivityLifePrefer.getInstance().getStopCount() <= 0) {
            return;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        if (weather == null || !weather.isLocation()) {
            return;
        }
        MJLogger.i("PushToken", "WeatherPagePresenter");
        PushInfoSynchronous synctask = new PushInfoSynchronous();
        synctask.updatePushToken(weather);
    }

    /**
     * Only sets the flag. The weather card is rebuilt at the next checkUpdateWeatherCard, whatever
     * the update type.
     */
    public void updateWeatherCardWait4WeatherUpdate() {
        waitingWeatherUpdate = true;
    }

    /**
     * When connected, it shows loading if the UI is empty, starts the updater with a listener, and
     * starts foot-step location. When offline, it marks the city NET_UNAVIABLE and, if the UI is
     * still empty after loading is dismissed, shows error 1001. Only the connected branch checks
     * mView for null.
     */
    private void executeRefresh(final WeatherUpdater.UPDATE_TYPE type) {
        MJLogger.i("++++", "executeRefresh");
        if (DeviceTool.isConnected()) {
            if (mView == null) {
                MJLogger.e("WeatherPagePresenter", "mView is null ");
                return;
            }
            if (!mView.weatherUIHasData()) {
                mView.showLoading(DeviceTool.getStringById(R.string.loading));
            }
            WeatherUpdater updater = new WeatherUpdater();
            MJLogger.i("doRefreshWeatherData", " mCurrentArea = " + currentArea + ", type:" + type);
            updater.updateWeather(currentArea, new WeatherUpdateListener() {

                // Marks ACCURACY_LOW and notifies the view only when the fix is flagged low
                // accuracy, WiFi is off, and the view reports the hint not yet shown.
                @Override
                public void onLocated(AreaInfo area, MJLocation mjLocation) {
                    if (mjLocation != null && mjLocation.isLocAccuracyLow() && !DeviceTool.isWifiEnable()
                            && mView != null && !mView.hasAccuracyLowShowed()
                            ) {
                        TabWeatherFragment fragment = tabWeatherFragment != null ? tabWeatherFragment : getTabWeatherFragment(((WeatherPageView) mView).getActivity());
                        if (fragment != null) {
                            fragment.setCityState(getCurrentCityArea(), CITY_STATE.ACCURACY_LOW);
                        }
                        notifyLocationWifiClosed(false);
                    }
                }

                // The list argument is never read. onFailure calls this method with null for error
                // code 3.
                @Override
                public void onSuccess(List<Weather> weatherDataList, Result result) {

                    MJLogger.i("doRefreshWeatherData", " on Success:" + currentArea);
                    mView.showContentView();
                    checkUpdateWeatherCard(type);
                    showPendingDialog();

                }

                @Override
                public void onFailure(List<AreaInfo> failedAreas, Result result) {
                    MJLogger.i("doRefreshWeatherData", " onFailure = " + Arrays.toString
                            (failedAreas == null ? null : failedAreas.toArray()) + ", errCode:" + result);
                    // Only the first failed area's error code is used. A null or empty list passes
                    // a null area to getErrorCode.
                    final AreaInfo area = failedAreas == null || failedAreas.isEmpty() ? null : failedAreas.get(0);
                    // Code 3 takes the success path, including showing content, checking the
                    // weather card, and showing the pending dialog.
                    if (result.getErrorCode(area) == 3) {
                        onSuccess(null, result);
                        return;
                    }

                    TabWeatherFragment tabWeatherFragment = WeatherPagePresenter.this.tabWeatherFragment != null ? WeatherPagePresenter.this.tabWeatherFragment : getTabWeatherFragment(((WeatherPageView) mView).getActivity());

                    //wifi
                    if (((result.getErrorCode(area) == 14) || (result.getErrorCode(area) == 2)) && !DeviceTool.isWifiEnable()) {
                        if (tabWeatherFragment != null) {
                            tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_FAIL);
                            mView.dealLocationError(2);
                        }
                        notifyLocationWifiClosed(true);
                    } else {
                        // Code 9 returns at once, skipping the loading handling and
                        // checkUpdateWeatherCard. Every other code continues below after its case.
                        switch (result.getErrorCode(area)) {
                            case 9: {
                                return;
                            }
                            case 2: {
                                if (tabWeatherFragment != null) {
                                    tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_FAIL);
                                    mView.dealLocationError(2);
                                }
                                break;
                            }
                            case 7: {
                                if (tabWeatherFragment != null) {
                                    tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.PERMISSION_FAIL);
                                    mView.dealLocationError(7);
                                }
                                // Called even when no tab fragment was found, unlike the state and
                                // error calls above it.
                                notifyNoLocationPermission();
                                break;
                            }
                            case 14: {
                                if (tabWeatherFragment != null) {
                                    tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_CLOSE);
                                    mView.dealLocationError(14);
                                }
                                // Notifies the view through locationClosed, whether or not the
                                // fragment was found.
                                checkApi();
                                break;
                            }

                            default:
                                break;
                        }
                    }

                    // With data already shown, only the content view is restored. Without data,
                    // the error is chosen after the loading dialog closes.
                    if (mView.weatherUIHasData()) {
                        mView.showContentView();
                    } else {
                        mView.hideLoading(new ILoadingCallback() {
                            @Override
                            public void onDialogDismiss() {
                                // Checked again inside the callback, because the callback runs
                                // when the dialog closes, not when hideLoading is called.
                                if (mView.weatherUIHasData()) {
                                    //当前城市已有数据时不再提示错误
                                    return;
                                }
                                MJLogger.i("doRefreshWeatherData", "onDialogDismiss errorCode:" + result.getErrorCode(area));
                                // Code 15 maps to exception 602, code 17 to 603, and every other
                                // code to 198.
                                if (result.getErrorCode(area) == 15) {
                                    mView.dealRequestError(new MJException(602));
                                } else if (result.getErrorCode(area) != 17) {
                                    mView
                                            .dealRequestError(new MJException(198));
                                } else {
                                    mView
                                            .dealRequestError(new MJException(603));
                                }
                            }
                        });
                    }
                    // Reached for every failure except code 9. Code 3 reaches the check through
                    // onSuccess instead.
                    checkUpdateWeatherCard(type);
                }

            }, type);
            // Starts right after updateWeather is called, not after its result. It needs
            // mView.getFragmentActivity for the view-model scope.
            ViewModelProviders.of(mView.getFragmentActivity()).get(MainActivityViewModel.class).mFootStepManager.startLocationForFootStep();
        } else {
            // Offline path. It uses the cached fragment or looks it up, and it casts mView without
            // a null check.
            TabWeatherFragment fragment = tabWeatherFragment != null ? tabWeatherFragment : getTabWeatherFragment(((WeatherPageView) mView).getActivity());
            if (fragment != null) {
                fragment.setCityState(getCurrentCityArea(), CITY_STATE.NET_UNAVIABLE);
            }

            if (!mView.weatherUIHasData()) {
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        if (!mView.weatherUIHasData()) {
                            //当前城市仍无数据时提示无网络
                            mView.dealRequestError(new MJException(1001));
                        }
                    }

                });
            }
        }

    }

    /**
     * Null-safe; runs after a successful refresh.
     */
    private void showPendingDialog() {
        if (mView != null) {
            mView.notifyDialog();
        }
    }

    /**
     * The flag is cleared before the view check, so the ad is attempted once even if no view was
     * attached then.
     */
    private void showBannerAd() {
        if (bannerAdPending) {
            bannerAdPending = false;
            if (mView != null) {
                mView.showBannerAdData();
            }
        }

    }

    /**
     * Supplies the presenter's API instance to BasePresenter.
     */
    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }

    /**
     * 检查定位权限
     * 1. 非定位城市或有权限： executeRefresh
     * 2. 没有权限：showLocationDialog为false时直接请求权限，
     *    否则等待ShowLocationDialogInNeedEvent再请求，并显示权限错误
     *
     * @param showLocationDialog 为true时推迟请求定位权限
     * @param type               更新类型
     */
    void refreshWeatherWithPermission(boolean showLocationDialog, WeatherUpdater.UPDATE_TYPE type) {
        // Non-location areas refresh directly. Location areas refresh only with both permissions
        // granted; otherwise they prompt now or defer the prompt.
        if (currentArea.isLocation) {//定位城市区域更新
            MJLogger.d("TmpTest2", "doRefresh:mCurrentArea isLocation    areaInfo =  " + currentArea);
            if (EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
                executeRefresh(type);
            } else if (!showLocationDialog) {
                // With showLocationDialog false, the view handles the permission prompt
                // immediately, and no error state is set.
                mView.handleLocationPermission();
            } else {
                // Deferred case: the flag waits for ShowLocationDialogInNeedEvent. Only the cached
                // fragment gets PERMISSION_FAIL, with no lookup, and error 7 is shown right away.
                locationPermissionPending = true;
                TabWeatherFragment fragment = tabWeatherFragment;
                if (fragment != null) {
                    fragment.setCityState(getCurrentCityArea(), CITY_STATE.PERMISSION_FAIL);
                }
                mView.dealLocationError(7);
            }

        } else {
            executeRefresh(type);
        }
    }

    /**
     * The weather is bound to the task through build before it is queued on the pool at REAL_TIME
     * priority, so run sees the value given to this call.
     */
    private void updateAreaFromWeather(Weather data) {
        Runnable runnable = new Runnable() {

            private Weather weatherData;

            public Runnable build(Weather w) {
                weatherData = w;
                return this;
            }

            @Override
            public void run() {
                if (weatherData != null && weatherData.mDetail != null) {
                    AreaInfo tempArea = null;

                    // A new AreaInfo is built from the detail, with the current time in
                    // milliseconds as a string timestamp and isLocation true, and passed to
                    // updateAreaInfo.
                    if (weatherData.isLocation()) {//更新定位地区
                        tempArea = new AreaInfo();
                        tempArea.cityId = (int) weatherData.mDetail.mCityId;
                        tempArea.cityName = weatherData.mDetail.mCityName;
                        tempArea.streetName = weatherData.mDetail.mStreetName;
                        tempArea.timestamp = System.currentTimeMillis() + "";
                        tempArea.isLocation = true;
                        MJAreaManager.updateAreaInfo(tempArea);
                    } else {//更新城市名
                        tempArea = MJAreaManager.getNonLocArea((int) weatherData.mDetail.mCityId);
                        // A stored non-location area is rewritten only when its name differs from
                        // the weather's name. Its cityName must be non-null, because equals is
                        // called on it.
                        if (tempArea != null && !tempArea.cityName.equals(weatherData.mDetail.mCityName)) {
                            tempArea.cityName = weatherData.mDetail.mCityName;
                            MJAreaManager.updateAreaInfo(tempArea);
                        }
                    }

                    // The scene and avatar change only when the updated area equals the current
                    // area and the weather has a condition. The condition's icon id and the day
                    // flag select the scene.
                    if (tempArea != null && tempArea.equals(MJAreaManager.getCurrentArea())
                            && weatherData.mDetail.mCondition != null) {
                        //更新天气情景
                        int weatherID = weatherData.mDetail.mCondition.mIcon;
                        boolean isDay = weatherData.mDetail.isDay();
                        MJLogger.i("SwitchScreen", "changeWeatherScene: " + tempArea.toString() + "; iconID = " + weatherID + "; day = " + isDay);
                        MJSceneManager.getInstance().switchScreen(weatherID, isDay);
                        MJSceneManager.getInstance().loadAssetsAsync(tempArea, weatherID, isDay, weatherData.mDetail.mAvatar);

                    /*-----换肤操作-----*/
                        AvatarSkin.getInstance().showAvatar();
                        // The skin is changed after showAvatar, and the tab's avatar view is then
                        // told about the area. That lookup casts getContext to Activity.
                        AvatarSkin.getInstance().changeAvatarSkin(false);
                        ((TabAvatarView) getTabWeatherFragment((Activity) getContext()).getAvatarView()).onTabChanged(tempArea);
                    }
                }
            }

        }.build(data);

        MJPools.executeWithMJThreadPool(runnable, ThreadType.NORMAL_THREAD, ThreadPriority.REAL_TIME);
    }

    /**
     * Rebuilds the tab's weather card when the flag is set or the type is START_APP or
     * CHANGE_CITY. Example: a null type with the flag unset does nothing. The flag is cleared only
     * inside the branch.
     */
    private void checkUpdateWeatherCard(WeatherUpdater.UPDATE_TYPE type) {
        MJLogger.i("WeatherPagePresenter", "checkUpdateWeatherCard type:" + type + ", updateWeatherCardWait4WeatherUpdate:" + waitingWeatherUpdate);
        if (waitingWeatherUpdate || (type != null && (type == WeatherUpdater.UPDATE_TYPE.START_APP || type == WeatherUpdater.UPDATE_TYPE.CHANGE_CITY))) {
            if (tabWeatherFragment == null) {
                tabWeatherFragment = getTabWeatherFragment((Activity) ((WeatherPageView) mView).getContext());
            }
            if (tabWeatherFragment != null) {
                tabWeatherFragment.updateWeatherCard(false);
            }
            waitingWeatherUpdate = false;
        }
    }

    /**
     * Null-safe; used for code 7 when WiFi is on.
     */
    private void notifyNoLocationPermission() {
        if (mView != null) {
            mView.noLocationPerm();
        }
    }

    /**
     * Null-safe; used for code 14 when WiFi is on, and tells the view through locationClosed.
     */
    private void checkApi() {
        if (mView != null) {
            mView.locationClosed();
        }
    }

    /**
     * Null-safe. It receives true from the WiFi-off failure branch and false from the low-accuracy
     * onLocated branch.
     */
    private void notifyLocationWifiClosed(boolean result) {
        if (mView != null) {
            mView.locationWifiClosed(result);
        }
    }
}
