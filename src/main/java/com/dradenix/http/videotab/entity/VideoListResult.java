package com.dradenix.http.videotab.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of the short videos: the videos, where the next page starts and whether there is one. */
public class VideoListResult extends MJBaseRespRc {

    public ArrayList<VideoItem> video_list;
    public String page_cursor;
    public boolean has_more;

    /**
     * One short video: its id, text, cover and address, praise and comment counts, and what kind
     * of page shows it (0 a video, 1 an ad video, -1 a custom video ad, -2 a custom picture ad).
     * In the live-view grids it stands as a picture (its cover).
     */
    public static class VideoItem implements Serializable, IPicture {
        private static final long serialVersionUID = 1L;

        public long video_id;
        public String video_desc;
        public String cover_url;
        public String video_url;
        public int praise_num;
        public boolean is_praise;
        public int comment_num;
        public int video_property;

        public VideoItem() {
        }

        protected VideoItem(Parcel in) {
            video_id = in.readLong();
            video_desc = in.readString();
            cover_url = in.readString();
            video_url = in.readString();
            praise_num = in.readInt();
            is_praise = in.readByte() != 0;
            comment_num = in.readInt();
            video_property = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(video_id);
            dest.writeString(video_desc);
            dest.writeString(cover_url);
            dest.writeString(video_url);
            dest.writeInt(praise_num);
            dest.writeByte((byte) (is_praise ? 1 : 0));
            dest.writeInt(comment_num);
            dest.writeInt(video_property);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel in) {
                return new VideoItem(in);
            }

            @Override
            public VideoItem[] newArray(int size) {
                return new VideoItem[size];
            }
        };

        @Override
        public String url() {
            return cover_url;
        }

        @Override
        public long id() {
            return video_id;
        }

        @Override
        public int width() {
            return 0;
        }

        @Override
        public int height() {
            return 0;
        }

        @Override
        public boolean isAd() {
            return video_property != 0;
        }

        @Override
        public String getNick() {
            return null;
        }
    }
}
