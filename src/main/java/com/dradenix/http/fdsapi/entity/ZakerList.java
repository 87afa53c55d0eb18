package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/** A list of feeds (empty for a call that only reports a click). */
public class ZakerList extends MJBaseRespRc {
    public ArrayList<ZakerBaseFeed> feed_list;
    /** Where the next page starts, empty when there is none. */
    public String page_cursor;
}
