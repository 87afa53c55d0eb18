package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A hot city of the discover page: its id, name and the pictures shown for it. As with
 * HomePageInfoV8.Category, the first picture gives the image url, width and height. isAd marks a
 * place given to an ad.
 */
public class City extends ITextPicture {
    public long id;
    public String name;
    public List<Picture> picture_list;
    public boolean isAd = false;

    public City() {
    }

    protected City(Parcel in) {
        id = in.readLong();
        name = in.readString();
        picture_list = in.createTypedArrayList(Picture.CREATOR);
        isAd = in.readInt() == 1;
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public String titleSecond() {
        return "";
    }

    @Override
    public String remark() {
        return "";
    }

    @Override
    public boolean showWatermark() {
        return false;
    }

    @Override
    public String url() {
        return picture_list != null && picture_list.size() > 0 ? picture_list.get(0).path : "";
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public int width() {
        return picture_list != null && picture_list.size() > 0 ? picture_list.get(0).width : 0;
    }

    @Override
    public int height() {
        return picture_list != null && picture_list.size() > 0 ? picture_list.get(0).height : 0;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    @Override
    public String getNick() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeTypedList(picture_list);
        dest.writeInt(isAd ? 1 : 0);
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
