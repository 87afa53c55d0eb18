/*
 * Builds the parameterless member request listing red leaves subscriptions, with its answer parsed
 * as MemberSubList.LeafRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** The member's red leaves subscriptions. */
public class SubRedleafListRequest extends MemberBaseRequest<MemberSubList.LeafRes> {
    public SubRedleafListRequest() {
        super("json/sub/redleaf/list");
    }
}
