/*
 * Builds the member request that cancels a sakura subscription, sending the spot as spot_id and
 * expecting only the base answer.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Cancels a sakura subscription. */
public class SubSakuraDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubSakuraDeleteRequest(int spotId) {
        super("json/sub/sakura/delete");
        addKeyValue("spot_id", spotId);
    }
}
