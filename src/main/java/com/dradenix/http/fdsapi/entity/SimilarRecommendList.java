package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** Articles recommended under an article. */
public class SimilarRecommendList extends MJBaseRespRc {

    public List<Item> list;

    /**
     * A recommended article with the marks a click reports back, or the place of an ad among them
     * (adIndex, the ad's index in the list as the server gave it).
     */
    public class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        public String feed_title;
        public String full_feed_url;
        public transient int adIndex;

        public String article_id;
        public String action_type;
        public String action_from;
        public String channel_code;
        public int from_type;
        public String token;
        public String click_parameter;
        public String rec_json;
    }
}
