/*
 * Requests the disaster page's blocking ad and turns the first usable one into an AdBlocking on
 * the background executor, downloading its pictures through AdTabLoad.blocking. The result is
 * handed to the listener on the main thread. A failed request delivers empty data, so the listener
 * hears the same callback sequence either way.
 */
package com.dradenix.mjad.tab;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.util.AdExecutors;

import java.util.List;

/**
 * Loads the blocking ad of disaster pages (POS_DISASTER_SPECIAL_BLOCKING) with its pictures; the
 * listener hears the data, then whether its icon is there, or that there is none.
 */
public class AdDisasterLoad {
    private final Context context;

    public AdDisasterLoad(Context context) {
        this.context = context;
    }

    public void loadAd(final LoadAdTabListener listener) {
        new AdCommonRequest(-1, context, AdCommonInterface.AdPosition.POS_DISASTER_SPECIAL_BLOCKING).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(final List<AdCommon> ads, String sessionId) {
                AdExecutors.getInstance().background().execute(() -> {
                    final AdTabAndBlocking data = new AdTabAndBlocking();
                    for (AdCommon ad : ads) {
                        // Only the first non-null ad that is not AD_UNAVAILABLE is used. An empty
                        // list, or one with no usable ad, leaves adDisasterBlocking null.
                        if (ad != null && ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            // A spare AdTabLoad with no given data is made only for its blocking
                            // builder, whose downloads block this worker thread.
                            data.adDisasterBlocking = new AdTabLoad(context, null, 0).blocking(ad);
                            break;
                        }
                    }
                    AdExecutors.getInstance().mainThread().execute(() -> deliver(data, listener));
                });
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // Empty data is delivered right away, without posting to the main thread as the
                // success path does.
                deliver(new AdTabAndBlocking(), listener);
            }
        });
    }

    /**
     * onBindData always comes first, then one icon outcome. With no ad, the block itself is also
     * reported as failed.
     */
    private static void deliver(AdTabAndBlocking data, LoadAdTabListener listener) {
        listener.onBindData(data);
        if (data.adDisasterBlocking == null) {
            listener.onLoadDisasterBlockFailed();
            listener.onLoadDisasterBlockingIconFailed();
        } else if (data.adDisasterBlocking.icon != null) {
            listener.onLoadDisasterBlockingIconSuccess(data.adDisasterBlocking.icon);
        } else {
            listener.onLoadDisasterBlockingIconFailed();
        }
    }
}
