/*
 * Builds the member request that cancels a red leaves subscription, sending the spot as spot_id
 * and expecting only the base answer.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Cancels a red leaves subscription. */
public class SubRedleafDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubRedleafDeleteRequest(int spotId) {
        super("json/sub/redleaf/delete");
        addKeyValue("spot_id", spotId);
    }
}
