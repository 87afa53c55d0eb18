/*
 * Robolectric tests for TabLiveViewFragment, each run against a fresh StubServer whose URL is
 * published through the ServerAddress system property after the area cache is reset. Two tests
 * attach the fragment to a bare FragmentActivity and poll the main looper for up to a minute,
 * until the discover page's RecyclerView or a TextView with a given text appears. They then check
 * the row view types or how the text wrapped. The others exercise single pieces directly: the
 * banner ad presenter's insertion by index, and an ImageTextVerView rebound from an ad entry to a
 * plain one. discoverList and findText search the child fragments and the view tree for the
 * polling loops.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.LiveHomePageAdPresenter;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.home.adapter.LiveViewDiscoverAdapter;
import com.dradenix.newliveview.home.ui.LiveViewDiscoverFragment;
import com.dradenix.newliveview.home.view.ImageTextVerView;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tablayout.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * Live view tab: its top tabs show their whole names; its first page, discover, lists the rows of
 * the server's discovery record.
 */
@RunWith(RobolectricTestRunner.class)
public class TabLiveViewFragmentTest {
    /**
     * Recreated before each test by startServer and stopped after it by stopServer, so no server
     * state carries over between tests.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Resets the area cache before anything else, so each test begins without areas left
        // behind by an earlier test in the same process.
        AreaCacheReset.reset();
        server = StubServer.start(0);
        // The URL is set before any test body runs, so code that builds requests during the test
        // can already find the stub server.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, because @After methods always run, so a failing test does
        // not leave its server running.
        server.stop();
    }

    /**
     * Returns the adapter of the discover page's RecyclerView, or null while no
     * LiveViewDiscoverFragment child has a view yet. Callers poll this, so null is an expected
     * answer rather than an error. Only the first matching child fragment is used.
     */
    private static RecyclerView.Adapter<?> discoverList(TabLiveViewFragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            // The view check matters: a child fragment can already be in the manager before its
            // view exists, and findViewById on a null view would throw.
            if (page instanceof LiveViewDiscoverFragment && page.getView() != null) {
                return ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
            }
        }
        return null;
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly. A node
     * is checked before its children, and the result is null when nothing matches. contentEquals
     * compares characters, so styled or spanned text still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view, so a
        // non-group is never cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void liveTabShowsTheDiscoverRowsOfTheRecord() throws Exception {
        // setup() takes the activity through create, start and resume, so commitNow below attaches
        // the fragment to a live content container.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabLiveViewFragment tab = new TabLiveViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Polls for at most 60 s. Each pass runs the main looper's queued tasks, then sleeps 20 ms
        // so background work can post its results. The loop stops as soon as the adapter exists
        // with at least one row. A timeout is not reported here; the assertTrue below reports it.
        for (long end = System.currentTimeMillis() + 60_000; (discoverList(tab) == null || discoverList(tab).getItemCount() == 0) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        RecyclerView.Adapter<?> list = discoverList(tab);
        assertTrue(list != null && list.getItemCount() > 0);
        // banners, modules, the sign-in belt of a guest, hot cities, the world-now title, its three
        // pictures and the footer
        int[] rows = {LiveViewDiscoverAdapter.TYPE_DAY_PERFECT, LiveViewDiscoverAdapter.TYPE_QUICK_NAVIGATION,
                LiveViewDiscoverAdapter.TYPE_BELT_FOR_LOGIN, LiveViewDiscoverAdapter.TYPE_HOT_CITY,
                LiveViewDiscoverAdapter.TYPE_WORD_TITLE, LiveViewDiscoverAdapter.TYPE_WORD_PICTURE,
                LiveViewDiscoverAdapter.TYPE_WORD_PICTURE, LiveViewDiscoverAdapter.TYPE_WORD_PICTURE,
                LiveViewDiscoverAdapter.TYPE_WORD_MOMENT_FOOTER};
        // The count is checked first, so a missing or extra row fails on the count instead of as a
        // type mismatch at a shifted position.
        assertEquals(rows.length, list.getItemCount());
        // Compares position by position, so rows of the right types in a different order also
        // fail.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], list.getItemViewType(i));
        }
    }

    /** With two banners, an ad banner at index 2 is the second banner. */
    @Test
    public void aBannerAdTakesItsIndexedPlace() {
        // The test expects ad index 2 to end up at list position 1, between the two plain banners,
        // so the index counts from 1.
        HomePageInfoV8 info = new HomePageInfoV8();
        // Copied into an ArrayList because a list from Arrays.asList alone is fixed-size and
        // rejects adds.
        info.banner_list = new ArrayList<>(Arrays.asList(new HomePageInfoV8.Banner(), new HomePageInfoV8.Banner()));
        CommonAdControl control = new CommonAdControl(RuntimeEnvironment.getApplication());
        AdCommon ad = new AdCommon();
        ad.index = 2;
        control.setAdInfo(ad);
        // Only insertTopBannerAd is used, so the presenter is built with null as its first
        // argument and given a one-element list of ad controls.
        List<HomePageInfoV8.Banner> banners = new LiveHomePageAdPresenter(null, RuntimeEnvironment.getApplication())
                .insertTopBannerAd(new ArrayList<>(Arrays.asList(control)), info);
        assertTrue(banners.get(1).isAd);
    }

    /**
     * The qualifiers fix a 360dp-wide xxhdpi screen, and NATIVE graphics measures text for real,
     * so getLineCount reflects actual wrapping at phone width.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTopTabsShowTheirWholeNamesOnOneLine() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabLiveViewFragment tab = new TabLiveViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tabs are checked after a single idle, without polling, so they must be laid out
        // without waiting on the server.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = tab.requireView().findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // the selected tab shows its name in a custom view, the others in their text view
            TabLayout.Tab one = tabs.getTabAt(i);
            // Falls back to the tab's own TextView whenever no custom view is set.
            TextView name = one.getCustomView() != null ? (TextView) one.getCustomView() : one.getTextView();
            assertEquals(name.getText() + " on one line", 1, name.getLineCount());
        }
    }

    /** On a 360dp phone a quick-navigation entry of the record, "Clouds", shows its whole name on its line. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQuickNavigationShowsWholeNames() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabLiveViewFragment tab = new TabLiveViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView clouds = null;
        // Polls for up to 60 s until a TextView reading exactly "Clouds" is in the tree and has a
        // layout. The assignment inside the condition leaves the last view found in clouds for the
        // checks below.
        for (long end = System.currentTimeMillis() + 60_000; ((clouds = findText(tab.requireView(), "Clouds")) == null || clouds.getLayout() == null) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(clouds != null && clouds.getLayout() != null);
        // Takes the text up to the end of the first laid-out line. If "Clouds" wrapped, the first
        // line would end earlier and this substring would be shorter than the whole name.
        assertEquals("Clouds", clouds.getText().subSequence(0, clouds.getLayout().getLineEnd(0)).toString());
    }

    /** A quick-navigation item that showed an ad and then shows a plain entry no longer opens the ad. */
    @Test
    public void anItemReusedForAPlainEntryNoLongerOpensTheAd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The control carries an ad with a click URL, so a click still routed to the ad would
        // start an activity and fail the final check.
        CommonAdControl control = new CommonAdControl(activity);
        AdCommon ad = new AdCommon();
        ad.title = "Sale";
        ad.clickUrl = "https://ad.example/sale";
        control.setAdInfo(ad);
        // Built from JSON with Gson, so only the title is filled in.
        HomePageInfoV8.Module adEntry = new Gson().fromJson("{\"title\":\"Rank\"}", HomePageInfoV8.Module.class);
        adEntry.isAd = true;
        HomePageInfoV8.Module clouds = new Gson().fromJson("{\"title\":\"Clouds\"}", HomePageInfoV8.Module.class);
        ImageTextVerView item = new ImageTextVerView(activity);
        // Binding the ad entry and then the plain one on the same view matches a recycled item
        // view being reused for another row.
        item.refresh(adEntry, control);
        item.refresh(clouds, control);
        item.performClick();
        // Idling lets any navigation posted by the click run before the test checks that no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
