/*
 * Supplies the pages of a video pager, one fragment per video item, choosing the fragment class
 * from the item's video_property. While hasMore is true, one more page after the last item holds a
 * VideoItemExtendInfo placeholder. Fragments for item pages are cached by position through weak
 * references. A cached fragment is reused only while its argument item has the same video_id as
 * the item now at that position.
 */
package com.dradenix.tab.video.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.ui.ImageTextCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchADFragment;
import com.dradenix.tab.video.ui.VideoWatchCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoWatchAdapter extends FragmentStatePagerAdapter {

    private ArrayList<VideoListResult.VideoItem> items;

    /**
     * Starts true, so an extra trailing page is counted until setHasMore(false) is called.
     */
    private boolean hasMore = true;

    //按位置缓存Fragment实例，用弱引用避免内存泄露
    private Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

    /**
     * Passed into the arguments of ordinary video fragments and of property 1 fragments, but not
     * into the custom ad fragments.
     */
    private boolean fromCompet;

    public VideoWatchAdapter(FragmentManager fm) {
        super(fm);
    }

    public VideoWatchAdapter(FragmentManager fm, boolean fromCompet) {
        super(fm);

        this.fromCompet = fromCompet;
    }

    private Fragment createFragment(VideoListResult.VideoItem item, int index) {
        // Bundle(3) only sets the starting capacity; at most three arguments are put in.
        Bundle bundle = new Bundle(3);

        Fragment fragment;
        // A video_property of 1, -1 or -2 selects an ad fragment class, and any other value
        // selects VideoWatchFragment. Only properties -1 and -2 get the item alone, without index
        // or fromCompet.
        if (item.video_property == 1) {
            fragment = new VideoWatchADFragment();

            bundle.putParcelable("extra_data_item", item);
            bundle.putInt("extra_data_index", index);
            bundle.putBoolean("extra_data_from_compet", fromCompet);
        } else if (item.video_property == -1) {
            fragment = new VideoWatchCustomAdFragment();
            bundle.putParcelable("extra_data_item", item);
        } else if (item.video_property == -2) {
            fragment = new ImageTextCustomAdFragment();
            bundle.putParcelable("extra_data_item", item);
        } else {
            fragment = new VideoWatchFragment();
            bundle.putParcelable("extra_data_item", item);
            bundle.putInt("extra_data_index", index);
            bundle.putBoolean("extra_data_from_compet", fromCompet);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment getItem(int pos, Fragment.SavedState state) {
        // A null or empty list gives no page at all, even while hasMore is true.
        if (items == null || items.isEmpty() || pos < 0) {
            return null;
        }

        // 新增项判断
        VideoListResult.VideoItem item = null;
        if (hasMore) {
            if (pos < items.size()) {
                item = items.get(pos);
            } else if (pos == items.size()) {
                item = new VideoItemExtendInfo();
            } else {
                return null;
            }
        } else {
            if (pos < items.size()) {
                item = items.get(pos);
            } else {
                return null;
            }
        }

        if (item == null) {
            return null;
        }

        // The weak reference may already be cleared by garbage collection, in which case a new
        // fragment is created as if the page had never loaded.
        WeakReference<Fragment> weakReference = fragmentCache.get(pos);
        Fragment fragment = null;
        if (weakReference != null) {
            fragment = weakReference.get();
        }

        // fragment 创建逻辑
        if (fragment == null) {
            // 如果fragment为null，说明还没加载过，直接加载
            fragment = createFragment(item, pos);

            // 如果是新增项，不加入缓存
            if (hasMore && pos == items.size()) {
                // The trailing page is never cached, so a new fragment is built for it on every
                // call.
                return fragment;
            }

            fragmentCache.put(pos, new WeakReference<>(fragment));

            // 清除缓存中的fragment，pos-2的项目或pos + 2的项目
            if (fragmentCache.size() >= 3) {
                if (fragmentCache.get(pos - 2) != null) {
                    fragmentCache.remove(pos - 2);
                } else if (fragmentCache.get(pos + 2) != null) {
                    fragmentCache.remove(pos + 2);
                }
            }
        } else {
            Bundle bundle = fragment.getArguments();
            // A cached fragment with no arguments or no stored item is returned without checking
            // which video it shows.
            if (bundle == null) {
                return fragment;
            }

            VideoListResult.VideoItem videoItem = bundle.getParcelable("extra_data_item");
            if (videoItem == null) {
                return fragment;
            }

            // 不是同一个视频
            if (videoItem.video_id != item.video_id) {
                Fragment newFragment = createFragment(item, pos);

                fragmentCache.put(pos, new WeakReference<>(newFragment));
                fragment = newFragment;
            }
        }

        return fragment;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            int size = items.size();
            // Adds the trailing page while hasMore is true: 10 items give 11 pages.
            return hasMore ? size + 1 : size;
        }
    }

    public void setData(ArrayList<VideoListResult.VideoItem> videoItems) {
        // Stores the caller's list itself, so later changes to it are seen by getItem and
        // getItemCount.
        this.items = videoItems;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void updataFragmentManager(FragmentManager fragmentManager) {
        super.updataFragmentManager(fragmentManager);
    }
}
