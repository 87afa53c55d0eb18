package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The next photography videos of the discover page and the cursor of the page after them. */
public class PhotographyVideoChangeResult extends MJBaseRespRc {
    public List<HomeVideo> video_list;
    public String page_cursor;
}
