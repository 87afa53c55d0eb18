package com.dradenix.mjweather.feed.data;

import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * One article of the feeds lists, with the recommendation marks a click reports back (action type
 * and source, channel, token).
 */
public class ZakerFeed extends ZakerBaseFeed {
    private static final long serialVersionUID = 1L;

    public String article_id;
    public String action_type;
    public String action_from;
    public String channel_code;
    public String token;
    /** For an ad row of a list: the ad to show and its session. */
    public transient AdCommon adCommon;
    public String sessionId;
}
