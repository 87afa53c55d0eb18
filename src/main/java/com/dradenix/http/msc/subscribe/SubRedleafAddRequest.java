package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Subscribes a red leaves spot in place of an earlier one (0 none). */
public class SubRedleafAddRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubRedleafAddRequest(int spotId, int oldSpotId) {
        super("json/sub/redleaf/add");
        addKeyValue("spot_id", spotId);
        addKeyValue("old_spot_id", oldSpotId);
    }
}
