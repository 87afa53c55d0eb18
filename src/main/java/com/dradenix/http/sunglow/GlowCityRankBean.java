/*
 * Holds the sunglow ranking answer: the cities in order with their ids and names, plus the city
 * name and AreaInfo of the asking area. CityRank is Parcelable so that one city can be handed to
 * another screen.
 */
package com.dradenix.http.sunglow;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/** The sunglow contribution rank of an area's city; CityRank is the city a picture page opens for. */
public class GlowCityRankBean extends MJBaseRespRc {

    public String cityName;
    public AreaInfo userAreaInfo;
    /** The cities with the most sunglow pictures, first the most. */
    public List<CityRank> city_rank_list = new ArrayList<>();

    public static class CityRank implements Parcelable {
        public long city_id;
        /**
         * Starts as an empty string instead of null for items built with the no-argument
         * constructor.
         */
        public String city_name = "";

        public CityRank() {
        }

        /**
         * Reads city_id and then city_name, the order writeToParcel uses; a name written as null
         * comes back as null.
         */
        protected CityRank(Parcel in) {
            city_id = in.readLong();
            city_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(city_id);
            dest.writeString(city_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CityRank> CREATOR = new Creator<CityRank>() {
            @Override
            public CityRank createFromParcel(Parcel in) {
                return new CityRank(in);
            }

            @Override
            public CityRank[] newArray(int size) {
                return new CityRank[size];
            }
        };
    }
}
