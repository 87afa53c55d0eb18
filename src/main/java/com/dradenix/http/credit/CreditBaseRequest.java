package com.dradenix.http.credit;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Base of the credit requests. Subclasses pass the path without a leading slash; it is joined to HOST. */
public class CreditBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://credit.api.weather-app.example";

    public CreditBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
