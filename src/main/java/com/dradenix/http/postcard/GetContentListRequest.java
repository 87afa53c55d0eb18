package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ContentListResult;

/** Ready-made messages for a postcard's back. */
public class GetContentListRequest extends PostcardBaseRequest<ContentListResult> {
    public GetContentListRequest() {
        super("json/content/list");
    }
}
