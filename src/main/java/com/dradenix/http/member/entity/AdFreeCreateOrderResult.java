package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The order made for closing ads; its number, goods and sign go to the pay SDK. */
public class AdFreeCreateOrderResult extends MJBaseRespRc {
    public OrderInfo order_info;

    public static class OrderInfo {
        public String order_no;
        public long goods_id;
        public String pay_sign;
    }
}
