/*
 * A Serializable data holder for one picture in a waterfall feed. It carries full and thumbnail
 * sizes, author details, praise count and state, distance and type codes. It has no methods, so
 * callers read and set the fields directly.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class WaterFallPicture implements Serializable{

    public long id;
    public long sns_id;
    public String path;
    public String full_path;
    public String nick;
    public String location;
    public String face;
    public int width;
    public int height;
    public int thumb_width;
    public int thumb_height;
    public boolean is_vip;
    public long create_time;
    public long praise_num;
    /** 0 无 1 摄影大赛中选 2 摄影精粹 3官方活动 */
    public int time_type;
    public int distance;
    /** 0普通 1月老宫 2天下 */
    public int offical_type;
    public boolean is_praise;
    public boolean isLockGlass;
    public int itemPosition;

}
