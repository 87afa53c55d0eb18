package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RainbowPicList;

/** A page of rainbow pictures; an empty cursor asks for the first page. */
public class RainbowPictureRequest extends BaseNewLiveRequest<RainbowPicList> {
    public RainbowPictureRequest(String pageCursor) {
        super("forum/rainbow/json/get_picture_list");
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
