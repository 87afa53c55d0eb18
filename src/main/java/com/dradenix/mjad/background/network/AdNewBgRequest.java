/*
 * Asks the position path for the background ad of a city and reads the answer's "bone_ad" object
 * as AdBoneAnimationData, stamped with the session and POS_NEW_WEATHER_BACKGROUND.
 */
package com.dradenix.mjad.background.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;
import com.dradenix.mjad.enumdata.MojiAdPosition;

/** The weather background ad of a city (POS_NEW_WEATHER_BACKGROUND, the answer's "bone_ad"). */
public class AdNewBgRequest extends AdDataRequest<AdBoneAnimationData, AdNewBgRequestCallback> {

    public AdNewBgRequest(Context context, int cityId) {
        super(context, AdCommonInterface.AdPosition.POS_NEW_WEATHER_BACKGROUND, AdServerRequest.PATH_POSITION, "bone_ad", AdBoneAnimationData.class);
        params.put("city_id", cityId);
    }

    @Override
    protected AdBoneAnimationData complete(AdBoneAnimationData data, String session) {
        // data is not null here: the base reports NODATA instead of calling complete when nothing
        // was read.
        data.sessionId = session;
        data.position = MojiAdPosition.POS_NEW_WEATHER_BACKGROUND;
        return data;
    }
}
