/*
 * Cloud-recognition answer for one picture that can also be passed between Android components as a
 * Parcel: the protected constructor reads back, field by field and in the same order, what
 * writeToParcel wrote, and CREATOR lets the platform call that constructor.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud picture identified: the kind of cloud, how sure, what it tells of the weather, and the
 * tags placed on the picture.
 */
public class CloudWeatherPictureDetail extends com.dradenix.requestcore.entity.MJBaseRespRc implements Parcelable {
    public long id;
    public String url;
    public int width;
    public int height;
    public String location;
    public String cloud_title;
    public String cloud_chance;
    public String cloud_desc;
    public String cloud_weather;
    /**
     * Starts as an empty list, so an object built with the no-argument constructor never begins
     * with a null tag list.
     */
    public List<String> tag_list = new ArrayList<>();

    public CloudWeatherPictureDetail() {
    }

    /**
     * Reads must mirror writeToParcel in order and type; swapping any two lines here would shift
     * every later value.
     */
    protected CloudWeatherPictureDetail(Parcel in) {
        id = in.readLong();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        location = in.readString();
        cloud_title = in.readString();
        cloud_chance = in.readString();
        cloud_desc = in.readString();
        cloud_weather = in.readString();
        tag_list = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields inherited from MJBaseRespRc are not written, so they come back unset on the
        // receiving side.
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(location);
        dest.writeString(cloud_title);
        dest.writeString(cloud_chance);
        dest.writeString(cloud_desc);
        dest.writeString(cloud_weather);
        dest.writeStringList(tag_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudWeatherPictureDetail> CREATOR = new Creator<CloudWeatherPictureDetail>() {
        @Override
        public CloudWeatherPictureDetail createFromParcel(Parcel in) {
            return new CloudWeatherPictureDetail(in);
        }

        @Override
        public CloudWeatherPictureDetail[] newArray(int size) {
            return new CloudWeatherPictureDetail[size];
        }
    };
}
