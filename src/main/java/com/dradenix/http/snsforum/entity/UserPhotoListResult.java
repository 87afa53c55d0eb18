/*
 * Holds one page of a user's uploaded pictures grouped by month, with a cursor and a has_more flag
 * for the next page. Each PicItem answers the IPicture accessors from its own fields, has no nick
 * and is never an ad.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;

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

        public PicItem() {
        }

        /**
         * Reads picture_id, path, width, height and create_time in the order writeToParcel writes
         * them. isDel and isCheck are never written, so a copy rebuilt from a parcel starts with
         * both flags false.
         */
        protected PicItem(Parcel in) {
            picture_id = in.readLong();
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
            create_time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(picture_id);
            dest.writeString(path);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeLong(create_time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Recreates items, and arrays of items, from parcels for the platform.
         */
        public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
            @Override
            public PicItem createFromParcel(Parcel in) {
                return new PicItem(in);
            }

            @Override
            public PicItem[] newArray(int size) {
                return new PicItem[size];
            }
        };

        @Override
        public String url() {
            return path;
        }

        @Override
        public long id() {
            // The IPicture id comes from picture_id; PicItem has no field named id.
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
            // PicItem holds no nick, so callers always get null here.
            return null;
        }
    }
}
