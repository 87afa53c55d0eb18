/*
 * Builds the submission that attaches already uploaded pictures to a feedback post, answered as
 * UpLoadPictureSuccessResult; each argument goes to the server as one field, unchecked.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;

import java.util.List;

/** Submits uploaded pictures sent as feedback from a page (the AQI camera), with where they were taken. */
public class FeedbackPictureRequest extends BaseNewLiveRequest<UpLoadPictureSuccessResult> {

    public FeedbackPictureRequest(List<NewPictureResult> pictures, int cityId, long activityId, double latitude,
                                  double longitude, String cityName, String message, int isAnonymous, int shareType) {
        super("forum/picture/json/feedback_picture");
        // The list is handed over whole; each entry is a NewPictureResult describing one uploaded
        // picture.
        addKeyValue("picture_list", pictures);
        addKeyValue("city_id", cityId);
        // activity_id is always sent, even 0, unlike ClickPraiseRequest, which leaves it out
        // unless positive.
        addKeyValue("activity_id", activityId);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("city_name", cityName);
        addKeyValue("message", message);
        addKeyValue("is_anonymous", isAnonymous);
        addKeyValue("share_type", shareType);
    }
}
