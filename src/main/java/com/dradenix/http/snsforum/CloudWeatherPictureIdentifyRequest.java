package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;

/**
 * Asks for the identification of a picture the user uploaded.
 */
public class CloudWeatherPictureIdentifyRequest extends BaseNewLiveRequest<CloudWeatherPictureDetail> {
    public CloudWeatherPictureIdentifyRequest(long pictureId) {
        super("forum/cloud/json/identify");
        addKeyValue("picture_id", pictureId);
    }
}
