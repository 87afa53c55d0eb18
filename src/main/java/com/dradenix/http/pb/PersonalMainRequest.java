package com.dradenix.http.pb;

import android.text.TextUtils;

/**
 * The personal weather services of a city for the weather page; the answer is a
 * MojiConcern.ConcernInfo. Coordinates go out only when valid; extra only when given.
 */
public class PersonalMainRequest extends PbBaseRequest {

    public PersonalMainRequest(int cityId, double lon, double lat, String extra) {
        super("personal/main");
        addKeyValue("cityId", cityId);
        PersonalEditRequest.addLocation(this, lon, lat);
        if (!TextUtils.isEmpty(extra)) {
            addKeyValue("extra", extra);
        }
    }
}
