package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;

/** The clothes an ad puts on the avatar: a picture, or a moving one (isDynamicMona). */
public class AvatarClothes extends MojiRecordData {
    public AdImageInfo imageInfo;
    public boolean isDynamicMona;
    public AvatarDynamicMona avatarDynamicMona;
}
