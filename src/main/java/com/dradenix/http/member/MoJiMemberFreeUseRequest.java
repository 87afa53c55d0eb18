package com.dradenix.http.member;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Asks for the free member trial for the signed-in user. */
public class MoJiMemberFreeUseRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MoJiMemberFreeUseRequest() {
        super("json/member/free_use");
    }
}
