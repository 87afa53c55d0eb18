/*
 * Asks json/member/free_use_info on the member host, adding no parameters of its own, and parses
 * the answer into MemberFreeUseInfo.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFreeUseInfo;

/** What the free-trial page shows. */
public class MoJiMemberFreeUseInfoRequest extends MemberBaseRequest<MemberFreeUseInfo> {
    public MoJiMemberFreeUseInfoRequest() {
        super("json/member/free_use_info");
    }
}
