package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;

/**
 * The identification of a cloud picture already shown in the cloud pages.
 */
public class CloudWeatherPictureDetailRequest extends BaseNewLiveRequest<CloudWeatherPictureDetail> {
    public CloudWeatherPictureDetailRequest(long pictureId) {
        super("forum/cloud/json/picture_detail");
        addKeyValue("picture_id", pictureId);
    }
}
