package com.dradenix.mjad.avatar;

import android.content.Context;
import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.AdClickDataControl;

/** Reports the show of an avatar ad's prop, and its click, which opens the ad. */
public class AvatarPropsAdControl extends AdClickDataControl<AvatarProperty> {
    public AvatarPropsAdControl(Context context) {
        super(context);
    }

    public void setClick(ImageView view) {
        super.setClick(view);
    }
}
