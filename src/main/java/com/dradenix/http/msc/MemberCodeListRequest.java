/*
 * Sends no parameters of its own; the MemberExCode answer holds the usable cards and the used or
 * expired ones.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberExCode;

/** The signed-in user's cards. */
public class MemberCodeListRequest extends MemberBaseRequest<MemberExCode> {
    public MemberCodeListRequest() {
        super("json/code/list");
    }
}
