package com.dradenix.http.postcard;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Base of the postcard requests. Subclasses pass the path without a leading slash; it is joined to HOST. */
public class PostcardBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://postcard.api.weather-app.example";

    public PostcardBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
