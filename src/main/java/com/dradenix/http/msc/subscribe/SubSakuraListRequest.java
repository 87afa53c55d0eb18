/*
 * Builds the parameterless member request listing sakura subscriptions, with its answer parsed as
 * MemberSubList.SpotRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** The member's sakura subscriptions. */
public class SubSakuraListRequest extends MemberBaseRequest<MemberSubList.SpotRes> {
    public SubSakuraListRequest() {
        super("json/sub/sakura/list");
    }
}
