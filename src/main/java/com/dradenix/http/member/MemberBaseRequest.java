package com.dradenix.http.member;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the member requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class MemberBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://member.api.weather-app.example";

    public MemberBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
