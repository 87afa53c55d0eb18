/*
 * Builds and drives the first screen of a city's weather page: current temperature and
 * description, humidity and wind, the AQI ball, the alert flipper, the short-term rain curve or
 * its text entry, the avatar with its window layer, the two-day forecast and several feed ad
 * slots. Data arrives through onBindViewData. When nothing was bound yet, onAttachedToWindow binds
 * the current area instead, and refreshData then runs the update methods in a fixed order, with
 * rain curve points built on a background task. The flags hasShortData, rainShortShown and
 * shortTypeRainy are set first by updateShortState and then read by the margin, banner, ad
 * visibility and click-report code. EventBus, the LiveData size observers and the lifecycle
 * observer are added on attach and removed on detach, and ad exposures go through
 * recordAdPositionShow from the ad callbacks.
 */
package com.dradenix.mjweather.weather.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.base.enums.ShortTimeCastEnmu;
import com.dradenix.base.shorttime.entity.ShortCurveDataPoint;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.control.AvatarAdComCardCallBack;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonMergeRequest;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import static com.dradenix.mjad.util.AdDispatcher.getMojiAdPosition;

import com.dradenix.mjad.util.AdMainThread;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.aqi.view.AQIBall;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarAdCardResumeEvent;
import com.dradenix.mjweather.assshop.event.AvatarSuitChangeEvent;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarManager;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.shorttime.view.ShortTimeCurveView;
import com.dradenix.mjweather.shorttime.view.ShortTimeRainDropDrawView;
import com.dradenix.mjweather.voice.PlayerUtil;
import com.dradenix.mjweather.voice.VoiceAnimationEvent;
import com.dradenix.mjweather.voice.VoicePlayer;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.avatar.AvatarBridge;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.PageAvatarView;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.event.ChangeAssistPropsAdvert;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.mjweather.weather.event.ChangeCurCityEvent;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.router.MJRouter;
import com.dradenix.share.ShareImageManager;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarTouchListener;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.screen.SensorHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;


/**
 * Acts as click and long-click listener for its own children and receives avatar-list and avatar
 * ad card callbacks. It also supplies MainConditionView with click routing and its minimum width,
 * and follows the host activity's pause and resume as a LifecycleObserver.
 */
public class WeatherAndShortView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
        WeatherAvatarListViewListener, AvatarAdComCardCallBack, MainConditionView.RoundClickListener,
        MainConditionView.WidthCallback, LifecycleObserver {

    private TopRightViewPresenter topRightPresenter;
    private TextView weatherDesText;
    /**
     * Stub for the no-rain short forecast text entry; inflateShortCurveText replaces it on first
     * use and keeps the result in shortTextView.
     */
    private ViewStub shortCurveTextStub;

    private MainConditionView mainConditionView;
    FeedAdView conditionTitleAd;
    private TextView weatherInfoText;

    /**
     * Found in bindViews and may be absent from the layout, so every use checks for null.
     */
    @Nullable
    private MainLeftBannerView leftBannerView;
    private ViewGroup mainConditionGroup;
    private CacheViewControlManager cacheViewControlManager;
    private AvatarView avatarView;
    private View avatarPlaceHolder;
    /**
     * recordAdPositionShow maps warnUnderAd to the POS_SHARE_ENTRANCE position and liveWizardAd to
     * POS_LIVE_WIZARD.
     */
    private FeedAdView warnUnderAd, liveWizardAd;
    /**
     * Set by loadAllAds. updateAvatarsForArea starts the ad requests only while this is false, so
     * rebinding the same page does not request them again.
     */
    private boolean adsLoaded;
    /**
     * While true, recordAdPositionShow counts any visible ad as shown without checking its screen
     * position. recordAdShow clears it before recording the slots.
     */
    private boolean needAdShowRecord = true;
    private TextView humidityText;
    private TextView windDirText;
    private TextView windLevelText;

    /**
     * True when the detail carries short forecast data that may be shown: mHasShort is 1,
     * mShortData exists and the app language is Chinese. Set by updateShortState.
     */
    boolean hasShortData = false;

    private TextView testSceneText;
    private View humidityIcon;
    /**
     * Set when the short data type is 2 or 3. It selects the rain drop animation style and the "3"
     * value in banner reports.
     */
    private boolean shortTypeRainy = false;
    private ShortTimeCurveView shortTimeCurve;
    private ShortTimeRainDropDrawView rainDropView;
    private TextView shortBannerText;
    /**
     * True when the rain curve is the chosen short forecast entry. While set, the voice ads, the
     * title ad and the weather icon ad stay hidden.
     */
    boolean rainShortShown = false;
    private LottieAnimationView shortIconAnim;
    private View humidityDivider;
    private AreaInfo areaInfo;
    private RelativeLayout windowLayout;
    @Nullable
    private MainWarnView warnView;
    private FeedAdView weatherIconAd;
    /**
     * Pixel sizes for the temperature text; the small one is used when the formatted text has four
     * or more characters.
     */
    private int tempTextSizeLarge, tempTextSizeSmall;
    /**
     * Stub for the rain curve layout, inflated at most once by inflateShortBanner.
     */
    private ViewStub shortCurveStub;
    private boolean isLocationCity;
    private ViewStub aqiAreaStub;
    private TwoDaysForecastView twoDaysForecast;
    private LinearLayout conditionLayout, rightIconsLayout;
    private RelativeLayout shortBannerLayout;
    /**
     * True when short data exists but the curve cannot be shown. The text entry then shows the
     * default message and runs the arrow loop.
     */
    private boolean shortBannerDefault = false;
    private MainVoiceView voiceView;
    private View shortTextView, rootView;
    private MainAQILayout aqiLayout;
    private TextView aqiValueText, aqiText;
    /**
     * The "Large" value (dimen x13) is applied to descriptions longer than three characters and
     * the "Small" value (dimen x19) to shorter ones.
     */
    private int weatherDesTextSizeSmall, weatherDesTextSizeLarge;
    private FeedAdView voiceAboveAd, voiceUnderAd;
    private AQIBall aqiBall;
    /**
     * False while the avatar outfit-change mode is on; the touch listener set in bindListeners
     * then consumes every touch on this view.
     */
    private boolean scrollEnabled = true;
    private MainFragment mainFragment;
    private TopBannerView topBannerView;
    private TextView pageStatusText;
    private ProcessPrefer processPrefer;
    /**
     * Cached detail of the bound area. onBindViewData replaces it, and getData fills it lazily
     * from WeatherProvider while it is still null.
     */
    private Detail detail;
    /**
     * Nearest ListView ancestor, found and cached by scrollListForAvatar.
     */
    private ListView parentListView;

    /**
     * Re-applies the layout heights whenever the title bar height or the scene height LiveData
     * changes; the same instance is removed on detach.
     */
    private final Observer<Object> titleSizeObserver = o -> updateLayoutHeights();
    /**
     * Reused scratch objects, so exposure checks and getScrollRange allocate nothing on each
     * scroll callback.
     */
    private final Rect globalVisibleRect = new Rect();
    private final int[] locationBuffer = new int[2];
    private final int[] scrollRangeBuffer = new int[2];

    public WeatherAndShortView(Context context) {
        super(context);
        initViews(context);
    }

    public WeatherAndShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeatherAndShortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Returns when the curve layout has not been inflated, since updateShortCurve would have
     * nowhere to put the points. Otherwise it builds the points on a CPU thread.
     */
    private void loadShortData() {
        if (shortTimeCurve == null) {
            return;
        }
        LoadShortDataTask loadShortDataTask = new LoadShortDataTask();
        loadShortDataTask.execute(ThreadType.CPU_THREAD);
    }

    /**
     * Converts the radar percent list into curve points off the main thread and hands them, with
     * the banner text, to updateShortCurve on completion. The bannerText field is written in
     * doInBackground and read in onPostExecute, so each task instance carries its own text.
     */
    private class LoadShortDataTask extends MJAsyncTask<Void, Void, Vector<ShortCurveDataPoint>> {
        private String bannerText;

        LoadShortDataTask() {
            super(ThreadPriority.HIGH);

        }

        @Override
        protected void onPostExecute(Vector<ShortCurveDataPoint> shortCurveDataPoints) {
            super.onPostExecute(shortCurveDataPoints);
            // When doInBackground returned null, bannerText is still null. updateShortCurve sets
            // it on the banner and leaves the curve's existing points unchanged.
            updateShortCurve(shortCurveDataPoints, bannerText);
        }

        @Override
        protected Vector<ShortCurveDataPoint> doInBackground(Void... voids) {
            // Reads the detail cached on this view. If detail is still null, getData queries
            // WeatherProvider from this worker thread.
            ShortDataResp.RadarData rd = getData().mShortData;
            if (rd == null || rd.percent == null) {
                return null;
            }
            bannerText = String.valueOf(rd.getShorBannerText(areaInfo != null && areaInfo.isLocation));
            Vector<ShortCurveDataPoint> vector = new Vector<ShortCurveDataPoint>(rd.percent.size());
            ShortCurveDataPoint dp;
            ShortDataResp.Percent temp;
            // Null entries are skipped, but the index i is still used as the x value. The list [a,
            // null, c] therefore yields points at x 0 and x 2, so gaps keep their place in time.
            for (int i = 0; i < rd.percent.size(); i++) {
                temp = rd.percent.get(i);
                if (temp != null) {
                    // The same percent becomes both the y value and the rain level, and the icon
                    // number is stored as the x-axis label text.
                    dp = new ShortCurveDataPoint(i, temp.percent);
                    dp.setRainLevel(temp.percent);
                    dp.setExtraContent(temp.desc);
                    dp.setXAxisContent(String.valueOf(temp.icon));
                    dp.setTimestamp(temp.timestamp);
                    vector.add(dp);
                }

            }
            return vector;
        }
    }

    /**
     * Returns the cached detail, or fetches it for areaInfo when it is null. It stays null when
     * the provider has no weather or no mDetail, and the next call tries again.
     */
    private Detail getData() {
        if (detail == null) {
            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
            if (weather != null && weather.mDetail != null) {
                detail = weather.mDetail;
            }
        }
        return detail;
    }

    /**
     * Puts either the real banner text or the default message into the short text entry. The real
     * text is used only when it is non-empty, the data is fresh and the device is connected.
     */
    private void updateShortBanner() {
        if (shortBannerText == null) {
            return;
        }
        // 短时数据两小时内有效
        boolean valid = (System.currentTimeMillis() - getData().mShortData.timestamp) < 7200000;
        // For a location city, the process-wide short data update status must also be true; other
        // cities are judged by the timestamp alone here.
        if (isLocationCity && !(valid && processPrefer.getShortDataUpdateStatus())) {
            valid = false;
        }
        ShortDataResp.RadarData rd = getData().mShortData;
        if (null != rd) {
            final CharSequence sb = rd.getShorBannerText(areaInfo!=null && areaInfo.isLocation);
            if (!TextUtils.isEmpty(sb) && valid && DeviceTool.isConnected()) {
                shortBannerText.setText(sb);
            } else {
                // The default message covers empty text, stale data and no network alike. The log
                // records the freshness and network results that led here.
                final CharSequence sb_default = DeviceTool.getStringById(R.string.short_banner_default_msg);
                shortBannerText.setText(sb_default);
                MJLogger.i("WeatherAndShortView", "mShortTextView show default " + valid + " network is " + DeviceTool.isConnected());
            }
        }
    }

    /**
     * Makes the curve layout, curve and rain drops visible and starts the drop animation in the
     * rainy or light style. initShortCurveViews sets shortTimeCurve and rainDropView together with
     * shortBannerLayout, so both exist whenever the layout does.
     */
    private void showShortBanner() {
        if (shortTextView != null) {
            // Any animation still running on the text entry is cleared before the curve is shown.
            shortTextView.clearAnimation();
        }

        if (shortBannerLayout == null) {
            return;
        }

        shortBannerLayout.setVisibility(VISIBLE);
        shortTimeCurve.setVisibility(VISIBLE);
        rainDropView.setVisibility(VISIBLE);
        rainDropView.startAnimation(shortTypeRainy);
    }

    /**
     * Shows the alert flipper and reports its exposure when the detail has at least one alert;
     * with no alerts, an existing flipper is stopped and hidden.
     */
    private void updateWarnView() {
        List<AlertList.Alert> alertList = getData().mAlertList.mAlert;
        if (alertList != null && alertList.size() > 0) {
            ensureWarnView();
            if (warnView == null) {
                return;
            }
            warnView.setVisibility(VISIBLE);
            // A copy is passed because setWarnView sorts its list; sorting the copy leaves the
            // detail's own alert order untouched.
            setWarnView(new ArrayList<>(alertList));
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_DISASTERENTRANCE_SW);

        } else if (warnView != null) {
            warnView.stopFlipping();
            warnView.setVisibility(GONE);
        }
    }

    /**
     * Collapses the rain curve when a city goes from rain to no rain, then hides the whole curve
     * layout when the collapse ends.
     */
    private void hideShortBannerAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Keeps the width and scales the height from full to zero around the view's bottom-right
        // corner, so the curve shrinks toward its baseline in 433 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f,
                1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(433);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (shortBannerLayout != null) {
                    shortBannerLayout.clearAnimation();
                    shortBannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The rain drops stop before the collapse begins, so they do not keep drawing over a
        // shrinking curve.
        if (shortBannerLayout != null) {
            rainDropView.stopAnimation();
            shortTimeCurve.startAnimation(scaleAnimation);
        }
    }


    /**
     * Shows the curve layout at once, then grows the curve from zero height over 1200 ms after a
     * 533 ms delay. The rain drops restart when the growth ends.
     */
    private void showShortBannerAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        long start = 533;
        alphaAnimation.setDuration(start);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showShortBanner();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The height scales from 0 to full around the bottom-right corner, and fill-after keeps
        // the full-size state once the animation finishes.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f,
                0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(1200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(start);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rainDropView != null) {
                    rainDropView.startAnimation(shortTypeRainy);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Called before the scale starts, so the layout is visible while the delayed growth runs.
        showShortBanner();

        if (shortTimeCurve != null) {
            shortTimeCurve.startAnimation(scaleAnimation);
        }
    }

    /**
     * Removing the runnable first means only one arrow loop is posted, even when this runs on
     * every resume.
     */
    private void startShortArrowAnim() {
        removeCallbacks(shortArrowRunnable);
        post(shortArrowRunnable);
    }

    /**
     * Exceptions from the voice view are logged rather than thrown, so the data refresh that
     * called this goes on.
     */
    private void startVoiceAnimation() {
        try {
            if (voiceView == null) {
                return;
            }
            voiceView.startAnimation();
        } catch (Exception e) {
            MJLogger.e("WeatherAndShortView", e);
        }

    }

    /**
     * Cancels both the pending repost and the running Lottie animation; called on pause and on
     * detach.
     */
    private void stopShortArrowAnim() {
        removeCallbacks(shortArrowRunnable);
        if (shortIconAnim == null) {
            return;
        }
        shortIconAnim.cancelAnimation();
    }

    /**
     * Decides which short forecast entry the page shows and, when the view is visible, applies it
     * with reporting. Example: rain is 1, the data is 30 minutes old, the update status is true,
     * the device is online and the banner text is non-empty. The curve is then inflated and its
     * points are loaded. With the same data three hours old, the default text path runs instead.
     */
    private void updateShortState() {
        shortTypeRainy = false;
        boolean isZh = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
        if (getData() == null || getData().mHasShort != 1 || !isZh || getData().mShortData == null) {
            hasShortData = false;
        } else {
            hasShortData = true;
            if (processPrefer == null) {
                processPrefer = new ProcessPrefer();
            }
            // The text entry is inflated whenever short data exists, because
            // updateShortBannerVisibility may show it in the no-rain state.
            inflateShortCurveText();

            boolean shortAvailable = getData().mShortData.rain == 1;
            // Freshness compares the data timestamp with the current time in milliseconds, using
            // the same limit as updateShortBanner.
            boolean shortValid = (System.currentTimeMillis() - getData().mShortData.timestamp) < 7200000;
            if (!processPrefer.getShortDataUpdateStatus()) {
                shortValid = false;
            }

            boolean canShowShort = shortAvailable && shortValid && DeviceTool.isConnected() && !TextUtils.isEmpty(getData().mShortData.getShorBannerText(areaInfo!=null && areaInfo.isLocation));
            if (canShowShort) {
                inflateShortBanner();
                rainShortShown = true;
                // Types 2 and 3 select the rainy drop style used by showShortBanner and the "3"
                // report value.
                shortTypeRainy = getData().mShortData.type == 2 || getData().mShortData.type == 3;
                loadShortData();
                shortBannerDefault = false;
            } else {
                rainShortShown = false;
                shortBannerDefault = true;
                updateShortBanner();
            }
        }

        // Skipped while hidden; onVisibilityChanged applies the state later, without reporting.
        if (getVisibility() == VISIBLE) {
            updateShortBannerVisibility(true);
        }
    }

    /**
     * Refreshes every part of the screen from the current detail. updateShortState runs before the
     * temperature and condition updates because both read hasShortData for their margins.
     * hideFirstHomeAd reads the rainShortShown value that updateShortState has just set.
     */
    private void refreshData() {
        if (getData() == null) {
            return;
        }
        updateAqi();
        updateWarnView();
        updateShortState();
        updateTemperatureViews();
        updateConditionDetails();
        updateVoiceAnimationState();
        hideFirstHomeAd();
        if (null != areaInfo) {
            updateFrontView(areaInfo);
        }
        updateLeftBannerView();
    }

    /**
     * The shared manager holds the city id whose voice is playing, or -1. A rebound page restarts
     * its speaker animation only when that id matches its own city.
     */
    private void updateVoiceAnimationState() {
        int voiceCityId = cacheViewControlManager.getVoicePos();
        if (voiceCityId != -1 && voiceCityId == areaInfo.cityId) {
            startVoiceAnimation();
        } else {
            stopVoiceAnimation();
        }
    }

    /**
     * Plays the arrow once per run, because initShortBannerViews sets a repeat count of 0, and
     * reposts itself every 2600 ms. The loop ends only when stopShortArrowAnim removes the
     * callback.
     */
    private final Runnable shortArrowRunnable = new Runnable() {
        @Override
        public void run() {
            if (shortIconAnim == null) {
                return;
            }
            // A play already in progress is left alone, so a slow run is not restarted from the
            // beginning.
            if (!shortIconAnim.isAnimating()) {
                shortIconAnim.playAnimation();
            }
            postDelayed(this, 2600);
        }
    };
    private static final String TAG = "WeatherAndShortView";

    /**
     * Extra top margin for the temperature and the condition row, used when no short data entry
     * sits above them.
     */
    private int conditionTopMargin = (int) DeviceTool.getDeminVal(R.dimen.x24);

    /**
     * Set when the default text entry's arrow loop was started, so onResume knows to restart the
     * loop that onPause stopped.
     */
    private boolean resumeRefresh = false;

    /**
     * Feeds updateLayoutHeights from both the title bar height and the scene height LiveData,
     * scoped to the host activity's lifecycle. onDetachedFromWindow removes both observers again.
     */
    private void observeSizeChanges() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            WeatherSizeHelper.getTitleBarHeightLiveData().observe(activity, titleSizeObserver);
            WeatherSizeHelper.getSceneHeightChangeLiveData().observe(activity, titleSizeObserver);
        }
    }

    /**
     * Applies the state computed by updateShortState. With rain, a changed per-city state plays
     * the grow animation and an unchanged one shows the curve at once. Without rain, a change
     * plays the collapse; otherwise the curve is hidden and the default text entry with its arrow
     * appears. Without short data every short view is hidden. needReport is true from
     * updateShortState and false from onVisibilityChanged.
     */
    private void updateShortBannerVisibility(boolean needReport) {
        resumeRefresh = false;


        if (hasShortData) {
            if (rainShortShown) {
                if (updateRainState(true)) {
                    showShortBannerAnim();
                } else {
                    showShortBanner();
                }

                if (needReport) {
                    // isRainBannerEnabled returns false, so in this branch only the rainy-type "3"
                    // report can be sent.
                    if (shortTypeRainy) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, "3");
                    } else if (isRainBannerEnabled()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, (areaInfo != null && areaInfo.isLocation) ? "2" : "4");
                    }
                }
            } else {
                //无雨
                if (updateRainState(false)) {
                    hideShortBannerAnim();
                } else {
                    if (shortBannerLayout != null) {
                        shortBannerLayout.setVisibility(View.GONE);
                    }
                    if (shortBannerDefault && (shortTextView != null)) {
                        shortTextView.clearAnimation();
                        shortTextView.setVisibility(VISIBLE);
                        startShortArrowAnim();
                        // Marks the arrow loop for restart in onResume; every other path leaves
                        // the flag cleared at the top of this method.
                        resumeRefresh = true;
                    }
                }
                if (rainDropView != null) {
                    rainDropView.stopAnimation();
                }
                if (needReport && isRainBannerEnabled()) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, (areaInfo != null && areaInfo.isLocation) ? "1" : "4");
                }
            }
        } else {
            // Runs even without short data, so the condition view and AQI return to their no-rain
            // look and the per-city rain state is stored.
            updateRainState(false);
            if (shortBannerLayout != null) {
                shortBannerLayout.setVisibility(View.GONE);
            }
            if (shortTextView != null) {
                shortTextView.setVisibility(GONE);
                stopShortArrowAnim();
            }
        }

        //重置mainview的距离顶部的距离
        mainConditionView.setPadding(0, 0, 0, 0);
    }

    /**
     * Returns false in every case, which turns off the "1", "2" and "4" exposure reports it guards
     * in updateShortBannerVisibility.
     */
    private boolean isRainBannerEnabled() {
        return false;
    }

    /**
     * Finds the humidity and wind views; a null view leaves them unset.
     */
    private void bindConditionViews(View view) {
        if (view != null) {
            windDirText = (TextView) view.findViewById(R.id.main_condition_wind_dir);
            windLevelText = (TextView) view.findViewById(R.id.main_condition_wind_level);
            humidityDivider = view.findViewById(R.id.main_condition_humidity_divider);
            humidityIcon = view.findViewById(R.id.main_condition_humidity_img);
            humidityText = (TextView) view.findViewById(R.id.main_condition_humidity);
        }
    }

    /**
     * Binds the text entry and loads the Lottie arrow from bundled assets to play once over its
     * full progress range. Repetition comes from shortArrowRunnable, not from Lottie.
     */
    private void initShortBannerViews(View v) {
        shortBannerText = v.findViewById(R.id.main_short_text_banner);
        shortIconAnim = v.findViewById(R.id.main_short_text_icon);
        shortIconAnim.setImageAssetsFolder("weather_short_arrow/images");
        shortIconAnim.setAnimation("weather_short_arrow/weather_short_arrow.json");
        shortIconAnim.setRepeatCount(0);
        shortIconAnim.setRepeatMode(ValueAnimator.RESTART);
        shortIconAnim.setMinProgress(0);
        shortIconAnim.setMaxProgress(1);
    }

    /**
     * Binds the curve and rain drop views inside the inflated curve layout and routes the layout's
     * clicks to onClick.
     */
    private void initShortCurveViews(View view) {
        shortTimeCurve = (ShortTimeCurveView) view.findViewById(R.id.short_time_view);
        rainDropView = (ShortTimeRainDropDrawView) view.findViewById(R.id.rain_drop_view);
        view.setOnClickListener(this);
        // 按下时降低曲线透明度作为点击反馈
        view.setOnTouchListener((v, event) -> {
            // The listener returns false for every action, so the layout's own touch handling
            // still runs after the alpha change.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                shortTimeCurve.setAlpha(0.7f);
            } else if (action == MotionEvent.ACTION_UP) {
                v.performClick();
                shortTimeCurve.setAlpha(1f);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                shortTimeCurve.setAlpha(1f);
            }
            return false;
        });
    }

    /**
     * 短时预报入口点击事件处理
     */
    private void onShortBannerClick(@Nullable View view) {
        if (!Util.canClick()) {
            return;
        }

        // A null view reports with id 0, which falls through to the rain and default state checks
        // in reportShortBannerClick.
        if (null != view) {
            reportShortBannerClick(view.getId());
        } else {
            reportShortBannerClick(0);
        }

        // Opens the short forecast page with the INDEX caller ordinal; returns earlier when
        // Util.canClick() is false.
        MJRouter.getInstance().build("short/time").withInt("caller", ShortTimeCastEnmu.CALLER.INDEX.ordinal()).start();
    }

    /**
     * Wires the avatar, voice, debug and window views, plus this view itself, to the click
     * handlers implemented here.
     */
    private void bindListeners() {
        avatarView.setAvatarAdComCardCallBack(this);
        // The avatar touch listener is installed in a posted task, so it is set on a later message
        // loop turn rather than during construction.
        avatarView.post(() -> avatarView.setOnTouchListener(new AvatarTouchListener()));
        avatarView.getmAvatarIV().setOnLongClickListener(this);
        voiceView.setOnClickListener(this);
        testSceneText.setOnClickListener(this);
        windowLayout.setOnClickListener(this);
        setOnClickListener(this);


        // Returning true while scrolling is disabled consumes the touch, so this view's own click
        // handling never sees it during outfit change.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!scrollEnabled) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Inflating with this view as root attaches the layout's children and returns this view, so
     * root, and later rootView, are this layout itself. Text sizes are read before bindViews.
     * cacheViewControlManager is first needed by updateVoiceAnimationState during a later refresh.
     */
    private void initViews(Context context) {
        RelativeLayout root = (RelativeLayout) RelativeLayout.inflate(context, R.layout.layout_weather_and_short, this);
        ((ViewGroup) root).setClipChildren(false);
        tempTextSizeLarge = (int) getResources().getDimension(R.dimen.x77);
        tempTextSizeSmall = (int) getResources().getDimension(R.dimen.x61);
        weatherDesTextSizeSmall = getResources().getDimensionPixelSize(R.dimen.x19);
        weatherDesTextSizeLarge = getResources().getDimensionPixelSize(R.dimen.x13);
        bindViews(root, context);
        bindListeners();
        cacheViewControlManager = CacheViewControlManager.getInstance();

    }

    /**
     * Shows the AQI block when the value is positive, inflating it on first use; otherwise it
     * hides the block if it was inflated. The level maps to a color resource, and the ball
     * animates in with the value. The description drops the word for pollution and swaps one long
     * label for a shorter one.
     */
    private void updateAqi() {
        int aqi = getData().mAqi.mValue;
        if (aqi > 0) {
            inflateAqiLayout();

            if (getData().mAqi != null) {

                // Returns when the inflated layout lacks any of the four views, leaving the block
                // hidden.
                if (aqiLayout == null || aqiBall == null || aqiText == null || aqiValueText == null) {
                    return;
                }
                //Aqi有值则动画
                aqiLayout.setVisibility(View.VISIBLE);
                int aqiLevel = getData().mAqi.mLevel;
                final int aqiColorId = AqiValueProvider.getIndexColor(aqiLevel);
                int deminColorId = ContextCompat.getColor(getContext(), aqiColorId);
                aqiBall.updateAQI(deminColorId, getData().mAqi.mValue);//index
                aqiBall.startAppearAnim();//动画
                aqiValueText.setText(String.valueOf(getData().mAqi.mValue));
                String desc = getData().mAqi.mDescription;
                if (desc.contains("污染")) {
                    desc = desc.replace("污染", "");
                }
                if(desc.equals("非常不良")){
                    desc = "很差";
                }
                aqiText.setText(desc);
            }
        } else {
            //隐藏
            if (aqiLayout != null) {
                aqiLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A ViewStub can be inflated only once, so the null check on the stored result stops later
     * calls from inflating it again. The same pattern holds in the two methods below.
     */
    private void inflateAqiLayout() {
        if (aqiLayout != null) {
            return;
        }
        aqiLayout = (MainAQILayout) aqiAreaStub.inflate();
        initAqiViews(aqiLayout);
    }

    private void inflateShortBanner() {
        if (shortBannerLayout != null) {
            return;
        }
        shortBannerLayout = (RelativeLayout) shortCurveStub.inflate();
        initShortCurveViews(shortBannerLayout);
    }

    /**
     * The inflated entry forwards its layout changes to mainConditionView, which then recomputes
     * its shape around it.
     */
    private void inflateShortCurveText() {
        if (shortTextView == null) {
            shortTextView = shortCurveTextStub.inflate();
            shortTextView.setOnClickListener(this);
            if (mainConditionView != null) {
                shortTextView.addOnLayoutChangeListener(mainConditionView);
            }
            initShortBannerViews(shortTextView);
        }
    }

    private void ensureWarnView() {
        if (warnView != null) {
            return;
        }
    }

    /**
     * Returns an array with the view's height in the first slot and its screen y in the second; a
     * view at y 900 with height 120 gives [120, 900]. A visible ad view that has not been measured
     * uses its own height field, and the avatar view's height is reduced by one pixel.
     */
    private int[] getViewLocation(View view) {
        int[] pos = new int[2];
        if (view != null) {
            view.getLocationOnScreen(pos);
            int y = view.getHeight();
            if (y == 0 && view.getVisibility() == View.VISIBLE && view instanceof CommonAdView) {
                y = ((CommonAdView) view).height;
            } else if (view instanceof AvatarView) {
                y = y - 1;
            }
            pos[0] = y;
        }
        return pos;
    }

    /**
     * Opens the live condition detail page and reports the entrance click; returns early when
     * Util.canClick() is false.
     */
    private void openConditionDetail() {
        if (!Util.canClick()) {
            return;
        }
        MJRouter.getInstance().build("condition/conditionDetail").withString("from", "MAIN_PAGE").start();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LIVEENTRANCE_CK);
    }

    /**
     * Maps the clicked entry to a report value. The no-rain entry and the default text send "1"
     * for a location city and "4" otherwise. A rainy-type curve sends "3", and any other curve
     * sends "2" or "4". An id of 0 is judged by the state flags alone.
     */
    private void reportShortBannerClick(int resId) {
        if (resId == R.id.short_time_entry_norain) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, (areaInfo != null && areaInfo.isLocation) ? "1" : "4");
        } else if (rainShortShown) {
            if (shortTypeRainy) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "3");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, (areaInfo != null && areaInfo.isLocation) ? "2" : "4");
            }
        } else if (shortBannerDefault) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, (areaInfo != null && areaInfo.isLocation) ? "1" : "4");
        }
    }

    /**
     * Returns true only for a string that parses to zero, such as "0" or "0.0"; "3" gives false,
     * and null or non-numeric text is caught and also gives false.
     */
    private boolean isZeroPercent(String p) {
        try {
            double v = Double.parseDouble(p);
            if (v == 0.0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds the flipper content. A single alert is shown without flipping. Several alerts are
     * ordered by ascending publish time, but each item keeps its index from the incoming list for
     * the alert page. For ids A (published 200) and B (published 100), the map is A→0 and B→1, and
     * the items appear as B with index 1, then A with index 0.
     */
    private void setWarnView(List<AlertList.Alert> alertList) {
        int alertSize = alertList.size();
        warnView.stopFlipping();
        warnView.removeAllViews();

        if (alertSize > 0) {
            MJLogger.i(TAG, "setWarnView alertList size:" + alertSize);
            if (alertSize == 1) {
                addWarnItem(warnView, alertList.get(0), 0);
                warnView.stopFlipping();
            } else {
                // 按发布时间排序，但跳转时仍使用原始下标
                LongSparseArray<Integer> alertMap = new LongSparseArray<>();
                for (int i = 0; i < alertSize; i++) {
                    // Alerts that share an id overwrite each other in the map, so both items then
                    // open the last index stored for that id.
                    alertMap.put(alertList.get(i).mId, i);
                }
                Collections.sort(alertList, (a1, a2) -> Long.compare(a1.mPublishTime, a2.mPublishTime));
                for (int i = 0; i < alertSize; i++) {
                    Integer index = alertMap.get(alertList.get(i).mId);
                    if (index != null) {
                        addWarnItem(warnView, alertList.get(i), index);
                    }
                }
                warnView.startFlipping();
            }
        }
    }

    /**
     * Inflates one alert row without attaching it, fills its text, icon and background from
     * AlertInfo, and makes it open the alert page at the given index.
     */
    private void addWarnItem(ViewGroup target, final AlertList.Alert alert, final int index) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_warn, target, false);
        TextView text = item.findViewById(R.id.main_condition_warn_text);

        int icon = 0;
        try {
            // A non-numeric icon string leaves the code at 0 when AlertInfo is built.
            icon = Integer.parseInt(alert.mIcon);
        } catch (NumberFormatException ignore) {
        }
        AlertInfo alertInfo = new AlertInfo(icon, alert.mAlertTypeId);

        text.setTextColor(MJStateColor.statusColor(Color.WHITE));
        text.setText(alert.mIconDesc);

        ImageView warnIcon = item.findViewById(R.id.main_condition_warn_icon);
        Picasso.get().load(alertInfo.mAlertResID).into(warnIcon);
        item.setBackground(new MJStateDrawable(alertInfo.mAlertMainBg));

        item.setOnClickListener(view -> {
            MJRouter.getInstance().build("weather/alert").withInt("caller", 1).withInt("child", index).start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_DISASTERENTRANCE_CK);
        });
        target.addView(item);
    }

    /**
     * Sets the temperature text and its size, places the degree guideline, and aligns the
     * temperature and description vertically through margins computed from font metrics.
     */
    private void updateTemperatureViews() {
        Rect bounds = new Rect();
        float textBottom = 0f, temperatureDescent = 0f;
        String temperatureStr;

        //温度 & ° & difference
        if (null != weatherInfoText) {
            temperatureStr = String.format(getString2(R.string.temperature_drgree),
                    UNIT_TEMP.getValueStringByCurrentUnitTemp(getData().mCondition.mTemperature, false));
            weatherInfoText.setText(temperatureStr);

            View weatherDesView = rootView.findViewById(R.id.tv_weather_des_guide_line);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) weatherDesView.getLayoutParams();
            weatherInfoText.setPadding(0, 0, 0, 0);

            // Four or more characters use the smaller size; "25°" stays large while "-12°"
            // switches to small.
            if (temperatureStr.length() >= 4) {
                weatherInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextSizeSmall);
            } else {
                weatherInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextSizeLarge);
            }

            // The guideline's end margin is the degree glyph's ink width plus half of its side
            // bearing. With an advance of 30 px and an ink width of 20 px, the margin is 20 + 5 =
            // 25 px.
            Paint paint = weatherInfoText.getPaint();
            paint.getTextBounds("°", 0, 1, bounds);
            int boundWidth = bounds.width();
            float textWidth = paint.measureText("°");
            float diff = (textWidth - boundWidth) / 2f;
            layoutParams.setMarginEnd((int) (boundWidth + diff));
            weatherDesView.setLayoutParams(layoutParams);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            temperatureDescent = fontMetrics.descent;
            paint.getTextBounds(temperatureStr, 0, temperatureStr.length(), bounds);
            textBottom = bounds.bottom;
            // Measures the empty space the font box leaves around the glyph ink: descent minus ink
            // bottom, plus the distance between ascent and ink top. With ascent -100, descent 25,
            // ink top -80 and ink bottom 0, the result is 25 - 0 + 80 - 100 = 5.
            int difference = (int) (temperatureDescent - textBottom - bounds.top + fontMetrics.ascent);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) weatherInfoText.getLayoutParams();
            int needAddTopMargin = 0;
            if (!hasShortData) {
                needAddTopMargin = conditionTopMargin;
            }

            // A positive gap adds half of itself to the top margin (5 adds 2). A negative gap
            // becomes half its size as the bottom margin, since unary minus binds before the
            // shift.
            if (difference > 0) {
                needAddTopMargin += difference >> 1;
            } else {
                lp.bottomMargin = -difference >> 1;
            }
            lp.topMargin = needAddTopMargin;
            weatherInfoText.setLayoutParams(lp);
        }

        //天气描述
        if (null != weatherDesText) {
            // A missing detail, condition or description gives an empty string rather than null.
            String weatherDesStr = getData() == null || getData().mCondition == null || getData().mCondition.mCondition == null ? "" : getData().mCondition.mCondition;
            String lastLineText = weatherDesStr;
            // Descriptions longer than four characters break after the fourth. Six characters
            // become four, a newline and two, and only those last two are measured below.
            if (weatherDesStr.length() > 4) {
                lastLineText = weatherDesStr.substring(4);
                weatherDesStr = weatherDesStr.substring(0, 4) + "\n" + lastLineText;
            }
            weatherDesText.setText(weatherDesStr);
            // The length counts the inserted newline, so any wrapped text uses the x13 size.
            if (weatherDesText.getText().length() > 3) {
                weatherDesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weatherDesTextSizeLarge);
            } else {
                if (weatherDesText.getTextSize() != weatherDesTextSizeSmall) {
                    weatherDesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weatherDesTextSizeSmall);
                }
            }


            Paint paint = weatherDesText.getPaint();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float weatherDesDescent = fontMetrics.descent;
            paint.getTextBounds(lastLineText, 0, lastLineText.length(), bounds);
            int weatherDesTextBottom = bounds.bottom;
            // Sets the description's bottom margin so the bottom of its last line lines up with
            // the temperature's ink bottom. When weatherInfoText is absent, both temperature terms
            // are zero.
            int difference = (int) (temperatureDescent - textBottom - weatherDesDescent + weatherDesTextBottom);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) weatherDesText.getLayoutParams();
            params.bottomMargin = difference;
            weatherDesText.setLayoutParams(params);
        }
    }


    /**
     * Fills in humidity and wind and sets the condition row's top margin by whether short data is
     * present. It then recolors the condition shape and re-applies the title ad colors when that
     * ad is visible.
     */
    private void updateConditionDetails() {
        //condition_details
        if (getData() == null || getData().mCondition == null) {
            return;
        }

        int mHumidity = getData().mCondition.mHumidity;
        String strHumidity = "";
        int visible = View.VISIBLE;
        // -100 and 0 are treated as no humidity, which hides the text, icon and divider together.
        if (mHumidity == -100 || mHumidity == 0) {
            visible = View.GONE;
        } else {
            strHumidity = mHumidity + "%";
        }
        if (humidityDivider != null) {
            humidityDivider.setVisibility(visible);
        }
        if (humidityIcon != null) {
            humidityIcon.setVisibility(visible);
        }
        if (humidityText != null) {
            humidityText.setVisibility(visible);
            humidityText.setText(strHumidity);
        }

        if (windDirText != null && !TextUtils.isEmpty(getData().mCondition.mWindDir)) {
            windDirText.setText(getData().mCondition.mWindDir);
        }
        // The wind level is shown only for a positive level and a speed other than -1.
        if (getData().mCondition.mWindLevel > 0 && getData().mCondition.mWindSpeeds != -1) {
            windLevelText.setVisibility(VISIBLE);

            //风力
            String windLevelForcaste = UNIT_SPEED.getWindDescription(String.valueOf(getData().mCondition.mWindLevel), getData().mCondition.mWindSpeeds);
            String windLevelNoSign = UNIT_SPEED.getWindDescriptionNoSymbol(String.valueOf(getData().mCondition.mWindLevel), getData().mCondition.mWindSpeeds);
            if (windLevelText != null) {
                if (!TextUtils.isEmpty(windLevelForcaste)) {
                    windLevelText.setText(windLevelForcaste);

                    // 风力为0时显示微风
                    if ((windDirText != null) && !TextUtils.isEmpty(windLevelNoSign) && isZeroPercent(windLevelNoSign)) {
                        // The zero test runs isZeroPercent on the description without a unit, so
                        // both "0" and "0.0" switch the row to the breeze text.
                        windLevelText.setVisibility(GONE);
                        windDirText.setText(R.string.breeze);
                    }
                }
            }
        } else {
            windLevelText.setVisibility(GONE);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) conditionLayout.getLayoutParams();
        // With short data, the row sits closer under the entry using dimen x11; otherwise
        // conditionTopMargin applies.
        if (hasShortData) {
            params.topMargin = (int) DeviceTool.getDeminVal(R.dimen.x11);
        } else {
            params.topMargin = conditionTopMargin;
        }
        conditionLayout.setLayoutParams(params);

        mainConditionView.updateColor(getData().mCondition.mIcon);
        updateAdColors(this.conditionTitleAdData, (conditionTitleAd != null && conditionTitleAd.getVisibility() == View.VISIBLE ? true : false));
    }

    /**
     * Hides the warn-under ad and the weather icon ad.
     */
    public void addCityHideAd() {
        MJLogger.d("under_warn_ad_cl", "addCityHideAd");
        if (warnUnderAd != null) {
            warnUnderAd.setVisibility(View.GONE);
        }
        if (weatherIconAd != null) {
            weatherIconAd.setVisibility(View.GONE);
        }
    }

    /**
     * Turns touch handling on or off for this view, its weather page and the tab fragment's view
     * pager. The context is cast to MJActivity. The tab fragment found here is cached in
     * tabWeatherFragment, which updateRainState reads later.
     */
    private void setOutLayoutEnable(boolean enable) {
        scrollEnabled = enable;
        setEnabled(enable);
        setClickable(enable);

        WeatherPageView pageView = getWeatherPageView();
        if(pageView != null) {
            pageView.setHomePageCanScroll(enable);
        }

        MJActivity activity = (MJActivity) getContext();
        if (activity == null) {
            return;
        }
        tabWeatherFragment = getTabWeatherFragment(activity);
        if (tabWeatherFragment == null) {
            return;
        }
        tabWeatherFragment.setViewPagerScrollEnable(enable);

    }

    /**
     * Puts the background task's banner text and points into the curve layout; returns at once
     * when that layout was never inflated.
     */
    private void updateShortCurve(Vector<ShortCurveDataPoint> vector, String bannerText) {
        if (shortBannerLayout == null) {
            return;
        }

        shortBannerText.setText(bannerText);
        int[] avatarAoL = new int[2];
        int[] shortTimeCurveAoL = new int[2];
        avatarView.getLocationOnScreen(avatarAoL);
        shortBannerLayout.getLocationOnScreen(shortTimeCurveAoL);

        float diff = avatarAoL[1] - shortTimeCurveAoL[1];

        float dW = (int) (conditionLayout.getRight() - DeviceTool.getDeminVal(R.dimen.main_content_left_margin))
                + BaseAvatar.AVATAR_WIDTH - DeviceTool.getScreenWidth();
        boolean hasOverlay = diff < DeviceTool.dp2px(30);
        if ((dW / BaseAvatar.AVATAR_WIDTH) > 0 && hasOverlay) {
            DeviceTool.dp2px(36.0F);
        }

        // A null or empty vector leaves the curve's previous points in place.
        if (shortTimeCurve != null && vector != null && !vector.isEmpty()) {
            shortTimeCurve.setDataPoints(vector);
        }
    }

    /**
     * Binds the top banner and the top-right area. A detail country of 0 marks the area as
     * domestic, and a missing detail counts as not domestic.
     */
    public void updateFrontView(@NonNull AreaInfo area) {
        boolean isDomestic = getData() != null && getData().country == 0;
        topBannerView.bindData(area, isDomestic);
        topRightPresenter.bindData(area);
    }

    /**
     *  更新左侧banner
     */
    public void updateLeftBannerView(){
        if(null != leftBannerView){
            leftBannerView.update(areaInfo);
        }
    }

    /**
     * Requests both voice broadcast slots in one merged call and leaves out the upper slot on
     * low-end devices. Results are matched to slots by position id, and any slot without a usable
     * result is hidden after the loop.
     */
    private void loadVoiceBroadcastAds() {
        List<AdCommonInterface.AdPosition> positions = new ArrayList<>();
        if (this.voiceAboveAd != null && !DeviceTool.isLowEndDevice()) {
            positions.add(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
        }
        if (this.voiceUnderAd != null) {
            positions.add(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
        }
        new AdCommonMergeRequest(getContext(), areaInfo == null ? -1 : areaInfo.cityId, positions).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE code, String msg) {
                // Only no data, no network, socket failure and timeout fall back to the locally
                // held ads, slot by slot; other error codes leave both slots as they are.
                if (code != null && (code == ERROR_CODE.NODATA || code == ERROR_CODE.NONET || code == ERROR_CODE.SOCKET_FAIL || code == ERROR_CODE.TIMEOUT)) {
                    //语音播报下方广告
                    AdCommon local = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                    if (local != null && voiceUnderAd != null) {
                        loadFeedAd(voiceUnderAd, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER, local);
                    }

                    //语音播报上方广告
                    local = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                    if (local != null && voiceAboveAd != null) {
                        loadFeedAd(voiceAboveAd, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE, local);
                    }
                }
            }

            @Override
            public void onSuccess(List<AdCommon> result, String sessionId) {
                boolean voiceUnderLoad = false;
                boolean voiceAboveLoad = false;
                // Null entries and entries marked unavailable match no slot.
                if (result != null && !result.isEmpty()) {
                    for (AdCommon data : result) {
                        AdUtil.mjAdLog("merge_ads", data == null ? "" : data.toString());
                        if (data != null && data.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                                && data.position == getMojiAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE)) {
                            voiceAboveLoad = true;
                            //语音播报上方广告
                            if (voiceAboveAd != null && !DeviceTool.isLowEndDevice()) {
                                voiceAboveAd.loadAd(data, new AbsCommonViewVisibleListenerImpl(voiceAboveAd) {
                                    @Override
                                    public void onAdCommonViewVisible() {
                                        // While the rain curve is shown, the ad stays hidden, and
                                        // recordAdPositionShow reports it as not shown because the
                                        // view is not visible.
                                        if (hasShortData && rainShortShown) {
                                            voiceAboveAd.setVisibility(GONE);
                                            recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                        } else {
                                            voiceAboveAd.setVisibility(VISIBLE);
                                            recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType reason) {
                                        // Show and network errors try the locally held ad. Any
                                        // other reason, or a missing local ad, hides the slot and
                                        // records it.
                                        if (reason != null && (reason == MojiAdGoneType.GONE_WITH_SHOW_ERROR || reason == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            AdCommon local = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                            if (local != null && voiceAboveAd != null) {
                                                loadFeedAd(voiceAboveAd, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE, local);
                                            } else {
                                                voiceAboveAd.setVisibility(GONE);
                                                recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                            }
                                        } else {
                                            voiceAboveAd.setVisibility(GONE);
                                            recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                        }
                                    }
                                }, sessionId);
                            }
                        } else if (data != null && data.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                                && data.position == getMojiAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER)) {
                            voiceUnderLoad = true;
                            //语音播报下方广告
                            if (voiceUnderAd != null) {
                                voiceUnderAd.loadAd(data, new AbsCommonViewVisibleListenerImpl(voiceUnderAd) {
                                    @Override
                                    public void onAdCommonViewVisible() {
                                        if (hasShortData && rainShortShown) {
                                            voiceUnderAd.setVisibility(GONE);
                                            recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                        } else {
                                            voiceUnderAd.setVisibility(VISIBLE);
                                            recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType reason) {
                                        if (reason != null && (reason == MojiAdGoneType.GONE_WITH_SHOW_ERROR || reason == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            AdCommon local = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                            if (local != null && voiceUnderAd != null) {
                                                loadFeedAd(voiceUnderAd, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER, local);
                                            } else {
                                                voiceUnderAd.setVisibility(GONE);
                                                recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                            }
                                        } else {
                                            voiceUnderAd.setVisibility(GONE);
                                            recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                                        }
                                    }
                                }, sessionId);
                            }
                        }
                    }
                }

                // Requested slots missing from the result are recorded and hidden, so exposure
                // reporting still runs for them.
                if (!voiceUnderLoad && voiceUnderAd != null) {
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                    voiceUnderAd.setVisibility(GONE);
                }
                if (!voiceAboveLoad && voiceAboveAd != null) {
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                    voiceAboveAd.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Re-shows the avatar for this page's area when a suit changes, provided weather detail
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarSuitChangeEvent(AvatarSuitChangeEvent event) {
        if (getData() != null) {
            avatarView.showAvatar(areaInfo);
        }
    }

    /**
     * Runs on each attach. EventBus registration is guarded because registering the same
     * subscriber twice throws. The size observers and the lifecycle observer added here are
     * removed in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The exposure flags start cleared, so the two-day events can fire again after this
        // attach.
        resetScrollFlags();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (areaInfo == null) {
            if (processPrefer == null) {
                processPrefer = new ProcessPrefer();
            }
            // A null areaInfo means onBindViewData never ran. The current area is used instead,
            // and it is bound only when the provider already has weather for it.
            areaInfo = MJAreaManager.getCurrentArea();
            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
            if (weather != null) {
                onBindViewData(areaInfo, weather.mDetail);
            }
        }
        observeSizeChanges();
        WeatherPageView pageView = getWeatherPageView();
        if (pageView != null) {
            // Links this avatar view to the page's own avatar view when a page ancestor is found.
            avatarView.bindPageAvatarView(pageView.getAvatarView());
        }
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Entry point for new data. The detail is stored before refreshData so every getData call
     * during the refresh sees it; the avatars and the two-day forecast are bound afterwards.
     */
    public void onBindViewData(AreaInfo areaInfo, Detail detail) {
        this.areaInfo = areaInfo;
        this.isLocationCity = areaInfo != null && areaInfo.isLocation;
        this.detail = detail;

        setVisibility(View.VISIBLE);

        refreshData();
        updateAvatarsForArea(areaInfo);

        if (twoDaysForecast != null) {
            twoDaysForecast.bindViewData(areaInfo, detail);
        }
    }

    /**
     * Updates the window layer and avatar for the area. When the official avatar type has no
     * avatar data for this weather, it hides the avatar and announces GONE. Otherwise it shows the
     * avatar and announces VISIBLE when the avatar switch preference is on. Ads are loaded only
     * once, and only for the current area.
     */
    private void updateAvatarsForArea(AreaInfo areaInfo) {
        if (getData() == null) {
            return;
        }

        AvatarWindowManager.getInstance().updateWindowData(getContext(), areaInfo, windowLayout);

        if (avatarView != null) {
            avatarView.showAvatar(areaInfo);

            if(avatarView.getBaseAvatar()!=null){
                final Weather fResult = WeatherProvider.getInstance().getWeather(areaInfo);
                final Avatar fAvatar = avatarView.getBaseAvatar().getAvatar(fResult);
                boolean isOfficial = AvatarImageUtil.getAvatarType() == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id;

                // 官方形象没有可用数据时隐藏形象
                if(isOfficial && (null == fAvatar || fAvatar.isEmpty())){
                    if (avatarView != null && avatarView.getVisibility() != GONE) {
                        avatarView.clearAnimation();
                        avatarView.setVisibility(GONE);
                        EventBus.getDefault().post(new BaseAvatarView.OnPageAvatarViewChange(GONE));
                        // A playing window layer is stopped when the avatar is hidden.
                        if (AvatarWindowManager.getInstance().isPlay()) {
                            AvatarWindowManager.getInstance().stop();
                        }
                    }
                } else {
                    if (new DefaultPrefer().getAvatarSwitch()) {
                        if (avatarView != null && avatarView.getVisibility() != VISIBLE) {
                            avatarView.clearAnimation();
                            avatarView.setAlpha(1);
                            avatarView.setVisibility(VISIBLE);
                            EventBus.getDefault().post(new BaseAvatarView.OnPageAvatarViewChange(VISIBLE));
                        }
                    }
                }
            }
        }
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        if (!adsLoaded) {
            if (areaInfo != null && areaInfo.equals(MJAreaManager.getCurrentArea())) {
                loadAllAds(false);
            }
        }

    }

    /**
     * Reports the shower banner exposure for the current area. A location city sends "2" with the
     * rain curve and "1" without it; other cities send "4".
     */
    public void eventShortBannerShow() {
        if (hasShortData) {
            AreaInfo areaInfo = MJAreaManager.getCurrentArea();
            if (rainShortShown) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, (areaInfo != null && areaInfo.isLocation) ? "2" : "4");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, (areaInfo != null && areaInfo.isLocation) ? "1" : "4");
            }
        }
    }


    /**
     * Each flag stops its exposure event from repeating until the matching region leaves the list
     * bounds or resetScrollFlags clears it.
     */
    private boolean twoDaysFullyVisible = false;
    private boolean twoDaysTopVisible = false;
    private boolean twoDaysBottomVisible = false;

    /**
     * 上报两天预报区域的曝光事件：完整可见、顶部可见、底部可见
     */
    public void eventTwoDaysViewShow() {
        // A detached view or a missing forecast, page or list clears the flags, so the events can
        // fire afresh once the checks pass again.
        if (!isAttachedToWindow()) {
            resetScrollFlags();
            return;
        }
        final View twoDaysView = this.twoDaysForecast;
        if (twoDaysView == null) {
            resetScrollFlags();
            return;
        }

        final WeatherPageView pageView = getWeatherPageView();
        if (pageView == null) {
            resetScrollFlags();
            return;
        }

        final View listView = pageView.getListView();
        if (listView == null) {
            resetScrollFlags();
            return;
        }

        // listViewPos aliases locationBuffer. The list position is copied into finals before the
        // same buffer receives the forecast position below.
        int[] listViewPos = locationBuffer;
        listView.getLocationInWindow(listViewPos);
        listView.getGlobalVisibleRect(globalVisibleRect);
        final int listViewLeft = listViewPos[0];
        final int listViewTop = listViewPos[1];
        // The visible list area ends above the bottom tab bar. With a list top of 200, a visible
        // height of 1800 and a tab height of 100, the bottom is 1900.
        final int listViewBottom = (listViewTop + globalVisibleRect.height()) - (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height);
        final int listViewRight = listViewLeft + globalVisibleRect.width();

        twoDaysView.getLocationInWindow(locationBuffer);
        final int twoDaysViewLeft = locationBuffer[0];
        final int twoDaysViewTop = locationBuffer[1];
        final int twoDaysViewRight = twoDaysViewLeft + twoDaysView.getWidth();
        final int twoDaysViewBottom = twoDaysViewTop + twoDaysView.getHeight();

        // Against that list, a forecast spanning 1500 to 1800 lies fully inside and sends "0", and
        // its top and bottom edges send "1" and "2". After it scrolls to 1700–2000, the full flag
        // stays set because the view is not entirely outside, while the bottom flag clears.
        if (twoDaysViewLeft >= listViewLeft && twoDaysViewTop >= listViewTop && twoDaysViewRight <= listViewRight && twoDaysViewBottom <= listViewBottom) {
            if (!twoDaysFullyVisible) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TWODAYS_SW, "0");
                twoDaysFullyVisible = true;
            }
        } else if (twoDaysViewLeft > listViewRight || twoDaysViewTop > listViewBottom || twoDaysViewRight < listViewLeft || twoDaysViewBottom < listViewTop) {
            twoDaysFullyVisible = false;
        }

        if (twoDaysViewTop >= listViewTop && twoDaysViewTop <= listViewBottom) {
            if (!twoDaysTopVisible) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TWODAYS_SW, "1");
                twoDaysTopVisible = true;
            }
        } else {
            twoDaysTopVisible = false;
        }

        if (twoDaysViewBottom >= listViewTop && twoDaysViewBottom <= listViewBottom) {
            if (!twoDaysBottomVisible) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TWODAYS_SW, "2");
                twoDaysBottomVisible = true;
            }
        } else {
            twoDaysBottomVisible = false;
        }
    }

    /**
     * 上报首页曝光事件
     */
    public void eventMainPage() {
        // Reports the home page exposure, the live entrance exposure when it qualifies, and the
        // left banner's own event when that banner is present.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_PAGE_SW);
        reportLiveEntranceShow();
        if (leftBannerView != null) {
            leftBannerView.event();
        }
    }

    /**
     * 温度和天气描述都可见，且天气描述非空时上报
     */
    private void reportLiveEntranceShow() {
        if (weatherInfoText.getVisibility() == View.VISIBLE && weatherDesText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(weatherDesText.getText().toString())) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LIVEENTRANCE_SW);
        }
    }


    /**
     * Besides enabling or disabling touches, this makes the voice button invisible rather than
     * gone, so the layout does not shift during outfit change.
     */
    @Override
    public void setScrollEnable(boolean enable) {
        setOutLayoutEnable(enable);

        if (voiceView != null) {
            voiceView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Finds the main fragment by its "main_fragment" tag in the activity, which is cast to
     * MainActivity, and caches it; the result stays null when no fragment has that tag.
     */
    private MainFragment getMainFragment(Activity activity) {
        if (mainFragment == null) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity != null) {
                mainFragment = (MainFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("main_fragment");
            }
        }
        return mainFragment;
    }

    /**
     * Without an avatar manager, the avatar UI is restored. Otherwise the manager's variant is
     * reset when the page is not scrolled to the top.
     */
    @Override
    public void onCheckSuccess(AvatarSuitInfo cardInfo) {
        if (avatarManager == null) {
            restoreAvatarVisibility();
            return;
        }
        if (!isWeatherScrollToTop()) {
            avatarManager.resetVariant();
        }
    }

    /**
     * At the top, the manager shows its dialog; anywhere else, the avatar dialog is dismissed.
     */
    @Override
    public void onCheckScrolled() {
        if (avatarManager == null) {
            restoreAvatarVisibility();
            return;
        }
        if (isWeatherScrollToTop()) {
            avatarManager.showDialogAfter();
        } else {
            avatarManager.dismissAvatarDialog(true);
        }
    }

    /**
     * Acts only when no avatar dialog is showing. It makes the avatar and the right icons visible
     * again, leaves change mode and re-enables scrolling.
     */
    private void restoreAvatarVisibility() {
        if (!WeatherAvatarUtil.getInstance().isDialogShow()) {
            if (avatarView.getVisibility() == View.GONE || avatarView.getVisibility() == View.INVISIBLE) {
                avatarView.setVisibility(View.VISIBLE);
            }
            if (rightIconsLayout.getVisibility() == View.GONE || rightIconsLayout.getVisibility() == View.INVISIBLE) {
                rightIconsLayout.setVisibility(View.VISIBLE);
            }
            avatarView.setChangeMode(false);
            setScrollEnable(true);
        }
    }


    /**
     * Returns the shared buffer, so callers must read or copy it before the next call. Slot 0
     * holds the condition group's height; slot 1 holds this view's height minus the two-day
     * forecast height plus dimen x14.
     */
    public int[] getScrollRange() {
        scrollRangeBuffer[0] = mainConditionGroup == null ? 0 : mainConditionGroup.getHeight();
        scrollRangeBuffer[1] = getHeight() - (twoDaysForecast != null ? twoDaysForecast.getHeight() : 0) + (int) DeviceTool.getDeminVal(R.dimen.x14);
        return scrollRangeBuffer;
    }

    /**
     * Lets MainConditionView compute its minimum width from the text entry, description, condition
     * row and icon ad state. It then moves the icon ad so its left margin is that width minus
     * dimen x68 and the shadow space. Layout params are set only when the margin changes, so no
     * layout is requested otherwise.
     */
    @Override
    public float getConditionMinWidth() {
        if (mainConditionView == null) {
            return 0f;
        }
        float minWidth = mainConditionView.calcMinWidth(shortTextView, weatherDesText, conditionLayout, isWeatherIconShowing());
        if (weatherIconAd != null) {
            ViewGroup.LayoutParams lp = weatherIconAd.getLayoutParams();
            int margin = (int) (minWidth - DeviceTool.getDeminVal(R.dimen.x68) - mainConditionView.getShadowSpace());
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                if (params.leftMargin != margin) {
                    params.leftMargin = margin;
                    weatherIconAd.setLayoutParams(lp);
                }
            }
        }
        return minWidth;
    }

    /**
     * Passes a loaded avatar ad card to the window manager for this area's window layer.
     */
    @Override
    public void onSuccess(AvatarCard cardInfo, String url, boolean isPreLoad) {
        AvatarWindowManager.getInstance().setWindowAdInfo(getContext(), areaInfo, windowLayout, cardInfo, url, isPreLoad);
    }


    /**
     * Re-applies the title ad colors when that ad is visible, or the weather colors otherwise.
     */
    @Override
    public void updateAdBgColor() {
        updateAdColors(conditionTitleAdData, (conditionTitleAd != null && conditionTitleAd.getVisibility() == View.VISIBLE ? true : false));
    }

    /**
     * Removes the weather icon ad while the rain curve is shown.
     */
    private void hideFirstHomeAd() {
        if (rainShortShown) {
            if (weatherIconAd != null && weatherIconAd.getVisibility() == View.VISIBLE) {
                weatherIconAd.clearAnimation();
                weatherIconAd.setVisibility(View.GONE);
                MJLogger.d("hideFirstHomeAd", "adWeatherIcon view gone");
            }
        }
    }

    private boolean isWeatherIconShowing() {
        return weatherIconAd != null && weatherIconAd.getVisibility() == View.VISIBLE;
    }

    /**
     * True only when the page is at its top and not in the middle of a weather update; false when
     * no page ancestor is found.
     */
    private boolean isWeatherScrollToTop() {
        final WeatherPageView pageView = getWeatherPageView();
        if (pageView == null) {
            return false;
        }
        return pageView.isWeatherScrollToTop() && !pageView.isWeatherUpdating();
    }

    private WeatherPageView weatherPageView;

    /**
     * Walks up the parents to the first WeatherPageView and caches it. Before attach it returns
     * null without caching, so a later call searches again.
     */
    private WeatherPageView getWeatherPageView() {
        if (weatherPageView != null) {
            return weatherPageView;
        }
        if (!isAttachedToWindow()) {
            return null;
        }
        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof WeatherPageView) {
                weatherPageView = (WeatherPageView) p;
                break;
            }
            p = p.getParent();
        }
        return weatherPageView;
    }

    /**
     * Lets every two-day exposure event fire again at its next qualifying check.
     */
    private void resetScrollFlags() {
        twoDaysFullyVisible = false;
        twoDaysTopVisible = false;
        twoDaysBottomVisible = false;
    }

    /**
     * Moves the voice button vertically by the given pixel offset.
     */
    public void updateVoiceViewPosition(int diff) {
        if (voiceView != null) {
            voiceView.setTranslationY(diff);
        }
    }

    /**
     * Errors while sizing the avatar window are logged, so a size change cannot throw out of
     * layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            adjustAvatarSize();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Re-applies the short forecast state each time this view becomes visible, without reporting
     * exposure.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            updateShortBannerVisibility(false);
        }
    }

    /**
     * Updates the replacement avatar in the window layer when detail exists.
     */
    public void setShowAvatar(AreaInfo areaInfo) {
        if (windowLayout == null || getData() == null) {
            return;
        }
        AvatarWindowManager.getInstance().updateReplaceAvatar(getContext(), areaInfo, windowLayout);
    }

    /**
     * A tap on the top opens the condition detail. A tap on the bottom opens the short forecast
     * when short data exists, and the condition detail otherwise.
     */
    @Override
    public void onRoundClick(@NotNull MainConditionView.RoundClickType clickType) {
        if (clickType == MainConditionView.RoundClickType.ROUND_CLICK_TOP) {
            openConditionDetail();
        } else if (clickType == MainConditionView.RoundClickType.ROUND_CLICK_BOTTOM) {
            if (hasShortData) {
                onShortBannerClick(mainConditionView);
            } else {
                openConditionDetail();
            }
        }
    }

    /**
     * Dispatches by view id. The avatar and self checks below run whether or not an id matched.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.main_short_text_banner || id == R.id.short_time_view || id == R.id.short_time_entry_norain
                || id == R.id.rl_short_time_curve || id == R.id.rl_short_time_curve_text || id == R.id.short_time_view_layout) {
            onShortBannerClick(view);
        } else if (id == R.id.layout_main_condition_ll || id == R.id.main_condition_content_view) {
            openConditionDetail();
        } else if (id == R.id.iv_voice) {
            playVoice();
        } else if (id == R.id.iv_test_scene) {
            MJSceneManager.getInstance().switchScreenNormalTest();
        } else if (id == R.id.main_condition_aqi) {
            if (getData() != null) {
                MJRouter.getInstance().build("aqi/main").withInt("CITY_ID", areaInfo.cityId).withString("FROM", "main")
                        .start();
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_AQI);
            }
        } else if (id == R.id.gravity_config) {
            // The debug scene activity is launched by explicit component name; its button is
            // visible only when the scene UI preference is on.
            ComponentName componentName = new ComponentName("com.dradenix.mjweather",
                    "com.example.scenedebugmodule.SceneDebugActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            getContext().startActivity(intent);
        }
        if (avatarView != null && view == avatarView.getmAvatarIV()) {
            avatarView.recordReplaceAvatar(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CLICK, true);
            AvatarWindowManager.getInstance().playNext();
        }
        // A tap on this view's own background scrolls the list so that the two-day forecast comes
        // into view.
        if (view == this) {
            scrollListForAvatar(false);
        }
    }

    public void destroyShareBitmap() {
    }

    /**
     * 截取首页内容并与形象图片合成，用于分享
     *
     * @param listener  shot callback
     */
    public void getShareBitmaps(MJWhetherViewControl.ShareBitmapsListener listener) {
        // Measures the tab fragment's avatar view on screen and asks avatarView for its share
        // image within that frame. The callback is posted to the main looper, so
        // composeShareBitmap touches views on the UI thread.
        Activity activity = (Activity) getContext();
        int[] location = new int[2];
        View tabAvatarView = getTabWeatherFragment(activity).getAvatarView();
        tabAvatarView.getLocationOnScreen(location);
        Rect avatarFrame = new Rect(location[0], location[1], location[0] + tabAvatarView.getWidth(), location[1] + tabAvatarView.getHeight());
        this.avatarView.prepareShare(avatarFrame, location, avatarBitmap ->
                new Handler(Looper.getMainLooper()).post(() -> composeShareBitmap(avatarBitmap, listener)));
    }

    /**
     * Hides the ads and the voice button for a moment, draws the whole layout into a bitmap and
     * pairs it with the avatar bitmap for sharing. The finally block restores each view that was
     * visible and the saved alphas. The listener then receives the list, which may hold fewer than
     * two images if an exception occurred. Without a root view, the listener receives null.
     */
    private void composeShareBitmap(AvatarView.AvatarBitmap avatarBitmap, MJWhetherViewControl.ShareBitmapsListener listener) {
        if (rootView != null) {
            // Visibilities and alphas are saved first, so the finally block can restore exactly
            // what was shown.
            int vvAbove = voiceAboveAd.getVisibility();
            int vvUnder = voiceUnderAd.getVisibility();
            int vvWeaIcAd = weatherIconAd.getVisibility();
            int vvVoiceView = voiceView.getVisibility();
            int wA = warnUnderAd.getVisibility();
            int liveWizardGone = liveWizardAd.getVisibility();
            int headerAd = conditionTitleAd.getVisibility();
            float avatarViewAlpha = avatarView.getAlpha();
            float windowLayoutAlpha = windowLayout.getAlpha();
            List<ShareImageManager.BitmapCompose> mComposeImgList = new ArrayList<>(2);
            try {
                // 截图前隐藏广告和语音按钮
                if (vvAbove == View.VISIBLE) {
                    voiceAboveAd.setVisibility(View.INVISIBLE);
                }
                if (vvUnder == View.VISIBLE) {
                    voiceUnderAd.setVisibility(View.INVISIBLE);
                }
                if (vvWeaIcAd == View.VISIBLE) {
                    weatherIconAd.clearAnimation();
                    weatherIconAd.setVisibility(View.INVISIBLE);
                }
                if (vvVoiceView == View.VISIBLE) {
                    voiceView.setVisibility(View.INVISIBLE);
                }
                if (wA == View.VISIBLE) {// 预警下方广告
                    warnUnderAd.clearAnimation();
                    warnUnderAd.setVisibility(View.INVISIBLE);
                }
                if (liveWizardGone == View.VISIBLE) {// 精灵位广告
                    liveWizardAd.clearAnimation();
                    liveWizardAd.setVisibility(View.INVISIBLE);
                }
                if (headerAd == View.VISIBLE) {// 实况冠名广告
                    conditionTitleAd.setVisibility(View.INVISIBLE);
                    updateAdColors(conditionTitleAdData, false);
                }
                if (null != shortBannerLayout && !rainShortShown) {
                    shortBannerLayout.setVisibility(GONE);
                }

                if (warnView != null) {
                    warnView.prepareShare();
                }
                avatarView.setAlpha(1f);
                // The window layer is fully transparent during capture and its original alpha is
                // restored afterwards.
                windowLayout.setAlpha(0f);

                if (twoDaysForecast != null) {
                    twoDaysForecast.prepareShare();
                }
                Bitmap mainSurfaceBitmap = null;
                if (rootView != null) {
                    // The bitmap takes the layout's measured size, so the whole layout is drawn,
                    // not just the part on screen.
                    mainSurfaceBitmap = Bitmap.createBitmap(rootView.getMeasuredWidth(), rootView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mainSurfaceBitmap);
                    rootView.draw(canvas);
                }
                int[] location = new int[2];
                Activity activity = (Activity) getContext();
                TabWeatherFragment tabWeatherFragment = getTabWeatherFragment(activity);
                View cityView = tabWeatherFragment.getCityView();
                if (cityView != null) {
                    cityView.getLocationOnScreen(location);
                    int offsetY = WeatherSizeHelper.getTitleBarHeight();
                    // The city view's screen y plus the title bar height gives the offset between
                    // screen coordinates and the captured image.
                    location[1] += offsetY;
                    if (mainSurfaceBitmap != null) {
                        // The main image is placed 12 dp higher in the composite.
                        mComposeImgList.add(ShareImageManager.BitmapCompose.getInstance(mainSurfaceBitmap, 0, -DeviceTool.dp2px(12)));

                    }

                    if (avatarBitmap != null) {
                        Rect frame = new Rect(avatarBitmap.mRect);
                        // Moves the avatar frame into composite coordinates. An avatar top of 600,
                        // with the city view at y 100 and a 150 px title bar, becomes 600 - 250 =
                        // 350.
                        frame.top -= location[1];
                        frame.bottom -= location[1];
                        mComposeImgList.add(ShareImageManager.BitmapCompose.getInstance(avatarBitmap.mBitmap, frame));
                    }

                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            } finally {
                if (vvAbove == View.VISIBLE) {
                    voiceAboveAd.setVisibility(vvAbove);
                }
                if (vvUnder == View.VISIBLE) {
                    voiceUnderAd.setVisibility(vvUnder);
                }
                if (vvWeaIcAd == View.VISIBLE) {
                    weatherIconAd.setVisibility(vvWeaIcAd);
                }
                if (vvVoiceView == View.VISIBLE) {
                    voiceView.setVisibility(vvVoiceView);
                }
                if (wA == View.VISIBLE) {// 预警下方广告
                    warnUnderAd.setVisibility(wA);
                }
                if (liveWizardGone == View.VISIBLE) {
                    liveWizardAd.setVisibility(liveWizardGone);
                }
                if (headerAd == View.VISIBLE) {// 实况冠名广告
                    conditionTitleAd.setVisibility(headerAd);
                    updateAdColors(conditionTitleAdData, true);
                }
                voiceView.setVisibility(vvVoiceView);
                avatarView.setAlpha(avatarViewAlpha);
                windowLayout.setAlpha(windowLayoutAlpha);
                avatarView.shareEnd();
                if (twoDaysForecast != null) {
                    twoDaysForecast.shareEnd();
                }

                if (warnView != null) {
                    warnView.shareEnd();
                }

            }

            listener.onReady(mComposeImgList);
        } else {
            listener.onReady(null);
        }

    }
    /**
     * Clears needAdShowRecord and then records the slots, so each one reports by its current
     * screen position. POS_WEATHER_FRONT_PAGE_TOP and POS_DISCOUNT_ENTRY map to no view in
     * recordAdPositionShow and return at once.
     */
    public void recordAdShow() {
        needAdShowRecord = false;
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_WIZARD);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_WEATHER_TOP_ICON);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
        recordAdPositionShow(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT);
    }

    /**
     * Marks ads as loaded first, then starts the five ad requests for this page. isLoadIcon also
     * re-shows the avatar, and when detail exists the window ad and replacement avatar are updated
     * too.
     */
    private void loadAllAds(boolean isLoadIcon) {
        adsLoaded = true;
        adWarnUnderRequest();
        loadLiveWizardAd();
        adWeatherIconRequest();
        getConditionTitleAd();
        loadVoiceBroadcastAds();
        if (avatarView != null && getData() != null && isLoadIcon) {
            avatarView.showAvatar(areaInfo);
        }
        if (getData() != null) {
            AvatarWindowManager.getInstance().updateWindowAdInfo(getContext(), areaInfo, windowLayout);
            AvatarWindowManager.getInstance().updateReplaceAvatar(getContext(), areaInfo, windowLayout);
        }
    }

    /**
     * Finds and wires the permanent views of the inflated layout. adjustAvatarSize runs only after
     * windowLayout and avatarView are found, because it sizes the first and sets a handler on the
     * second. Two scene preferences decide whether the debug views appear.
     */
    private void bindViews(View root, Context mContext) {
        ConstraintLayout baseLayout = root.findViewById(R.id.cl_main_weather);
        ConstraintLayout mainConditionRoot = root.findViewById(R.id.main_condition_root);
        shortCurveTextStub = (ViewStub) root.findViewById(R.id.short_curve_stub_text);
        shortCurveStub = (ViewStub) root.findViewById(R.id.short_curve_stub);
        aqiAreaStub = (ViewStub) root.findViewById(R.id.aqi_area_stub);
        warnView = (MainWarnView) root.findViewById(R.id.warn_area_stub);

        //绑定左侧banner
        leftBannerView = (MainLeftBannerView) root.findViewById(R.id.left_banner);

        conditionLayout = (LinearLayout) root.findViewById(R.id.layout_main_condition_ll);
        conditionLayout.setOnClickListener(this);

        rightIconsLayout = (LinearLayout) root.findViewById(R.id.ll_right_icons);
        mainConditionGroup = root.findViewById(R.id.main_condition);
        weatherIconAd = (FeedAdView) root.findViewById(R.id.ad_weather_icon);
        mainConditionGroup.setOnClickListener(this);

        bindConditionViews(root);
        mainConditionView = root.findViewById(R.id.main_condition_left_image);
        mainConditionView.setWidthCallback(this);
        mainConditionView.setRoundClickListener(this);
        conditionLayout.addOnLayoutChangeListener(mainConditionView);

        root.findViewById(R.id.main_condition_content_view).setOnClickListener(this);

        weatherDesText = root.findViewById(R.id.tv_weather_des);
        weatherDesText.addOnLayoutChangeListener(mainConditionView);
        weatherInfoText = root.findViewById(R.id.weather_info);

        voiceView = root.findViewById(R.id.iv_voice);
        testSceneText = root.findViewById(R.id.iv_test_scene);
        if (new WeatherScenePreference().getScene4UI()) {
            View gravityConfig = root.findViewById(R.id.gravity_config);
            gravityConfig.setVisibility(VISIBLE);
            gravityConfig.setOnClickListener(this);
        }
        if (!new WeatherScenePreference().getSceneInfo()) {
            testSceneText.setVisibility(GONE);
        } else {
            testSceneText.setVisibility(VISIBLE);
            testSceneText.setText(SensorHolder.mGravityValid ? "Y" : "N");
        }
        conditionTitleAd = root.findViewById(R.id.ad_condition_title);
        warnUnderAd = root.findViewById(R.id.ad_warn_under);
        liveWizardAd = root.findViewById(R.id.ad_alf_above_condition);
        voiceAboveAd = root.findViewById(R.id.ad_voice_broadcast_above);
        voiceUnderAd = root.findViewById(R.id.ad_voice_broadcast_under);

        avatarView = root.findViewById(R.id.avatar_view);
        avatarPlaceHolder = root.findViewById(R.id.avatar_view_place_holder);
        windowLayout = root.findViewById(R.id.window);
        windowLayout.setVisibility(GONE);
        twoDaysForecast = (TwoDaysForecastView) root.findViewById(R.id.main_two_days_forecast);
        rootView = root;
        adjustAvatarSize();

        topBannerView = root.findViewById(R.id.main_condition_top);

        topRightPresenter = new TopRightViewPresenter(root.findViewById(R.id.main_condition_top_right));

        pageStatusText = root.findViewById(R.id.page_status_text);
        ViewGroup updateFailLayout = root.findViewById(R.id.update_fail_layout);

        MJLogger.d(TAG, "screen density:" + getResources().getDisplayMetrics().density);
        MJLogger.d(TAG, "screen x360 " + getResources().getDimensionPixelSize(R.dimen.x360));
        // Runs from the constructor path, so the context must be an Activity. The fragment found,
        // possibly null, becomes the scene layout's easter egg handler.
        TabWeatherFragment tabWeatherFragment = getTabWeatherFragment((Activity) mContext);
        SceneClickFrameLayout sceneClickFrameLayout = root.findViewById(R.id.animation_click);
        sceneClickFrameLayout.setEasterEggHandler(tabWeatherFragment);

    }

    /**
     * Reloads every ad and re-shows the avatar.
     */
    public void updateAdInfo() {
        loadAllAds(true);
    }

    /**
     * A start event animates only the page for the current area and stores its city id. A stop
     * event stops the animation and resets the id to -1 on every page that receives it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoiceAnimation(VoiceAnimationEvent event) {
        if (event == null || areaInfo == null) {
            return;
        }
        if (event.start) {
            if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
                startVoiceAnimation();
                cacheViewControlManager.setVoicePos(areaInfo.cityId);
            }
        } else {
            stopVoiceAnimation();
            cacheViewControlManager.setVoicePos(-1);
        }
    }

    /**
     * Requests the live naming ad for the title area. Each rejection path hides the view, records
     * a non-show, clears the stored ad and restores the weather colors. The paths are an empty
     * result, an unavailable position, a missing image or icon URL, and all four colors
     * transparent. An ad that passes every check goes to showConditionTitleAd.
     */
    private void getConditionTitleAd() {
        new AdCommonRequest(areaInfo == null ? -1 : areaInfo.cityId, getContext(), AdCommonInterface.AdPosition.POS_LIVE_NAMING).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> result, String sessionId) {
                MJLogger.d("ConditionTitle", "请求实况冠名广告成功" + Thread.currentThread().getName());
                if (result == null || result.isEmpty()) {
                    MJLogger.d("ConditionTitle", "请求实况冠名广告为空(null == result || result.isEmpty())");
                    if (conditionTitleAd != null) {
                        conditionTitleAd.setVisibility(View.GONE);
                        recordViewAdShow(false, conditionTitleAd, false);
                    }
                    conditionTitleAdData = null;
                    //恢复背景色
                    updateAdColors(conditionTitleAdData, false);
                    return;
                } else {
                    AdCommon adCommon = result.get(0);
                    if (adCommon == null || adCommon.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                        MJLogger.d("ConditionTitle", "请求实况冠名广告为空");
                        if (conditionTitleAd != null) {
                            conditionTitleAd.setVisibility(View.GONE);
                            recordViewAdShow(false, conditionTitleAd, false);
                        }
                        conditionTitleAdData = null;
                        //恢复背景色
                        updateAdColors(conditionTitleAdData, false);
                        return;
                    } else {
                        if (adCommon != null) {
                            AdImageInfo imageInfo = adCommon.imageInfo;
                            if (imageInfo == null || TextUtils.isEmpty(imageInfo.imageUrl)) {
                                MJLogger.d("ConditionTitle", "若任意一素材未下载成功，则不展示广告");
                                if (conditionTitleAd != null) {
                                    conditionTitleAd.setVisibility(View.GONE);
                                    recordViewAdShow(false, conditionTitleAd, false);
                                }
                                conditionTitleAdData = null;
                                //恢复背景色
                                updateAdColors(conditionTitleAdData, false);
                                return;
                            }
                            AdIconInfo iconInfo = adCommon.iconInfo;
                            if (iconInfo == null || TextUtils.isEmpty(iconInfo.iconUrl)) {
                                MJLogger.d("ConditionTitle", "若任意一素材未下载成功，则不展示广告");
                                if (conditionTitleAd != null) {
                                    conditionTitleAd.setVisibility(View.GONE);
                                    recordViewAdShow(false, conditionTitleAd, false);
                                }
                                conditionTitleAdData = null;
                                //恢复背景色
                                updateAdColors(conditionTitleAdData, false);
                                return;
                            }
                            if (AdUtil.isColorTransparent(adCommon.leftColorValue)
                                    && AdUtil.isColorTransparent(adCommon.rightColorValue)
                                    && AdUtil.isColorTransparent(adCommon.profileLeftColor)
                                    && AdUtil.isColorTransparent(adCommon.profileRightColor)) {
                                MJLogger.d("ConditionTitle", "若任意一素材未下载成功，则不展示广告");
                                if (conditionTitleAd != null) {
                                    conditionTitleAd.setVisibility(View.GONE);
                                    recordViewAdShow(false, conditionTitleAd, false);
                                }
                                conditionTitleAdData = null;
                                //恢复背景色
                                updateAdColors(conditionTitleAdData, false);
                                return;
                            }
                        }
                        showConditionTitleAd(adCommon);
                    }
                }

            }

            @Override
            public void onFailed(ERROR_CODE error, String msg) {
                MJLogger.d("ConditionTitle", "请求实况冠名广告失败" + Thread.currentThread().getName());
                // On failure, the stored ad is cleared and the weather colors restored; a non-show
                // is recorded only when the view exists.
                conditionTitleAdData = null;
                //恢复背景色
                updateAdColors(conditionTitleAdData, false);
                if (conditionTitleAd != null) {
                    recordViewAdShow(false, conditionTitleAd, false);
                }
            }
        });
    }

    /**
     * Sizes the avatar window layer. Its height is 80 percent of the avatar height. Its width is
     * the screen width less dimen x25, half the sum of the two avatar widths, and 20 dp more on
     * mini devices. With a 1080 px screen, x25 of 60 and widths of 300 and 200, a normal device
     * gets 1080 - 310 = 770.
     */
    private void adjustAvatarSize() {
        int sub = DeviceTool.isMiniDevice() ? DeviceTool.dp2px(20) : 0;
        final ViewGroup.LayoutParams lp = windowLayout.getLayoutParams();
        int screenWidth = DeviceTool.getScreenWidth();
        double dp = DeviceTool.getDeminVal(R.dimen.x25) + (BaseAvatar.AVATAR_WIDTH + BaseAvatar.AVATAR_PIX_WIDTH) * 0.5;
        lp.height = (int) (BaseAvatar.AVATAR_HEIGHT * 0.8);
        lp.width = screenWidth - (int) dp - sub;
        windowLayout.setLayoutParams(lp);
        // Installs an empty click handler on the avatar view.
        avatarView.setOnClickHandler(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Keeps this view at the first page height and gives the avatar and its placeholder the same
     * top margin. Layout params are written only when a value changes, so repeated LiveData
     * updates do not request layout each time.
     */
    private void updateLayoutHeights() {
        final int titleBarHeight = WeatherSizeHelper.getTitleBarHeight();
        final int sceneHeight = WeatherSizeHelper.getSceneHeight();
        final int firstPageHeight = WeatherSizeHelper.getFirstPageHeight(getContext());

        ViewGroup.LayoutParams rootLayoutParams = this.getLayoutParams();
        if (rootLayoutParams.height != firstPageHeight) {
            rootLayoutParams.height = firstPageHeight;
            setLayoutParams(rootLayoutParams);
        }

        // With a scene height of 1600, an avatar height of 500, a fix height of 100 and a title
        // bar of 200, the top margin is 800; a negative result is applied unchanged.
        int marginTop = (int) (sceneHeight - BaseAvatar.AVATAR_HEIGHT - DeviceTool.getDeminVal(R.dimen.avatar_fix_height) - titleBarHeight);

        final ViewGroup.MarginLayoutParams avatarViewLayoutParams = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();

        if (avatarViewLayoutParams.topMargin != marginTop) {
            avatarViewLayoutParams.topMargin = marginTop;
            avatarView.setLayoutParams(avatarViewLayoutParams);
        }

        final ViewGroup.MarginLayoutParams avatarPlaceHolderLayoutParams = (ViewGroup.MarginLayoutParams) avatarPlaceHolder.getLayoutParams();

        if (avatarPlaceHolderLayoutParams.topMargin != marginTop) {
            avatarPlaceHolderLayoutParams.topMargin = marginTop;
            avatarPlaceHolder.setLayoutParams(avatarPlaceHolderLayoutParams);
        }
    }

    /**
     * Requests the ad below the alerts 500 ms after the call, posting on the ad view itself. Show
     * and network errors fall back to a locally held ad; when none is held, or for any other
     * reason, only the exposure record runs.
     */
    private void adWarnUnderRequest() {
        MJLogger.d("under_warn_ad", "adWarnUnderRequest() mWarnViewFlipper height: " + (warnView == null ? 0 : warnView.getHeight()));
        MJLogger.d("under_warn_ad", "adWarnUnderRequest() mWarnViewFlipper width: " + (warnView == null ? 0 : warnView.getWidth()));

        if (warnUnderAd != null) {
            MJLogger.d("under_warn_ad", "预警下方广告请求:" + (areaInfo == null ? -1 : areaInfo.cityId + " city:" + areaInfo.cityName));
            AbsCommonViewVisibleListenerImpl commonViewVisibleListener = new AbsCommonViewVisibleListenerImpl(warnUnderAd) {
                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.d("under_warn_ad", "ad data success");
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType reason) {
                    MJLogger.d("under_warn_ad", "ad data fail");
                    if (reason != null) {
                        if (reason == MojiAdGoneType.GONE_WITH_SHOW_ERROR || reason == MojiAdGoneType.GONE_WITH_NET_ERROR) {
                            AdCommon local = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
                            if (local != null && warnUnderAd != null) {
                                loadFeedAd(warnUnderAd, AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE, local);
                            } else {
                                recordAdPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
                            }
                            return;
                        }
                    }

                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE);
                }
            };

            warnUnderAd.postDelayed(() -> this.warnUnderAd.updateAdData(areaInfo == null ? -1 : areaInfo.cityId, commonViewVisibleListener, AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE), 500);
        }
    }

    /**
     * Loads the ad above the condition block; any gone reason hides it and records the slot.
     */
    private void loadLiveWizardAd() {
        //精灵位广告
        if (liveWizardAd == null) {
            return;
        }
        AbsCommonViewVisibleListenerImpl commonViewVisibleListener = new AbsCommonViewVisibleListenerImpl(liveWizardAd) {
            @Override
            public void onAdCommonViewVisible() {
                MJLogger.d("ad_wizard", "精灵位广告请求 ad data success");
                recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_WIZARD);
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType reason) {
                MJLogger.d("ad_wizard", "精灵位广告请求 ad data fail");
                liveWizardAd.setVisibility(View.GONE);
                recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_WIZARD);
            }
        };
        liveWizardAd.updateAdData(areaInfo == null ? -1 : areaInfo.cityId, commonViewVisibleListener, AdCommonInterface.AdPosition.POS_LIVE_WIZARD);
    }

    /**
     * Skipped while the rain curve is shown. Both the visible and the gone outcome relayout the
     * condition view, because getConditionMinWidth depends on whether this ad is showing.
     */
    private void adWeatherIconRequest() {
        if (rainShortShown) {
            MJLogger.d("voice_under_ad", "有雨不展示语音播报下方广告" + (areaInfo == null ? -1 : areaInfo.cityId));
            return;
        }
        if (weatherIconAd != null) {
            MJLogger.d("weather_icon_ad", "天气首页icon请求" + (areaInfo == null ? -1 : areaInfo.cityId));
            weatherIconAd.updateAdData(areaInfo == null ? -1 : areaInfo.cityId, new AbsCommonViewVisibleListenerImpl(weatherIconAd) {

                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.d("weather_icon_ad", "ad data success");
                    if (mainConditionView != null && weatherDesText != null) {
                        mainConditionView.relayout(weatherDesText);
                    }
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_WEATHER_TOP_ICON);
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType reason) {
                    if (mainConditionView != null && weatherDesText != null) {
                        mainConditionView.relayout(weatherDesText);
                    }
                    MJLogger.d("weather_icon_ad", "ad data fail");
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_WEATHER_TOP_ICON);
                }
            }, AdCommonInterface.AdPosition.POS_WEATHER_TOP_ICON);
        }
    }

    /**
     * Binds the AQI value, label and ball, colors both texts through the state color helper, and
     * routes taps on the block to onClick.
     */
    private void initAqiViews(View v) {
        aqiValueText = v.findViewById(R.id.main_condition_aqi_val_text);
        aqiText = v.findViewById(R.id.main_condition_aqi_text);

        int aqiTextColorId = R.color.main_condition_aqi_text;
        int aqiTextColor = DeviceTool.getColorById(aqiTextColorId);

        aqiValueText.setTextColor(MJStateColor.statusColor(aqiTextColor));
        aqiText.setTextColor(MJStateColor.statusColor(aqiTextColor));

        aqiBall = v.findViewById(R.id.main_condition_aqi_ball);
        aqiLayout.setOnClickListener(this);
    }

    /**
     * This avatar ad card failure callback does nothing here.
     */
    @Override
    public void onFailed(ERROR_CODE code, String msg) {
    }

    /**
     * The title ad currently applied; null means the condition shape uses weather colors.
     */
    AdCommon conditionTitleAdData;

    /**
     * Stores the ad before checking the view, so later color refreshes can still read it, then
     * loads it through AdMainThread. While the rain curve is shown, the ad is hidden instead of
     * colored.
     */
    private void showConditionTitleAd(AdCommon data) {
        conditionTitleAdData = data;
        if (null == conditionTitleAd) {
            MJLogger.d("ConditionTitle", "adConditionTitle 实况冠名广告视图为空");
            return;
        }
        AdMainThread.INSTANCE.run(() -> this.conditionTitleAd.loadAdData(data, new AbsCommonViewVisibleListenerImpl(conditionTitleAd) {
            @Override
            public void onAdCommonViewVisible() {
                MJLogger.d("ConditionTitle", "请求实况冠名广告View展示");
                if (rainShortShown) {
                    conditionTitleAd.setVisibility(GONE);
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_NAMING);
                } else {
                    updateAdColors(data, true);
                    conditionTitleAd.setVisibility(View.VISIBLE);
                    recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_NAMING);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType reason) {
                MJLogger.d("ConditionTitle", "请求实况冠名广告Gone");
                updateAdColors(null, false);
                recordAdPositionShow(AdCommonInterface.AdPosition.POS_LIVE_NAMING);
            }
        }, data.sessionId));

    }

    /**
     * With forceUpdate and an ad, the condition shape takes the ad's five parsed colors. Otherwise
     * the ad colors are cleared and the weather icon color is applied when the condition exists.
     * The method is synchronized on this view.
     */
    private synchronized void updateAdColors(AdCommon data, boolean forceUpdate) {
        if (null == mainConditionView) {
            return;
        }
        if (forceUpdate && data != null) {// 使用广告配色
            MJLogger.d("ad_condition", "leftColorValue:     " + data.leftColorValue);
            MJLogger.d("ad_condition", "rightColorValue:     " + data.rightColorValue);
            MJLogger.d("ad_condition", "profileLeftColor:     " + data.profileLeftColor);
            MJLogger.d("ad_condition", "profileRightColor:     " + data.profileRightColor);
            MJLogger.d("ad_condition", "shadowColorValue:     " + data.shadowColorValue);
            mainConditionView.updateAdColor(AdUtil.parseColor(data.leftColorValue),
                    AdUtil.parseColor(data.rightColorValue),
                    AdUtil.parseColor(data.profileLeftColor),
                    AdUtil.parseColor(data.profileRightColor),
                    AdUtil.parseColor(data.shadowColorValue));
        } else {// 清除广告配色，恢复天气颜色
            Detail detail = getData();
            if (null != detail) {
                Condition condition = detail.mCondition;
                if (null != condition) {
                    mainConditionView.updateAdColor();
                    mainConditionView.updateColor(condition.mIcon);
                }
            }
        }

    }

    /**
     * Shows a fallback ad in the given slot and keeps it hidden while the rain curve is shown;
     * every outcome records the slot's exposure.
     */
    private void loadFeedAd(final FeedAdView adView, final AdCommonInterface.AdPosition position, AdCommon data) {
        if (adView == null || data == null || position == null) {
            return;
        }
        adView.loadAd(data, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewVisible() {
                if (hasShortData && rainShortShown) {
                    adView.setVisibility(View.GONE);
                    recordAdPositionShow(position);
                } else {
                    adView.setVisibility(View.VISIBLE);
                    recordAdPositionShow(position);
                }
            }

            @Override
            public void onAdCommonViewGone(MojiAdGoneType reason) {
                recordAdPositionShow(position);
            }
        }, data.sessionId);
    }

    /**
     * Records whether the slot's view counts as shown. A visible view counts when needAdShowRecord
     * is still true, or when its bottom lies below the title and status bars and its top above the
     * tab bar. With a 2400 px screen, a 150 px tab bar and bars totalling 230, an ad at y 2300
     * with height 100 has bottom 2400 > 230. Its top 2300 is at least 2250, though, so it is
     * recorded as not shown.
     */
    private void recordAdPositionShow(AdCommonInterface.AdPosition position) {
        initDimensions();

        float border = titleBarHeight + statusBarHeight;
        View child = null;
        switch (position) {
            case POS_LIVE_WIZARD:
                child = liveWizardAd;
                break;
            case POS_LIVE_NAMING:
                child = conditionTitleAd;
                break;
            case POS_VOICE_BROADCAST_ABOVE:
                child = voiceAboveAd;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                child = voiceUnderAd;
                break;
            case POS_SHARE_ENTRANCE:
                child = warnUnderAd;
                break;
            case POS_WEATHER_TOP_ICON:
                child = weatherIconAd;
                break;
            case POS_DRESS_ASSISTANT:
                child = avatarView;
                break;
            default:
                break;
        }
        if (child == null) {
            return;
        }
        boolean have = child.getVisibility() == VISIBLE;
        float height = DeviceTool.getScreenHeight();
        int[] locations = getViewLocation(child);
        float childHeight = locations[1] + locations[0];

        // 可见且位于标题栏与底部Tab之间时才记录展示
        if (!have || (!(childHeight > border && locations[1] < height - tabBarHeight) && !needAdShowRecord)) {
            recordViewAdShow(false, child, false);
        } else {
            recordViewAdShow(true, child, have);
        }
    }

    /**
     * Avatar views report through their own method; views of other types record nothing.
     */
    private void recordViewAdShow(boolean show, View child, boolean visible) {
        if (child instanceof CommonAdView) {
            ((CommonAdView) child).recordShow(show, visible, false, true);
        } else if (child instanceof AvatarView) {
            ((AvatarView) child).recordAdShow(show, visible);
        }
    }

    /**
     * Pixel sizes loaded lazily; zero means not yet loaded.
     */
    private float titleBarHeight, statusBarHeight, tabBarHeight;

    private void initDimensions() {
        // All three are reloaded while any one of them is still zero.
        if (titleBarHeight == 0 || statusBarHeight == 0 || tabBarHeight == 0) {
            titleBarHeight = getContext().getResources().getDimension(R.dimen.main_title_bar_height);
            statusBarHeight = DeviceTool.getStatusHeight();
            tabBarHeight = getContext().getResources().getDimension(R.dimen.main_fragment_tab_height);
        }
    }

    /**
     * Zero when the forecast view is absent.
     */
    public int getTwoDaysHeight() {
        return twoDaysForecast == null ? 0 : twoDaysForecast.getHeight();
    }

    /**
     * Rebuilds the avatars only on the page of the current area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarAdCardResumeEvent(AvatarAdCardResumeEvent event) {
        MJLogger.v("zdxnative", "  -------que checkAndChangeAdCardVideoState event bus receiver   ");
        if (null != areaInfo && areaInfo.equals(MJAreaManager.getCurrentArea())) {
            updateAvatarsForArea(areaInfo);
        }
    }

    /**
     * Clears AvatarBridge and marks the suit as downloaded and used when the change came from a
     * weather suit. It then loads the avatar named in preferences and refreshes the window ad
     * info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarChangeEvent(ChangeAvatarEvent event) {
        AvatarBridge.getInstance().clear();
        if (event.isWeatherChangeSuit) {
            WeatherAvatarUtil.getInstance().setHasDownloadAndUse();
        }
        DefaultPrefer prefer = new DefaultPrefer();
        String name = prefer.getAvatarName();
        avatarView.setDefaultAvatar(name);
        AvatarWindowManager.getInstance().updateWindowAdInfo(getContext(), areaInfo, windowLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarChangeEvent(ChangeAssistPropsAdvert event) {
        if (event != null) {
            AvatarProperty avatarProperty = event.avatarProperty;
        }
    }

    /**
     * Updates the window layer data on the page now showing the current area; ignored while this
     * page has no data or area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCurCityEvent(ChangeCurCityEvent event) {
        if (getData() == null || areaInfo == null) {
            return;
        }
        if (null == processPrefer) {
            processPrefer = new ProcessPrefer();
        }

        if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
            AvatarWindowManager.getInstance().updateWindowData(getContext(), areaInfo, windowLayout);
        }
    }

    /**
     * Exceptions from the voice view are logged, as in startVoiceAnimation.
     */
    public void stopVoiceAnimation() {
        try {
            if (voiceView == null) {
                return;
            }
            voiceView.stopAnimation();
        } catch (Exception e) {
            MJLogger.e("WeatherAndShortView", e);
        }
    }

    /**
     * Returns early when Utils.canClick() is false. The finished listener resets the playing flag,
     * and the play is reported.
     */
    private void playVoice() {
        if (!Utils.canClick()) {
            return;
        }
        PlayerUtil.doPlayVoice(getContext(), new VoicePlayer.OnVoiceFinishedListener() {
            @Override
            public void onVoiceFinished() {
                PlayerUtil.setPlaying(false);
            }
        });
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_VOICE_PLAY);
    }

    /**
     * Re-shows the avatar for this page's area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchAvatarEvent(SwitchAvatarEvent event) {
        avatarView.showAvatar(areaInfo);
    }

    /**
     * Removes the size observers, the EventBus registration and the lifecycle observer added on
     * attach, then stops the arrow loop and clears the exposure flags.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        WeatherSizeHelper.getTitleBarHeightLiveData().removeObserver(titleSizeObserver);
        WeatherSizeHelper.getSceneHeightChangeLiveData().removeObserver(titleSizeObserver);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
        stopShortArrowAnim();
        resetScrollFlags();
    }

    /**
     * Stops the arrow loop and clears the exposure flags, so the two-day events can fire again
     * after resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopShortArrowAnim();
        resetScrollFlags();
    }

    /**
     * Restarts the arrow loop only when the default text entry was running it before the pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (resumeRefresh) {
            startShortArrowAnim();
        }
    }

    /**
     * Shows the refresh failure message in the page status text; the state argument is not read.
     */
    public void onRefreshFail(CITY_STATE state, String msg) {
        pageStatusText.setText(msg);
    }

    /**
     * Ignores every alpha passed in, so this layout keeps its current alpha; alpha changes must go
     * to child views such as avatarView.
     */
    @Override
    public void setAlpha(float alpha) {
    }

    /**
     * Starts outfit change from a long press on the avatar image. It first needs a network
     * connection and a page scrolled to the top. It then creates the manager lazily, points it at
     * the current page's avatar, stops voice, locks scrolling and opens quick change at the voice
     * button's window position. Returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == avatarView.getmAvatarIV()) {
            if (avatarManager == null && getData() == null) {
                return true;
            }
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(R.string.network_unaviable);
                return true;
            }

            // 不在顶部时先滚动到顶部
            if (!isWeatherScrollToTop()) {
                // Scrolls toward the top and ends this press; quick change starts only from a
                // press made while already at the top.
                scrollListForAvatar(true);
                return true;
            }
            if (getData() == null) return true;

            if (avatarManager == null) {
                avatarManager = new WeatherAvatarManager((MJActivity) getContext(), getTabWeatherFragment((Activity) getContext()).getAvatarView(), rightIconsLayout, areaInfo, WeatherAndShortView.this);
            }
            WeatherPageView currentPageView = getTabWeatherFragment((Activity) getContext()).getCurrentPageView();
            if (currentPageView != null) {
                PageAvatarView currentPageAvatarView = currentPageView.getAvatarView();
                avatarManager.setAvatarView(currentPageAvatarView);
            }

            // Tells the manager whether the lower voice ad is visible.
            avatarManager.setmIsBotomVoiceVisible(this.voiceUnderAd.getVisibility() == View.VISIBLE);

            //事件跟踪——长按形象伴侣
            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_PRESS);

            //长按暂停语音
            PlayerUtil.stopVoicePlay(getContext());

            setScrollEnable(false);
            //长按进入换装
            int[] pos = new int[2];
            voiceView.getLocationInWindow(pos);
            avatarManager.startQuickChangeClothes(pos[0], pos[1]);
        }
        return true;
    }

    /**
     * Stops a playing window layer instead of scrolling. Otherwise it scrolls the nearest
     * ListView, but only while its first item is visible. toTop scrolls by the first child's top.
     * Durations are max(200, |distance| / density): a top of -900 at density 3 gives 300 ms, and
     * -450 gives 200 ms.
     */
    private void scrollListForAvatar(boolean toTop) {
        if (AvatarWindowManager.getInstance().isPlay()) {
            AvatarWindowManager.getInstance().stop();
        } else {
            // 向上查找所在的ListView
            if (parentListView == null) {
                ViewGroup parent = this;
                while (parent.getParent() != null) {
                    if (parent.getParent() instanceof ListView) {
                        parentListView = (ListView) parent.getParent();
                        MJLogger.d(TAG, "onClick: find ListView");
                        break;
                    }
                    parent = (ViewGroup) parent.getParent();
                }
            }

            if (parentListView != null && parentListView.getFirstVisiblePosition() == 0 && parentListView.getChildAt(0) != null) {
                if (toTop) {
                    parentListView.smoothScrollBy(parentListView.getChildAt(0).getTop(), Math.max(200, (int) (Math.abs(parentListView.getChildAt(0).getTop()) / DeviceTool.getDensity())));
                } else {
                    // Scrolls until the first child's bottom sits at the two-day height minus x14.
                    // With a bottom of 2000, a two-day height of 400 and x14 of 40, dis is 1640
                    // and takes 546 ms at density 3.
                    int dis = parentListView.getChildAt(0).getBottom() - (getTwoDaysHeight() - (int) DeviceTool.getDeminVal(R.dimen.x14));
                    parentListView.smoothScrollBy(dis, Math.max(200, (int) (Math.abs(dis) / DeviceTool.getDensity())));
                    try {
                        JSONObject clickUp = new JSONObject();
                        clickUp.put("property1", "1");
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, "1", clickUp);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Passes the rain state to the condition view, the AQI block and the ball, and returns whether
     * the condition view animated. A per-city store decides whether the state changed. Its default
     * of !rain makes the first call count as a change: a first rain call gives true, and a second
     * rain call gives false. The store is updated on every call, and without the fragment or area
     * every call counts as a change. Rain also hides the icon ad and both voice ads.
     */
    private boolean updateRainState(boolean rain) {
        TabWeatherFragment fragment = this.tabWeatherFragment;
        AreaInfo area = areaInfo;
        boolean changed = true;
        // 记录每个城市上次的降雨状态，状态未变时不重复播放动画
        if (fragment != null && area != null) {
            SparseBooleanArray areaRainStore = fragment.getAreaRainStore();
            int cacheKey = area.getCacheKey();
            if (rain == areaRainStore.get(cacheKey, !rain)) {
                changed = false;
            }
            areaRainStore.put(cacheKey, rain);
        }
        boolean updated = mainConditionView.updateRainState(rain, changed);
        if (aqiLayout != null) {
            aqiLayout.startAnim(rain, updated);
        }
        if (aqiBall != null && updated) {
            aqiBall.startRainAnim(rain);
        }
        if (rain) {
            weatherIconAd.setVisibility(GONE);
            voiceUnderAd.setVisibility(GONE);
            voiceAboveAd.setVisibility(GONE);
        }
        return updated;
    }

    /**
     * Looks up a resource string through this view's context.
     */
    private String getString2(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Created on the first qualifying long press and reused. While it is still null,
     * onCheckSuccess and onCheckScrolled restore the avatar UI instead.
     */
    private WeatherAvatarManager avatarManager;

    private TabWeatherFragment tabWeatherFragment;

    /**
     * Finds the weather tab fragment by its tab id among the main fragment's children and caches
     * it; stays null while the main fragment is not found.
     */
    private TabWeatherFragment getTabWeatherFragment(Activity activity) {
        if (null == tabWeatherFragment) {
            final Fragment fragment = getMainFragment(activity);
            if (null != fragment) {
                tabWeatherFragment = (TabWeatherFragment) fragment.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }
        return tabWeatherFragment;
    }

}
