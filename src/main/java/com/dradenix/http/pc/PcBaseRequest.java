package com.dradenix.http.pc;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the push configuration requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class PcBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://pc.api.weather-app.example";

    public PcBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
