package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of a friend dynamic's comments, the number of all of them and the next page's cursor. */
public class DynamicCommentListResult extends MJBaseRespRc {
    public List<DynamicComment> comment_list;
    public int comment_number;
    public String page_cursor;
}
