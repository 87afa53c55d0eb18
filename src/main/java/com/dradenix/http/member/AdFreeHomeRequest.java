package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeHomeResult;

/** The prices the close-ads page offers. */
public class AdFreeHomeRequest extends MemberBaseRequest<AdFreeHomeResult> {
    public AdFreeHomeRequest() {
        super("json/adfree/home");
    }
}
