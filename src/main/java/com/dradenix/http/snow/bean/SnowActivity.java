package com.dradenix.http.snow.bean;

import com.dradenix.http.snsforum.entity.WaterFallPicture;

import java.util.List;

/** A snow photo activity: its name, id and its hottest pictures. */
public class SnowActivity {
    public final String name;
    public final long activityId;
    public final List<WaterFallPicture> picture_list;

    public SnowActivity(String name, long activityId, List<WaterFallPicture> picture_list) {
        this.name = name;
        this.activityId = activityId;
        this.picture_list = picture_list;
    }
}
