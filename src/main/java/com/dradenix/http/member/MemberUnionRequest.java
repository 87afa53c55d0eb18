/*
 * Asks the unionPay path for the goods and pay info of one bus code, posting it as encrypted JSON
 * and reading the reply as MemberUnionResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberUnionResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MemberUnionRequest extends MemberBaseRequest<MemberUnionResult> {

    public MemberUnionRequest(String busCode) {
        super("json/union/unionPay");
        addKeyValue("busCode", busCode);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
