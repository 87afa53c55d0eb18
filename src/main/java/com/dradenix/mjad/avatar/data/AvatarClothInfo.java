package com.dradenix.mjad.avatar.data;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Avatar;

/**
 * An ad suit worn in place of the avatar (its layers, as an Avatar): its ad id, the city it is worn in, and the url and
 * parameters its show is reported with.
 */
public class AvatarClothInfo extends Avatar {
    public long mId;
    public AreaInfo mAreaInfo;
    public String showUrl;
    public String showParams;
}
