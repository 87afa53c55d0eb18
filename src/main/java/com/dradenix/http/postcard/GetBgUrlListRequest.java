package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.BgUrlListResult;

/** The backgrounds for a postcard's back. */
public class GetBgUrlListRequest extends PostcardBaseRequest<BgUrlListResult> {
    public GetBgUrlListRequest() {
        super("json/background/list");
    }
}
