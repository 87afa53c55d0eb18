package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of the pictures the user collected.
 */
public class CollectionListResult extends MJBaseRespRc {
    public List<CollectionItem> collection_list;
    public String page_cursor;
    public boolean has_more;

    public static class CollectionItem {
        public long id;
        public String url;
        public int width;
        public int height;
        public long sns_id;
        public String nick;
        public String face;
        /** Chosen in the edit mode; not from the server. */
        public transient boolean isCheck;
    }
}
