/*
 * Holds the picking hints as a Parcelable with public fields. The Parcel constructor reads focus
 * and then the two string lists in the order writeToParcel writes them.
 */
package com.dradenix.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hints shown while picking: with focus 1, focus_list is shown over the choice and photograph
 * under it.
 */
public class Param implements Parcelable {

    public int focus;
    public List<String> focus_list;
    public List<String> photograph;

    public Param() {
    }

    protected Param(Parcel in) {
        focus = in.readInt();
        focus_list = in.createStringArrayList();
        photograph = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(focus);
        // A null list is written as null, and createStringArrayList in the constructor gives null
        // back, so each list keeps the difference between unset and empty.
        dest.writeStringList(focus_list == null ? null : new ArrayList<>(focus_list));
        dest.writeStringList(photograph == null ? null : new ArrayList<>(photograph));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };
}
