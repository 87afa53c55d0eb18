package com.dradenix.mjweather.feed.data;

import java.io.Serializable;

/**
 * One article of the feeds lists: its id, address and the recommendation marks a click reports
 * back (action type and source, channel, token, click parameter, rec json).
 */
public class ZakerFeed implements Serializable {
    private static final long serialVersionUID = 1L;

    public long feed_id;
    public String full_feed_url;
    public String article_id;
    public String action_type;
    public String action_from;
    public String channel_code;
    public int from_type;
    public String token;
    public String click_parameter;
    public String rec_json;
}
