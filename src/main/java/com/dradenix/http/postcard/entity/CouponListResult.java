package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The coupons that apply to the order, and those that do not. */
public class CouponListResult extends MJBaseRespRc {
    public List<Coupon> use_coupon_list;
    public List<Coupon> unused_coupon_list;
}
