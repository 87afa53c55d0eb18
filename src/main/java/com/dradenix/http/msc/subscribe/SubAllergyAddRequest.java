package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Subscribes the allergy forecast of a city in place of an earlier one (0 none). */
public class SubAllergyAddRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubAllergyAddRequest(int cityId, int oldId, String name) {
        super("json/sub/allergy/add");
        addKeyValue("city_id", cityId);
        addKeyValue("old_id", oldId);
        addKeyValue("name", name == null ? "" : name);
    }
}
