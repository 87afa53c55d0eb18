/*
 * Fetches one page of an article's comments from comment/native_list_v1 as POST_JSON.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** A page of an article's comments: page 0 is the first, later pages follow the cursor. */
public class NativeCommentListRequest extends FdsApiBaseRequest<FeedComment> {

    public NativeCommentListRequest(String feedUrl, int page, int pageSize, String pageCursor) {
        super("comment/native_list_v1");
        addKeyValue("feed_url", feedUrl);
        addKeyValue("page", page);
        addKeyValue("page_size", pageSize);
        // A null cursor goes as an empty string, as for the first page, page 0; later pages pass
        // the cursor the previous page gave.
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
