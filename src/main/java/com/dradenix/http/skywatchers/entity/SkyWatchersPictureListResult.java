package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of a sky watchers' tab's pictures.
 */
public class SkyWatchersPictureListResult extends MJBaseRespRc {
    public List<SkyWatchersPicture> picture_list;
    public String page_cursor;
    public boolean has_more;
}
