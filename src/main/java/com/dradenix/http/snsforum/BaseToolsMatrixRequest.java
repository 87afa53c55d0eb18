/*
 * Base that joins its host, a slash and the given path into the request URL, and leaves the
 * request method to MJToEntityRequest.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BaseToolsMatrixRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    protected static final String HOST = "https://nbmp.weather-app.example";

    public BaseToolsMatrixRequest(String urlExt) {
        super(HOST + "/" + urlExt);
    }
}
