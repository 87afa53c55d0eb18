package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The id the server gave the family member just added. */
public class MemberFamilyAddResult extends MJBaseRespRc {
    public long f_id;
}
