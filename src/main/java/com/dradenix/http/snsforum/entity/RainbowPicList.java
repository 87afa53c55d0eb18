/*
 * Holds one page of rainbow pictures and the cursor for the next page; each picture has its
 * thumbnail size, its times and its praise state.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of rainbow pictures for the rainbow waterfall. */
public class RainbowPicList extends MJBaseRespRc {
    public List<RainbowPic> picture_list;
    public String page_cursor;

    public static class RainbowPic {
        public long id;
        public String path;
        public String location;
        /**
         * This is the thumbnail's size, not the full picture's.
         */
        public int thumb_width;
        public int thumb_height;
        public long take_time;
        public long upload_time;
        public long praise_num;
        public boolean is_praise;
    }
}
