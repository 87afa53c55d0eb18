package com.dradenix.http.member;

import com.dradenix.http.member.entity.FamilyGroupListResult;

/** The family groups of the signed-in user. */
public class MemberFamilyGroupListRequest extends MemberBaseRequest<FamilyGroupListResult> {
    public MemberFamilyGroupListRequest() {
        super("json/family/group_list");
    }
}
