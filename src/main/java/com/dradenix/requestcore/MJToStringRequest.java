package com.dradenix.requestcore;

import okhttp3.ResponseBody;

/**
 * A request whose result is the answer's text.
 */
public abstract class MJToStringRequest extends MJBaseRequest<String, String> {

    public MJToStringRequest(String url) {
        super(url);
    }

    @Override
    protected String convert(ResponseBody body) throws Exception {
        return body.string();
    }
}
