package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.CouponListResult;

/** The user's coupons, split by whether they apply to an order of the money given (fen); from 1 order, 2 home. */
public class CouponListRequest extends PostcardBaseRequest<CouponListResult> {
    public CouponListRequest(String orderMoney, int from) {
        super("json/coupon/list");
        addKeyValue("order_money", orderMoney);
        addKeyValue("from", from);
    }
}
