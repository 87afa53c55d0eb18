/*
 * Tests VideoWatchAdapter and FragmentStatePagerAdapter without a server. The first test shows
 * which fragment class each video_property value gets, that a trailing page follows the items
 * while more data is expected, and that positions past the end give null. The second test shows
 * that a position's fragment is reused until the item at that position changes. The third uses an
 * anonymous FragmentStatePagerAdapter over a plain list in a horizontal RecyclerView, laid out by
 * hand, to check that a page dropped from the data also has its fragment removed.
 */
package com.dradenix.tab.video.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.ui.ImageTextCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchADFragment;
import com.dradenix.tab.video.ui.VideoWatchCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The watch pager's pages: the kind of page each video gets, the trailing page of the next batch, and the page cache. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchAdapterTest {

    /**
     * Only video_id and video_property are set; in these tests property 0 gives a
     * VideoWatchFragment, 1 a VideoWatchADFragment, -1 a VideoWatchCustomAdFragment and -2 an
     * ImageTextCustomAdFragment.
     */
    private static VideoListResult.VideoItem item(long id, int property) {
        VideoListResult.VideoItem item = new VideoListResult.VideoItem();
        item.video_id = id;
        item.video_property = property;
        return item;
    }

    @Test
    public void eachKindOfItemGetsItsPageAndMoreAddsTheTrailingPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the second argument true, the watch page's arguments carry extra_data_from_compet
        // set to true, as checked below.
        VideoWatchAdapter adapter = new VideoWatchAdapter(activity.getSupportFragmentManager(), true);
        ArrayList<VideoListResult.VideoItem> items = new ArrayList<>();
        items.add(item(1, 0));
        items.add(item(2, 1));
        items.add(item(3, -1));
        items.add(item(4, -2));
        adapter.setData(items);

        // Four items plus the trailing page give 5.
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.getItem(0, null) instanceof VideoWatchFragment);
        assertTrue(adapter.getItem(0, null).getArguments().getBoolean("extra_data_from_compet"));
        assertTrue(adapter.getItem(1, null) instanceof VideoWatchADFragment);
        assertTrue(adapter.getItem(2, null) instanceof VideoWatchCustomAdFragment);
        assertTrue(adapter.getItem(3, null) instanceof ImageTextCustomAdFragment);
        // The trailing page at position 4 holds a VideoItemExtendInfo in its arguments and is
        // built anew on each call; position 5 is past the end and gives null.
        Fragment trailing = adapter.getItem(4, null);
        assertTrue(trailing.getArguments().getParcelable("extra_data_item") instanceof VideoItemExtendInfo);
        assertNotSame(trailing, adapter.getItem(4, null));
        assertNull(adapter.getItem(5, null));

        // Once there is no more data the trailing page is dropped, so the count falls to 4 and
        // position 4 gives null.
        adapter.setHasMore(false);
        assertEquals(4, adapter.getItemCount());
        assertNull(adapter.getItem(4, null));
    }

    @Test
    public void aCachedPageIsKeptUntilItsPositionHoldsAnotherVideo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoWatchAdapter adapter = new VideoWatchAdapter(activity.getSupportFragmentManager());
        ArrayList<VideoListResult.VideoItem> items = new ArrayList<>();
        items.add(item(1, 0));
        adapter.setData(items);
        Fragment first = adapter.getItem(0, null);
        // A second call for the same position and unchanged item returns the same fragment.
        assertSame(first, adapter.getItem(0, null));

        // The adapter holds the same list object, so putting video 7 in slot 0 changes what
        // position 0 holds; the next call builds a new fragment whose arguments carry video 7.
        items.set(0, item(7, 0));
        Fragment replaced = adapter.getItem(0, null);
        assertNotSame(first, replaced);
        assertEquals(7, ((VideoListResult.VideoItem) replaced.getArguments().getParcelable("extra_data_item")).video_id);
    }

    @Test
    public void aPageGoneWithItsDataTakesItsFragmentAlong() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        // Backed by a plain list so the test controls the data directly; getItem ignores the saved
        // state.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position, Fragment.SavedState savedState) {
                return pages.get(position);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        };
        RecyclerView pager = new RecyclerView(activity);
        pager.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind position 0,
        // which adds that page's fragment.
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        Fragment shown = pages.get(0);
        assertTrue(shown.isAdded());

        // Emptying the list, notifying and laying out again removes the page view; the fragment
        // must then be removed as well.
        pages.clear();
        adapter.notifyDataSetChanged();
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(0, pager.getChildCount());
        assertFalse(shown.isAdded());
    }
}
