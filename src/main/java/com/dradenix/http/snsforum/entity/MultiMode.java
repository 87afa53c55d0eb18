package com.dradenix.http.snsforum.entity;

import java.util.List;

/**
 * A card mixed into the discover waterfall: a topic to take part in (no pictures) or a ranking
 * showing its first pictures. native_param names the page a tap opens. adapterPosition is the
 * card's place in the list, kept by the card presenters.
 */
public class MultiMode {
    public long id;
    public String title;
    public String desc;
    public String icon_url;
    public String background_url;
    public String native_param;
    public int partici_num;
    public int comment_num;
    public int praise_num;
    public List<Picture> picture_list;
    public int adapterPosition;
}
