/*
 * Base for request types that share one fixed host: each subclass passes its path, adds key-value
 * parameters in its constructor, and inherits a JSON POST method.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class BaseNewLiveRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://sns.api.weather-app.example";

    public BaseNewLiveRequest(String uri) {
        // The path is appended after one slash, so "a/b" becomes HOST + "/a/b".
        super(HOST + "/" + uri);
    }

    @Override
    protected MJMethod method() {
        // Each call builds a new POST_JSON with a fresh DefaultEncryptParamImpl.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
