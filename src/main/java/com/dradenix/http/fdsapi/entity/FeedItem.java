package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;

/** A feed of a channel list, as the detail pages take it: id, category, address and click marks. */
public class FeedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long feed_id;
    public long category_id;
    public String full_feed_url;
    public int from_type;
    public String click_parameter;
    public String rec_json;
}
