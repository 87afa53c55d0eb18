package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;

/**
 * A page of the cloud home: pagePast 0 asks for the first page, 1 for the page after the cursor.
 */
public class CloudWeatherHomeRequest extends BaseNewLiveRequest<CloudWeatherHomeResult> {
    public CloudWeatherHomeRequest(int pagePast, int pageLength, String pageCursor) {
        super("forum/cloud/json/home");
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pagePast == 0 || pageCursor == null ? "" : pageCursor);
    }
}
