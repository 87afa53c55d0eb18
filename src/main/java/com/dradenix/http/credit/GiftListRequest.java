package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.GiftListResp;

/** The gifts of the signed-in user. */
public class GiftListRequest extends CreditBaseRequest<GiftListResp> {
    public GiftListRequest() {
        super("json/gift/list");
    }
}
