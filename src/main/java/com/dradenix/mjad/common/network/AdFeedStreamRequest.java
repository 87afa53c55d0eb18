/*
 * Asks the ad server for feed ads without a city (city id -1), adding the page index, the number
 * of feed intervals and the declined article ids as parameters. The answer and its session id go
 * to the caller unchanged, with no statistics or local saving.
 */
package com.dradenix.mjad.common.network;

import android.app.Activity;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads to mix into a feed stream: sends the spans already given out (feed_intervals), the
 * page position (page_index, -1 for none) and the articles the user declined (decline_ids).
 */
public class AdFeedStreamRequest extends AdRequest<AdFeedStreamRequestCallBack> {
    private final int pageIndex;
    private final int intervalCount;
    private final List<Long> declineArticles;

    public AdFeedStreamRequest(Activity activity, AdCommonInterface.AdPosition adPosition, List<FeedInterval> feedIntervals, List<Long> declineArticles) {
        // Uses -1 as the page index when no page is given.
        this(activity, adPosition, feedIntervals, -1, declineArticles);
    }

    public AdFeedStreamRequest(Activity activity, AdCommonInterface.AdPosition adPosition, List<FeedInterval> feedIntervals, int pageIndex, List<Long> declineArticles) {
        super(activity, adPosition);
        this.pageIndex = pageIndex;
        // Only the count of intervals is kept and sent, not the intervals themselves; null counts
        // as 0.
        this.intervalCount = feedIntervals == null ? 0 : feedIntervals.size();
        // The ids are copied, so later changes to the caller's list are not sent; null becomes an
        // empty list.
        this.declineArticles = declineArticles == null ? new ArrayList<>() : new ArrayList<>(declineArticles);
    }

    @Override
    protected void sendMsg(final AdFeedStreamRequestCallBack callback) {
        MjAdCommonRequest request = new MjAdCommonRequest(-1, mContext, mAdPosition)
                .addParam("page_index", pageIndex)
                .addParam("feed_intervals", intervalCount)
                .addParam("decline_ids", declineArticles);
        request.getAdInfo(new MjAdCommonRequestCallback() {
            @Override
            public void onSuccess(List<AdCommon> ads, String session) {
                // A null callback lets the request run but drops its answer.
                if (callback != null) {
                    callback.onSuccess(ads, session);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String session) {
                if (callback != null) {
                    callback.onFailed(errorCode, session);
                }
            }
        });
    }
}
