package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Subscribes a sakura spot in place of an earlier one (0 none). */
public class SubSakuraAddRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubSakuraAddRequest(int spotId, int oldSpotId) {
        super("json/sub/sakura/add");
        addKeyValue("spot_id", spotId);
        addKeyValue("old_spot_id", oldSpotId);
    }
}
