package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a feeds list: its id, title, source, pictures and counts, how it is shown
 * (show_type) and opened (feed_expand, parsed into feedExpand), and the recommendation marks a
 * click reports back.
 */
public class ZakerBaseFeed implements Serializable {
    private static final long serialVersionUID = 1L;

    public long feed_id;
    /** The id of the topic a topic item opens. */
    public long id;
    public long category_id;
    public String feed_title;
    public String full_feed_url;
    public String h5_url;
    public String source;
    public String partner_name;
    public String tag_new;
    public int from_type;
    public int show_type;
    public int general_type;
    public int reco_type;
    public int comment_number;
    public int browse_number;
    public int video_w;
    public int video_h;
    public String full_banner_url;
    public int banner_width;
    public int banner_height;
    public long previous_feed;
    public long next_feed;
    public String click_parameter;
    public String rec_json;
    public ArrayList<FeedImage> image_list = new ArrayList<>();
    /** The extra settings as JSON text; parsed into feedExpand by the list that shows the item. */
    public String feed_expand;
    public FeedExpand feedExpand;
    /** Set once the user opened the item, so the list can show it as read. */
    public boolean clicked;
    /** Marks the item where the user stopped reading last time. */
    public boolean is_last_position;

    /** One picture of a feed. */
    public static class FeedImage implements Serializable {
        private static final long serialVersionUID = 1L;

        public String full_image_url;
    }
}
