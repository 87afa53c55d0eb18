package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** Changes a sunstroke subscription (sub_id) to a city, some people and a level. */
public class SubSiriasisEditRequest extends MemberBaseRequest<MemberSubList.SiriasisRes> {
    public SubSiriasisEditRequest(int cityId, String cityName, String subId, int area, int level) {
        super("json/sub/sunstroke/edit");
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName == null ? "" : cityName);
        addKeyValue("sub_id", subId == null ? "" : subId);
        addKeyValue("area", area);
        addKeyValue("level", level);
    }
}
