package com.dradenix.http.weather;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the weather alert requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class AlertOperateBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://alert.api.weather-app.example";

    public AlertOperateBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
