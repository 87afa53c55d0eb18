package com.dradenix.http.sch;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the calendar and daily detail requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class SchBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://sch.api.weather-app.example";

    public SchBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
