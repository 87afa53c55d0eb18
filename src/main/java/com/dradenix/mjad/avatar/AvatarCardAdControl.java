package com.dradenix.mjad.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.AdClickDataControl;

/** Reports the show of a card the avatar holds up, and its click, which opens the ad. */
public class AvatarCardAdControl extends AdClickDataControl<AvatarCard> {
    public AvatarCardAdControl(Context context) {
        super(context);
    }
}
