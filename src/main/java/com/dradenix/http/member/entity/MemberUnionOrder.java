package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Order made by MemberUnionOrderRequest; its number, goods and sign go to the pay SDK.
 */
public class MemberUnionOrder extends MJBaseRespRc {
    public String order_no;
    public long goods_id;
    public String pay_sign;
}
