/*
 * Sends every field of a MemberFamily to json/family/update on the member host, with f_id naming
 * the stored member to change, and reads back the base response.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Changes a family member of the signed-in member's list. */
public class MemberFamilyUpdateRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MemberFamilyUpdateRequest(MemberFamily family) {
        super("json/family/update");
        // f_id is the id returned when the member was added; each other field is sent as it stands
        // in the object.
        addKeyValue("f_id", family.f_id);
        addKeyValue("member_role", family.member_role);
        addKeyValue("member_name", family.member_name);
        addKeyValue("phone", family.phone);
        addKeyValue("city_id", family.city_id);
        addKeyValue("location", family.location);
        addKeyValue("receive_time", family.receive_time);
    }
}
