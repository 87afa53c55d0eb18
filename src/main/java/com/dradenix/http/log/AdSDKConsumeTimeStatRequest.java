/*
 * Copies each top-level field of the given JSON object into the request as its own key and value,
 * then posts them as JSON to the ad log.
 */
package com.dradenix.http.log;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reports an ad event (the fields of the given object) to the ad log.
 */
public class AdSDKConsumeTimeStatRequest extends MojiAdBaseRequest {

    public AdSDKConsumeTimeStatRequest(JSONObject data) {
        super("https://adlog.api.weather-app.example/ad/log/sdk_consume_time");
        // A null object adds no fields to the request.
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns the value as stored, so nested objects and arrays are added whole,
                // not flattened.
                addKeyValue(key, data.opt(key));
            }
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }
}
