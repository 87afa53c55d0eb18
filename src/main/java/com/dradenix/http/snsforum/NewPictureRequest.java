package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;

import java.util.List;

/**
 * Publishes pictures already stored on the upload server to the live view: each picture's path, EXIF
 * and place, plus where the user is and how long the upload took. The answer gives the new ids.
 */
public class NewPictureRequest extends BaseNewLiveRequest<UpLoadPictureSuccessResult> {

    public NewPictureRequest(List<NewPictureResult> pictures, long uploadTime, String netType, int cityId, int sourceType,
                             double latitude, double longitude, String cityName, String content, long activityId, int uploadType) {
        super("forum/picture/json/add_picture");
        addKeyValue("picture_list", pictures);
        addKeyValue("upload_time", uploadTime);
        addKeyValue("net_type", netType);
        addKeyValue("city_id", cityId);
        addKeyValue("source_type", sourceType);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("city_name", cityName);
        addKeyValue("content", content);
        addKeyValue("activity_id", activityId);
        addKeyValue("upload_type", uploadType);
    }
}
