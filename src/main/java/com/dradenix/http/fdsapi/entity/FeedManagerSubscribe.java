package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The feeds channels: those subscribed (add_card_list) and those offered (delete_card_list), and
 * whether the search icon (search_flag, with its icon and page parameters) and the video tab
 * (video_flag) are on.
 */
public class FeedManagerSubscribe extends MJBaseRespRc {
    public List<FeedManagerSubscribeItem> add_card_list;
    public List<FeedManagerSubscribeItem> delete_card_list;
    public int search_flag;
    public String search_icon;
    public String search_native_params;
    public int video_flag;
}
