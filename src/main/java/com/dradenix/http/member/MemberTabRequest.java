package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberTabResult;

/**
 * The member tab's content for the user's city: the located and selected city ids, the address,
 * and the city and position the weather found for it.
 */
public class MemberTabRequest extends MemberBaseRequest<MemberTabResult> {
    public MemberTabRequest(String cityAddress, int referLocationCityId, int referSelCityId, long searchCityId,
                            double searchLon, double searchLat) {
        super("json/member/tab");
        addKeyValue("city_address", cityAddress);
        addKeyValue("refer_location_city_id", referLocationCityId);
        addKeyValue("refer_sel_city_id", referSelCityId);
        addKeyValue("search_city_id", searchCityId);
        addKeyValue("search_lon", searchLon);
        addKeyValue("search_lat", searchLat);
    }
}
