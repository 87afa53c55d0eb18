package com.dradenix.requestcore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * A request whose result is the answer's bytes (protobuf and other binary answers). The bytes
 * are read in full, so the stream stays readable after the connection is gone.
 */
public abstract class MJToStreamRequest extends MJBaseRequest<InputStream, InputStream> {

    public MJToStreamRequest(String url) {
        super(url);
    }

    @Override
    protected InputStream convert(ResponseBody body) throws Exception {
        return new ByteArrayInputStream(body.bytes());
    }
}
