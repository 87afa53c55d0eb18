package com.dradenix.http.snsforum.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Answer of WeatherLiveViewCardRequest: the pictures of the weather page's live-view card, also the
 * row of the weather_lives cache (one per city). source_type 1 is the city's own pictures, else hot ones.
 */
@Entity(tableName = "weather_lives")
public class WeatherLiveView extends MJBaseRespRc {

    @ColumnInfo(name = "picture_list")
    public List<WeatherLiveViewPicture> picture_list;

    @ColumnInfo(name = "source_type")
    public int source_type;

    @PrimaryKey
    @ColumnInfo(name = "city_id")
    public int cityID;

    /** The card's content, so equal data gives an equal text. */
    @NonNull
    @Override
    public String toString() {
        return "WeatherLiveView{picture_list=" + picture_list + ", source_type=" + source_type + ", cityID=" + cityID + "}";
    }

    public static class WeatherLiveViewPicture {
        public long id;
        public String path;
        public int width;
        public int height;
        public long take_time;
        public String praise_num;
        public boolean is_praise;

        @NonNull
        @Override
        public String toString() {
            return "{id=" + id + ", path=" + path + ", width=" + width + ", height=" + height + ", take_time=" + take_time
                    + ", praise_num=" + praise_num + ", is_praise=" + is_praise + "}";
        }
    }
}
