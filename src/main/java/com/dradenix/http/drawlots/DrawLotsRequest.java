/*
 * Sends a single md5 value to a fixed absolute endpoint and returns the response as a raw string.
 */
package com.dradenix.http.drawlots;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class DrawLotsRequest extends MJToStringRequest {
    public DrawLotsRequest(String md5) {
        super("https://ssch.api.weather.example/json/drawlots/query_sign");
        addKeyValue("md5", md5);
    }

    /**
     * Uses POST_JSON with DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
