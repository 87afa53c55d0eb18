package com.dradenix.http.card;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the weather card requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class CardBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://card.api.weather-app.example";

    public CardBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
