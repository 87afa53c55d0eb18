package com.dradenix.mjweather.assshop.fragment;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The shop's tab of the star avatars, those that are not the app's own. */
public class AvatarStarFragment extends AvatarListFragment {

    @Override
    protected boolean accept(AvatarInfo info) {
        return info.type != AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChangedEvent(AvatarStateChangedEvent event) {
        refresh();
    }
}
