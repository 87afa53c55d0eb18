package com.dradenix.multiselector.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture offered for selection: its path (a file path or uri string), whether the camera took
 * it (1) and whether it is selected.
 */
public class ImageItem implements Parcelable {
    public String path;
    public int isCamera;
    public boolean selected;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
        isCamera = in.readInt();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(isCamera);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
