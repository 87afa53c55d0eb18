/*
 * Carries a picked place between Android components as a Parcelable: writeToParcel flattens the
 * four strings and two doubles, and CREATOR rebuilds an object through the protected Parcel
 * constructor.
 */
package com.dradenix.newliveview.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked for a photo: its name, the region, city and province it lies in, and its position.
 */
public class PoiItemSimply implements Parcelable {
    public String title;
    public String regionName;
    public String cityName;
    public String provinceName;
    public double latitude;
    public double longitude;

    public PoiItemSimply() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel holds no field
     * names, so changing one order without the other shifts every later value into the wrong
     * field.
     */
    protected PoiItemSimply(Parcel in) {
        title = in.readString();
        regionName = in.readString();
        cityName = in.readString();
        provinceName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(regionName);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiItemSimply> CREATOR = new Creator<PoiItemSimply>() {
        @Override
        public PoiItemSimply createFromParcel(Parcel in) {
            return new PoiItemSimply(in);
        }

        @Override
        public PoiItemSimply[] newArray(int size) {
            return new PoiItemSimply[size];
        }
    };
}
