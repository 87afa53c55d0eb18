package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hot city of the discover page: its id, name and the pictures shown for it, as a
 * HomePageInfoV8.Category of its own type. isAd marks a place given to an ad.
 */
public class City extends HomePageInfoV8.Category {

    protected City(Parcel in) {
        super(in);
    }

    @Override
    public int type() {
        return 1;
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
