package com.dradenix.mjweather.assshop.event;

import com.dradenix.mjad.avatar.data.AvatarInfo;

/** An avatar's state changed (downloading, downloaded, in use...); null avatar: the avatars at large. */
public class AvatarStateChangedEvent {
    public final AvatarInfo avatarInfo;
    public final int state;

    public AvatarStateChangedEvent(AvatarInfo avatarInfo, int state) {
        this.avatarInfo = avatarInfo;
        this.state = state;
    }
}
