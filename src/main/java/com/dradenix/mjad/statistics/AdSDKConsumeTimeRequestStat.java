package com.dradenix.mjad.statistics;

import com.dradenix.mjad.splash.data.AdSplashThird;

/**
 * Times the third-party SDK splash requests: when one started and how long it took to fill or
 * fail, kept with the splash's session in AdStatistics.
 */
public class AdSDKConsumeTimeRequestStat {

    public void doReportSDKRequestStart(AdSplashThird splash) {
        if (splash != null) {
            AdStatistics.getInstance().recordRate(splash.sessionId, "sdk_start", String.valueOf(System.currentTimeMillis()));
        }
    }

    public void doReportSDKResponseSuccess(AdSplashThird splash, long consumeMillis) {
        if (splash != null) {
            AdStatistics.getInstance().recordRate(splash.sessionId, "sdk_fill", consumeMillis + "ms");
        }
    }

    public void doReportSDKResponseFailed(AdSplashThird splash, String error) {
        if (splash != null) {
            AdStatistics.getInstance().recordRate(splash.sessionId, "sdk_fail", error);
        }
    }
}
