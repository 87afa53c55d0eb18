package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDynamicListResult;

/**
 * A page of the picture dynamics of the users the signed-in reader follows, newest first; an empty
 * cursor asks for the first page.
 */
public class FriendPictureDynamicRequest extends BaseNewLiveRequest<PictureDynamicListResult> {
    public FriendPictureDynamicRequest(int pageLength, String pageCursor) {
        super("user/dynamic_v8/json/friend_picture_list");
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
