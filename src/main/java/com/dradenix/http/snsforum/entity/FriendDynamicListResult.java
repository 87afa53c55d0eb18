package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of followed users' dynamics. success and refresh are set by the caller: whether the load
 * worked and whether it was a load from the start.
 */
public class FriendDynamicListResult extends MJBaseRespRc {
    public List<FriendDynamic> dynamic_list;
    public String page_cursor;
    public boolean has_more;
    public boolean success;
    public boolean refresh;
}
