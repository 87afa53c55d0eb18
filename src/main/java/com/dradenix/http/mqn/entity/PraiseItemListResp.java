package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * One page of the users who praised something, and the cursor of the next page.
 */
public class PraiseItemListResp extends MJBaseRespRc {
    public List<PraiseItem> praise_list;
    public String page_cursor;
    public boolean has_more;

    public static class PraiseItem {
        public long sns_id;
        public String nick;
        public String face;
        public boolean is_vip;
        public int offical_type;
    }
}
