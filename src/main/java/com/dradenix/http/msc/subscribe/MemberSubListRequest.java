package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** All the signed-in member's subscriptions, by kind. */
public class MemberSubListRequest extends MemberBaseRequest<MemberSubList> {
    public MemberSubListRequest() {
        super("json/sub/list");
    }
}
