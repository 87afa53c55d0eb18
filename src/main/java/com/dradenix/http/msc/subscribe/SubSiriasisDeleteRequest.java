package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Cancels the sunstroke subscription of a city for some people at a level. */
public class SubSiriasisDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubSiriasisDeleteRequest(int cityId, String cityName, int area, int level) {
        super("json/sub/sunstroke/delete");
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName == null ? "" : cityName);
        addKeyValue("area", area);
        addKeyValue("level", level);
    }
}
