package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Uses a card: the code is turned into what it gives. */
public class MemberCodeUseRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MemberCodeUseRequest(String code) {
        super("json/code/use");
        addKeyValue("code", code);
    }
}
