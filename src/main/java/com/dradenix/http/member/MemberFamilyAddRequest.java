/*
 * Sends a new family member's fields to json/family/add on the member host and reads back
 * MemberFamilyAddResult, whose f_id is the id the new member was given.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.http.member.entity.MemberFamilyAddResult;

/** Adds a family member to the signed-in member's list. */
public class MemberFamilyAddRequest extends MemberBaseRequest<MemberFamilyAddResult> {
    public MemberFamilyAddRequest(MemberFamily family) {
        // f_id is not sent here; the server returns it, and the update request sends it back.
        super("json/family/add");
        addKeyValue("member_role", family.member_role);
        addKeyValue("member_name", family.member_name);
        addKeyValue("phone", family.phone);
        addKeyValue("city_id", family.city_id);
        addKeyValue("location", family.location);
        addKeyValue("receive_time", family.receive_time);
    }
}
