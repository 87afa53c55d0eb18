package com.dradenix.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One photo on its way to the live view: where it is, what its EXIF says (time, camera model,
 * orientation, size, position), the place shown for it and its tags. isCamera is 1 for a photo just
 * taken with the camera, 0 for one picked from the album; location_type 1 marks a place picked by hand.
 */
public class LiveViewItem implements Parcelable {
    public Uri originalUri;
    public Uri contentUri;
    public int isCamera;
    public long time;
    public String model;
    public int orientation;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public String lbs;
    public int location_type;
    public ArrayList<Label> labels;

    public LiveViewItem() {
    }

    protected LiveViewItem(Parcel in) {
        originalUri = in.readParcelable(Uri.class.getClassLoader());
        contentUri = in.readParcelable(Uri.class.getClassLoader());
        isCamera = in.readInt();
        time = in.readLong();
        model = in.readString();
        orientation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        lbs = in.readString();
        location_type = in.readInt();
        labels = in.createTypedArrayList(Label.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originalUri, flags);
        dest.writeParcelable(contentUri, flags);
        dest.writeInt(isCamera);
        dest.writeLong(time);
        dest.writeString(model);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(lbs);
        dest.writeInt(location_type);
        dest.writeTypedList(labels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveViewItem> CREATOR = new Creator<LiveViewItem>() {
        @Override
        public LiveViewItem createFromParcel(Parcel in) {
            return new LiveViewItem(in);
        }

        @Override
        public LiveViewItem[] newArray(int size) {
            return new LiveViewItem[size];
        }
    };
}
