package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;

import java.util.List;

/**
 * Publishes uploaded pictures to the live view, with how long the upload took, the network it went
 * over and where they were taken.
 */
public class NewPictureRequest extends BaseNewLiveRequest<UpLoadPictureSuccessResult> {

    public NewPictureRequest(List<NewPictureResult> pictures, long uploadTime, String netType, int cityId, long activityId,
                             double latitude, double longitude, String cityName, String message, int isAnonymous, int shareType) {
        super("forum/picture/json/new_picture");
        addKeyValue("picture_list", pictures);
        addKeyValue("upload_time", uploadTime);
        addKeyValue("net_type", netType);
        addKeyValue("city_id", cityId);
        addKeyValue("activity_id", activityId);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("city_name", cityName);
        addKeyValue("message", message);
        addKeyValue("is_anonymous", isAnonymous);
        addKeyValue("share_type", shareType);
    }
}
