/*
 * Builds a tools-api/solar/getSolarByYear request typed to SolarTermsResult. The day string is
 * sent under the key day as given, with no format check here. The method is POST_JSON with a
 * DefaultEncryptParamImpl.
 */
package com.dradenix.http.toolmatrix;

import com.dradenix.http.snsforum.BaseToolsMatrixRequest;
import com.dradenix.http.toolmatrix.entity.SolarTermsResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SolarTermsRequest extends BaseToolsMatrixRequest<SolarTermsResult> {
    public SolarTermsRequest(String day) {
        super("tools-api/solar/getSolarByYear");
        addKeyValue("day", day);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
