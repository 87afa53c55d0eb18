/*
 * Loads one third-party splash ad for a splash screen and reports through two callbacks whether it
 * loaded and when the screen should close. doDownload stores the views and callbacks in fields,
 * then picks one request path from the type of mojiSplash.adSplashThirdToShow: a SplashAD or
 * TTAdNative full-screen ad drawn into splashContainer, a NativeAD half-screen ad whose data is
 * copied onto the AdSplashThird, or a LoadXiaomiSplashAd load. Each path calls notifyLoadSuccess
 * or notifyLoadFailed, and the loadFailed flag stops failure from being reported more than once
 * per load. The full-screen paths later call finishSplash on click, skip, dismissal or timeout.
 */
package com.dradenix.mjad.splash.bid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.view.MJGDTSplashAdListener;
import com.dradenix.mjad.splash.xiaomi.LoadXiaomiSplashAd;
import com.dradenix.mjad.statistics.AdRateOfRequestStat;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.third.gdt.MJGDTNativeAdListener;
import com.dradenix.mjad.third.toutiao.TTAdSdkManager;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdPositionDistributor;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashSDKDownloadControl {

    /**
     * Receives the load result; notifyLoadFailed and notifyLoadSuccess call it for whichever SDK
     * path doDownload picked.
     */
    private ISplashThirdSDKCallBack thirdSdkCallBack;
    /**
     * Told when the splash should close; finishSplash calls it from the full-screen ad listeners
     * and from the countdown fallback runnable.
     */
    private IFinishCallBack finishCallBack;
    private Activity activity;
    /**
     * Holds the full-screen ad: the TTAdNative splash view is added into it, and
     * SplashAD.fetchAndShowIn draws into it.
     */
    ViewGroup splashContainer;
    /**
     * Passed to the SplashAD constructor together with the app and slot ids; the other paths do
     * not use it.
     */
    private View splashView;
    private AdMojiSplash mojiSplash;
    //用于记录开屏广告展示时间
    long showStartTime = 0;
    /**
     * Cleared at the start of each doDownload and set by the first notifyLoadFailed, so one load
     * reports failure at most once even when several failure callbacks fire.
     */
    private AtomicBoolean loadFailed = new AtomicBoolean(false);
    RelativeLayout countdownLayout;
    private TextView countdownText;
    /**
     * Main-looper handler created lazily in onADTickMj and reused across loads to post and cancel
     * finishRunnable.
     */
    private Handler countdownHandler;
    /**
     * Fallback close task for the SplashAD countdown; it stays null until the last second is
     * reached, so it is scheduled at most once per load.
     */
    private Runnable finishRunnable;


    /**
     * Fields are stored only when there is an ad to show, so a later load overwrites the earlier
     * views and callbacks. The callbacks may run on SDK threads or on the main thread, depending
     * on the branch taken.
     */
    public void doDownload(Activity activity, ViewGroup splashContainer, View splashView, RelativeLayout countdownLayout,
                           TextView countdownText, AdMojiSplash mojiSplash, ISplashThirdSDKCallBack thirdSdkCallBack, IFinishCallBack finishCallBack) {
        if (mojiSplash != null && mojiSplash.adSplashThirdToShow != null) {
            this.countdownText = countdownText;
            this.countdownLayout = countdownLayout;
            this.thirdSdkCallBack = thirdSdkCallBack;
            this.finishCallBack = finishCallBack;
            this.mojiSplash = mojiSplash;
            this.activity = activity;
            this.splashContainer = splashContainer;
            this.splashView = splashView;
            AdSplashThird data = mojiSplash.adSplashThirdToShow;
            if (mojiSplash.isThirdXiaomiScreenAd(data)) {
                MJLogger.v("devsplashbid", "   开屏广告  小米");
            }
            if (mojiSplash.isThirdGdtFullScreenAd(mojiSplash.adSplashThirdToShow)) {
                MJLogger.v("devsplashbid", "   开屏广告  全屏广点通");
            }
            if (mojiSplash.isSmallThirdGdtAd(mojiSplash.adSplashThirdToShow)) {
                MJLogger.v("devsplashbid", "   开屏广告  半屏广点通");
            }
            if (mojiSplash.isThirdTouTiaoFullScreenAd(mojiSplash.adSplashThirdToShow)) {
                MJLogger.v("devsplashbid", "   开屏广告  全屏今日头条广告");
            }
            // Time since the splash screen started, in milliseconds. Here it is only logged; the
            // request methods compute their own value for the timeout budget.
            long time = System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime();
            MJLogger.v("devsplashbid", "开屏doDownload 已经消耗的时间-- " + time);
            // Reset before any request so that this load can report one failure of its own, even
            // if an earlier load already failed.
            loadFailed.set(false);
            // Cancels a fallback close posted by an earlier SplashAD countdown. Setting the field
            // to null lets onADTickMj schedule a new one for this load.
            if (countdownHandler != null && finishRunnable != null) {
                countdownHandler.removeCallbacks(finishRunnable);
            }
            finishRunnable = null;
            //记录是否发起了请求，未发起时直接回调失败
            boolean requested = false;
            // The checks run in a fixed order, so only the first matching type is requested:
            // half-screen SplashAD data, then full-screen SplashAD, then the Xiaomi loader, then
            // full-screen TTAdNative.
            if (mojiSplash.isSmallThirdGdtAd(mojiSplash.adSplashThirdToShow)) {
                requested = true;
                requestGdtSmallSplash(mojiSplash.adSplashThirdToShow, false);
            } else if (mojiSplash.isThirdGdtFullScreenAd(mojiSplash.adSplashThirdToShow)) {
                requested = true;
                MJLogger.v("devsplashbid", "开屏doDownload run  已经消耗的时间-- " + time);
                requestGdtSplash(mojiSplash.adSplashThirdToShow);
            } else if (mojiSplash.isThirdXiaomiScreenAd(mojiSplash.adSplashThirdToShow)) {
                requested = true;
                //小米广告
                new LoadXiaomiSplashAd(new LoadXiaomiSplashAd.ILoadXiaoMiSplashAdCallBack() {
                    @Override
                    public void onAdError() {
                        // Runs on whatever thread the loader calls back on. Clearing hasSDKAdReady
                        // keeps an earlier ready flag from being read as success.
                        mojiSplash.adSplashThirdToShow.hasSDKAdReady = false;
                        MJLogger.v("devsplashbid", " 小米开屏广告onAdError  *********");
                        notifyLoadFailed();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Switches to the main thread before touching SplashAdControl and the
                        // success callback. For this path the show is recorded when the ad loads,
                        // not when it is displayed.
                        AdExecutors.getInstance().mainThread().execute(() -> {
                            mojiSplash.adSplashThirdToShow.hasSDKAdReady = true;
                            SplashAdControl splashAdControl = new SplashAdControl(activity);
                            splashAdControl.setAdInfo(mojiSplash.adSplashThirdToShow);
                            splashAdControl.recordShow();
                            MJLogger.v("devsplashbid", " 小米开屏广告onAdLoaded *********");
                            mojiSplash.adSplashThirdToShow.hasSDKAdReady = true;
                            notifyLoadSuccess(mojiSplash.adSplashThirdToShow);
                        });
                    }
                });
            } else if (mojiSplash.isThirdTouTiaoFullScreenAd(mojiSplash.adSplashThirdToShow)) {
                requested = true;
                // Posted to the main thread because requestToutiaoSplash creates the ad native
                // with the activity and may add views to splashContainer.
                AdExecutors.getInstance().mainThread().execute(() -> {
                    requestToutiaoSplash(mojiSplash.adSplashThirdToShow);
                });
            } else {
                //半屏今日头条不发起请求
                mojiSplash.isThirdTouTiaoSmallScreenAd(mojiSplash.adSplashThirdToShow);
            }
            // Covers every type that matched no branch, such as the half-screen TouTiao case.
            // Without it the caller would wait for a callback that never comes.
            if (!requested) {
                notifyLoadFailed();
            }
        } else if (thirdSdkCallBack != null) {
            thirdSdkCallBack.onSDKLoadFailed();
        }

    }

    //请求今日头条全屏sdk广告
    private void requestToutiaoSplash(final AdSplashThird splash) {
        // Request-start stats are sent before the parameter and SDK checks below, so a request
        // that stops early still has a start record.
        AdStatistics.getInstance().startRequestThirdSplash(splash.sessionId, System.currentTimeMillis());
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(splash);
        long startRequestTime = System.currentTimeMillis();
        //开始请求的打点
        new AdRateOfRequestStat().doTouTiaoRequestStartSplash(splash);
        // Timeout budget is the wait time minus the time already used minus the server allowance.
        // Example: 3000 - 800 - 500 = 1700 ms. If the result is zero or less, as with 3000 - 2800
        // - 500 = -300, the full wait time of 3000 is used instead.
        int splashWaitTime = new MojiAdPreference().getSplashRequestWaitTime();
        long usedTime = System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime();
        //预算控制时长
        int splashSdkHaveTime = new ProcessPrefer().getSplashSdkAllowanceTime();
        int splashSdkRequestTime = splashWaitTime - (int) usedTime - splashSdkHaveTime;
        if (splashSdkRequestTime <= 0) {
            splashSdkRequestTime = splashWaitTime;
        }
        // The log reads the allowance again instead of reusing splashSdkHaveTime.
        MJLogger.v("devsplashbid", " 今日头条SDK发起请求  开屏的等待时间 " + splashWaitTime + "   已经消耗的时间-- " + usedTime + "   服务端控制的sdk余量时间 " + new ProcessPrefer().getSplashSdkAllowanceTime()
                        + "    剩余需要等待的时间-- " + (splashWaitTime - usedTime - new ProcessPrefer().getSplashSdkAllowanceTime()) + "   实际等待时间- " + splashSdkRequestTime
        );
        // Bound to mojiSplash.adSplashThirdToShow, which is the same object passed in as splash
        // when called from doDownload. It records the show and click events below.
        SplashAdControl splashAdControl = new SplashAdControl(activity);
        splashAdControl.setAdInfo(mojiSplash.adSplashThirdToShow);
        // Without an app id or slot id no request is made; the failure goes through
        // notifyLoadFailed so it is reported only once.
        if (splash == null || TextUtils.isEmpty(splash.appId) || TextUtils.isEmpty(splash.adRequeestId)) {
            MJLogger.v("devsplashbid", "  头条开屏SDK请求参数不合理，不执行请求操作  -- ");
            notifyLoadFailed();
            return;
        }
        TTAdManager mTTAdManager = TTAdSdkManager.get(splash.appId);
        //未初始化成功，不请求广告
        if (null == mTTAdManager) {
            notifyLoadFailed();
            MJLogger.v("devsplashbid", "  头条开屏SDK初始化失败，不执行请求操作  -- ");
            return;
        }
        // If the screen-size helper gives fewer than two values, the fixed size 1280 by 1920 is
        // asked for instead.
        int[] imageSize = AdPositionDistributor.getSplashParamsByScreenSize();
        if (imageSize == null || imageSize.length < 2) {
            imageSize = new int[]{1280, 1920};
        }
        MJLogger.v("devsplashbid", " 头条SDK请求的开屏广告参数  " + imageSize[0] + " * " + imageSize[1]);
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(activity);
        TTAdNative.SplashAdListener splashAdListener = new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String error) {
                MJLogger.v("devsplashbid", " 头条SDK请求的开屏广告 报错 " + code + " error- " + error);
                notifyLoadFailed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad is treated like an error so the caller still gets exactly one failure.
                if (ttSplashAd == null) {
                    MJLogger.v("devsplashbid", " 头条SDK请求的开屏广告 ttSplashAd==null ");
                    notifyLoadFailed();
                    return;
                }
                final View view = ttSplashAd.getSplashView();
                // Both the SDK view and a container are needed. removeAllViews leaves the ad view
                // as the only child, and the countdown layout is shown above it.
                if (view != null && splashContainer != null) {
                    if (countdownLayout != null) {
                        countdownLayout.setVisibility(View.VISIBLE);
                    }
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                    splashContainer.setVisibility(View.VISIBLE);

                    MJLogger.v("devsplashbid", " 头条SDK请求的开屏广告 请求成功  请求耗时--  " + (System.currentTimeMillis() - startRequestTime));

                    MJLogger.v("AdSDKConsumeTimeParams", "头条SDK响应成功 耗时-" + (System.currentTimeMillis() - startRequestTime));
                    //记录响应耗时
                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(splash, System.currentTimeMillis() - startRequestTime);
                    MJLogger.v("AdRateOfRequestParams", "    1  开屏头条SDK成功打点  -- ");
                    new AdRateOfRequestStat().doToutiaoResponseSuccessSplash(splash);
                    // Marked ready before notifying, so the success callback sees hasSDKAdReady
                    // true.
                    splash.hasSDKAdReady = true;
                    notifyLoadSuccess(splash);
                    // The listener is set after success is reported. Click, skip and time-over
                    // each close the splash with autoFinish false, and only a click is recorded as
                    // a click.
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MJLogger.d("devsplashbid", "头条SDK请求的开屏广告 click");
                            //开屏广告点击
                            splashAdControl.recordClick();
                            finishSplash(false);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MJLogger.d("devsplashbid", "头条SDK请求的开屏广告 onAdShow");
                            //开始展示
                            splash.hasSDKAdReady = true;
                            //日志记录
                            splashAdControl.recordShow();
                        }

                        @Override
                        public void onAdSkip() {
                            MJLogger.d("devsplashbid", "头条SDK请求的开屏广告 onAdSkip");
                            finishSplash(false);
                        }

                        @Override
                        public void onAdTimeOver() {
                            MJLogger.d("devsplashbid", "头条SDK请求的开屏广告 onAdTimeOver");
                            finishSplash(false);
                        }
                    });
                } else {
                    MJLogger.v("devsplashbid", " 头条SDK请求的开屏广告 view==null ");
                    notifyLoadFailed();
                }
            }

            @Override
            public void onTimeout() {
                MJLogger.v("devsplashbid", " 头条SDK请求的开屏广告 请求超时");
                notifyLoadFailed();

            }
        };
        // Asks for one ad with deep links supported, at the computed image size, and with
        // splashSdkRequestTime as the load timeout.
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(splash.adRequeestId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(imageSize[0], imageSize[1])
                        .setAdCount(1)
                        .build(),
                splashAdListener, splashSdkRequestTime);
    }


    /**
     * Keeps no flag, unlike notifyLoadFailed, so every success path calls through to the callback
     * each time it runs.
     */
    final void notifyLoadSuccess(AdSplashThird splash) {
        if (thirdSdkCallBack != null) {
            thirdSdkCallBack.onSDKLoadSuccess(splash);
        }
    }


    /**
     * Uses the same timeout budget formula as requestToutiaoSplash. The SplashAD fetches the ad
     * and shows it into splashContainer itself, so success is reported only when the ad is
     * presented.
     */
    private void requestGdtSplash(final AdSplashThird splash) {
        //全屏广点通请求打点
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_REQUEST, "time:1050");
        AdStatistics.getInstance().startRequestThirdSplash(splash.sessionId, System.currentTimeMillis());
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(splash);
        long startRequestTime = System.currentTimeMillis();
        //开始请求的打点
        new AdRateOfRequestStat().doGDTRequestStartSplash(splash);
        int splashWaitTime = new MojiAdPreference().getSplashRequestWaitTime();
        long usedTime = System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime();
        //预算控制时长
        int splashSdkHaveTime = new ProcessPrefer().getSplashSdkAllowanceTime();
        int splashSdkRequestTime = splashWaitTime - (int) usedTime - splashSdkHaveTime;
        if (splashSdkRequestTime <= 0) {
            splashSdkRequestTime = splashWaitTime;
        }
        MJLogger.v("devsplashbid", " 广点通SDK发起请求  开屏的等待时间 " + splashWaitTime + "   已经消耗的时间-- " + usedTime
                + "   服务端控制的sdk余量时间 " + new ProcessPrefer().getSplashSdkAllowanceTime()
                + "    剩余需要等待的时间-- " + (splashWaitTime - usedTime - new ProcessPrefer().getSplashSdkAllowanceTime()) + "   实际等待时间- " + splashSdkRequestTime + "    " +
                Thread.currentThread().getName());
        SplashAdControl splashAdControl = new SplashAdControl(activity);
        splashAdControl.setAdInfo(mojiSplash.adSplashThirdToShow);
        // The last constructor argument is the computed timeout. The listener methods below drive
        // the countdown text, the fallback close and the result callbacks.
        SplashAD mSplashAD = new SplashAD(activity, splashView, splash.appId, splash.adRequeestId, new MJGDTSplashAdListener() {
            @Override
            public void onADDismissedMj() {
                // The SDK dismissal closes the splash directly, so any pending fallback is
                // cancelled first so that it does not fire again later.
                MJLogger.d("devsplashbid22", "广点通全屏广告 onADDismissed调用   finish，观察倒计时是否结束    展示时长共 " + (System.currentTimeMillis() - showStartTime));
                if (countdownHandler != null) {
                    if (finishRunnable != null)
                        countdownHandler.removeCallbacks(finishRunnable);
                }
                finishSplash(false);
            }

            @Override
            public void onADTickMj(long millisUntilFinished) {
                MJLogger.d("devsplashbid22", "广点通全屏倒计时  onADTickMj= " + millisUntilFinished);
                // Rounds up to whole seconds. For example, 2300 ms shows 3, 999 ms shows 1, and 0
                // shows 0.
                int remainSecond = (int) Math.ceil(1.0 * millisUntilFinished / 1000);
                if (countdownLayout != null) {
                    countdownLayout.setVisibility(View.VISIBLE);
                }
                if (countdownText != null) {
                    countdownText.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    // The label reads as the remaining seconds, a space, then the ad_skip string
                    // resource.
                    sb.append(remainSecond).append(" ").append(activity.getResources().getString(R.string.ad_skip));
                    countdownText.setText(sb);
                }
                //倒计时最后一秒时，延时兜底结束开屏
                if (millisUntilFinished < 1000 && finishRunnable == null) {
                    // Once less than a second is left, a close is posted two seconds after the
                    // countdown should end. For example, 800 ms left posts it 2800 ms later. It
                    // only runs if neither dismissal nor a click removes it first.
                    finishRunnable = () -> {
                        MJLogger.d("devsplashbid22", "runnable   finish   展示时长共 " + (System.currentTimeMillis() - showStartTime));
                        finishSplash(false);
                    };
                    if (countdownHandler == null) {
                        countdownHandler = new Handler(Looper.getMainLooper());
                    }
                    countdownHandler.postDelayed(finishRunnable, millisUntilFinished + 2000);
                }

            }

            @Override
            public void onNoADMj(AdError adError) {
                // No fill or show failure: reports the failure stats with the error code, or with
                // the onNoADMj label when there is no error, then hides the countdown before the
                // single failure callback.
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splash, (adError != null ? adError.getErrorCode() + "" : "onNoADMj"));
                MJLogger.v("AdRateOfRequestParams", "   1  开屏广点通SDK无填充打点  -- ");
                new AdRateOfRequestStat().doGDTResponseNoDataSplash(splash, adError);
                //广点通开屏广告展示失败时回调该方法
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, String.valueOf(adError != null ? adError.getErrorCode() : ""));
                if (countdownLayout != null) {
                    countdownLayout.setVisibility(View.GONE);
                }
                if (adError != null && MJLogger.isDevelopMode()) {
                    MJLogger.d("devsplashbid", "sea--splash--GDT-Splash-onNoAD:" + adError.getErrorCode() + "   " + adError.getErrorMsg());
                }
                notifyLoadFailed();
            }

            @Override
            public void onADPresentMj() {
                // Start of display; the dismissal and fallback logs measure how long the ad was
                // shown from this time.
                showStartTime = System.currentTimeMillis();
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - startRequestTime));
                //记录响应耗时
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(splash, System.currentTimeMillis() - startRequestTime);
                MJLogger.v("AdRateOfRequestParams", "    1  开屏广点通SDK成功打点  -- ");
                new AdRateOfRequestStat().doGDTResponseSuccessSplash(splash);
                if (splash != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, "success");
                }
                MJLogger.d("devsplashbid", "广点通全屏  onADPresentMj success");
                // On this path, ready, show recording and success all happen at presentation,
                // after the SDK has already drawn the ad into splashContainer.
                splash.hasSDKAdReady = true;
                splashAdControl.recordShow();
                notifyLoadSuccess(splash);
            }

            @Override
            public void onADClickedMj() {
                MJLogger.d("devsplashbid", "sea--splash--gdt splash click");
                // A click closes the splash at once, so the fallback close is removed first.
                if (countdownHandler != null && finishRunnable != null) {
                    countdownHandler.removeCallbacks(finishRunnable);
                }
                //  启动页展示广告，中间点击
                splashAdControl.recordClick();
                finishSplash(false);
            }

            @Override
            public void onADExposureMj() {

            }
        }, splashSdkRequestTime);
        // Starts the request; all results arrive through the listener above.
        mSplashAD.fetchAndShowIn(splashContainer);
    }

    /**
     * Loads only ad data, with no view: on success, the fields of splash are filled for the caller
     * to render. With isContinueRequest false, as when called from doDownload, the AdStatistics
     * start and show records are skipped, but end records are still written.
     */
    private void requestGdtSmallSplash(final AdSplashThird splash, boolean isContinueRequest) {
        //半屏广点通请求打点
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_REQUEST, "time:1050");
        if (isContinueRequest) {
            AdStatistics.getInstance().startRequestThirdSplash(splash.sessionId, System.currentTimeMillis());
        }
        MJLogger.v("devsplashbid", " 广点通SDK发起请求 ");
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(splash);
        long startRequestTime = System.currentTimeMillis();
        MJLogger.v("devsplashbid", "  半屏 开屏广点通SDK发起请求打点  -- ");
        //开始请求的打点
        new AdRateOfRequestStat().doGDTRequestStartSplash(splash);
        NativeAD nativeAD = new NativeAD(activity, splash.appId.trim(), splash.adRequeestId.trim(), new MJGDTNativeAdListener() {
            @Override
            public void onADErrorMj(NativeADDataRef ref, AdError error) {
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splash, (error != null ? error.getErrorCode() + "  " + error.getErrorMsg() : "onNoADMj"));
                if (error != null) {
                    MJLogger.d("devsplashbid", "splash LoadGDTAd---onADError:" + error.getErrorCode());
                }
                MJLogger.v("AdRateOfRequestParams", "   半屏开屏广点通SDK异常打点  -- ");
                new AdRateOfRequestStat().doGDTResponseOnErrorSplash(splash, error);
                notifyLoadFailed();
            }


            @Override
            public void onADLoadedMj(List<NativeADDataRef> adList) {
                // The request end is recorded before the list is checked, so an empty result still
                // closes the timing record.
                if (splash != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "success");
                    AdStatistics.getInstance().endRequestThirdSplash(splash.sessionId, System.currentTimeMillis());
                }
                if (adList == null || adList.size() <= 0) {
                    MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splash, "onNoADMj");
                    MJLogger.v("AdRateOfRequestParams", "   半屏开屏广点通SDK无填充打点  -- ");
                    new AdRateOfRequestStat().doGDTResponseNoDataSplash(splash, null);
                    notifyLoadFailed();

                } else {
                    // Only the first ad is used. pageType becomes 1 for an app ad and 0 otherwise,
                    // and hasSDKAdReady is set before success is reported.
                    NativeADDataRef adDataRef = adList.get(0);
                    if (adDataRef != null && splash != null) {
                        if (isContinueRequest) {
                            AdStatistics.getInstance().showThirdSplashAd(splash.sessionId);
                        }
                        MJLogger.d("devsplashbid", "广点通半屏SDK---onADLoaded:");
                        splash.tencentAd = adDataRef;
                        AdImageInfo imageInfo = new AdImageInfo();
                        imageInfo.imageUrl = adDataRef.getImgUrl();
                        splash.imageInfo = imageInfo;
                        splash.pageType = adDataRef.isAPP() ? 1 : 0;
                        splash.desc = adDataRef.getDesc();
                        splash.appStar = adDataRef.getAPPScore();
                        splash.appPrice = adDataRef.getAPPPrice();
                        splash.hasSDKAdReady = true;
                        notifyLoadSuccess(splash);
                    } else {
                        notifyLoadFailed();
                    }
                    //记录响应耗时
                    MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - startRequestTime));

                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(splash, System.currentTimeMillis() - startRequestTime);
                    MJLogger.v("AdRateOfRequestParams", "  半屏 开屏广点通SDK展示成功打点  -- ");
                    new AdRateOfRequestStat().doGDTResponseSuccessSplash(splash);

                }
            }

            @Override
            public void onNoADMj(AdError error) {
                // No ad returned: it reports the failure stats, records the request end and
                // reports failure once.
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(splash, (error != null ? error.getErrorCode() + "  " + error.getErrorMsg() : "onNoADMj"));
                MJLogger.v("AdRateOfRequestParams", "   半屏开屏广点通SDK无填充打点  -- ");
                new AdRateOfRequestStat().doGDTResponseNoDataSplash(splash, error);
                //半屏广点通开屏广告展示失败时回调该方法
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, String.valueOf(error.getErrorCode()));
                if (splash != null) {
                    AdStatistics.getInstance().endRequestThirdSplash(splash.sessionId, System.currentTimeMillis());
                }
                MJLogger.d("devsplashbid", "splash LoadGDTAd---onNoAD:" + error.getErrorCode());
                notifyLoadFailed();
            }

            @Override
            public void onADStatusChangedMj(NativeADDataRef ref) {
            }
        });

        // Requests one ad. An exception thrown while starting the load becomes a normal failure
        // callback.
        try {
            nativeAD.loadAD(1);
        } catch (Exception e) {
            MJLogger.e("devsplashbid", e);
            notifyLoadFailed();
        }
    }

    /**
     * Every caller in this class passes false. Nothing happens if no finish callback was given.
     */
    private void finishSplash(boolean autoFinish) {
        if (finishCallBack != null) {
            MJLogger.d("devsplashbid22", "广点通全屏广告 finish 方法被调用 " + System.currentTimeMillis());
            finishCallBack.onFinish(autoFinish);
        }

    }

    /**
     * Sets the flag, then reports failure to the callback once, so later failure paths in the same
     * load return without calling back. The flag is cleared only at the start of doDownload.
     */
    final void notifyLoadFailed() {
        // compareAndSet makes the check-and-set atomic, so if failure callbacks race on different
        // threads, only one reaches the callback.
        if (!loadFailed.compareAndSet(false, true)) {
            return;
        }
        if (thirdSdkCallBack != null) {
            thirdSdkCallBack.onSDKLoadFailed();
        }
    }

    /**
     * Called on click, skip, time-over, SDK dismissal or the countdown fallback, always with
     * autoFinish false from this class.
     */
    public interface IFinishCallBack {
        void onFinish(boolean autoFinish);


    }


    /**
     * Within one doDownload, failure reaches this at most once through notifyLoadFailed. The no-ad
     * path in doDownload calls onSDKLoadFailed directly, and success has no such limit.
     */
    public interface ISplashThirdSDKCallBack {
        void onSDKLoadFailed();

        void onSDKLoadSuccess(AdSplashThird splash);
    }
}
