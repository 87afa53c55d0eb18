/*
 * Holds the member home page reply: on top of the base response fields it carries user member
 * info, plus info, a notice, privilege and right-type lists, union modules, products, promotions
 * and one price block.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberHomeResult extends MJBaseRespRc {

    public MemberUserInfo user_member_info;
    public MemberPlusInfo member_plus_info;
    public MemberNotice notice;
    public List<MyPrivilege> my_right_list;
    public List<RightType> right_type_list;
    public List<UnionMemberBeen> union_modle_list;
    public List<MemberProduct> product_list;
    public HomeMemberPrice member_price_info;
    public List<MemberPromotion> activity_list;


    /**
     * Non-static inner class, so an instance is tied to an enclosing MemberHomeResult; prices and
     * cycle values are plain ints whose units the code does not fix.
     */
    public class HomeMemberPrice {
        public int gift_cycle_value;
        public int sell_price;
        public int standard_price;
        public String activity_desc;
        public int cycle_value;
        public String gift_inkrity_desc;
        public long goods_id;
        public int cycle_type;
        public int renewals_gift_inkrity;
        public String goods_name;
        public int gift_inkrity;

    }

}
