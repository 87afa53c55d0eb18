/*
 * Sends the id of the allergy subscription to cancel; the answer is only the base response.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Cancels an allergy subscription. */
public class SubAllergyDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public SubAllergyDeleteRequest(int id) {
        super("json/sub/allergy/delete");
        addKeyValue("id", id);
    }
}
