package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeCreateOrderResult;

/** Makes the order for one close-ads good, paid through the given pay type. */
public class AdFreeCreateOrderRequest extends MemberBaseRequest<AdFreeCreateOrderResult> {
    public AdFreeCreateOrderRequest(long goodsId, int price, int payType) {
        super("json/adfree/add_order");
        addKeyValue("goodsId", goodsId);
        addKeyValue("price", price);
        addKeyValue("payType", payType);
    }
}
