/*
 * Builds a tools-api/luckyinfo/getMyLucky request typed to SignatureResult, with luckId and name
 * added as parameters. name is passed on as given, so a null value reaches addKeyValue unchanged.
 */
package com.dradenix.http.toolmatrix;

import com.dradenix.http.snsforum.BaseToolsMatrixRequest;
import com.dradenix.http.toolmatrix.entity.SignatureResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SignatureDetailRequest extends BaseToolsMatrixRequest<SignatureResult> {
    public SignatureDetailRequest(int luckId, String name) {
        super("tools-api/luckyinfo/getMyLucky");
        addKeyValue("luckId", luckId);
        addKeyValue("name", name);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
