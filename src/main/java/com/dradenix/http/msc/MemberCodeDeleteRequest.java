/*
 * Sends the codes of the cards to delete as one comma-joined parameter, so ["A1","B2"] becomes
 * "A1,B2".
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Deletes cards, by their codes joined with commas. */
public class MemberCodeDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MemberCodeDeleteRequest(List<String> codes) {
        super("json/code/delete");
        // An empty list gives an empty string.
        addKeyValue("codes", android.text.TextUtils.join(",", codes));
    }
}
