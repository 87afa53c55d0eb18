/*
 * Requests one page of a dynamic's comments, paged by page_past, page length and cursor.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.DynamicCommentListResult;

/** A page of a friend dynamic's comments; page_past 0 starts over. */
public class DynamicCommentListRequest extends BaseNewLiveRequest<DynamicCommentListResult> {
    public DynamicCommentListRequest(long dynamicId, int pagePast, int pageLength, String pageCursor) {
        super("user/dynamic_v8/json/comment_list");
        addKeyValue("dynamic_id", dynamicId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        // With pagePast 0 the cursor is replaced by an empty one; otherwise it is passed as given,
        // null included.
        addKeyValue("page_cursor", pagePast == 0 ? "" : pageCursor);
    }
}
