/*
 * Holds the member tab reply: base response fields plus member index, user info, notice, belt info
 * and lists of facilities, recommendations, union modules, goods and right types.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberTabResult extends MJBaseRespRc {

    public MemberIndex member_index;
    public MemberUserInfo user_member_info;
    public List<MemberFunction> facility_list;
    public List<MemberRecommend> recommend_list;
    public MemberRecommend belt_info;
    public MemberNotice notice;
    public List<UnionMemberBeen> union_modle_list;
    public List<MemberGoods> goods_list;
    public List<RightType> right_type_list;
}
