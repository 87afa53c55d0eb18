package com.dradenix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag put on a live-view picture: its text and its place as a fraction (0..1) of the picture's
 * width and height.
 */
public class Label implements Parcelable {
    public String tag_name;
    public float tag_x;
    public float tag_y;

    public Label() {
    }

    protected Label(Parcel in) {
        tag_name = in.readString();
        tag_x = in.readFloat();
        tag_y = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag_name);
        dest.writeFloat(tag_x);
        dest.writeFloat(tag_y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
