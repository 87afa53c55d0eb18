/*
 * Hosts a ChannelVideoFragment for the video category inside a FrameLayout. The layout's id is
 * generated once to be unique in the window's view tree. updateCityInfo rebuilds the child with
 * the new city id when the city changes, and the other tab calls either reach the child only while
 * it is added or do nothing. areaInfo, titleMode and the child survive view recreation, so a new
 * view shows the latest city.
 */
package com.dradenix.mjweather.feed.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjweather.feed.ChannelBaseFragment;
import com.dradenix.mjweather.feed.ChannelVideoFragment;
import com.dradenix.mjweather.feed.utils.IdGenerator;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/** The video tab of the feeds: the video channel of the current city. */
public class BottomTabVideoFragment extends MJFragment {

    /** The category of the feeds' video channel. */
    public static final int VIDEO_CATEGORY_ID = 2;

    private ChannelVideoFragment channelFragment;
    private AreaInfo areaInfo;
    private int titleMode;
    private int containerId = View.NO_ID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Generated once and then reused, so a recreated view gets the same container id the child
        // fragment manager already uses. Searching the root view keeps it from clashing with other
        // containers in the window.
        if (containerId == View.NO_ID) {
            containerId = IdGenerator.getInstance().generalId(container == null ? null : container.getRootView());
        }
        root.setId(containerId);
        // Without a city the child gets city id 0. An existing child is reused and simply replaced
        // into the new container.
        if (channelFragment == null) {
            channelFragment = new ChannelVideoFragment();
            channelFragment.setArguments(ChannelBaseFragment.arguments(VIDEO_CATEGORY_ID,
                    areaInfo == null ? 0 : areaInfo.cityId, titleMode));
        }
        // commitAllowingStateLoss lets this commit run even after the state has been saved, where
        // commit() would throw.
        getChildFragmentManager().beginTransaction().replace(root.getId(), channelFragment).commitAllowingStateLoss();
        return root;
    }

    public void updateCityInfo(AreaInfo areaInfo, int titleMode) {
        // Only a non-null area with a different city id rebuilds the child. The same city with a
        // new titleMode only stores the mode, which is used the next time a child is created.
        boolean changed = areaInfo != null && (this.areaInfo == null || this.areaInfo.cityId != areaInfo.cityId);
        this.areaInfo = areaInfo;
        this.titleMode = titleMode;
        if (changed) {
            // Cleared even when there is no view, so the next onCreateView builds a child with the
            // new city instead of the old one.
            channelFragment = null;
            View root = getView();
            if (root != null) {
                channelFragment = new ChannelVideoFragment();
                channelFragment.setArguments(ChannelBaseFragment.arguments(VIDEO_CATEGORY_ID, areaInfo.cityId, titleMode));
                getChildFragmentManager().beginTransaction().replace(root.getId(), channelFragment).commitAllowingStateLoss();
            }
        }
    }

    public int refreshCurrentChannel() {
        // Skips the child before it is attached or after it has been removed.
        if (channelFragment != null && channelFragment.isAdded()) {
            channelFragment.refreshDataByTabClick();
        }
        // Returns the video category even when no refresh ran.
        return VIDEO_CATEGORY_ID;
    }

    public void scrollToChannelTop() {
        if (channelFragment != null && channelFragment.isAdded()) {
            channelFragment.scrollToChannelTop();
        }
    }

    /** The video tab has no top banner. */
    public void updateMainFeedTopBanner(boolean feedStateChanged) {
    }

    public void changeAdVisibilityWhenFeedisTop(boolean isAtTop) {
    }

    public void gdtVideoControl(GDTVideoControlType gdtVideoControlType) {
    }

    public void stopVideoPlay(boolean needReset) {
        // Releases every JCVideoPlayer in the process, not only this tab's.
        JCVideoPlayer.releaseAllVideos();
    }
}
