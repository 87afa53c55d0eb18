package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of a channel's feeds; is_more is 1 while more pages follow page_cursor. */
public class FeedListResult extends MJBaseRespRc {
    public List<FeedItem> feed_list;
    public String page_cursor;
    public int is_more;
}
