/*
 * Builds the parameterless member request for the sunstroke subscription list; its answer is
 * parsed as MemberSubList.SiriasisRes.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** The member's sunstroke subscriptions. */
public class SubSiriasisListRequest extends MemberBaseRequest<MemberSubList.SiriasisRes> {
    public SubSiriasisListRequest() {
        super("json/sub/sunstroke/list");
    }
}
