package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureCommentListResult;

/**
 * One page of a picture's comments; an empty cursor asks for the first page.
 */
public class PictureCommentListRequest extends BaseNewLiveRequest<PictureCommentListResult> {
    public PictureCommentListRequest(long pictureId, int pageLength, String pageCursor) {
        super("forum/comment/json/get_comment_list");
        addKeyValue("picture_id", pictureId);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor == null ? "" : pageCursor);
    }
}
