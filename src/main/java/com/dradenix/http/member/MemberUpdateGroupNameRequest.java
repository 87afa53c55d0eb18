/*
 * Sends a group id and its new name to json/family/update_group_name on the member host and reads
 * back the base response.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Renames a family member group.
 */
public class MemberUpdateGroupNameRequest extends MemberBaseRequest<MJBaseRespRc> {

    public MemberUpdateGroupNameRequest(long groupId, String groupName) {
        super("json/family/update_group_name");
        addKeyValue("groupId", groupId);
        addKeyValue("groupName", groupName);
    }
}
