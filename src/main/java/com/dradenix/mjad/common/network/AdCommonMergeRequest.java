/*
 * Requests each position separately through AdCommonRequest and answers the caller once, after
 * every position has answered. Successful lists are joined in position order, whatever order they
 * arrive in. The merge fails only if none succeeded, and then carries the error of the failure
 * that reported last. The session id passed on is the one from the last answer to arrive.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of several slots of a city in one answer: one request per position, the ads of all
 * joined in the order of the positions. It fails only when every position failed (with the last
 * position's error); no positions fail at once as NODATA.
 */
public class AdCommonMergeRequest {
    private final Context context;
    private final int cityId;
    private final List<AdCommonInterface.AdPosition> positions;

    public AdCommonMergeRequest(Context context, int cityId, List<AdCommonInterface.AdPosition> positions) {
        this.context = context;
        this.cityId = cityId;
        // A null list becomes empty, which getAdInfo answers at once with NODATA.
        this.positions = positions == null ? new ArrayList<>() : new ArrayList<>(positions);
    }

    public void getAdInfo(final AdCommonRequestCallBack callback) {
        final int count = positions.size();
        if (count == 0) {
            callback.onFailed(ERROR_CODE.NODATA, "");
            return;
        }
        // Holds one null per position so each answer can be set at its own index; failed positions
        // stay null and are skipped when joining.
        final List<List<AdCommon>> answers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            answers.add(null);
        }
        // One-element arrays let the callbacks change the shared count and results.
        final int[] pending = {count};
        final boolean[] anySuccess = {false};
        final ERROR_CODE[] lastError = {ERROR_CODE.NODATA};
        final String[] session = {""};
        for (int i = 0; i < count; i++) {
            final int index = i;
            new AdCommonRequest(cityId, context, positions.get(i)).getAdInfo(new AdCommonRequestCallBack() {
                @Override
                public void onSuccess(List<AdCommon> ads, String sessionId) {
                    answers.set(index, ads);
                    anySuccess[0] = true;
                    session[0] = sessionId;
                    done();
                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                    lastError[0] = errorCode;
                    session[0] = sessionId;
                    done();
                }

                private void done() {
                    // With three positions where the second fails, pending goes 3, 2, 1, 0; only
                    // at 0 is the answer built, from the first and third lists.
                    if (--pending[0] > 0) {
                        return;
                    }
                    if (!anySuccess[0]) {
                        callback.onFailed(lastError[0], session[0]);
                        return;
                    }
                    List<AdCommon> all = new ArrayList<>();
                    for (List<AdCommon> ads : answers) {
                        if (ads != null) {
                            all.addAll(ads);
                        }
                    }
                    callback.onSuccess(all, session[0]);
                }
            });
        }
    }
}
