package com.dradenix.mjad.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.base.AbsAdDataControl;

/** Reports the show and click of the clothes an ad puts on the avatar. */
public class AvatarClothesAdControl extends AbsAdDataControl<AvatarClothes> {
    public AvatarClothesAdControl(Context context) {
        super(context);
    }
}
