package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberHomeResult;

/** The member home's content for the signed-in user. */
public class MemberHomeRequest extends MemberBaseRequest<MemberHomeResult> {
    public MemberHomeRequest() {
        super("json/member/home");
    }
}
