package com.dradenix.http.me;

import com.dradenix.requestcore.MJToEntityRequest;

import java.util.Map;

/** Asks the resource slots of a page (city_id, page_no, optional region_no and filters). */
public class GetMeServiceInfoRequest extends MJToEntityRequest<MeServiceEntity> {

    public GetMeServiceInfoRequest(Map<String, Object> params, MeInfoRequest info) {
        super(MeInfoRequest.URL);
        addParamWithMap(params);
        info.addTo(this);
    }
}
