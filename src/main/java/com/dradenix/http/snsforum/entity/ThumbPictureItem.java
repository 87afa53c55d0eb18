/*
 * Carries one picture's id and the thumbnail address and size already shown, and is Parcelable so
 * a list of them can be handed to the detail page.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the list the picture detail pages through: its id and the thumbnail already shown.
 */
public class ThumbPictureItem implements Parcelable {
    public long id;
    public String url;
    public int width;
    public int height;

    public ThumbPictureItem() {
    }

    /**
     * Reads id, url, width and height in the order writeToParcel writes them, so the two methods
     * must change together.
     */
    protected ThumbPictureItem(Parcel in) {
        id = in.readLong();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform recreate items, and arrays of items, from parcels.
     */
    public static final Creator<ThumbPictureItem> CREATOR = new Creator<ThumbPictureItem>() {
        @Override
        public ThumbPictureItem createFromParcel(Parcel in) {
            return new ThumbPictureItem(in);
        }

        @Override
        public ThumbPictureItem[] newArray(int size) {
            return new ThumbPictureItem[size];
        }
    };
}
