package com.dradenix.http.credit;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Receives a gift of the user. */
public class ReceiveGiftRequest extends CreditBaseRequest<MJBaseRespRc> {
    public ReceiveGiftRequest(long giftId) {
        super("json/gift/receive");
        addKeyValue("gift_id", giftId);
    }
}
