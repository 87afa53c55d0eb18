/*
 * Takes no parameters; the answer is read into MemberSubList.CommonRes, a list of subscribed
 * cities with their ids and names.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberSubList;

/** The member's allergy subscriptions (cities). */
public class SubAllergyListRequest extends MemberBaseRequest<MemberSubList.CommonRes> {
    public SubAllergyListRequest() {
        super("json/sub/allergy/list");
    }
}
