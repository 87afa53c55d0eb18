package com.dradenix.mjweather;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdGameViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.garvenia.area.FootStepManager;
import com.squareup.picasso.Picasso;
import java.util.Date;

import moji.com.mjweather.R;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
        AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,
        ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener,
        IPageVisibleChecker {
    private TextView tvAreaName;
    private CommonAdView mTitleAdView;
    private ImageView ivStatusIcon;
    private ViewGroup llWeatherUpdateStatus;
    private TextView tvStatus;
    private RelativeLayout rlAbnormalArrowLayout;
    private AreaInfo mCurArea;
    private Animation mUpdateAnimation;
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private ProcessPrefer mProcessPrefer;
    private FeedAdView mainFeedStayCord;

    private void updateTitleBar() {
        // Bails out while the fragment has no activity, is detached, not added or hidden from the
        // user. Nothing is updated then, not even the status view visibility at the end, so a
        // later call must repaint the title once the page is shown.
        if (getActivity() == null || this.isDetached() || !isAdded() || !getUserVisibleHint()) {
            MJLogger.i("TabWeatherFragment", "updateTitleBar fragment not visible, return");
            return;
        }


        MJLogger.i("TabWeatherFragment", "updateTitleBar mCurArea:" + mCurArea);
        if (mCurArea != null && mCurArea.cityName != null) {
            CITY_STATE normal = CITY_STATE.NORMAL;
            // A city with no recorded state is treated as NORMAL.
            CITY_STATE tempState = mCityStates.get(mCurArea.getCacheKey());
            if (tempState != null) {
                normal = tempState;
            }
            MJLogger.i("TabWeatherFragment", "updateTitleBar state:" + normal);
            String temp = "";
            Weather h = WeatherProvider.getInstance().getWeather(mCurArea);
            if (h != null && h.mDetail != null && h.mDetail.mCondition != null)
                temp = getTemperature(h.mDetail.mCondition.mTemperature);

            StringBuilder tmpSB = new StringBuilder();
            tmpSB.append(temp);
            tmpSB.append(" ");
            tmpSB.append(mCurArea.cityName);
            String des = tmpSB.toString();
            boolean isForeignLanguage = (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN);
            // A located city with the language set to CN gets its text from setAddressInfo. Every
            // other case fills tvAreaName here.
            if (mCurArea.isLocation && !isForeignLanguage) {
                setAddressInfo();
            } else {
                // A resType of "1" with a non-empty detail city name shows that name inside the
                // location_somewhere string instead of the area's own city name.
                if (h != null && h.mDetail != null && "1".equalsIgnoreCase(h.mDetail.resType) && !TextUtils.isEmpty(h.mDetail.mCityName)) {
                    tvAreaName.setText(DeviceTool.getStringById(R.string.location_somewhere, h.mDetail.mCityName));
                } else {
                    tvAreaName.setText(mCurArea.cityName);
                }
                // Posted so that the layout is requested after the new text is applied.
                tvAreaName.post(() -> tvAreaName.requestLayout());
            }
            // The location flag follows isLocation regardless of language, so it runs after either
            // branch above.
            if (mCurArea.isLocation) {
                addLocationFlagAppendAddressInfo();
            } else {
                clearLocationFlag();
            }
            // NORMAL only stores the current date and leaves the status bar as it is. Every other
            // state first forces the status row and icon visible and blanks the text, so the
            // switch below can fill them in.
            if (normal == CITY_STATE.NORMAL) {
                saveCurrentDate(h);
            } else {
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setText("");
            }
            // Any state except NORMAL and NET_UNAVIABLE is replaced by NO_NET while the device is
            // offline. This includes UPDATE and SUCCESS. For example, an UPDATE state seen offline
            // shows the net-fail text and icon instead of the spinner.
            if (normal != CITY_STATE.NORMAL && normal != CITY_STATE.NET_UNAVIABLE) {
                if (!DeviceTool.isConnected()) {
                    normal = CITY_STATE.NO_NET;
                }
            }
            switch (normal) {
                case NORMAL: {
                    // Colors are ARGB ints. 0xcc gives white at about 80% opacity, and 0xf1b948 is
                    // the warning color. The network states below use the fully opaque 0xff alpha.
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    ivStatusIcon.clearAnimation();
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                }
                break;
                case UPDATE: {
                    ivStatusIcon.setImageResource(R.drawable.weather_updating);
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    // The spinner animation is loaded once and reused on later UPDATE states.
                    if (mUpdateAnimation == null) {
                        mUpdateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                    }
                    ivStatusIcon.startAnimation(mUpdateAnimation);
                    tvStatus.setText(R.string.activity_refresh_title_text);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                case RETRY: {
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    tvStatus.setText(R.string.weather_update_retry);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                case SUCCESS: {
                    Weather weather = WeatherProvider.getInstance().getWeather(mCurArea);
                    // If no weather is cached, the success text shows the current time.
                    Date date = new Date();
                    if (weather != null) {
                        // A located city shows the short-data timestamp only if the percent is
                        // present, the data is less than two hours old (2 * 60 * 60 * 1000 =
                        // 7,200,000 ms) and the process preference allows it. Otherwise it uses
                        // the condition's update time, then the weather's own update time.
                        if (weather.isLocation()
                                && weather.mDetail != null
                                && weather.mDetail.mShortData != null
                                && weather.mDetail.mShortData.percent != null
                                && System.currentTimeMillis() - weather.mDetail.mShortData.timestamp < 2 * 60 * 60 * 1000L
                                && mProcessPrefer.getShortDataUpdateStatus()) {
                            date.setTime(weather.mDetail.mShortData.timestamp);
                        } else {
                            if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                                date.setTime(weather.mDetail.mCondition.mUpdatetime);
                            } else {
                                date.setTime(weather.mUpdatetime);
                            }
                        }
                    }
                    tvStatus.setText(String.format("%s%s%s",
                            getString(R.string.update_success), DateFormatTool.formatTime(date),
                            getString(R.string.publish)));
                    ivStatusIcon.setImageResource(R.drawable.weather_update_success);
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                    // The bottom feed is requested only when weather data exists for the area.
                    if (weather != null) {
                        showBottomFeed(mCurArea);
                    }
                }
                break;
                case FAIL: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_fail);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                case LOCATION_FAIL: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_location_fail);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    // The arrow layout is shown only for LOCATION_FAIL, LOCATION_CLOSE,
                    // NET_UNAVIABLE, NO_NET, PERMISSION_FAIL and TIME_OUT. All other states hide
                    // it.
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case LOCATION_CLOSE: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_location_close);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case NET_UNAVIABLE: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xfff1b948);
                    tvStatus.setText(R.string.network_unaviable);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case NO_NET: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xfff1b948);
                    tvStatus.setText(R.string.weather_update_net_fail);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case PERMISSION_FAIL: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_location_per);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case SERVER_ERROR: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_server_error);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                case TIME_OUT: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.network_exception);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case SERVER_NO_DATA: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.server_no_data);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                // Unlike the other states, ACCURACY_LOW does not call showRetryGuide, so the retry
                // guide keeps whatever it showed before.
                case ACCURACY_LOW: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.accuracy_low);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
        // Runs even when there is no current area or city name, so the status view visibility is
        // refreshed in every case.
        updateTitleStatusViewVisibility();
    }

    /**
     * Requests the game entry ad for the current city. It passes -1 as the city id when no area is
     * set.
     */
    private void updateTitleAd() {
        if (mTitleAdView != null) {
            MJLogger.d("zdxcityid", " ----游戏入口请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            mTitleAdView.updateAdData(mCurArea != null ? mCurArea.cityId : -1, new AbsCommonViewVisibleListenerImpl(mTitleAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    // The title is laid out again whenever the ad appears or disappears, because
                    // the ad takes space in the title bar.
                    mTitleAdView.setVisibility(View.VISIBLE);
                    relayoutTitle();
                    if (mTitleAdView.getAdStyleViewControl() == null)
                        return;
                    AbsAdStyleViewCreater creater = mTitleAdView.getAdStyleViewControl().getCreater();
                    // Images are loaded only for the game creator, and only when the ad has both
                    // image and icon info.
                    if (!(creater instanceof AdGameViewCreater)) {
                        return;
                    }
                    MojiAdData adInfo = (AdCommon) mTitleAdView.getAdStyleViewControl().getAdInfo();
                    if (adInfo == null || adInfo.imageInfo == null || adInfo.iconInfo == null)
                        return;
                    // The main image goes into the target obtained with false and the icon into
                    // the one obtained with true.
                    Picasso.get()
                            .load(adInfo.imageInfo.imageUrl)
                            .into(((AdGameViewCreater) creater).getDrawableTarget(false));
                    // With an empty icon URL, only the main image is loaded.
                    if (TextUtils.isEmpty(adInfo.iconInfo.iconUrl))
                        return;
                    Picasso.get()
                            .load(adInfo.iconInfo.iconUrl)
                            .into(((AdGameViewCreater) creater).getDrawableTarget(true));

                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    mTitleAdView.setVisibility(View.GONE);
                    relayoutTitle();
                }
            }, AdCommonInterface.AdPosition.POS_GAME_GATE);
        }
    }

    //刷新底部信息流未归位页广告
    private void updateFeedStayCord() {
        MJLogger.v("zdxstaycord","    拉绳子广告位请求  "+(mCurArea != null ? mCurArea.cityId : -1));
        // Requests the feed stay-cord ad for the current city, using -1 when no area is set.
        // Nothing happens if the view is absent.
        if (mainFeedStayCord != null) {
            mainFeedStayCord.updateAdData(mCurArea != null ? mCurArea.cityId : -1, new AbsCommonViewVisibleListenerImpl(mainFeedStayCord) {
                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.v("zdxstaycord","    拉绳子广告位 onAdCommonViewVisible  ");
                    // The view is a 30dp square. Its top margin is the status bar height plus 8dp,
                    // and it sits 52dp from the right edge. For example, at density 3 it is 90px
                    // square with a 156px right margin.
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(DeviceTool.dp2px(30), DeviceTool.dp2px(30));
                    params.topMargin = DeviceTool.getStatusBarHeight() +
                            DeviceTool.dp2px(8);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin=DeviceTool.dp2px(52);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP );
                    // The layout params are rebuilt each time the ad becomes visible, so earlier
                    // params do not carry over.
                    mainFeedStayCord.setLayoutParams(params);
                    mainFeedStayCord.recordShow(true,false);
                    mainFeedStayCord.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    MJLogger.v("zdxstaycord","    拉绳子广告位 onAdCommonViewVisible ");
                    mainFeedStayCord.setVisibility(View.GONE);
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STAY_CORD);
        }

    }

    /**
     * The last percent passed to checkStatusColor by every state that recolors the status text. It
     * starts at 0.
     */
    private float mLastPercent = 0;

    int topMargin;
}
