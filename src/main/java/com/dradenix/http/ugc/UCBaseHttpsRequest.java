package com.dradenix.http.ugc;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the user center (account) requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class UCBaseHttpsRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://uc.api.weather-app.example";

    public UCBaseHttpsRequest(String path) {
        super(HOST + "/" + path);
    }
}
