package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CollectionListResult;

/**
 * A page of the user's collected pictures; an empty cursor asks for the first page.
 */
public class CollectionListRequest extends BaseNewLiveRequest<CollectionListResult> {
    public CollectionListRequest(int pageLength, String pageCursor) {
        super("forum/collection/json/list");
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
