/*
 * Requests one page of a cloud category, decoded in the cloud home's result shape.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;

/**
 * A page of one kind of cloud.
 */
public class CloudWeatherCategoryRequest extends BaseNewLiveRequest<CloudWeatherHomeResult> {
    public CloudWeatherCategoryRequest(long categoryId, int pagePast, int pageLength, String pageCursor) {
        super("forum/cloud/json/category");
        addKeyValue("category_id", categoryId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        // The first page (pagePast 0) sends an empty cursor whatever is passed, and null also
        // becomes empty.
        addKeyValue("page_cursor", pagePast == 0 || pageCursor == null ? "" : pageCursor);
    }
}
