/*
 * Runs ZakerRootActivity under Robolectric with native graphics against a local StubServer, after
 * clearing the area cache and making a city the current area. Channel and feed data only show up
 * once the server has answered. So waitFor and the explicit loop sleep, drain the main looper and
 * scan the window again until the expected title appears or 60 seconds pass. texts gathers visible
 * TextView strings depth-first, and findText returns the parent of the first TextView with a given
 * text, which is used as the list row. The first test covers the channel tabs and their widths,
 * the cached channel list, opening a detail page and the video tab. The second covers row
 * pictures, tags, comment counts and where the tabs sit.
 */
package com.dradenix.mjweather.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.recyclerviewpager.ViewPageIndicator;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Zaker root (feed/zakerRoot): the subscribed channels, the first channel's feeds, and the video tab. */
@RunWith(RobolectricTestRunner.class)
public class ZakerRootActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the cached area state before a new current city is added, so each test starts
        // from the same area.
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "Beijing";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the text of every visible TextView in depth-first order. A view that is INVISIBLE
     * or GONE is skipped together with all of its children.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the parent of the first TextView whose text equals the given string, searching
     * depth-first, or null if there is none. Unlike texts it does not check visibility, so hidden
     * views are searched too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every 50 ms for up to 60 seconds, this drains the main looper so that posted results are
     * applied, then gathers the visible texts again. It returns the last scan, and the caller
     * asserts on it, so a timeout shows up as a failed contains with the texts in its message.
     */
    private static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 60_000; !shown.contains(text) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        return shown;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelsAndFeedsComeFromTheStandInAndTheVideoTabShowsVideos() throws Exception {
        // The feed title only appears after the server has answered, so the test waits for it
        // instead of asserting right away.
        ZakerRootActivity activity = Robolectric.buildActivity(ZakerRootActivity.class).setup().get();
        List<String> shown = waitFor(activity, "Cold air arrives this weekend");
        assertTrue(shown.toString(), shown.contains("Cold air arrives this weekend"));
        assertTrue(shown.toString(), shown.contains("Recommended"));
        assertTrue(shown.toString(), shown.contains("Video"));
        // Drawn with the phone's own text metrics, every tab has room for its whole name, the
        // selected one (drawn larger) too, whichever is selected.
        ViewPageIndicator indicator = activity.findViewById(R.id.indicator);
        // The tab TextViews sit two levels below the indicator, and three of them are expected.
        ViewGroup tabRow = (ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        assertEquals(3, tabRow.getChildCount());
        // Each tab is selected in turn, and every tab's width minus its padding is compared with
        // the width its Paint measures for the text. This checks the larger selected style in
        // every position.
        for (int selected = 0; selected < tabRow.getChildCount(); selected++) {
            indicator.setCurrentItem(selected);
            for (int i = 0; i < tabRow.getChildCount(); i++) {
                TextView tab = (TextView) tabRow.getChildAt(i);
                assertTrue(tab.getText() + " in " + tab.getWidth(), tab.getWidth() - tab.getPaddingLeft() - tab.getPaddingRight()
                        >= tab.getPaint().measureText(tab.getText().toString()));
            }
        }
        // Selection goes back to the first channel before its feed row is clicked.
        indicator.setCurrentItem(0);
        // The channel list is cached for the next start.
        assertTrue(FeedPrefer.getInstance().getSubscribeRequestCache().contains("Recommended"));
        // A partner's article opens its detail page with the feed's address.
        findText(activity.getWindow().getDecorView(), "Cold air arrives this weekend").performClick();
        // Clicking the row starts ZakerDetailsActivity, with the feed's URL in the
        // feeddetail_feed_url extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZakerDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://news.weather-app.example/article/a1.html", opened.getStringExtra("feeddetail_feed_url"));
        // video_flag 1 shows the tab bar; its video tab lists the video channel.
        View tabs = activity.findViewById(R.id.bottom_tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Clicking the video tab switches to the video channel, and the test then waits for that
        // channel's title.
        activity.findViewById(R.id.tab_text_video).performClick();
        shown = waitFor(activity, "Rain over the river");
        assertTrue(shown.toString(), shown.contains("Rain over the river"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowTheirPictureTagAndCommentsAndTheTabsStartAfterTheBackIcon() throws Exception {
        // Every 20 ms for up to 60 seconds, the looper clock moves on by 50 ms. The loop stops
        // once the row for the first title exists and its first picture slot holds a
        // BitmapDrawable.
        ZakerRootActivity activity = Robolectric.buildActivity(ZakerRootActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 60_000;
        View row = null;
        while (System.currentTimeMillis() < end && (row == null
                || !(((ImageView) row.findViewById(R.id.zaker_list_pic1)).getDrawable() instanceof BitmapDrawable))) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            row = findText(screen, "Cold air arrives this weekend");
        }
        // The record's picture is loaded into its slot; a feed without one shows no slot.
        ImageView picture = row.findViewById(R.id.zaker_list_pic1);
        // The picture needs a laid-out height above zero as well as a bitmap, so a slot that has
        // its drawable but has collapsed still fails.
        assertTrue(String.valueOf(picture.getDrawable()), picture.getHeight() > 0 && picture.getDrawable() instanceof BitmapDrawable);
        assertEquals("12 comments", ((TextView) row.findViewById(R.id.tv_comment_num)).getText().toString());
        // The second record's row hides both the picture slot and the comment count but still
        // shows its tag text.
        View tagged = findText(screen, "Layers for a cold morning");
        assertEquals(View.GONE, tagged.findViewById(R.id.zaker_list_pic1).getVisibility());
        assertEquals(View.GONE, tagged.findViewById(R.id.tv_comment_num).getVisibility());
        List<String> tags = new ArrayList<>();
        texts(tagged, tags);
        assertTrue(tags.toString(), tags.contains("本地"));
        // The channel tabs start after the title bar's back icon.
        int[] back = new int[2];
        int[] tabs = new int[2];
        View backIcon = activity.findViewById(R.id.mj_title_bar_back);
        backIcon.getLocationOnScreen(back);
        ViewGroup indicator = activity.findViewById(R.id.indicator);
        ((ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0)).getChildAt(0).getLocationOnScreen(tabs);
        assertTrue(back[0] + backIcon.getWidth() + " > " + tabs[0], back[0] + backIcon.getWidth() <= tabs[0]);
    }
}
