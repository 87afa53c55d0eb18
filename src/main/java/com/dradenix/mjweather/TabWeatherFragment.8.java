package com.dradenix.mjweather;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.collection.ArrayMap;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.control.BgAdControl;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.share.CaptureActivity;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.AbNormalExplainActivity;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.FootStepManager;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener,
        IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
        SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI,
        INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker
{
    private FunctionStat mFunctionStat;
    private ScreenMonitorManage mScreenMonitor;

    /**
     * Main Title
     */
    private RelativeLayout mainTitleBar;
    /**
     * Title Ad
     */
    private CommonAdView mTitleAdView;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    /**
     * The current active AreaInfo variable
     */
    private AreaInfo mCurArea;
    private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    private int avatarStatus = 0;
    private AdBoneAnimationData adBoneAnimationData;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private ProcessPrefer mProcessPrefer;
    private boolean isFeeds = false;
    private boolean mIsVisible;
    private ArrayMap<Integer, CITY_STATE> mCityStates;

    private ImageView mIvAdBgSignClick;
    private LinearLayout mLlAdBgSign;
    private AdBg mAdBg;
    private AdBgPresenter adBgPresenter;
    private DefaultPrefer mDefaultPrefer;

    /**
     * Feed-top ads are blocked only when a current area exists and its city's feeds are at the
     * top.
     */
    public boolean isBlockAdFeedTop() {
        return mCurArea != null && WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea.cityId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the screenshot share page
        if (requestCode == 18) {
            destroyShareBitmap();
            AvatarSkin.getInstance().changeAvatarSkin(true);
        }
    }

    @Override
    public void getVisibleItem(int[] index) {
        // The caller supplies an array of at least two slots. It is left untouched when the layout
        // manager is missing or the lookup throws.
        if (mWeatherLayoutManager != null) {
            try {
                index[0] = mWeatherLayoutManager.findFirstVisibleItemPosition();
                index[1] = mWeatherLayoutManager.findLastVisibleItemPosition();
            } catch (Exception e) {
                MJLogger.e("TabWeatherFragment", e);
            }
        }
    }

    @Override
    public void hasScreenBitmap(String path, int heightType) {
        // Both the fragment's own flag and Fragment.isVisible must hold, so screenshots taken
        // while this tab is hidden are ignored.
        if (mIsVisible && isVisible()) {
            int mainTitleBarHeight = mainTitleBar.getHeight();
            // The ad area height is the title bar height plus the index list height minus the tab
            // height. For example, 150 + 600 - 120 = 630 px. It is read at call time because the
            // title bar height is only known after layout.
            int adviewHeight = mainTitleBarHeight + WeatherSizeHelper.getIndexListViewHeight() - WeatherSizeHelper.getTabHeight();
            CaptureActivity.start(getActivity(), path, "screenshot_weather", adviewHeight);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Only areas that currently have a page view redraw their 24-hour and 15-day sections.
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            WeatherPageView pageView = getPageView(mAreaInfoList.get(i));
            if (pageView != null) {
                pageView.updateHour24Day15();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getInstance().register(this);
        registerObserver();
        mFunctionStat = FunctionStat.instance();
        mScreenMonitor = new ScreenMonitorManage();
        mDefaultPrefer = new DefaultPrefer();
        mScreenMonitor.addTakeScreenshotListener(new MJActivity.MJTakeScreenshort());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToFront(AppIntoBackground event) {
        // The list is rebound only when the app returns to the foreground, not when it goes to the
        // background.
        if (!event.mIsBackground && mAreaWeatherAdapter != null) {
            mAreaWeatherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBgAvatarSwitch(int status) {
        avatarStatus = status;
    }

    @Override
    public void onCloseBgBtnAvatarSwitch() {
        //如果是用户点击了广告底图切换按钮，那么动态刷新
        int avatarid = new MojiAdPreference().getUserOperateBg();
        // Only the stored operation value 2 forces avatarStatus to 1 and refreshes. Any other
        // value leaves the status as it was.
        if (avatarid == 2) {
            avatarStatus = 1;
            dealSwitchAvatar();
        }
    }

    @Override
    public void onBgAdViewVisible(final AdBg adBg) {
        SkeletonAdBgBridge skeletonAdBgBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
        //骨骼动画是否正在播放如果播放则不显示，广告标签
        if (skeletonAdBgBridge != null && skeletonAdBgBridge.getCurrentPlayAnimation(mCurArea).length >= 1) {
            if (mLlAdBgSign != null) {
                mLlAdBgSign.clearAnimation();
                mLlAdBgSign.setVisibility(View.GONE);
            }
            if (mIvAdBgSignClick != null) {
                mIvAdBgSignClick.setVisibility(View.GONE);
                mIvAdBgSignClick.setClickable(false);
            }
            return;
        }

        // adBgPresenter is read without a null check, so it must be set before an ad with tag text
        // arrives.
        if (adBg != null && !TextUtils.isEmpty(adBg.tagContent) && adBgPresenter.getBgVisibility()) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_BG_TAG_SHOW, String.valueOf(adBg.id));
            // Without a fade, the tag is reshown only when a sign view and a previous ad exist and
            // the position is unchanged. The tag text must also match, unless the previous tag was
            // empty. Any other case goes to the fade branches below.
            if (!(mLlAdBgSign == null || mAdBg == null ||
                    (!TextUtils.isEmpty(mAdBg.tagContent) && !mAdBg.tagContent.equals(adBg.tagContent)) ||
                    mAdBg.coordinateX != adBg.coordinateX ||
                    mAdBg.coordinateY != adBg.coordinateY)
            ) {
                mLlAdBgSign.clearAnimation();
                mLlAdBgSign.setVisibility(View.VISIBLE);
                setAdBgSign(adBg);
            } else if (mLlAdBgSign != null) {
                // A missing previous ad shows the new tag at once, with no fade.
                if (mAdBg == null) {
                    mLlAdBgSign.clearAnimation();
                    mLlAdBgSign.setVisibility(View.VISIBLE);
                    setAdBgSign(adBg);
                } else if (mLlAdBgSign.getVisibility() == View.VISIBLE) {
                    // A visible tag fades out first. The new content and the fade-in are applied
                    // only when the fade-out ends.
                    AlphaAnimation hideAlpha = getAlphaAnimation(1f, 0f);
                    mLlAdBgSign.clearAnimation();
                    hideAlpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AlphaAnimation showAlpha = getAlphaAnimation(0f, 1f);
                            mLlAdBgSign.clearAnimation();
                            mLlAdBgSign.setVisibility(View.VISIBLE);
                            mLlAdBgSign.startAnimation(showAlpha);
                            setAdBgSign(adBg);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLlAdBgSign.setVisibility(View.GONE);
                    mLlAdBgSign.startAnimation(hideAlpha);
                } else {
                    AlphaAnimation showAlpha = getAlphaAnimation(0f, 1f);
                    mLlAdBgSign.clearAnimation();
                    mLlAdBgSign.setVisibility(View.VISIBLE);
                    mLlAdBgSign.startAnimation(showAlpha);
                    setAdBgSign(adBg);
                }
            }
        } else {
            if (mLlAdBgSign != null) {
                mLlAdBgSign.clearAnimation();
                mLlAdBgSign.setVisibility(View.GONE);
            }
            if (mIvAdBgSignClick != null) {
                mIvAdBgSignClick.setVisibility(View.GONE);
                mIvAdBgSignClick.setClickable(false);
            }
        }
        // The latest ad is stored after the comparison so the next call compares against it. A
        // null ad clears it.
        mAdBg = adBg;
        dealSwitchAvatar();
    }

    @Override
    public void onBgAdViewGone(boolean isAdClosed) {
        // Clearing the stored ad makes the next onBgAdViewVisible take the show-at-once path.
        mAdBg = null;
        if (mLlAdBgSign != null) {
            mLlAdBgSign.clearAnimation();
            mLlAdBgSign.setVisibility(View.GONE);
        }
        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setVisibility(View.GONE);
            mIvAdBgSignClick.setClickable(false);
        }
        // The avatar is refreshed only when the background went away without the user closing the
        // ad.
        if (!isAdClosed) {
            dealSwitchAvatar();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by Utils.canClick are dropped before any id is dispatched.
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_city_name || id == R.id.ll_status) {
            // An empty string is logged when there is no current area.
            MJLogger.d("under_warn_ad_cl", mCurArea == null ? "" : mCurArea.cityId + "     " + mCurArea.cityName);
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null) {
                pageView.hideAdView();
            }
            NavigationManager.gotoAreaManageActivity(getActivity(),
                    AreaManageActivity.CALLER.MAIN_TITLE.ordinal(), 200);
        } else if (R.id.iv_ad_bg_sign_click == id) {
            if (mAdBg != null && mAdBg.isClickable) {
                BgAdControl control = new BgAdControl(getActivity());
                control.setAdInfo(mAdBg);
                control.setClick(view);
            }
        } else if (R.id.iv_new_bg_tag_click == id) {
            if (adBoneAnimationData != null && adBoneAnimationData.isClickable) {
                AdNewBgControl control = new AdNewBgControl(getActivity());
                control.setAdInfo(adBoneAnimationData);
                control.setClick(view);
            }
        } else if (R.id.title_ad_iv == id) {
            // Title ad clicks are ignored while feeds mode is on.
            if (!isFeeds) {
                mTitleAdView.onClick(view);
            }
        } else if (R.id.iv_title_vip == id) {
            Object object = view.getTag();
            // The click acts only when the view's tag is an OperationEvent. The first entrance
            // resource's corner picture is saved before the VIP tag is hidden.
            if (object instanceof OperationEvent) {
                OperationEvent operationEvent = (OperationEvent) object;
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceResListBeans = operationEvent.entrance_res_list;
                if (entranceResListBeans != null && !entranceResListBeans.isEmpty()) {
                    mProcessPrefer.setVipFrameTagUrl(operationEvent.entrance_res_list.get(0).corner_picture_path);
                }
                setTitleVipTagVisibility(View.GONE);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_CK);
            }
        } else if (R.id.share_iv == id) {
            doShare(ShareFromType.WeatherMainAct);
        } else if (R.id.rl_abnormal_arrow_layout == id) {
            // Without a current area there is no state to look up.
            if (mCurArea == null) {
                return;
            }
            // mCityStates must be populated by this point. A state missing for this area matches
            // no branch, so nothing happens.
            CITY_STATE cityState = mCityStates.get(mCurArea.getCacheKey());
            if (cityState == CITY_STATE.NET_UNAVIABLE || cityState == CITY_STATE.NO_NET) {
                Intent intent = new Intent(getActivity(), AbNormalExplainActivity.class);
                intent.putExtra("abnormal_type", AbNormalExplainActivity.netError);
                startActivity(intent);
            } else if (cityState == CITY_STATE.LOCATION_FAIL || cityState == CITY_STATE.LOCATION_CLOSE
                    || cityState == CITY_STATE.PERMISSION_FAIL) {
                Intent intent = new Intent(getActivity(), AbNormalExplainActivity.class);
                intent.putExtra("abnormal_type", AbNormalExplainActivity.gpsError);
                startActivity(intent);
            } else if (cityState == CITY_STATE.SERVER_ERROR || cityState == CITY_STATE.SERVER_NO_DATA
                    || cityState == CITY_STATE.TIME_OUT) {
                // Server-side failures open no explanation page; they are only logged.
                MJLogger.i("TabWeatherFragment", "server problem");
            }
        } else if (R.id.feeds_title == id) {
            feedsToTop();
        } else if (R.id.iv_feed_title_back == id || R.id.tv_feed_title_back == id) {
            WeatherPageView pageView = getCurrentPageView();
            // The list scrolls to the top and the title click is posted only when the page's feeds
            // are not being touched.
            if (pageView != null && !pageView.isFeedsTouched()) {
                scrollToTop(true);
                EventBus.getDefault().post(new FeedsTitleClick());
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEED_TITLEBAR_CLICK);
            }
        }
    }
}
