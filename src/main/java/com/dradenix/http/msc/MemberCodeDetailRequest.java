package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberCoupon;

/** Looks up a coupon (exchange code) before it is used. */
public class MemberCodeDetailRequest extends MemberBaseRequest<MemberCoupon> {
    public MemberCodeDetailRequest(String code) {
        super("json/code/detail");
        addKeyValue("code", code);
    }
}
