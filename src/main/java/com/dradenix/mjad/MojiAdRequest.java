/*
 * Starts ad requests of many kinds and hands their results to caller callbacks. Most public
 * methods build a request object from the stored context and pass it a callback; some wrap that
 * callback to add statistics, logging or flag handling. Two maps keyed by ad position form a
 * repeat guard: a position is marked as requesting with a start time, and further requests are
 * dropped until the callback clears the flag or 3500 ms pass. The stored live-comment index is
 * passed into every later common request. setTabAdInfo loads tab ads and writes icons, titles and
 * colors onto the bottom tab views.
 */
package com.dradenix.mjad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.imageview.TabImageView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.mjad.avatar.AvatarAdControl;
import com.dradenix.mjad.avatar.AvatarClothesAdControl;
import com.dradenix.mjad.avatar.AvatarPropsAdControl;
import com.dradenix.mjad.avatar.control.AvatarAdCombinedCallBack;
import com.dradenix.mjad.avatar.control.AvatarAdConCallback;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.network.AdAvatarCardRequest;
import com.dradenix.mjad.avatar.network.AdAvatarCardRequestCallback;
import com.dradenix.mjad.avatar.network.AdAvatarRequest;
import com.dradenix.mjad.avatar.network.AdAvatarRequestCallback;
import com.dradenix.mjad.avatar.network.AdAvatarSuitRequest;
import com.dradenix.mjad.avatar.network.AdAvatarSuitRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarAssistDetailRequest;
import com.dradenix.mjad.avatar.network.AvatarAssistDetailRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequest;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarStarResourceRequest;
import com.dradenix.mjad.avatar.network.AvatarStarResourceRequestCallback;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequest;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.background.BgAdCallback;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.network.AdBackgroundRequest;
import com.dradenix.mjad.background.network.AdBgRequestCallback;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdSuitClothesReqMsg;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.AdFeedStreamRequest;
import com.dradenix.mjad.common.network.AdFeedStreamRequestCallBack;
import com.dradenix.mjad.common.network.AdMultiRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.network.AdSplashRequest;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.AdTabLoad;
import com.dradenix.mjad.tab.BlockTabIcon;
import com.dradenix.mjad.tab.LoadAdTabListener;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.TabAdControl;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MojiAdRequest {
    private Context context;
    /**
     * Start time in milliseconds of the last guarded request per position. It is written together
     * with the requesting flag, so a true flag always has a time stored with it.
     */
    private Map<AdCommonInterface.AdPosition, Long> lastRequestTimes;
    /**
     * True while a guarded request for that position is in flight. The flag is cleared only inside
     * request callbacks, so a request that never calls back leaves it set until the 3500 ms window
     * lets a new request through.
     */
    private Map<AdPosition, Boolean> requestingFlags;
    /**
     * Comment-list index sent with each AdCommonRequest built in getCommonAdInfo. It stays at -1
     * until getLiveCommentListAdInfo stores another value, and then applies to every later common
     * request, not only comment-list ones.
     */
    private int liveCommentIndex = -1;
    /**
     * Holds the latest control delivered by onLoadAdIconSuccess in setTabAdInfo; it is null until
     * that callback runs.
     */
    private TabAdControl tabAdControl;

    public MojiAdRequest(Context context) {
        this.lastRequestTimes = new HashMap();
        this.requestingFlags = new HashMap();
        this.context = context;
    }

    /**
     * Returns true when no index request is in flight, or when the last one started more than 3500
     * ms ago. Example: flag true and last start at 1000 ms; at 4000 ms the gap is 3000, so the
     * result is false; at 4600 ms the gap is 3600, so it is true. The null checks come first, so a
     * position that was never requested also gives true.
     */
    public boolean checkIndexRequestCanBeExecuted() {
        return this.requestingFlags.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) == null || !this.requestingFlags.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY).booleanValue() || this.lastRequestTimes.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY) == null || System.currentTimeMillis() - this.lastRequestTimes.get(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY).longValue() > 3500;
    }

    /**
     * Wraps the avatar ad response into an AvatarAdControl that holds separate clothes and props
     * controls. The request is skipped silently, with neither callback called, while another
     * request for the same position is in flight and under 3500 ms old.
     */
    public void getAvatarAdControl(final AvatarAdConCallback callback) {
        // This guard shares the POS_AVATAR_SUIT_CLOTHES key with getCombinedAvatarAd, so a pending
        // call to either method blocks the other. The time lookup is only reached when the flag is
        // true, and a true flag always has a time stored with it.
        if (this.requestingFlags.get(AdPosition.POS_AVATAR_SUIT_CLOTHES) == null || !this.requestingFlags.get(AdPosition.POS_AVATAR_SUIT_CLOTHES).booleanValue() || System.currentTimeMillis() - this.lastRequestTimes.get(AdPosition.POS_AVATAR_SUIT_CLOTHES).longValue() > 3500) {
            this.requestingFlags.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, true);
            this.lastRequestTimes.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, System.currentTimeMillis());
            // A null request message and scene type -1 are used here, while getCombinedAvatarAd
            // passes both in from its caller.
            requestAvatarAd(null, new AdAvatarRequestCallback() {
                public void onSuccess(AvatarAdInfo data, String sessionId) {
                    AvatarAdControl avatarAdControl = null;
                    // When the response holds no data, the callback receives a null control rather
                    // than an empty one.
                    if (data != null) {
                        avatarAdControl = new AvatarAdControl();
                        avatarAdControl.avatarClothesAdControl = new AvatarClothesAdControl(MojiAdRequest.this.context);
                        avatarAdControl.avatarClothesAdControl.setAdInfo(data.avatarClothes);
                        avatarAdControl.avatarPropsAdControl = new AvatarPropsAdControl(MojiAdRequest.this.context);
                        avatarAdControl.avatarPropsAdControl.setAdInfo(data.avatarProperty);
                    }
                    // On success the caller is notified before the flag is cleared, so a new
                    // request started from inside the callback is still blocked unless the 3500 ms
                    // window has passed. On failure the flag is cleared first.
                    callback.onSuccess(avatarAdControl, sessionId);
                    MojiAdRequest.this.requestingFlags.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                }

                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    MojiAdRequest.this.requestingFlags.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                    callback.onFailed(errorCode, sessionId);
                }
            }, -1);
        }
    }

    /**
     * Like the avatar getters that follow, this forwards the caller's callback unchanged to a
     * request built with the stored context, with no repeat guard.
     */
    public void getAvatarAssistDetail(AvatarAssistDetailRequestCallback callback) {
        new AvatarAssistDetailRequest(this.context).getAdInfo(callback);
    }

    public void getAvatarCardAdInfo(int type, AdAvatarCardRequestCallback callback) {
        new AdAvatarCardRequest(this.context, type).getAdInfo(callback);
    }

    public void getAvatarStarResourceRequest(AreaInfo areaInfo, AvatarStarResourceRequestCallback callback) {
        new AvatarStarResourceRequest(areaInfo, this.context).getAdInfo(callback);
    }

    public void getAvatarSuitInfo(AdAvatarSuitRequestCallback callback, int suit_id) {
        new AdAvatarSuitRequest(this.context, suit_id).getAdInfo(callback);
    }

    public void getAvatarSuitList(AvatarSuitDetailRequestCallback callback) {
        new AvatarSuitDetailRequest(this.context).getAdInfo(callback);
    }

    /**
     * Returns the session id of the wrapping callback, read right after the request is started, so
     * the caller can match it against later callbacks.
     */
    public String getBackgroundAdInfo(final BgAdCallback callback, int sceneType) {
        AdBgRequestCallback callBack = new AdBgRequestCallback() {
            public void onSuccess(ArrayList<AdBg> list, String sessionId) {
                callback.onSuccess(list, sessionId);
            }

            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // The caller is notified before the failure is counted. Only NODATA and TIMEOUT
                // are reported to AdStatistics, each with its own show-type value; every other
                // error code is passed on without a statistics record.
                callback.onFailed(errorCode, sessionId);
                switch (errorCode) {
                    case NODATA:
                        AdStatistics.getInstance().requestBgError(sessionId, AdStatistics.getInstance().show_type_value_2);
                        return;
                    case TIMEOUT:
                        AdStatistics.getInstance().requestBgError(sessionId, AdStatistics.getInstance().show_type_value_4);
                        return;
                    default:
                        return;
                }
            }
        };
        // The wrapper is told it does not need the main thread, so the caller's BgAdCallback
        // should not assume it runs on the UI thread.
        callBack.setNeedMainThread(false);
        new AdBackgroundRequest(this.context, sceneType).getAdInfo(callBack);
        return callBack.sessionId;
    }

    /**
     * Same guard and flag handling as getAvatarAdControl, but the raw AvatarAdInfo is passed to
     * the callback without being wrapped in controls. The caller's message and scene type are sent
     * with the request.
     */
    public void getCombinedAvatarAd(AdSuitClothesReqMsg msg, final AvatarAdCombinedCallBack callback, int sceneType) {
        MJLogger.v("zdx3", "   getCombinedAvatarAd 111111");
        if (this.requestingFlags.get(AdPosition.POS_AVATAR_SUIT_CLOTHES) == null || !this.requestingFlags.get(AdPosition.POS_AVATAR_SUIT_CLOTHES).booleanValue() || System.currentTimeMillis() - this.lastRequestTimes.get(AdPosition.POS_AVATAR_SUIT_CLOTHES).longValue() > 3500) {
            this.requestingFlags.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, true);
            this.lastRequestTimes.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, System.currentTimeMillis());
            MJLogger.v("zdx3", "   getCombinedAvatarAd    2222222 ");
            requestAvatarAd(msg, new AdAvatarRequestCallback() {
                public void onSuccess(AvatarAdInfo data, String sessionId) {
                    callback.onSuccess(data, sessionId);
                    MojiAdRequest.this.requestingFlags.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                }

                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    MojiAdRequest.this.requestingFlags.put(AdPosition.POS_AVATAR_SUIT_CLOTHES, false);
                    callback.onFailed(errorCode, sessionId);
                }
            }, sceneType);
        }
    }

    /**
     * Gives every avatar request a total time of 3000 ms on its callback before the request
     * starts; both guarded avatar methods go through here.
     */
    private void requestAvatarAd(AdSuitClothesReqMsg reqMsg, AdAvatarRequestCallback callback, int sceneType) {
        callback.setTotalTime(3000L);
        new AdAvatarRequest(this.context, reqMsg, sceneType).getAdInfo(callback);
    }

    /**
     * Passes no area, so the city id becomes -1, and turns off the repeat flag handling.
     */
    public void getCommonAdInfo(AdPosition pos, CommonAdCallback callback) {
        getCommonAdInfo(null, false, pos, callback);
    }

    /**
     * Passes the area on but turns off the repeat flag handling, so the position flag is never
     * cleared by this call.
     */
    public void getCommonAdInfo(AreaInfo areaInfo, AdPosition pos, CommonAdCallback callback) {
        getCommonAdInfo(areaInfo, false, pos, callback);
    }

    /**
     * When limitRepeat is true the position flag is cleared after the request finishes. This
     * method does not check or set the flag itself; the caller does that before calling, as
     * getWeatherIndexAdInfo does.
     */
    public void getCommonAdInfo(AreaInfo areaInfo, final boolean limitRepeat, final AdPosition position, final CommonAdCallback callback) {
        // With no area the city id stays at -1, for example in both shorter overloads.
        int cityId = -1;
        if (areaInfo != null) {
            cityId = areaInfo.cityId;
        }
        new AdCommonRequest(cityId, this.context, position, this.liveCommentIndex).getAdInfo(new AdCommonRequestCallBack() {
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                callback.onFailed(errorCode, sessionId);
                if (limitRepeat) {
                    MojiAdRequest.this.requestingFlags.put(position, false);
                }
            }

            public void onSuccess(List<AdCommon> resultList, String sessionId) {
                // Each AdCommon in the response becomes its own CommonAdControl in the same order.
                // A null or empty response yields an empty list, so the caller's onSuccess always
                // gets a non-null list.
                List controls = new ArrayList();
                if (resultList != null && resultList.size() > 0) {
                    for (AdCommon data : resultList) {
                        AbsAdDataControl control = new CommonAdControl(MojiAdRequest.this.context);
                        control.setAdInfo(data);
                        controls.add(control);
                    }
                }
                callback.onSuccess(controls, sessionId);
                if (limitRepeat) {
                    MojiAdRequest.this.requestingFlags.put(position, false);
                }
            }
        });
    }

    /**
     * Forwards the callback unchanged to a statistics request built with the stored context.
     */
    public void getDownloadStatisticsRequest(AvatarDownloadStatisticsRequestCallback callback) {
        new AvatarDownloadStatisticsRequest(this.context).getAdInfo(callback);
    }

    /**
     * Uses the given Activity rather than the stored context, and always uses the article stream
     * position.
     */
    public void getFeedArticleStream(List<FeedInterval> feedIntervalList, List<Long> declineArticles, Activity activity, AdFeedStreamRequestCallBack callBack) {
        new AdFeedStreamRequest(activity, AdPosition.POS_FEED_ARTICLE_STREAM, feedIntervalList, declineArticles).getAdInfo(callBack);
    }

    /**
     * Same request type as getFeedArticleStream, but the caller picks the position and also passes
     * a pos value through the longer constructor.
     */
    public void getFeedChannelAdInfo(AdFeedStreamRequestCallBack callBack, List<FeedInterval> feedIntervalList, int pos, List<Long> declineArticles, AdPosition position, Activity activity) {
        new AdFeedStreamRequest(activity, position, feedIntervalList, pos, declineArticles).getAdInfo(callBack);
    }

    /**
     * The index is stored before the check, so a value of -1 or below still replaces the previous
     * one and is used by later common requests, even though no request is made for it here.
     */
    public void getLiveCommentListAdInfo(int liveCommentIndex, CommonAdCallback callback) {
        this.liveCommentIndex = liveCommentIndex;
        if (liveCommentIndex > -1) {
            getCommonAdInfo(AdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW, callback);
        }
    }

    /**
     * Returns without doing anything, and without calling back, when params or callback is null.
     * The response list is passed on as received, not wrapped in controls.
     */
    public void getMeAdInfo(AdCommonParamsBuilder params, CommonMultiAdCallback callback) {
        if (params != null && callback != null) {
            final AdCommonParamsBuilder adCommonParamsBuilder = params;
            final CommonMultiAdCallback commonMultiAdCallback = callback;
            AdCommonRequestCallBack commonRequestCallBack = new AdCommonRequestCallBack() {
                public void onFailed(ERROR_CODE erroCode, String sessionId) {
                    String str = "zdxicon";
                    StringBuilder append = new StringBuilder().append("  -----  getMultiAdInfo ---onFailed --sessionid- --- ");
                    MJLogger.v(str, append.append(TextUtils.isEmpty(sessionId) ? "" : sessionId).append("   error_code-- ").append(erroCode != null ? erroCode.toString() : "").toString());
                    commonMultiAdCallback.onFailed(erroCode, sessionId);
                    // The position flag is cleared only if the builder asks to limit repeats; this
                    // method does not set the flag beforehand.
                    if (adCommonParamsBuilder.getIsLimitRepeatRequest()) {
                        MojiAdRequest.this.requestingFlags.put(adCommonParamsBuilder.getAdPosition(), Boolean.valueOf(false));
                    }
                }

                public void onSuccess(List<AdCommon> resultList, String sessionId) {
                    MJLogger.v("zdxicon", "  -----  getMultiAdInfo ---onSuccess --- --- ");
                    commonMultiAdCallback.onSuccess(resultList, sessionId);
                    if (adCommonParamsBuilder.getIsLimitRepeatRequest()) {
                        MojiAdRequest.this.requestingFlags.put(adCommonParamsBuilder.getAdPosition(), Boolean.valueOf(false));
                    }
                }
            };
            // A 10000 ms total time is set on the callback before the request starts; this is the
            // only difference from getMultiAdInfo.
            commonRequestCallBack.setTotalTime(10000L);
            new AdMultiRequest(params.getFeedId(), params.getCityId(), this.context, params.getAdPosition()).getAdInfo(commonRequestCallBack);
        }
    }

    /**
     * Same behavior as getMeAdInfo, including the null check and flag clearing, but no total time
     * is set on the callback.
     */
    public void getMultiAdInfo(AdCommonParamsBuilder params, CommonMultiAdCallback callback) {
        if (params != null && callback != null) {
            final AdCommonParamsBuilder adCommonParamsBuilder = params;
            final CommonMultiAdCallback commonMultiAdCallback = callback;
            new AdMultiRequest(params.getFeedId(), params.getCityId(), this.context, params.getAdPosition()).getAdInfo(new AdCommonRequestCallBack() {
                public void onFailed(ERROR_CODE erroCode, String sessionId) {
                    String str = "zdxicon";
                    StringBuilder append = new StringBuilder().append("  -----  getMultiAdInfo ---onFailed --sessionid- --- ");
                    MJLogger.v(str, append.append(TextUtils.isEmpty(sessionId) ? "" : sessionId).append("   error_code-- ").append(erroCode != null ? erroCode.toString() : "").toString());
                    commonMultiAdCallback.onFailed(erroCode, sessionId);
                    if (adCommonParamsBuilder.getIsLimitRepeatRequest()) {
                        MojiAdRequest.this.requestingFlags.put(adCommonParamsBuilder.getAdPosition(), Boolean.valueOf(false));
                    }
                }

                public void onSuccess(List<AdCommon> resultList, String sessionId) {
                    MJLogger.v("zdxicon", "  -----  getMultiAdInfo ---onSuccess --- --- ");
                    commonMultiAdCallback.onSuccess(resultList, sessionId);
                    if (adCommonParamsBuilder.getIsLimitRepeatRequest()) {
                        MojiAdRequest.this.requestingFlags.put(adCommonParamsBuilder.getAdPosition(), Boolean.valueOf(false));
                    }
                }
            });
        }
    }

    /**
     * Requests the lock-screen ad for the located city and keeps the result in MojiAdPreference,
     * not in a callback. A failure is only logged and leaves the stored values unchanged.
     */
    public void getScreenLockAd() {
        new AdCommonRequest(MJAreaManager.getLocationAreaRealId(), this.context, AdPosition.POS_LOCK_SCREEN_STREAM).getAdInfo(new AdCommonRequestCallBack() {
            public void onFailed(ERROR_CODE erroCode, String sessionId) {
                MJLogger.v("LockScreen", "  --请求锁屏广告失败- ");
            }

            public void onSuccess(List<AdCommon> resultList, String sessionId) {
                MJLogger.v("LockScreen", "  --请求锁屏广告成功- " + Thread.currentThread().getName());
                AdCommon adInfo = null;
                // With no result the stored frequency and shown count are set to 0 and the stored
                // ad string is emptied.
                if (resultList == null || resultList.isEmpty()) {
                    MojiAdPreference prefRecord = new MojiAdPreference();
                    prefRecord.setScreenLockFrequncy(0);
                    prefRecord.setScreenLockFrequncyHasShow(0);
                    prefRecord.setScreenLockAd("");
                    return;
                }
                if (resultList.size() > 0) {
                    adInfo = resultList.get(0);
                }
                // The first entry is used only if checkScreenAdVilid accepts it; otherwise the
                // stored values are reset the same way as for an empty response.
                if (adInfo == null || !adInfo.checkScreenAdVilid()) {
                    MojiAdPreference prefRecord1 = new MojiAdPreference();
                    prefRecord1.setScreenLockFrequncy(0);
                    prefRecord1.setScreenLockFrequncyHasShow(0);
                    prefRecord1.setScreenLockAd("");
                    return;
                }
                // For a valid ad the frequency and show interval are stored. The shown count is
                // not reset on this path, so it carries over from earlier ads.
                MojiAdPreference prefRecord2 = new MojiAdPreference();
                prefRecord2.setScreenLockFrequncy(adInfo.lockFrequency);
                prefRecord2.setLockShowInterval(adInfo.lockShowInterval);
                long start = System.currentTimeMillis();
                // Only id, adShowParams, showStaticsUrl and clickUrl are copied into the JSON that
                // is stored, so any code reading the lock-screen ad later has just these four
                // fields. The time spent building it is logged.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("id", Long.valueOf(adInfo.id));
                jsonObject.addProperty("adShowParams", adInfo.adShowParams);
                jsonObject.addProperty("showStaticsUrl", adInfo.showStaticsUrl);
                jsonObject.addProperty("clickUrl", adInfo.clickUrl);
                prefRecord2.setScreenLockAd(jsonObject.toString());
                MJLogger.v("LockScreen", "  --请求锁屏广告成功- 计算gson转换耗时" + (System.currentTimeMillis() - start) + "    " + jsonObject.toString());
            }
        });
    }

    /**
     * Asks for callbacks off the main thread, then returns the request's session id, read right
     * after the request is started.
     */
    public String getSplashAdInfo(AdSplashRequestCallback callBack) {
        callBack.setNeedMainThread(false);
        AdSplashRequest request = new AdSplashRequest(this.context);
        request.getAdInfo(callBack);
        return request.sessionId;
    }

    /**
     * Unlike getSplashAdInfo, this marks the callback as background and builds the request with
     * the extra true argument; it also returns the request's session id.
     */
    public String getSplashAdInfoMainThread(AdSplashRequestCallback callBack) {
        callBack.setBackground(true);
        AdSplashRequest request = new AdSplashRequest(this.context, true);
        request.getAdInfo(callBack);
        return request.sessionId;
    }

    /**
     * Guarded by checkIndexRequestCanBeExecuted, so calls made while a request is pending and
     * under 3500 ms old are dropped without calling back.
     */
    public void getWeatherIndexAdInfo(AreaInfo areaInfo, CommonAdCallback callback) {
        // The time and the requesting flag are recorded here, and the flag is cleared when the
        // request finishes.
        if (checkIndexRequestCanBeExecuted()) {
            this.requestingFlags.put(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, true);
            this.lastRequestTimes.put(AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, Long.valueOf(System.currentTimeMillis()));
            // Passing true as limitRepeat makes the completion callback clear the flag set just
            // above.
            getCommonAdInfo(areaInfo, true, AdPosition.POS_WEATHER_HOME_INDEX_ENTRY, callback);
        }
    }

    /**
     * Loads tab ad and blocking icons for the given tab data and applies each result to the tab
     * views through the listener callbacks. Index 0 is the weather tab, 1 the live tab, 2 the
     * video tab, and the last index the me tab. Success paths set icons to 30 dp squares; failure
     * paths restore the default size, drawable, tag title and color selector.
     */
    public void setTabAdInfo(final List<TabImageView> tabIcons, final List<TextView> tabTitles, final List<Integer> defaultIcons, final ImageView moreIcon, AdTabAndBlocking adTabAndBlocking, int locateTabIndex, final OnBindDataListener dataListener) {
        new AdTabLoad(this.context, adTabAndBlocking, locateTabIndex).loadAd(new LoadAdTabListener() {
            public void onBindData(AdTabAndBlocking tabAndBlocking) {
                if (dataListener != null) {
                    dataListener.onBindData(tabAndBlocking);
                }
            }

            // The control is kept in a field before its drawables are applied.
            public void onLoadAdIconSuccess(TabAdControl tabAdControl) {
                TabAdControl topTabAdControl = tabAdControl;
                MojiAdRequest.this.tabAdControl = tabAdControl;
                List<TabImageView> tabImages = tabIcons;
                List<TextView> tabTexts = tabTitles;
                // With four or more tabs, only the first three and the last are targeted, so ad
                // drawable i goes to tab i for i below 3 and drawable 3 goes to the last tab.
                // Example: five tabs map to indices 0, 1, 2 and 4, and tab 3 is skipped. With
                // fewer than four tabs the original lists are used.
                if (tabIcons.size() >= 4 && tabTitles.size() >= 4) {
                    tabImages = new ArrayList<>();
                    tabTexts = new ArrayList<>();
                    tabImages.add(0, tabIcons.get(0));
                    tabImages.add(1, tabIcons.get(1));
                    tabImages.add(2, tabIcons.get(2));
                    tabImages.add(3, tabIcons.get(tabIcons.size() - 1));
                    tabTexts.add(0, tabTitles.get(0));
                    tabTexts.add(1, tabTitles.get(1));
                    tabTexts.add(2, tabTitles.get(2));
                    tabTexts.add(3, tabTitles.get(tabTitles.size() - 1));
                }
                // Drawables are applied only when every one of them has a tab image; recordShow is
                // called only after they are all applied, so a rejected set is not recorded.
                if (tabImages != null && topTabAdControl != null && topTabAdControl.drawables != null && tabImages.size() >= topTabAdControl.drawables.size()) {
                    int i = 0;
                    while (i < topTabAdControl.drawables.size()) {
                        MojiAdRequest.this.setTabIconSize(DeviceTool.dp2px(30.0f), DeviceTool.dp2px(30.0f), (ImageView) tabImages.get(i));
                        tabImages.get(i).setImageDrawable(topTabAdControl.drawables.get(i));
                        // Title texts and colors are read by the same index i, so the control's
                        // tabTitles and tabTitleColors must be at least as long as its drawables
                        // list.
                        tabTexts.get(i).setText(topTabAdControl.tabTitles.get(i));
                        tabTexts.get(i).setTextColor(topTabAdControl.tabTitleColors.get(i));
                        i++;
                    }
                    topTabAdControl.recordShow();
                }
            }

            public void onLoadAdIconFailed() {
                // Restores each tab that has a default icon, in index order, as long as there are
                // at least as many icon views as defaults.
                if (tabIcons != null && defaultIcons != null && tabIcons.size() >= defaultIcons.size()) {
                    for (int i = 0; i < defaultIcons.size(); i++) {
                        TabImageView iconView = tabIcons.get(i);
                        int iconWidth = MojiAdRequest.this.getTabIconWidth();
                        MojiAdRequest.this.setTabIconSize(iconWidth, iconWidth, iconView);
                        // The view's own default drawable is tried first; the resource id is used
                        // only when resetDefaultDrawable returns false.
                        if (!iconView.resetDefaultDrawable()) {
                            iconView.setImageResource(defaultIcons.get(i).intValue());
                        }
                    }
                }
                // Every title is reset, not just those with icons. The tag must hold the default
                // title as a String, or the cast fails; untagged titles keep their text but still
                // get the default color selector.
                if (tabTitles != null && !tabTitles.isEmpty()) {
                    int size = tabTitles.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        TextView textView = tabTitles.get(i2);
                        if (textView != null) {
                            if (textView.getTag() != null) {
                                textView.setText((String) textView.getTag());
                            }
                            if (MojiAdRequest.this.context != null) {
                                textView.setTextColor(MojiAdRequest.this.context.getResources().getColorStateList(R.color.main_tab_text_selector));
                            }
                        }
                    }
                }
            }

            public void onLoadLiveBlockingIconSuccess(BlockTabIcon blockTabIcon) {
                // At least two tabs are needed because the live tab is at index 1.
                if (tabIcons.size() >= 2 && tabTitles.size() >= 2) {
                    MojiAdRequest.this.setTabIconSize(DeviceTool.dp2px(30.0f), DeviceTool.dp2px(30.0f), (ImageView) tabIcons.get(1));
                    tabIcons.get(1).setImageDrawable(blockTabIcon.getIconDrawable());
                    tabTitles.get(1).setText(blockTabIcon.getTitle());
                    tabTitles.get(1).setTextColor(blockTabIcon.getTitleColorSelector());
                }
            }

            public void onLoadLiveBlockingIconFailed() {
                // Each list must hold more than one item so index 1 exists in all three before it
                // is read.
                if (tabIcons.size() > 1 && tabTitles.size() > 1 && defaultIcons.size() > 1) {
                    TabImageView iconView = tabIcons.get(1);
                    int iconWidth = MojiAdRequest.this.getTabIconWidth();
                    MojiAdRequest.this.setTabIconSize(iconWidth, iconWidth, iconView);
                    if (!iconView.resetDefaultDrawable()) {
                        iconView.setImageResource(defaultIcons.get(1).intValue());
                    }
                    if (tabTitles.get(1).getTag() != null) {
                        tabTitles.get(1).setText((String) tabTitles.get(1).getTag());
                    }
                    if (MojiAdRequest.this.context != null) {
                        tabTitles.get(1).setTextColor(MojiAdRequest.this.context.getResources().getColorStateList(R.color.main_tab_text_selector));
                    }
                }
            }

            // Left empty, so a video tab icon failure changes no views.
            public void onLoadVideoTabIconFailed() {
            }

            public void onLoadVideoTabMemberFailed() {
                // The video tab member failure restores index 2, so each list needs at least three
                // items.
                if (tabIcons.size() > 2 && tabTitles.size() > 2 && defaultIcons.size() > 2) {
                    TabImageView iconView = tabIcons.get(2);
                    int iconWidth = MojiAdRequest.this.getTabIconWidth();
                    MojiAdRequest.this.setTabIconSize(iconWidth, iconWidth, iconView);
                    if (!iconView.resetDefaultDrawable()) {
                        iconView.setImageResource(defaultIcons.get(2).intValue());
                    }
                    if (tabTitles.get(2).getTag() != null) {
                        tabTitles.get(2).setText((String) tabTitles.get(2).getTag());
                    }
                    if (MojiAdRequest.this.context != null) {
                        tabTitles.get(2).setTextColor(MojiAdRequest.this.context.getResources().getColorStateList(R.color.main_tab_text_selector));
                    }
                }
            }

            // The me tab is taken as the last index of each list, not a fixed position; three or
            // more of each list are needed.
            public void onLoadMeBlockingIconSuccess(BlockTabIcon blockTabIcon) {
                if (tabIcons.size() >= 3 && tabTitles.size() >= 3) {
                    MojiAdRequest.this.setTabIconSize(DeviceTool.dp2px(30.0f), DeviceTool.dp2px(30.0f), (ImageView) tabIcons.get(tabIcons.size() - 1));
                    tabIcons.get(tabIcons.size() - 1).setImageDrawable(blockTabIcon.getIconDrawable());
                    tabTitles.get(tabTitles.size() - 1).setText(blockTabIcon.getTitle());
                    tabTitles.get(tabTitles.size() - 1).setTextColor(blockTabIcon.getTitleColorSelector());
                }
            }

            public void onLoadMeBlockingIconFailed() {
                // Each list needs more than three items; the last default icon is paired with the
                // last tab.
                if (tabIcons.size() > 3 && tabTitles.size() > 3 && defaultIcons.size() > 3) {
                    TabImageView iconView = tabIcons.get(tabIcons.size() - 1);
                    int iconWidth = MojiAdRequest.this.getTabIconWidth();
                    MojiAdRequest.this.setTabIconSize(iconWidth, iconWidth, iconView);
                    if (!iconView.resetDefaultDrawable()) {
                        iconView.setImageResource(defaultIcons.get(defaultIcons.size() - 1).intValue());
                    }
                    if (tabTitles.get(tabTitles.size() - 1).getTag() != null) {
                        tabTitles.get(tabTitles.size() - 1).setText((String) tabTitles.get(tabTitles.size() - 1).getTag());
                    }
                    if (MojiAdRequest.this.context != null) {
                        tabTitles.get(tabTitles.size() - 1).setTextColor(MojiAdRequest.this.context.getResources().getColorStateList(R.color.main_tab_text_selector));
                    }
                }
            }

            // Views are left unchanged; only the listener is told the me block failed.
            public void onLoadMeBlockFailed() {
                if (dataListener != null) {
                    dataListener.onMeBlockFailed();
                }
            }

            public void onLoadWeatherBlockingIconSuccess(BlockTabIcon blockTabIcon) {
                // Sets the weather tab at index 0 and, only when it was applied, passes the same
                // icon to the listener so it can sync.
                if (tabIcons.size() >= 1 && tabTitles.size() >= 1) {
                    MojiAdRequest.this.setTabIconSize(DeviceTool.dp2px(30.0f), DeviceTool.dp2px(30.0f), (ImageView) tabIcons.get(0));
                    tabIcons.get(0).setImageDrawable(blockTabIcon.getIconDrawable());
                    tabTitles.get(0).setText(blockTabIcon.getTitle());
                    tabTitles.get(0).setTextColor(blockTabIcon.getTitleColorSelector());
                    if (dataListener != null) {
                        dataListener.onSyncWeatherBlockTabIcon(blockTabIcon);
                    }
                }
            }

            public void onLoadWeatherBlockingIconFailed() {
                if (tabIcons.size() > 0 && tabTitles.size() > 0 && defaultIcons.size() > 0) {
                    TabImageView iconView = tabIcons.get(0);
                    int iconWidth = MojiAdRequest.this.getTabIconWidth();
                    MojiAdRequest.this.setTabIconSize(iconWidth, iconWidth, iconView);
                    if (!iconView.resetDefaultDrawable()) {
                        iconView.setImageResource(defaultIcons.get(0).intValue());
                    }
                    if (tabTitles.get(0).getTag() != null) {
                        tabTitles.get(0).setText((String) tabTitles.get(0).getTag());
                    }
                    if (MojiAdRequest.this.context != null) {
                        tabTitles.get(0).setTextColor(MojiAdRequest.this.context.getResources().getColorStateList(R.color.main_tab_text_selector));
                    }
                }
                // The listener gets null whether or not the views were restored, which tells it
                // there is no weather blocking icon to sync.
                if (dataListener != null) {
                    dataListener.onSyncWeatherBlockTabIcon(null);
                }
            }

            // The disaster callbacks below are empty, so those results do not change the tabs.
            public void onLoadDisasterBlockingIconSuccess(Drawable drawable) {
            }

            public void onLoadDisasterBlockingIconFailed() {
            }

            public void onLoadDisasterBlockFailed() {
            }

            // Views are not touched here; the listener is only told the drag button loaded.
            public void onLoadBlockingDragButtonSuccess() {
                if (dataListener != null) {
                    dataListener.onLoadDragBtnSuccess();
                }
            }

            // The loaded top ad URL is not used here.
            public void onLoadAdTopSuccess(String url) {
            }

            public void onLoadAdTopFailed() {
                // Only the top ad failure posts an event, so subscribers to UpdateTopTabEvent can
                // reset the top tab; the bottom callbacks do nothing.
                EventBus.getDefault().post(new UpdateTopTabEvent(""));
            }

            public void onLoadAdBottomSuccess(String url) {
            }

            public void onLoadAdBottomFailed() {
            }
        });
    }

    /**
     * Reads the default icon size from the app-wide context rather than the stored context, so it
     * still works when the stored context is null.
     */
    private int getTabIconWidth() {
        return AppDelegate.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_fragment_tab_icon_width);
    }

    /**
     * Replaces the view's layout params with new LinearLayout params of the given size, so margins
     * or weight set earlier are not kept.
     */
    private void setTabIconSize(int width, int height, ImageView iconView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        iconView.setLayoutParams(lp);
    }
}
