package com.dradenix.postcard.domian;

import android.os.Parcel;
import android.os.Parcelable;

/** One postcard of an order, as it is made page by page: its front, then its back. */
public class PostCardItem implements Parcelable {
    /** The picture on the front, a local path. */
    public String front_image;
    /** The drawn back, saved by the edit page. */
    public String back_image;
    /** The back's background. */
    public long bg_id;
    /** The postmark's picture. */
    public String post_mark;
    /** The postmark. */
    public long postmark_id;
    /** Who it goes to. */
    public String receiver;
    /** Who sends it. */
    public String sender;
    /** The message. */
    public String content;

    public PostCardItem() {
    }

    protected PostCardItem(Parcel in) {
        front_image = in.readString();
        back_image = in.readString();
        bg_id = in.readLong();
        post_mark = in.readString();
        postmark_id = in.readLong();
        receiver = in.readString();
        sender = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(front_image);
        dest.writeString(back_image);
        dest.writeLong(bg_id);
        dest.writeString(post_mark);
        dest.writeLong(postmark_id);
        dest.writeString(receiver);
        dest.writeString(sender);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostCardItem> CREATOR = new Creator<PostCardItem>() {
        @Override
        public PostCardItem createFromParcel(Parcel in) {
            return new PostCardItem(in);
        }

        @Override
        public PostCardItem[] newArray(int size) {
            return new PostCardItem[size];
        }
    };
}
