package com.dradenix.http.pb;

import com.dradenix.requestcore.MJToStreamRequest;

/**
 * Base of the protobuf requests: the answer is the message's bytes. A full address is used as
 * it is; a path is joined to HOST.
 */
public class PbBaseRequest extends MJToStreamRequest {
    protected static final String HOST = "https://pb.api.weather-app.example";

    public PbBaseRequest(String url) {
        super(url.startsWith("http://") || url.startsWith("https://") ? url : HOST + "/" + url);
    }
}
