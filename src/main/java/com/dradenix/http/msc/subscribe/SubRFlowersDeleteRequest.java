/*
 * Sends the spot id of the rape flower subscription to cancel, under the key spot_id; the answer
 * is only the base response.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Cancels a rape flower subscription. */
public class SubRFlowersDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubRFlowersDeleteRequest(int spotId) {
        super("json/sub/rflowers/delete");
        addKeyValue("spot_id", spotId);
    }
}
