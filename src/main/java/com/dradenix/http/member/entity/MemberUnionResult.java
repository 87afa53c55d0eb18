/*
 * Reply read by MemberUnionRequest: a list of goods to buy and one pay-info block for display,
 * both non-static inner classes, with prices kept as int.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberUnionResult extends MJBaseRespRc {

    public List<GoodsInfo> goods_info_list;
    public PayInfo pay_info;

    public class GoodsInfo{
        public String activityId;
        public String goodsDes;
        public int orderPrice;
        public int realPrice;
        public int otherPrice;
        /**
         * Same long type as the goodId that MemberUnionOrderRequest sends.
         */
        public long goodsId;
        public String appleFlag;
        public String goodsName;
    }
    public class PayInfo  {
        public String icon;
        public String privilege_title;
        public String privilege_pic;
        public int width;
        public int height;
        public String payName;
        public String desc;
    }
}
