package com.dradenix.http.fdsapi.entity.cards;

/** A feed card of the weather page's list, with its comment counts. */
public class FeedBean extends BaseCard {
    public long feed_id;
    /** The parameters the card opens its page with; a subject names its subject_id here. */
    public String native_param;
    public int comment_count;
    public int subject_cmcount;
}
