package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NearByPhoto;

/** Asks for the live photos taken near a position of a city. */
public class SideBaseRequest extends BaseNewLiveRequest<NearByPhoto> {

    public SideBaseRequest(long cityId, double latitude, double longitude) {
        super("forum/city/json/get_nearby_picture");
        addKeyValue("city_id", cityId);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
    }
}
