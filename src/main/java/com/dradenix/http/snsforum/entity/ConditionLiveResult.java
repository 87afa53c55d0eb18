package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Live pictures near a place for the weather-condition page: the picture on top (top_bean), a page
 * of nearby pictures (list), the cursor of the next page and whether there is one (is_more).
 */
public class ConditionLiveResult extends MJBaseRespRc {
    public TopBean top_bean;
    public List<Picture> list;
    public String page_cursor;
    public int is_more;

    public boolean hasMore() {
        return is_more > 0;
    }

    public static class TopBean {
        public long id;
        /** 0: a near moment; otherwise a hot live-view picture. */
        public int type;
        public String location;
        public String nick;
        public String path;
        public int width;
        public int height;
    }

    public static class Picture {
        public long id;
        public String sns_id;
        public String nick;
        public String face;
        public boolean is_vip;
        public int offical_type;
        public String location;
        public String path;
        public int width;
        public int height;
        public long distance;
        public long praise_num;
        public boolean is_praise;
    }
}
