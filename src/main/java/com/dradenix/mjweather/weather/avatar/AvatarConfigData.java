package com.dradenix.mjweather.weather.avatar;

import android.graphics.Point;

/**
 * One row of an avatar's split config: the picture's name, where it goes in the avatar, which
 * source sheet holds it and its cell there.
 */
public class AvatarConfigData {
    public String picName;
    public final Point avatarPoint = new Point();
    public int srcImgSuffixIndex;
    public final Point srcBmpPoint = new Point();
    public int cellWidth;
    public int cellHeight;
}
