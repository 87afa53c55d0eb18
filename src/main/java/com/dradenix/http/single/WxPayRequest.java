/*
 * Posts a WeChat Pay order request as encrypted JSON to a caller-supplied address and maps the
 * answer to WxParams.
 */
package com.dradenix.http.single;

import com.dradenix.http.mall.data.WxParams;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Makes an order for WeChat Pay at the given address.
 */
public class WxPayRequest extends MJToEntityRequest<WxParams> {

    public WxPayRequest(String url) {
        // The caller supplies the whole address; no keys are added here.
        super(url);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
