/*
 * Builds encrypted JSON POSTs that turn a client's snow reminder on or off. The private
 * constructor forms the path from the action name and sets the fields both actions share, so a
 * request can only come from the subscribe and cancel factories, which each add the same place
 * fields plus a status. HOST also roots the other snow requests' paths.
 */
package com.dradenix.http.snow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Turns this client's snow reminder on (subscribe, with the place) or off (cancel). type is the
 * kind of reminder, 0 for snow.
 */
public class SnowPushRequest extends MJToEntityRequest<MJBaseRespRc> {

    static final String HOST = "https://snow.api.weather-app.example";

    private SnowPushRequest(String action, int type, String clientId) {
        // action becomes the last path segment; subscribe gives /json/snow/push/subscribe.
        super(HOST + "/json/snow/push/" + action);
        addKeyValue("type", type);
        addKeyValue("client_id", clientId);
    }

    public static SnowPushRequest subscribe(int type, double lat, double lon, String address, String clientId) {
        SnowPushRequest request = new SnowPushRequest("subscribe", type, clientId);
        request.addKeyValue("lat", lat);
        request.addKeyValue("lon", lon);
        request.addKeyValue("address", address);
        // 0 is the value SnowPushDetail reads back as subscribed.
        request.addKeyValue("status", 0);
        return request;
    }

    public static SnowPushRequest cancel(int type, double lat, double lon, String address, String clientId) {
        SnowPushRequest request = new SnowPushRequest("cancel", type, clientId);
        request.addKeyValue("lat", lat);
        request.addKeyValue("lon", lon);
        request.addKeyValue("address", address);
        // 1 is the value SnowPushDetail reads back as cancelled.
        request.addKeyValue("status", 1);
        return request;
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
