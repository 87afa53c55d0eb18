/*
 * Holds one red leaves spot as the server sends it and lets Android pass it between components as
 * a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR is what Android uses to rebuild single spots and arrays of them.
 */
package com.dradenix.http.redleaves.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A red leaves spot; sub_state 0 subscribed, 1 not. */
public class Spot implements Parcelable {
    public int attraction_id;
    public String attraction_name;
    public String city_name;
    /** How far the leaves have turned, as the server words it. */
    public String leaf_state;
    /** In km. */
    public String distance;
    public double lon;
    public double lat;
    public int sub_state = 1;

    public Spot() {
    }

    /**
     * Each read must match writeToParcel in order and type; a new field has to be added at the
     * same place in both.
     */
    protected Spot(Parcel in) {
        attraction_id = in.readInt();
        attraction_name = in.readString();
        city_name = in.readString();
        leaf_state = in.readString();
        distance = in.readString();
        lon = in.readDouble();
        lat = in.readDouble();
        sub_state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attraction_id);
        dest.writeString(attraction_name);
        dest.writeString(city_name);
        dest.writeString(leaf_state);
        dest.writeString(distance);
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        dest.writeInt(sub_state);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the fields.
        return 0;
    }

    public static final Creator<Spot> CREATOR = new Creator<Spot>() {
        @Override
        public Spot createFromParcel(Parcel in) {
            return new Spot(in);
        }

        @Override
        public Spot[] newArray(int size) {
            return new Spot[size];
        }
    };
}
