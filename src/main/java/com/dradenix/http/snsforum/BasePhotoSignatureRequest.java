/*
 * Base that prefixes each path with its host and a slash; method() is not overridden, so
 * MJToEntityRequest decides the request method.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BasePhotoSignatureRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://nbmp.weather-app.example";

    public BasePhotoSignatureRequest(String urlExt) {
        super(HOST + "/" + urlExt);
    }

}
