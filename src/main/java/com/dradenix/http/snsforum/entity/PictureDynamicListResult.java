package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * A page of picture dynamics, with the cursor of the next page.
 */
public class PictureDynamicListResult extends MJBaseRespRc {
    public ArrayList<PictureDynamic> dynamic_list;
    public String page_cursor;
    public boolean has_more;
}
