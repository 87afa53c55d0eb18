package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.PostmarkListResult;

/** The postmarks to stamp a postcard with. */
public class GetPostmarkListRequest extends PostcardBaseRequest<PostmarkListResult> {
    public GetPostmarkListRequest() {
        super("json/postmark/list");
    }
}
