package com.dradenix.http.me;

import com.dradenix.requestcore.MJToStringRequest;

import java.util.Map;

/** The same request as GetMeServiceInfoRequest, answered as the raw text the caller caches. */
public class GetMeStringInfoRequest extends MJToStringRequest {

    public GetMeStringInfoRequest(Map<String, Object> params, MeInfoRequest info) {
        super(MeInfoRequest.URL);
        addParamWithMap(params);
        info.addTo(this);
    }
}
