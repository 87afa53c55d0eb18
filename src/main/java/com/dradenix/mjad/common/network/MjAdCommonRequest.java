package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.AdServerRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for the ads of one position. The answer's "ad_list" holds ad records in
 * AdCommon's shape (enums by name); each one without a position gets the requested one, every
 * one gets the session id, and a record without adPositionStat counts as the app's own ad. No
 * records is a success with an empty list.
 */
public class MjAdCommonRequest extends AdRequest<MjAdCommonRequestCallback> {
    private static final Gson GSON = new Gson();
    private final Map<String, Object> params = new HashMap<>();

    public MjAdCommonRequest(int feedId, int cityId, Context context, AdCommonInterface.AdPosition adPosition) {
        this(cityId, context, adPosition);
        params.put("feed_id", feedId);
    }

    public MjAdCommonRequest(int cityId, Context context, AdCommonInterface.AdPosition adPosition) {
        super(context, adPosition);
        params.put("position", adPosition == null ? 0 : adPosition.getNumber());
        params.put("city_id", cityId);
    }

    /** Adds a parameter the position's request carries (an index, the ids to leave out...). */
    public MjAdCommonRequest addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    @Override
    protected void sendMsg(final MjAdCommonRequestCallback callback) {
        final String session = sessionId;
        new AdServerRequest(AdServerRequest.PATH_POSITION, params, callback == null ? 0 : callback.getTotalTime())
                .send(new AdServerRequest.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        if (callback != null) {
                            callback.onSuccess(parseAds(answer.optJSONArray("ad_list"), mAdPosition, session), session);
                        }
                    }

                    @Override
                    public void onFailed(ERROR_CODE errorCode) {
                        if (callback != null) {
                            callback.onFailed(errorCode, session);
                        }
                    }
                });
    }

    /** The ad records of an answer as AdCommon; records that cannot be read are left out. */
    static List<AdCommon> parseAds(JSONArray records, AdCommonInterface.AdPosition position, String sessionId) {
        List<AdCommon> ads = new ArrayList<>();
        if (records == null) {
            return ads;
        }
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record == null) {
                continue;
            }
            AdCommon ad;
            try {
                ad = GSON.fromJson(record.toString(), AdCommon.class);
            } catch (JsonParseException e) {
                continue;
            }
            if (ad == null) {
                continue;
            }
            if (ad.position == null) {
                ad.position = AdDispatcher.getMojiAdPosition(position);
            }
            if (ad.adPositionStat == null) {
                ad.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
            }
            ad.sessionId = sessionId;
            ads.add(ad);
        }
        return ads;
    }
}
