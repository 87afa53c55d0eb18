/*
 * Carries one picture's id, address, pixel size and poster nick, exposes them through the IPicture
 * accessors with isAd always false, and can cross Android components as a Parcelable or be
 * Java-serialized.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture shown in the live-view lists and cards: its id, address and size.
 */
public class Picture implements IPicture, Parcelable, java.io.Serializable {
    public long id;
    public String path;
    public int width;
    public int height;
    public String nick;

    public Picture() {
    }

    /**
     * Rebuilds a picture from a parcel, so these five reads must follow the order and types that
     * writeToParcel uses; changing one side alone shifts every later field.
     */
    protected Picture(Parcel in) {
        id = in.readLong();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        nick = in.readString();
    }

    @Override
    public String url() {
        return path;
    }

    @Override
    public long id() {
        return id;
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
        return nick;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(nick);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to recreate pictures, and arrays of them, from parcels.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
