package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the feed requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class FdsApiBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://fdsapi.weather-app.example";

    public FdsApiBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
