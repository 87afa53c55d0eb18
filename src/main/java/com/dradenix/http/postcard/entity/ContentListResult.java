package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Ready-made messages for a postcard's back. */
public class ContentListResult extends MJBaseRespRc {
    public List<String> content_list;
}
