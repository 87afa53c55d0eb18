package com.dradenix.http.pb;

import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * Fetches a protobuf file from the content server by its full address.
 */
public class CdnRequestV2 extends PbBaseRequest {

    public CdnRequestV2(String url) {
        super(url);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
