/*
 * Pages the subscribed channels from its own ordered copy of the list. It keeps one fragment per
 * category id, so a fragment survives when its channel is moved. getItem picks the fragment class
 * by channel type and gives it the category id, the area's city id and the title mode as from
 * type. Move, add and delete change the list and notify the pager; delete also drops the cached
 * fragment. A cached fragment keeps the arguments it was built with.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.res.Configuration;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjweather.feed.ChannelBaseFragment;
import com.dradenix.mjweather.feed.ChannelRommendFragment;
import com.dradenix.mjweather.feed.ChannelVideoFragment;
import com.dradenix.mjweather.feed.ChannelZakerFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * The feeds channels as pages: one channel fragment per subscribed channel (a video channel shows
 * ChannelVideoFragment, the recommended one ChannelRommendFragment, any other ChannelZakerFragment), titled by the channel's name.
 */
public class ZakerActivityViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed to every channel fragment as its from type.
     */
    private final int titleMode;
    private final List<FeedManagerSubscribeItem> channels = new ArrayList<>();
    /**
     * Keyed by categoryId, not by position, so reordering channels does not rebuild their
     * fragments.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private AreaInfo areaInfo;

    public ZakerActivityViewPagerAdapter(FragmentManager fm, int titleMode) {
        super(fm);
        this.titleMode = titleMode;
    }

    /**
     * Copies the channels into the adapter's own list; a null list leaves it empty. The pager is
     * not notified here, and cached fragments are kept as they are.
     */
    public void setSubscribeList(List<FeedManagerSubscribeItem> subscribeList, AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
        channels.clear();
        if (subscribeList != null) {
            channels.addAll(subscribeList);
        }
    }

    @Override
    public Fragment getItem(int position, Fragment.SavedState savedState) {
        FeedManagerSubscribeItem channel = channels.get(position);
        Fragment fragment = fragments.get(channel.categoryId);
        if (fragment == null) {
            // Type 1 gives the video channel, type 2 the recommended channel, and any other type
            // the article channel.
            fragment = channel.type == 1 ? new ChannelVideoFragment()
                    : channel.type == 2 ? new ChannelRommendFragment() : new ChannelZakerFragment();
            fragment.setArguments(ChannelBaseFragment.arguments(channel.categoryId,
                    areaInfo == null ? 0 : areaInfo.cityId, titleMode));
            fragments.put(channel.categoryId, fragment);
        }
        return fragment;
    }

    public Fragment getFragmentByPosition(int position) {
        // Returns null when the position is out of range, and also when that channel's fragment
        // has not been built yet.
        if (position < 0 || position >= channels.size()) {
            return null;
        }
        return fragments.get(channels.get(position).categoryId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /** The position of the channel, -1 when it is not subscribed. */
    public int getSubscribePositionByCategoryId(int categoryId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).categoryId == categoryId) {
                return i;
            }
        }
        return -1;
    }

    public void onChannelMove(int position, int toPosition) {
        if (position >= 0 && position < channels.size() && toPosition >= 0 && toPosition < channels.size()) {
            // Removes first, then inserts at toPosition. For example, [A,B,C] moved from 0 to 2
            // becomes [B,C] and then [B,C,A].
            channels.add(toPosition, channels.remove(position));
            notifyItemMoved(position, toPosition);
        }
    }

    public void onChannelAdd(int position, FeedManagerSubscribeItem item) {
        // Clamps the position into 0..size. With 4 channels, -3 becomes 0 and 10 becomes 4, which
        // appends.
        int at = Math.max(0, Math.min(position, channels.size()));
        channels.add(at, item);
        notifyItemInserted(at);
    }

    public void onChannelDelete(int position) {
        if (position >= 0 && position < channels.size()) {
            // Dropping the cached fragment means that re-adding the channel later builds a fresh
            // one.
            fragments.remove(channels.remove(position).categoryId);
            notifyItemRemoved(position);
        }
    }

    /** The channels play no ad videos of their own. */
    public void gdtVideoControl(GDTVideoControlType gdtVideoControlType) {
    }

    /** Stops the video a channel plays. */
    public void stopVideoPlay(boolean needReset) {
        // Releases every video player, whatever needReset is.
        JCVideoPlayer.releaseAllVideos();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change rebinds all pages.
        notifyDataSetChanged();
    }
}
