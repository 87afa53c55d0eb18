package com.dradenix.mjweather.assshop.data.enumdata;

/** Where an avatar comes from; id is what AvatarInfo.type and the AVATAR_TYPE setting hold. */
public enum AVATAR_DATA_TYPE {
    AVATAR_TYPE_OFFIC(0);

    public final int id;

    AVATAR_DATA_TYPE(int id) {
        this.id = id;
    }
}
