package com.dradenix.http.pb;

/**
 * The services a user follows in a city (myConf) and the others offered (sysConf), for the
 * manage page; the answer is a MojiConcern.ConcernInfo.
 */
public class PersonalEditRequest extends PbBaseRequest {

    public PersonalEditRequest(int cityId, double lon, double lat, int type) {
        super("personal/edit");
        addKeyValue("cityId", cityId);
        addLocation(this, lon, lat);
        addKeyValue("type", type);
    }

    /** 0,0 means no location and is left out. */
    static void addLocation(PbBaseRequest request, double lon, double lat) {
        if (lon != 0 || lat != 0) {
            request.addKeyValue("lon", lon);
            request.addKeyValue("lat", lat);
        }
    }
}
