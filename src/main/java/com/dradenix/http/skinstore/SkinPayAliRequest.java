package com.dradenix.http.skinstore;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * A skin order's Alipay parameters, from the address the order gave.
 */
public class SkinPayAliRequest extends MJToStringRequest {

    public SkinPayAliRequest(String url) {
        super(url);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
