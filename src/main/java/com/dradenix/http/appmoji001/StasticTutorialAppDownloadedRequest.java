package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Counts that the tutorial's recommended app was downloaded, for the city the user is in.
 */
public class StasticTutorialAppDownloadedRequest extends AppMoji001BaseRequest<MJBaseRespRc> {

    public StasticTutorialAppDownloadedRequest(String appId, String channelId, int cityId) {
        super("stat/tutorial/downloaded");
        addOldParam();
        addKeyValue("AppId", appId);
        addKeyValue("ChannelId", channelId);
        addKeyValue("CityId", cityId);
    }
}
