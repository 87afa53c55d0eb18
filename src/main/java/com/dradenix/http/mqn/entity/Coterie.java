/*
 * Holds one coterie as five strings and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the fields in one order, and the Parcel constructor reads them back in that
 * same order.
 */
package com.dradenix.http.mqn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coterie (circle) of a forum, where topics are posted: its id, name, description, icon and
 * title colour (hex, without '#').
 */
public class Coterie implements Parcelable {
    public String id;
    public String name;
    public String desc;
    public String icon;
    public String color;

    public Coterie() {
    }

    /**
     * The reads must match writeToParcel field for field, so a new field goes at the same place in
     * both, or every later field is read into the wrong slot.
     */
    protected Coterie(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        icon = in.readString();
        color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Coterie> CREATOR = new Creator<Coterie>() {
        @Override
        public Coterie createFromParcel(Parcel in) {
            return new Coterie(in);
        }

        @Override
        public Coterie[] newArray(int size) {
            return new Coterie[size];
        }
    };
}
