/*
 * Joins json/gift/detail to the credit HOST and sends the gift id and type; the answer parses into
 * GiftDetailResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.GiftDetailResp;

/** The presents of a gift. */
public class GiftDetailRequest extends CreditBaseRequest<GiftDetailResp> {
    public GiftDetailRequest(long giftId, int type) {
        super("json/gift/detail");
        addKeyValue("gift_id", giftId);
        addKeyValue("type", type);
    }
}
