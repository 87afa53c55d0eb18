/*
 * Takes no parameters; the answer is read into MemberSubList.SpotRes, whose spot_list gives each
 * subscribed spot's id and name.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** The member's rape flower subscriptions. */
public class SubRFlowersListRequest extends MemberBaseRequest<MemberSubList.SpotRes> {
    public SubRFlowersListRequest() {
        super("json/sub/rflowers/list");
    }
}
