/*
 * Joins json/gift/use_present to the credit HOST with the gift, the present within it and its
 * type; the answer carries only the base result.
 */
package com.dradenix.http.credit;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Uses a present of a gift. */
public class UsePresentRequest extends CreditBaseRequest<MJBaseRespRc> {
    public UsePresentRequest(long giftId, long presentId, int type) {
        super("json/gift/use_present");
        addKeyValue("gift_id", giftId);
        addKeyValue("present_id", presentId);
        addKeyValue("type", type);
    }
}
