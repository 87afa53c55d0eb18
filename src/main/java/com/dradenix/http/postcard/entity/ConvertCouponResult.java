package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The coupon a code turned into. */
public class ConvertCouponResult extends MJBaseRespRc {
    public Coupon coupon;
}
