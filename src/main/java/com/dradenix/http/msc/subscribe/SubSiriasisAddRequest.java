package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** Subscribes the sunstroke warning of a city for some people (area, as the people picker orders them) at a level. */
public class SubSiriasisAddRequest extends MemberBaseRequest<MemberSubList.SiriasisRes> {
    public SubSiriasisAddRequest(int cityId, String cityName, int area, int level) {
        super("json/sub/sunstroke/add");
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName == null ? "" : cityName);
        addKeyValue("area", area);
        addKeyValue("level", level);
    }
}
