package com.dradenix.http.skinstore;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * A skin order's WeChat Pay parameters, from the address the order gave.
 */
public class SkinPayWxRequest extends MJToStringRequest {

    public SkinPayWxRequest(String url) {
        super(url);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
