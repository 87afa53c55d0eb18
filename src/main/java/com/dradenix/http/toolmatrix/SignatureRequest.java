/*
 * Builds a tools-api/luckyinfo/getLuckys request typed to SignatureResult that sends only luckId.
 * It shares its result type and POST_JSON method with the detail request and differs only in path
 * and the missing name.
 */
package com.dradenix.http.toolmatrix;

import com.dradenix.http.snsforum.BaseToolsMatrixRequest;
import com.dradenix.http.toolmatrix.entity.SignatureResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SignatureRequest extends BaseToolsMatrixRequest<SignatureResult> {
    public SignatureRequest(int luckId) {
        super("tools-api/luckyinfo/getLuckys");
        addKeyValue("luckId",luckId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
