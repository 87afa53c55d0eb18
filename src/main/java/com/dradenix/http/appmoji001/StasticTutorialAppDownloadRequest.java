package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Counts that the tutorial's recommended app was download, for the city the user is in.
 */
public class StasticTutorialAppDownloadRequest extends AppMoji001BaseRequest<MJBaseRespRc> {

    public StasticTutorialAppDownloadRequest(String appId, String channelId, int cityId) {
        super("stat/tutorial/download");
        addOldParam();
        addKeyValue("AppId", appId);
        addKeyValue("ChannelId", channelId);
        addKeyValue("CityId", cityId);
    }
}
