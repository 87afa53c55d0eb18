package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * One page of a picture's comments (PictureCommentListRequest).
 */
public class PictureCommentListResult extends MJBaseRespRc {
    public List<PictureComment> comment_list;
    public String page_cursor;
    public boolean has_more;
}
