/*
 * Builds a request to one detail endpoint that is posted as JSON with default encryption, and
 * returns the reply as a stream. Both constructors send the city and, when both are present, the
 * coordinates. The longer one also adds current, aqi and alert, each turned into JSON text by
 * Gson.
 */
package com.dradenix.http.kinsfolk;

import com.google.gson.Gson;
import com.dradenix.requestcore.MJToStreamRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class KinsfolkRequest extends MJToStreamRequest {

    public KinsfolkRequest(int cityId, String cityName,
                           Double lon, Double lat) {
        super("https://aidx.api.app.example/router/byte/baby/detail");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        // Coordinates are added only as a pair; one null value drops both.
        if (lon != null && lat != null) {
            addKeyValue("lon", lon);
            addKeyValue("lat", lat);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

    /**
     * This constructor repeats the first constructor's URL and base keys instead of calling it, so
     * a change to those keys must be made in both places.
     */
    public KinsfolkRequest(int cityId, String cityName,
                           Double lon, Double lat,
                           KinsfolkParam.Current current,
                           KinsfolkParam.Aqi aqi,
                           KinsfolkParam.Alert alert) {
        super("https://aidx.api.app.example/router/byte/baby/detail");
        addKeyValue("cityId", cityId);
        addKeyValue("cityName", cityName);
        if (lon != null && lat != null) {
            addKeyValue("lon", lon);
            addKeyValue("lat", lat);
        }

        // One Gson instance serialises all three objects, and each value passed to addKeyValue is
        // Gson's JSON text for that object, not the object itself.
        Gson gson = new Gson();
        // A null object leaves out its key, so any mix of the three can be sent.
        if (current != null) {
            addKeyValue("current", gson.toJson(current));
        }
        if (aqi != null) {
            addKeyValue("aqi", gson.toJson(aqi));
        }
        if (alert != null) {
            addKeyValue("alert", gson.toJson(alert));
        }
    }

}
