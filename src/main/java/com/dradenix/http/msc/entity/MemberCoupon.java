package com.dradenix.http.msc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** A coupon (exchange code) as the server finds it: what it gives, and what it is. */
public class MemberCoupon extends MJBaseRespRc {
    public MemberCouponDetail convertCode;

    /**
     * What the coupon gives (convertCodeInfo, also what is sent to use it), its kind (functionCode
     * 0 a membership) and the words shown once it is used (codeSlaveDesc).
     */
    public static class MemberCouponDetail {
        public String convertCodeInfo;
        public int functionCode;
        public String codeSlaveDesc;
    }
}
