/*
 * loadAD splits the ads into those already there and SDK ads, and starts one SDK load for each SDK
 * ad with a shared callback. That callback adds filled ads to the ready list and counts down the
 * loads still out. When the count reaches zero, finish asks winner for the best ad and reports to
 * the caller once. The result comes only after every SDK load has reported exactly once.
 */
package com.dradenix.mjad.third;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the ads of one place bid: every SDK ad is loaded by its partner's SDK, the app's own and
 * API ads are there already, and of those that are there the highest adPrice wins (on a tie the
 * higher priority, then the earlier one). None there is NODATA.
 */
public class LoadSDKWithBidPrice {

    public void loadAD(Context context, List<AdCommon> ads, final ISDKRequestCallBack callBack, final String sessionId) {
        final List<AdCommon> ready = new ArrayList<>();
        final List<AdCommon> sdkAds = new ArrayList<>();
        for (AdCommon ad : ads) {
            // Null ads, ads without a state and unavailable ads are dropped and take no part in
            // the bid.
            if (ad == null || ad.adPositionStat == null || ad.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                continue;
            }
            // Only SDK ads need loading; every other state goes straight into the bid.
            if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                sdkAds.add(ad);
            } else {
                ready.add(ad);
            }
        }
        // A one-element array, so the anonymous callback can count down the SDK loads still out.
        final int[] pending = {sdkAds.size()};
        // With no SDK ads, the winner is picked and reported before loadAD returns.
        if (pending[0] == 0) {
            finish(ready, sessionId, callBack);
            return;
        }
        ISDKRequestCallBack each = new ISDKRequestCallBack() {
            @Override
            public void onSuccess(AdCommon ad, String id) {
                // The ad the loader filled, with its SDK object set, joins the bid.
                ready.add(ad);
                done();
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String id) {
                done();
            }

            private void done() {
                // Decrements first, so the last load to report, whether it succeeded or failed,
                // runs finish. With 3 SDK ads, the result comes on the third report.
                if (--pending[0] == 0) {
                    finish(ready, sessionId, callBack);
                }
            }
        };
        for (AdCommon ad : sdkAds) {
            // Partners other than GDT and Toutiao go to LoadBaiduAd.
            if (ad.partener == ThirdAdPartener.PARTENER_GDT) {
                new LoadGDTAd(context, sessionId, false, ad, each);
            } else if (ad.partener == ThirdAdPartener.PARTENER_TOUTIAO) {
                new LoadTouTiaoAd(context, sessionId, ad, each);
            } else {
                new LoadBaiduAd.Builder().setContext(context).setSessionId(sessionId).setAdCommon(ad)
                        .setISDKRequestCallBack(each).build().loadAd();
            }
        }
    }

    static AdCommon winner(List<AdCommon> ads) {
        AdCommon best = null;
        for (AdCommon ad : ads) {
            // Only a strictly greater value wins, so on equal price and priority the earlier ad
            // stays. Prices 8, 8, 8 with priorities 1, 2, 2 pick the second ad.
            if (best == null || ad.adPrice > best.adPrice || (ad.adPrice == best.adPrice && ad.priority > best.priority)) {
                best = ad;
            }
        }
        return best;
    }

    private static void finish(List<AdCommon> ready, String sessionId, ISDKRequestCallBack callBack) {
        AdCommon best = winner(ready);
        // An empty list, or all SDK loads failing with no other ad, gives NODATA.
        if (best == null) {
            callBack.onFailed(ERROR_CODE.NODATA, sessionId);
        } else {
            callBack.onSuccess(best, sessionId);
        }
    }
}
