package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ConvertCouponResult;

/** Turns a coupon code into a coupon of the user, checked against an order of the money given (fen). */
public class ConvertCouponRequest extends PostcardBaseRequest<ConvertCouponResult> {
    public ConvertCouponRequest(String code, String orderMoney) {
        super("json/coupon/convert");
        addKeyValue("code", code);
        addKeyValue("order_money", orderMoney);
    }
}
