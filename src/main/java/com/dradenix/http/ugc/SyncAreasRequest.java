/*
 * Sends a JSONObject built by the caller as the parameter set of a city-list sync call. Unlike the
 * toolmatrix requests, it passes a full URL instead of a relative path and extends
 * MJToStringRequest. Its method is POST_JSON with a DefaultEncryptParamImpl.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

import org.json.JSONObject;

/**
 * 同步城市列表
 *
 */
public class SyncAreasRequest extends MJToStringRequest {
    public SyncAreasRequest(JSONObject object) {
        super("https://api.weather.example/user-conf-server/citiesSync");
        addParamWithJsonObj(object);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
