/*
 * Carries one feed to the detail pages, either serialized or written to a Parcel. writeToParcel
 * and the Parcel constructor handle the seven fields in one fixed order (two longs, two strings,
 * an int, two strings), and CREATOR rebuilds items from that order, so a new field must go in at
 * the same place in both.
 */
package com.dradenix.http.fdsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A feed of a channel list, as the detail pages take it: id, category, address and click marks. */
public class FeedItem implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public long feed_id;
    public long category_id;
    public String feed_title;
    public String full_feed_url;
    public int from_type;
    public String click_parameter;
    public String rec_json;

    public FeedItem() {
    }

    /**
     * Reading out of order shifts every later field; reading from_type before full_feed_url would
     * take string data as the int.
     */
    protected FeedItem(Parcel in) {
        feed_id = in.readLong();
        category_id = in.readLong();
        feed_title = in.readString();
        full_feed_url = in.readString();
        from_type = in.readInt();
        click_parameter = in.readString();
        rec_json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(feed_id);
        dest.writeLong(category_id);
        dest.writeString(feed_title);
        dest.writeString(full_feed_url);
        dest.writeInt(from_type);
        dest.writeString(click_parameter);
        dest.writeString(rec_json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
