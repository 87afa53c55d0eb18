package com.dradenix.redleaves.data;

/** The live-view promotion of the red leaves page, from its operation event ("name+id"). */
public class LiveViewData {
    public String promotion_name;
    public long promotion_id;
}
