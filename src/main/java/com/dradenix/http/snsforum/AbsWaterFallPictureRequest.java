package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.WaterFallPictureResult;

/**
 * Base of the paged picture flows: each page is asked by the page already past, its length and
 * the cursor the previous page gave.
 */
public abstract class AbsWaterFallPictureRequest extends BaseNewLiveRequest<WaterFallPictureResult> {

    public AbsWaterFallPictureRequest(String uri, int pagePast, int pageLength, String pageCursor) {
        super(uri);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
    }
}
