package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Subscribes a rape flower spot in place of an earlier one (0 none). */
public class SubRFlowersAddRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubRFlowersAddRequest(int spotId, int oldSpotId) {
        super("json/sub/rflowers/add");
        addKeyValue("spot_id", spotId);
        addKeyValue("old_spot_id", oldSpotId);
    }
}
