package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The answer to a praise of an article: its praise count. */
public class FeedPraise extends MJBaseRespRc {
    public int praise_number;
    public int praise_count;
}
