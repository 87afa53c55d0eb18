/*
 * Sends one position's request for a city through MjAdCommonRequest and handles its answer before
 * passing it to the caller. On success it logs the end of the request. It then logs either the id
 * of the first ad not marked AD_UNAVAILABLE, saving that ad locally for the position, or that no
 * ad was usable. On failure it logs a timeout or a general failure. Either way, the caller gets
 * the list or error unchanged.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;

import java.util.List;

/**
 * The ads of one common slot for a city. Records how the request ends in AdStatistics, keeps the
 * first usable ad as the slot's local holder (LocalAdHolder) and hands the list on.
 */
public class AdCommonRequest extends AdRequest<AdCommonRequestCallBack> {
    private final int cityId;
    private final int liveCommentIndex;

    public AdCommonRequest(int cityId, Context context, AdCommonInterface.AdPosition adPosition) {
        // -1 leaves the index parameter out of the request.
        this(cityId, context, adPosition, -1);
    }

    /** liveCommentIndex: the live view comment the ad goes after (-1 for none). */
    public AdCommonRequest(int cityId, Context context, AdCommonInterface.AdPosition adPosition, int liveCommentIndex) {
        super(context, adPosition);
        this.cityId = cityId;
        this.liveCommentIndex = liveCommentIndex;
    }

    /**
     * Subclasses replace this to send a differently built request, as AdMultiRequest does with a
     * feed id; sendMsg always goes through it.
     */
    protected MjAdCommonRequest buildRequest() {
        MjAdCommonRequest request = new MjAdCommonRequest(cityId, mContext, mAdPosition);
        if (liveCommentIndex > -1) {
            request.addParam("index", liveCommentIndex);
        }
        return request;
    }

    @Override
    protected void sendMsg(final AdCommonRequestCallBack callback) {
        // A missing position is logged as number 0, matching what MjAdCommonRequest sends for it.
        final int position = mAdPosition == null ? 0 : mAdPosition.getNumber();
        MjAdCommonRequestCallback answer = new MjAdCommonRequestCallback() {
            @Override
            public void onSuccess(List<AdCommon> ads, String session) {
                AdStatistics.getInstance().endRequestCommonAd(session, position, System.currentTimeMillis());
                AdCommon first = null;
                for (AdCommon ad : ads) {
                    // Example: for ads [unavailable, A, B] the first usable one is A, so A's id is
                    // logged and A is saved.
                    if (ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                        first = ad;
                        break;
                    }
                }
                if (first == null) {
                    AdStatistics.getInstance().noCommonAd(session, position);
                } else {
                    AdStatistics.getInstance().setCommonAdId(session, position, first.id);
                    new LocalAdHolder(cityId).saveLocalAdHolder(mAdPosition, first);
                }
                if (callback != null) {
                    callback.onSuccess(ads, session);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String session) {
                if (errorCode == ERROR_CODE.TIMEOUT) {
                    AdStatistics.getInstance().requestCommonAdTimeOut(session, position);
                } else {
                    AdStatistics.getInstance().requestCommonAdFail(session, position);
                }
                if (callback != null) {
                    callback.onFailed(errorCode, session);
                }
            }
        };
        // Hands the caller's time budget on before sending, since MjAdCommonRequest reads it from
        // its own callback.
        if (callback != null) {
            answer.setTotalTime(callback.getTotalTime());
        }
        buildRequest().getAdInfo(answer);
    }
}
