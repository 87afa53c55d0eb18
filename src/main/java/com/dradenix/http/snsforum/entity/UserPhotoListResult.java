package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of a user's pictures, grouped by the month they were uploaded in.
 */
public class UserPhotoListResult extends MJBaseRespRc {
    public List<PerMonthItem> month_list;
    public String page_cursor;
    public boolean has_more;

    /** The pictures of one month. */
    public static class PerMonthItem {
        public String year;
        public String month;
        public List<PicItem> picture_list;
    }

    /** One uploaded picture. */
    public static class PicItem implements IPicture {
        public long picture_id;
        public String path;
        public int width;
        public int height;
        public long create_time;
        /** Deleted since it was loaded; not from the server. */
        public transient boolean isDel;
        /** Chosen in the edit mode; not from the server. */
        public transient boolean isCheck;

        @Override
        public String url() {
            return path;
        }

        @Override
        public long id() {
            return picture_id;
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public boolean isAd() {
            return false;
        }

        @Override
        public String getNick() {
            return null;
        }
    }
}
