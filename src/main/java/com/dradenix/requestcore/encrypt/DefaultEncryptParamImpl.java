package com.dradenix.requestcore.encrypt;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.method.POST_JSON;

import org.json.JSONObject;

/**
 * Shapes the JSON body of the app's API requests: {"common": {common parameters},
 * "params": {the request's own parameters}}.
 */
public class DefaultEncryptParamImpl {

    public String encryptParam(RequestParams params) throws Exception {
        JSONObject body = new JSONObject();
        body.put("common", POST_JSON.toJson(params.getCommonParams()));
        body.put("params", POST_JSON.toJson(params.getParams()));
        return body.toString();
    }
}
