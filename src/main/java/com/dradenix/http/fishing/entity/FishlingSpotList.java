package com.dradenix.http.fishing.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * One page of fishing spots; page_cursor is sent with the next page request.
 */
public class FishlingSpotList extends MJBaseRespRc {
    public List<FishingPlaceBean> place_list;
    public String page_cursor;
}
