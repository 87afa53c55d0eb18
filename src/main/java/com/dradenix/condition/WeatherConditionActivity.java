/*
 * Shows the current-conditions detail page for the area that MJAreaManager reports as current.
 * onCreate builds the title bar, the top weather presenter, an optional near-moment section and
 * the hour-24 presenter, then renders the cached Weather and requests a bottom banner. The
 * lifecycle methods tie side work to visibility: onResume starts a dwell timer, resumes ad video
 * and watches the city's weather URI, and onPause stops video, drops the observer and reports the
 * time spent. Observer callbacks push fresh Weather into both presenters, and sharing,
 * configuration changes, activity results and Bus praise events are forwarded to the presenter or
 * near-moment control.
 */
package com.dradenix.condition;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.condition.viewcontrol.NearMomentViewControl;
import com.dradenix.condition.widget.NearMomentScrollView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.titlebar.TitleBGDrawable;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "condition/conditionDetail")
public class WeatherConditionActivity extends MJActivity implements View.OnClickListener {
    private static final String TAG = "WeatherConditionActivity";
    public static final String FROM = "from";

    public enum CALLER {
        MAIN_PAGE
    }

    private WeatherConditionPresenter presenter;
    private MJTitleBar titleBar;
    private AreaInfo currentArea;
    private TopWeatherPresenter topWeatherPresenter;
    private ImageView bottomBanner;
    private ConditionHour24Presenter hour24Presenter;
    private MJMultipleStatusLayout statusLayout;
    private NearMomentScrollView nearMomentScrollView;

    /**
     * Set only by showNearMoment, when the language is CN and the cached weather detail has
     * country 0. Every other path leaves it null, so each use checks it first.
     */
    @Nullable
    private NearMomentViewControl nearMomentControl;

    /**
     * Epoch milliseconds stamped in onResume. onPause reports the difference and resets it to 0,
     * so a second pause without a resume reports nothing. For example, resume at 10,000 and pause
     * at 25,000 reports 15,000 ms.
     */
    private long resumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_condition_and_detail);
        initView();
        initData();

        // The show event is sent once per creation. The Bus registration lets onPraiseEvent
        // receive posts until onDestroy unregisters it.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CONDITION_SHOW);
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    protected String getPageTag() {
        return "weather_realtime";
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        if(topWeatherPresenter != null) {
            topWeatherPresenter.updateAd();
        }
        if(topWeatherPresenter != null) {
            // The title bar height is passed as the height covered at the top of the window, and
            // it falls back to 0 when there is no title bar.
            ViewGroup viewGroup = titleBar;
            int topAdHeight = viewGroup != null ? viewGroup.getHeight() : 0;
            //广告在可见区域内时恢复视频播放
            if(topWeatherPresenter.checkAdInWindow(topAdHeight)){
                topWeatherPresenter.changeVideoState(true);
            }
        }

        // With false, this reopens the player's current video in a full-screen window if one
        // exists, and it never consumes anything.
        handleVideoBack(false);
        // The observer is registered on each resume and removed on each pause, so database changes
        // are only handled while the page is in the foreground.
        registerWeatherObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(topWeatherPresenter != null) {
            topWeatherPresenter.changeVideoState(false);
        }
        // Ad video is paused first, then every video player is released, so nothing keeps playing
        // behind another page.
        JCVideoPlayer.releaseAllVideos();
        unregisterWeatherObserver();
        if(resumeTime > 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_PAGE_DU, "", System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first, for example to leave full screen. Normal
        // back handling runs only when it returns false. finish() still runs after an exception,
        // so the page closes either way.
        try {
            if (handleVideoBack(true)) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(nearMomentControl != null) {
            nearMomentControl.onConfigurationChanged(newConfig);
        }
        if(hour24Presenter != null) {
            hour24Presenter.updateConfiguration();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(nearMomentControl != null) {
            nearMomentControl.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void initView() {
        titleBar = findViewById(R.id.wc_title_bar);
        titleBar.hideBottomLine();
        //移除状态栏
        titleBar.removeStatusBarMaskView();
        // Utils.canClick guards against rapid repeated taps starting several share flows.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                if(Utils.canClick()) {
                    presenter.share(WeatherConditionActivity.this, hour24Presenter);
                }
            }
        });
        // This runs after layout, when the title bar's measured height is known. It pushes the
        // weather block below the title bar by that height and gives the near-moment control the
        // same top padding. By then the control already exists if showNearMoment created it,
        // because showNearMoment runs synchronously later in initView.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup weatherLayout = (ViewGroup) findViewById(R.id.wc_weather);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) weatherLayout.getLayoutParams();
                params.topMargin = titleBar.getMeasuredHeight();
                weatherLayout.setLayoutParams(params);
                if(nearMomentControl != null) {
                    nearMomentControl.updateTopPadding(titleBar.getMeasuredHeight());
                }
            }
        });
        titleBar.setBackground(new TitleBGDrawable(getResources(), R.drawable.wc_page_bg));
        bottomBanner = findViewById(R.id.wc_bottom_banner);
        statusLayout = findViewById(R.id.mStatusView);
        nearMomentScrollView = findViewById(R.id.mScrollView);
        View wholePage = findViewById(R.id.wc_root_view);
        // The callback and the presenter need each other, so the presenter is handed back to the
        // callback after construction.
        TopWeatherCallBack topWeatherCallBack = new TopWeatherCallBack(wholePage, this);
        topWeatherPresenter = new TopWeatherPresenter(this, topWeatherCallBack);
        topWeatherCallBack.setPresenter(topWeatherPresenter);

        //上报页面出现时的直播广告
        if(topWeatherPresenter != null) {
            ViewGroup viewGroup = titleBar;
            // This is still inside onCreate, before the first layout pass, so the height read here
            // is 0.
            int topAdHeight = viewGroup != null ? viewGroup.getHeight() : 0;
            topWeatherPresenter.recordLiveAdShow(topAdHeight);
        }

        // This must run after topWeatherPresenter exists, because every non-near-moment branch
        // calls selfRefresh on it.
        showNearMoment();

        ConstraintLayout root = findViewById(R.id.wc_hour24);
        ConditionHour24CallBack hour24CallBack = new ConditionHour24CallBack(root);
        // The hour-24 presenter is created here so initData, which runs right after initView, can
        // feed it weather.
        hour24Presenter = new ConditionHour24Presenter(hour24CallBack);
    }

    /**
     * Either inflates the near-moment section or lets the top weather refresh itself. The section
     * appears only when the language is CN, cached weather exists and its detail has country 0.
     * Every other case, including a null detail, ends in selfRefresh.
     */
    private void showNearMoment() {
        if(ELanguage.CN != SettingCenter.getInstance().getCurrentLanguage()){
            topWeatherPresenter.selfRefresh();
            return;
        }

        AreaInfo currentDisplayAreaInfo = MJAreaManager.getCurrentArea();
        Weather weather = WeatherProvider.getInstance().getWeather(currentDisplayAreaInfo);
        if(weather == null){
            topWeatherPresenter.selfRefresh();
            return;
        }

        Detail mDetail = weather.mDetail;
        if(mDetail != null && mDetail.country == 0){
            // A ViewStub can be inflated only once, and this method runs once per creation from
            // initView.
            View nearMomentView = ((ViewStub) findViewById(R.id.near_moment_stub)).inflate();
            FrameLayout mTakePhotoView = findViewById(R.id.mTakePhotoView);
            nearMomentControl = new NearMomentViewControl(this, nearMomentView, nearMomentScrollView, mTakePhotoView);
            nearMomentControl.init();
            return;
        }

        topWeatherPresenter.selfRefresh();
    }

    /**
     * Opens the daily detail page with tomorrow=1 for the current city. It does nothing while
     * currentArea is null.
     */
    @Override
    public void onClick(View v) {
        if (currentArea != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHE_LIVE_14DAYFORECAST_CLICK);
            MJRouter.getInstance().build("weather/dailyDetail")
                    .withInt("tomorrow", 1)
                    .withInt("city_id", currentArea.cityId)
                    .start();
        }
    }

    /* 注册 weather数据库变动监听 */
    private void registerWeatherObserver() {
        if (currentArea != null) {
            // A Handler created on the main thread during onResume makes onChange run on the UI
            // thread, where the presenters touch views.
            weatherObserver = new WeatherObserver(new Handler());
            AppDelegate.getAppContext().getContentResolver().registerContentObserver(WeatherDataProvider
                    .getWeatherUri(getPackageName(), currentArea.cityId), true, weatherObserver);
            MJLogger.d(TAG, "registerObserver in Main");
        }
    }

    /* 反注册 weather数据库变动监听 */
    private void unregisterWeatherObserver() {
        // Nothing is registered if currentArea was null at resume, and then this check skips the
        // call.
        if (weatherObserver != null) {
            AppDelegate.getAppContext().getContentResolver().unregisterContentObserver(weatherObserver);
            MJLogger.d(TAG, "unregisterObserver in Main");
        }
    }

    /**
     * Holds the instance most recently passed to the content resolver, so
     * unregisterWeatherObserver removes that same instance.
     */
    private WeatherObserver weatherObserver;

    /**
     * 数据库更新监听
     */
    private class WeatherObserver extends ContentObserver {
        public WeatherObserver(Handler handler) {
            super(handler);
        }

        /**
         * Rereads the cached weather for currentArea and redraws both presenters. A null read
         * leaves the screen as it is, and no condition or temperature check is made here, unlike
         * in showWeather.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (weather != null) {
                topWeatherPresenter.show(currentArea,weather, titleBar);
                hour24Presenter.updateWeather(weather);
            }
        }
    }

    private void initData() {
        presenter = new WeatherConditionPresenter();
        // currentArea must be set before showWeather and requestBottomBanner, because both read
        // it.
        currentArea = MJAreaManager.getCurrentArea();
        showWeather(WeatherProvider.getInstance().getWeather(currentArea));
        requestBottomBanner();
    }

    //处理视频返回
    private boolean handleVideoBack(boolean isBackPress) {
        if (isBackPress) {
            return JCVideoPlayer.backPress();
        } else {
            if (JCVideoPlayerManager.getCurrentJcvd() != null) JCVideoPlayerManager.getCurrentJcvd().startWindowFullscreen();
        }
        return false;
    }

    private void showWeather(Weather weather) {
        // Renders only when weather, mDetail and mCondition are all present and the temperature is
        // not -100. Any missing link, or a temperature of exactly -100, falls through to the empty
        // view.
        if(weather != null && weather.mDetail != null && weather.mDetail.mCondition != null && weather.mDetail.mCondition.mTemperature != -100){
            topWeatherPresenter.show(currentArea, weather, titleBar);
            hour24Presenter.updateWeather(weather);
            return;
        }

        //天气详情为空，显示空数据位
        MJLogger.e(TAG,"open condition fail by weather null");
        showEmptyView();
    }

    private void showEmptyView(){
        // The scroll content is hidden so that only the status layout's empty state shows.
        nearMomentScrollView.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.showEmptyView();
    }

    private void requestBottomBanner() {
        if(currentArea == null) {
            return;
        }
        // The position is keyed by city, page and region. onSuccess reads the event back with this
        // same object.
        final OperationEventPosition position = new OperationEventPosition(currentArea.cityId,
                OperationEventPage.P_WEATHER_CORRECT, OperationEventRegion.R_WEATHER_CORRECT_BOTTOM_BANNER);
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                final OperationEvent bannerEvent = OperationEventManager.getInstance().getEventByPosition(position);
                showBottomBanner(bannerEvent);
            }

            @Override
            public void onFailure() {
                bottomBanner.setVisibility(View.GONE);
                MJLogger.d(TAG, "获取底部banner下发参数失败");
            }
        });
    }

    /**
     * 显示底部banner
     */
    private void showBottomBanner(final OperationEvent bannerEvent) {
        // The banner shows only for a non-null event with a non-zero link_type and a non-empty
        // picture_path. Otherwise it is hidden.
        if (bannerEvent != null && bannerEvent.link_type != 0
                && !TextUtils.isEmpty(bannerEvent.picture_path)) {
            // The banner is made visible before loading starts and hidden again in onError if the
            // picture cannot be loaded.
            bottomBanner.setVisibility(View.VISIBLE);
            Picasso.get().load(bannerEvent.picture_path).into(bottomBanner, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    MJLogger.d(TAG, "加载底部Banner图片成功");
                    // The show event is reported only after the picture has actually loaded,
                    // tagged with entrance_id.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_BANNER_SHOW,
                            String.valueOf(bannerEvent.entrance_id));
                }

                @Override
                public void onError(Exception e) {
                    bottomBanner.setVisibility(View.GONE);
                    MJLogger.d(TAG, "加载底部Banner图片失败");
                }
            });

            bottomBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps using the event's link type, subtype and parameter, then reports the
                    // click with the same entrance_id.
                    EventJumpTool.processJump(bannerEvent.link_type, bannerEvent.link_sub_type,
                            bannerEvent.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_BANNER_CLICK,
                            String.valueOf(bannerEvent.entrance_id));
                }
            });
        } else {
            bottomBanner.setVisibility(View.GONE);
            MJLogger.d(TAG, "获取底部banner下发参数失败");
        }
    }

    /**
     * EventBus delivers on the main thread here, so the near-moment control may update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseEvent(PraiseEvent praiseEvent) {
        if(praiseEvent != null && nearMomentControl != null) {
            nearMomentControl.onPraiseEvent(praiseEvent);
        }
    }

}
