package com.dradenix.mjweather;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.mjweather.weather.view.IndexListView;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.push.PushType;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneFragment;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.view.EglContextProducer;
import com.garvenia.area.FootStepManager;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.text.StringsKt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Weather tab screen. Keeps the current city (mCurArea, currentAreaIndex) in step with the pager,
 * the indicator, the title bar and the scene, and passes lifecycle and ad callbacks to the visible
 * WeatherPageView.
 */
public class TabWeatherFragment extends TabFragment
        implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks,
        IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack,
        IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker {
    private AdNewBgPresenter adNewBgPresenter;
    private RelativeLayout mainTitleBar;
    private RecyclerView mWeatherRecyclerView;
    private WeatherPageCircleIndicator mIndicator;
    private RelativeLayout llCityAndStreetName;
    private ViewGroup llWeatherUpdateStatus;
    private TextView tvStatus;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    private boolean mHasCityChangeByWidgetEvent = false;
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private int currentAreaIndex;
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
    private TabAvatarView mTabAvatarView;
    private AreaInfo mCurArea;
    private Handler mHandler;
    private boolean mIsAddCity;
    private boolean mIsVisible;
    private boolean fromChangeCity = false;
    private boolean isFeeds = false;
    private final SparseBooleanArray mAreaRainStore = new SparseBooleanArray();

    private TimeZone mTimeZone;
    private ImageView mTitleAdImageView;
    private ImageView mTitleVip;
    private ImageView mTitleVipTag;
    private boolean titleIsUpdate;

    /**
     * 标题栏运营位入口
     */
    private void updateTitleOperationEntrance() {
        new MJAsyncTask<Void, Void, OperationEvent>(ThreadPriority.LOW) {

            @Override
            protected void onPostExecute(OperationEvent operationEvent) {
                super.onPostExecute(operationEvent);
                if (operationEvent != null && !TextUtils.isEmpty(operationEvent.picture_path)) {
                    // The exposure event fires only when the entrance goes from hidden to shown.
                    // Repeated refreshes while it is visible do not count again.
                    if (mTitleVip.getVisibility() != View.VISIBLE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_SW);
                    }
                    mTitleVip.setVisibility(View.VISIBLE);
                    relayoutTitle();
                    mTitleVip.setTag(operationEvent);
                    Picasso.get().load(operationEvent.picture_path).into(getVipDownloadTarget(false));

                    // The white picture is optional. Only the normal picture is required to show
                    // the entrance.
                    if (!TextUtils.isEmpty(operationEvent.white_picture_path)) {
                        Picasso.get().load(operationEvent.white_picture_path).into(getVipDownloadTarget(true));
                    }
                    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceRegionResList = operationEvent.entrance_res_list;
                    // Only the first entry of entrance_res_list is looked at.
                    if (entranceRegionResList != null && !entranceRegionResList.isEmpty()) {
                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceResListBean = operationEvent.entrance_res_list.get(0);
                        // The corner tag is shown only when its picture differs from the tag url
                        // saved in preferences. A matching url, a null entry or an empty list
                        // hides it.
                        if (entranceResListBean != null && !mProcessPrefer.getVipFrameTagUrl().equals(entranceResListBean.corner_picture_path)) {
                            setTitleVipTagVisibility(View.VISIBLE);
                            Picasso.get().load(entranceResListBean.corner_picture_path).into(mTitleVipTag);
                        } else {
                            setTitleVipTagVisibility(View.GONE);
                        }
                    } else {
                        setTitleVipTagVisibility(View.GONE);
                    }
                } else {
                    // A pending VIP image download is cancelled here, so a late load cannot fill a
                    // hidden entrance.
                    mTitleVip.setVisibility(View.GONE);
                    cancelVipTarget();
                    setTitleVipTagVisibility(View.GONE);
                    relayoutTitle();
                }
            }

            @Override
            protected OperationEvent doInBackground(Void... voids) {
                // Runs on the IO thread. If the current city is not ready yet, it waits 500 ms
                // once before the lookup. If the city is still null, the lookup uses city id -1.
                if (mCurArea == null) {
                    //当前城市还未就绪时稍等再取
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                OperationEventPosition first = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN,
                        OperationEventRegion.R_MAIN_TITLE_VIP);
                OperationEvent result = OperationEventManager.getInstance().getEventByPosition(first);
                if (result != null) {
                    return result;
                } else {
                    // When the first lookup finds nothing, it waits another 500 ms and tries once
                    // more. The worst-case delay is about 1 s. An interrupt only prints the stack
                    // trace and moves on.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    OperationEventPosition second = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN,
                            OperationEventRegion.R_MAIN_TITLE_VIP);
                    result = OperationEventManager.getInstance().getEventByPosition(second);
                    return result;
                }

            }
        }.execute(ThreadType.IO_THREAD);
    }

    private MJSceneFragment mSceneFragment;

    //状态文字为空时隐藏状态布局
    private void updateTitleStatusViewVisibility() {
        if (tvStatus == null || llWeatherUpdateStatus == null) {
            return;
        }
        CharSequence content = tvStatus.getText();
        // Null, empty or whitespace-only text all hide the status row.
        if (content == null || StringsKt.isBlank(content)) {
            llWeatherUpdateStatus.setVisibility(View.GONE);
        } else {
            llWeatherUpdateStatus.setVisibility(View.VISIBLE);
            // Posted so the city and street block relayouts after the status row has become
            // visible.
            llCityAndStreetName.post(() -> llCityAndStreetName.requestLayout());
        }
    }

    private WeatherPageView mLastPageView;
    private ProcessPrefer mProcessPrefer;

    /**
     * 不同页面透传相应的生命周期方法
     */
    private void weatherPageViewCallback() {
        // The new page is entered before the previous one exits. onExit is called only when the
        // page really changed, so calling this twice for the same page never exits it.
        WeatherPageView pageView = getCurrentPageView();
        if (null != pageView) {
            pageView.onEnter();
            pageView.setIsCurrentFragment(true);

            if (mLastPageView != null && mLastPageView != pageView) {
                mLastPageView.onExit();
                mLastPageView.setIsCurrentFragment(false);
            }
            mLastPageView = pageView;
            pageView.eventFeedbackEntranceShow();
        }
    }

    private void weatherTabClickPermission(boolean isByKeyEvent, WeatherPageView pageView, WeatherUpdater.UPDATE_TYPE fromFlag) {

        // With no page, nothing scrolls and the page is not updated.
        if (pageView == null) {
            return;
        }
        pageView.scrollToTop(isByKeyEvent);
        updateCurPageView(pageView, fromFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTopTitleBg(UpdateTopTabEvent event) {

        if (event != null && mTitleAdImageView != null) {
            // Set even when the event clears the image.
            titleIsUpdate = true;
            if (TextUtils.isEmpty(event.mImageUrl)) {
                mTitleAdImageView.setImageBitmap(null);
            } else if (getActivity() != null) {
                Picasso.get().load(event.mImageUrl).into(mTitleAdImageView);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adUpdateRecyclerViewEvent(AdUpdateRecyclerViewEvent event) {
        MJLogger.d("bugfix", "adUpdateRecyclerViewEvent-");
        mLastPageView.requestLayout();
    }

    public void changeAdBg(boolean ifLoadNewbg) {

        MJLogger.v("zdxnewbg", " changeAdBg   ifLoadNewbg- " + ifLoadNewbg);
        // The presenter is created lazily and reused. A false argument does nothing.
        if (ifLoadNewbg) {
            if (null == adNewBgPresenter) {
                adNewBgPresenter = new AdNewBgPresenter(this);
            }
            adNewBgPresenter.loadAdData(mCurArea);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBgAd(WeatherBgAdSwitchEvent event) {
        if (null == adNewBgPresenter) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        MJLogger.v("zdxnewbg", " changeAdBg   changeBgAd- ");
        adNewBgPresenter.loadAdData(mCurArea);

    }


    public void changeVideoState(boolean start) {
        if (getCurrentPageView() != null) {
            getCurrentPageView().crystalAdControl(start);
        }
    }

    /**
     * 监听网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        WeatherPageView pageView = getCurrentPageView();
        MJLogger.d("TabWeatherFragment", "connectivityChange");
        if (pageView != null) {
            // City states are keyed by the area's cache key. Only a failed state triggers a reload
            // when connectivity changes.
            CITY_STATE status = mCityStates.get(pageView.getCityArea().getCacheKey());
            if (status != null) {
                if (status.isFail()) {
                    weatherTabClick(false, null);
                }
            }
        }
    }

    //回收掉主页截图时产生的bitmap
    public void destroyShareBitmap() {
        if (null != mainTitleBar) {
            mainTitleBar.destroyDrawingCache();
        }
        WeatherPageView pageView = getCurrentPageView();
        if (null != pageView) {
            pageView.destroyShareBitmap();
        }
    }

    public void disPatchScroll(WeatherPageView view, int dx, int dy) {
        mAreaWeatherAdapter.disPatchScroll(view, dx, dy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(AddCityEvent event) {
        MJLogger.i("TabWeatherFragment", "eventAddAreaWeather");
        mIsAddCity = true;
        // The saved list scroll position is reset before the pages are rebuilt, so the new city
        // does not inherit it.
        IndexListView.resetScrollPosition();
        recreateWeatherFragments();
        checkVideo();
        // Title and title ad go back to fully opaque after a city is added.
        setTitleAlpha(1.0f);
        setTitleAdAlpha(1.0f);
        AvatarSkin.getInstance().hideAvatar();

        WeatherPageView pageView = getCurrentPageView();
        changeSceneByEvent(getCurrentIndex());
        if (pageView != null) {
            pageView.eventFeedbackEntranceShow(event.areaInfo);
            MJLogger.d("zdxbgv22", "请求updateWeatherAd  33");
            pageView.updateWeatherAd(false);
            pageView.updateWeatherCard(event.areaInfo, false);
            pageView.eventFeedCard();
            pageView.eventMainPage();
            // The short banner event fires here only when no view is laid out at currentAreaIndex.
            if (getPageViewByPosition(currentAreaIndex) == null) {
                pageView.eventShortBannerShow();
            }
        }
        getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAreaManagementChange(ChangeCityEvent event) {
        if (event == null) {
            return;
        }

        fromChangeCity = true;
        // The index comes from the event. mCurArea is resolved from it before the indicator, title
        // and adapter refresh, because all of them read the current city.
        currentAreaIndex = event.position;
        mCurArea = getCurrentArea(currentAreaIndex);
        mIndicator.setCurrentItemCheckDivider(event.position);
        mIndicator.requestLayout();
        updateTitleBar();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();
        changeSceneByEvent(event.position);

        if (null != mCurArea) {
            // Delayed 200 ms so the RecyclerView can rebind after notifyDataSetChanged before the
            // current page is looked up. Skipped when the index has no area.
            mWeatherRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    weatherPageViewCallback();

                    WeatherPageView pageView = getCurrentPageView();
                    if (null != pageView) {
                        MJLogger.d("zdxbgv22", "请求updateWeatherAd  22");
                        pageView.updateWeatherAd(true);
                        pageView.updateWeatherCard(mCurArea, true);
                        pageView.eventFeedCard();
                        pageView.eventPageChange();
                    }
                }
            }, 200);
        }
        mHandler.sendEmptyMessageDelayed(55, 1500);

        getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteAreaWeather(DeleteAreaEvent event) {
        MJLogger.i("TabWeatherFragment", "eventDeleteAreaWeather");
        recreateWeatherFragments();
        new MainThreadSkinUpdate().sendUpdateBroadcast(AppDelegate.getAppContext());
    }

    public void eventMainPage() {
        if (!mIsVisible || !isVisible() || !isAdded()) {
            return;
        }
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventMainPage();
            pageView.eventShortBannerShow();
        }
    }

    public void eventPageChange() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventPageChange();
        }
    }


    //有关top ad banner的接口
    public void eventTopBanner() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventTopBanner();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventWidgetChangeCity(WidgetChangeCityEvent event) {
        if (event == null || event.mInfo == null) {
            return;
        }
        // The global current area is set first, so getCurrentIndex below returns the widget's
        // city.
        MJAreaManager.setCurrentArea(event.mInfo);
        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        mIndicator.setCurrentItemCheckDivider(currentAreaIndex);
        mIndicator.requestLayout();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();
        updateTitleBar();
        changeSceneByEvent(getCurrentIndex());
        mHasCityChangeByWidgetEvent = true;
    }

    /**
     * 每日天气推送弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void everyDayEvent(EveryDayWeatherEvent event) {
        if (event == null) {
            return;
        }
        String title = event.title;
        String content = event.content;
        String msgType = event.msgType;
        // A showing ad-block dialog is dismissed, so the daily weather dialog is not stacked on
        // it.
        if (null != mAdBlockDialog && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.dismiss();
        }
        showEveryWeatherDialog(title, content);
        EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_SUBSCRIBE.getTag(), EventParams.getProperty(msgType));
    }

    public SparseBooleanArray getAreaRainStore() {
        return mAreaRainStore;
    }

    public BaseAvatarView getAvatarView() {
        return mTabAvatarView;
    }

    @Override
    public ArrayList<ShareImageManager.BitmapCompose> getBitmapList() {
        return mBitmapList;
    }

    public CITY_STATE getCityState(AreaInfo area) {
        return mCityStates.get(area.getCacheKey());
    }

    //内容展示View
    @Nullable
    public View getCityView() {
        return mWeatherRecyclerView;
    }

    //返回具体哪一个WeatherPageView
    @Nullable
    public WeatherPageView getCurrentPageView() {
        // Lookup order: first the adapter's view for the current city, then the first fully
        // visible item, then the first partly visible item, then the last fully visible item. It
        // returns null when none of these is a WeatherPageView.
        if (mCurArea != null) {
            WeatherPageView pageView = getPageView(mCurArea);
            if (pageView != null) {
                return pageView;
            }
        }

        if (mWeatherLayoutManager == null) {
            return null;
        }

        int position = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
        // -1 means no item is fully visible, for example mid-scroll.
        if (position == -1) {
            position = mWeatherLayoutManager.findFirstVisibleItemPosition();//此方法为获取当前可见的Item子view的pos
        }
        View currentView = mWeatherLayoutManager.findViewByPosition(position);

        if (currentView instanceof WeatherPageView) {
            return (WeatherPageView) currentView;
        }
        position = mWeatherLayoutManager.findLastCompletelyVisibleItemPosition();
        currentView = mWeatherLayoutManager.findViewByPosition(position);
        if (currentView instanceof WeatherPageView) {
            return (WeatherPageView) currentView;
        }
        return null;
    }

    public LiveData<GLTextureView.ShareEGLEnv> getEglContextLiveData() {
        return mSceneFragment.getEglContext();
    }

    public EglContextProducer getEglContextProducer() {
        return mSceneFragment.getEglContextProducer();
    }

    public boolean getIsFeeds() {
        return isFeeds;
    }

    public MainFragment getMainFragment() {
        Activity activity = getActivity();
        // Returns null when detached. When attached, the activity is cast to MainActivity.
        MainFragment mainFragment = activity == null ? null : (MainFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("main_fragment");
        return mainFragment;
    }

    //通过adapter按城市获取页面
    public WeatherPageView getPageView(AreaInfo area) {
        if (mAreaWeatherAdapter == null) {
            return null;
        } else {
            return mAreaWeatherAdapter.getViewByCityID(area);
        }
    }

    public WeatherPageView getPageViewByPosition(int position) {
        // -1 is RecyclerView's "no position", so no lookup is made.
        if (position == -1) {
            return null;
        }
        View view = mWeatherLayoutManager.findViewByPosition(position);
        if (view != null && view instanceof WeatherPageView) {
            return (WeatherPageView) view;
        } else {
            return null;
        }
    }

    //获取分享图片的标题
    public String getShareTitle(Weather weather, long date) {
        // Dates are compared in the city's own time zone when weather detail is present, otherwise
        // in the device zone. The zone is kept in mTimeZone.
        if (weather != null && weather.mDetail != null) {
            mTimeZone = weather.mDetail.getTimeZone();
        } else {
            mTimeZone = TimeZone.getDefault();
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        sdf.setTimeZone(mTimeZone);
        final Calendar calendar = Calendar.getInstance();

        // Tomorrow means exactly 24 h after now, formatted in the same zone. If now is 23:30 on
        // day D, then nowDate is D and tomorrowDate is D+1.
        long now = calendar.getTimeInMillis();
        String nowDate = sdf.format(new Date(now));
        String tomorrowDate = sdf.format(new Date(now + 86400000L));
        calendar.setTimeInMillis(date);
        final String realDate = sdf.format(calendar.getTime());

        // Only month and day are compared, so the same MM/dd in another year also matches. Any
        // other date returns null.
        if (nowDate.equals(realDate)) {
            return getString(moji.com.mjweather.R.string.share_today);
        } else if (tomorrowDate.equals(realDate)) {
            return getString(moji.com.mjweather.R.string.share_tomorrow);
        }
        return null;
    }
}
