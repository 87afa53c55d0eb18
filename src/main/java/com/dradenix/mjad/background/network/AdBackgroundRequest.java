/*
 * Asks the position path for the background ads of a scene type, reads the answer's "ad_list"
 * array as AdBg records, then stamps each with the request's session and POS_WEATHER_BACKGROUND.
 */
package com.dradenix.mjad.background.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The weather background ads of a scene type (the position's "ad_list" as AdBg records). */
public class AdBackgroundRequest extends AdDataRequest<ArrayList<AdBg>, AdBgRequestCallback> {

    public AdBackgroundRequest(Context context, int sceneType) {
        super(context, AdCommonInterface.AdPosition.POS_WEATHER_BACKGROUND, AdServerRequest.PATH_POSITION, "ad_list",
                new TypeToken<ArrayList<AdBg>>() { }.getType());
        params.put("scene_type", sceneType);
    }

    @Override
    protected ArrayList<AdBg> complete(ArrayList<AdBg> ads, String session) {
        // An empty array passes through as an empty list and still reaches onSuccess, since only a
        // missing or unreadable value counts as NODATA.
        for (AdBg ad : ads) {
            ad.sessionId = session;
            ad.position = MojiAdPosition.POS_WEATHER_BACKGROUND;
        }
        return ads;
    }
}
