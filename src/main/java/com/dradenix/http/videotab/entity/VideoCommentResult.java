package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of a video's comments, the video's comment count and where the next page starts. */
public class VideoCommentResult extends MJBaseRespRc {
    public List<VideoComment> comment_list;
    public int comment_number;
    public String page_cursor;
    public boolean has_more;
}
