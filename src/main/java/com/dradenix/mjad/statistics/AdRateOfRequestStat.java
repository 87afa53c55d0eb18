/*
 * Records how third-party splash SDK requests turn out. Each public method passes a fixed outcome
 * label to report: request, fill, no ad and error for GDT, and request and fill for Toutiao.
 * report builds an AdRateOfRequestParams payload from the splash's session, app id, request id,
 * partner type and position, then appends it under the session in AdStatistics.
 */
package com.dradenix.mjad.statistics;

import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.qq.e.comm.util.AdError;

/**
 * Counts how the third-party SDK splash requests come out (started, filled, no ad, error): each
 * outcome is built into AdRateOfRequestParams' payload and kept with the splash's session in
 * AdStatistics.
 */
public class AdRateOfRequestStat {

    /**
     * A null splash records nothing. Null app and request ids become empty strings, while session
     * and position are set only when present.
     */
    private void report(AdSplashThird splash, String outcome, String errorDesc) {
        if (splash == null) {
            return;
        }
        AdRateOfRequestParams params = new AdRateOfRequestParams();
        if (splash.sessionId != null) {
            params.setSessionId(splash.sessionId);
        }
        params.setSDKID(splash.appId == null ? "" : splash.appId, splash.adRequeestId == null ? "" : splash.adRequeestId, sdkType(splash.partener));
        if (splash.position != null) {
            params.setAdPositionId(String.valueOf(splash.position.value));
        }
        if (errorDesc != null) {
            params.setErrorDescrition(errorDesc);
        }
        // The session id is passed as it is; AdStatistics files a null id under the empty key.
        AdStatistics.getInstance().recordRate(splash.sessionId, outcome, params.getJsonString());
    }

    /** The payload's sdk_type: 1 GDT, 2 Toutiao, 3 Baidu, 0 other. */
    private static int sdkType(ThirdAdPartener partener) {
        // Any partner other than these three, including null, maps to 0.
        if (partener == ThirdAdPartener.PARTENER_GDT) {
            return 1;
        }
        if (partener == ThirdAdPartener.PARTENER_TOUTIAO) {
            return 2;
        }
        return partener == ThirdAdPartener.PARTENER_BAIDU ? 3 : 0;
    }

    private static String describe(AdError error) {
        // A null error is reported as "no ad". Otherwise the code and message are joined with a
        // space: code 12 with message "x" gives "12 x".
        return error == null ? "no ad" : error.getErrorCode() + " " + error.getErrorMsg();
    }

    public void doGDTRequestStartSplash(AdSplashThird splash) {
        report(splash, "gdt_request", null);
    }

    public void doGDTResponseSuccessSplash(AdSplashThird splash) {
        report(splash, "gdt_fill", null);
    }

    public void doGDTResponseNoDataSplash(AdSplashThird splash, AdError error) {
        report(splash, "gdt_no_ad", describe(error));
    }

    public void doGDTResponseOnErrorSplash(AdSplashThird splash, AdError error) {
        report(splash, "gdt_error", describe(error));
    }

    public void doTouTiaoRequestStartSplash(AdSplashThird splash) {
        report(splash, "toutiao_request", null);
    }

    public void doToutiaoResponseSuccessSplash(AdSplashThird splash) {
        report(splash, "toutiao_fill", null);
    }
}
