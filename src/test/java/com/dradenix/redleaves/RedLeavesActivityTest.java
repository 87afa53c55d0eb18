/*
 * Drives the red leaves home and detail screens in Robolectric against a local StubServer, whose
 * address goes into the ServerAddress property before each test. The first test makes a city
 * current through MJAreaManager and builds RedLeavesActivity. It waits for the nested scene
 * fragments to fill, then checks the title, the list sizes, the forecast picture and the first
 * row. It then posts a SubscribeEvent on the default EventBus and checks that the row's label
 * changes. The second test runs RedLeavesDetailActivity under a German default locale and checks
 * the geo: navigation address. The area cache is reset on both sides of each test, so a current
 * city does not carry over.
 */
package com.dradenix.redleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.redleaves.fragment.RedLeavesSceneFragment;
import com.dradenix.requestcore.ServerAddress;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The red leaves home of the current city, from the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class RedLeavesActivityTest {

    private StubServer server;
    private AreaInfo added;

    @Before
    public void startServer() throws Exception {
        // Clears any city left current by an earlier test in the same JVM, so only the city this
        // test adds counts.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the system pick a free port; url() then reports the address that was
        // actually bound.
        server = StubServer.start(0);
        // The request core reads its base address from this property, so it must be set before any
        // activity sends a request.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AreaCacheReset.reset();
    }

    /**
     * Polls for up to 60 seconds. Each round moves the paused main looper's clock on by 50 ms, so
     * delayed and posted tasks run, then sleeps 20 ms so background network threads can deliver.
     * The final assert fails the test if the time runs out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheSpotsNearTheCityAndTheHotSpots() throws Exception {
        added = new AreaInfo();
        added.cityId = 33;
        added.cityName = "Beijing";
        added.timestamp = String.valueOf(System.currentTimeMillis());
        // The title checked below is built from this city's name, so the city must be current
        // before the activity is created.
        MJAreaManager.addAreaSetCurrent(added);
        // setup() takes the activity through create, start, resume and visible, which also
        // attaches its fragments.
        RedLeavesActivity activity = Robolectric.buildActivity(RedLeavesActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.red_leaves_container);
        // The scene fragments sit inside the home fragment, so they are found through its child
        // fragment manager, not the activity's.
        RedLeavesSceneFragment near = (RedLeavesSceneFragment) home.getChildFragmentManager().findFragmentById(R.id.cn_leaf_near);
        RedLeavesSceneFragment hot = (RedLeavesSceneFragment) home.getChildFragmentManager().findFragmentById(R.id.cn_leaf_hot);
        // Only the near fragment is waited on, and the hot one is checked right after without
        // waiting, so both are expected to be filled by then.
        waitFor(() -> near.getState() == RedLeavesSceneFragment.STATE_NORMAL);
        assertEquals("Red leaves of Beijing", ((TextView) activity.findViewById(R.id.cn_leaf_title)).getText().toString());
        RecyclerView nearList = (RecyclerView) near.getView();
        assertEquals(2, nearList.getAdapter().getItemCount());
        assertEquals(RedLeavesSceneFragment.STATE_NORMAL, hot.getState());
        assertEquals(2, ((RecyclerView) hot.getView()).getAdapter().getItemCount());
        // the colouring map comes from the record's picture address
        ImageView forecast = activity.findViewById(R.id.forecast_img);
        // The picture loads asynchronously after the record arrives, so the test waits for the
        // drawable.
        waitFor(() -> forecast.getDrawable() != null);
        // Robolectric lays nothing out on its own; measure and layout make the RecyclerView create
        // its rows, which getChildAt(0) needs.
        nearList.measure(0, 0);
        nearList.layout(0, 0, 1000, 2000);
        TextView firstName = nearList.getChildAt(0).findViewById(R.id.red_leaves_spot_name);
        assertEquals("Fragrant Hills", firstName.getText().toString());

        // a subscription made elsewhere shows on the rows of that spot
        Spot subscribed = new Spot();
        // Id 701 has to match the first row's spot, because the label checked below belongs to
        // that row.
        subscribed.attraction_id = 701;
        subscribed.sub_state = 0;
        EventBus.getDefault().post(new SubscribeEvent(true, subscribed));
        // Runs the event delivery and any adapter update it posts on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // A second layout rebinds the changed row before its label is read.
        nearList.layout(0, 0, 1000, 2000);
        TextView sub = nearList.getChildAt(0).findViewById(R.id.red_leaves_spot_sub);
        assertEquals(activity.getString(R.string.red_leaves_subscribed), sub.getText().toString());
        activity.finish();
    }

    @Test
    public void aSpotsNavigationPointsAtItOnAPhoneWritingDecimalCommas() throws Exception {
        Locale before = Locale.getDefault();
        // German formatting writes decimals with commas, so the dotted coordinates expected below
        // show that the address does not depend on the default locale. The finally block restores
        // the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            // the map's native package is on the phone and the map started
            android.app.Application app = RuntimeEnvironment.getApplication();
            // Creates an empty native library file under filesDir/dynamic/mapbox so that the map
            // loader finds its package and initMapbox can start the map.
            java.io.File mapbox = new java.io.File(new java.io.File(app.getFilesDir(), "dynamic"), "mapbox");
            mapbox.mkdirs();
            new java.io.File(mapbox, "libmapbox-gl.so").createNewFile();
            com.dradenix.base.mapbox.MapboxLoader.initMapbox(app, false);
            // a map app that opens geo: addresses
            ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("geo");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedLeavesDetailActivity.class)
                    .putExtra("spot_id", 701).putExtra("city_id", 33);
            RedLeavesDetailActivity activity = Robolectric.buildActivity(RedLeavesDetailActivity.class, intent).setup().get();
            View navigation = activity.findViewById(R.id.sakura_map_navigation);
            // The navigation view carries the built Intent as its tag once the spot's details have
            // arrived.
            waitFor(() -> navigation.getTag() instanceof Intent);
            // The coordinates are written with six decimals and dots, with the spot's name in
            // parentheses as the label.
            assertEquals("geo:39.990000,116.190000?q=39.990000,116.190000(Fragrant Hills)",
                    ((Intent) navigation.getTag()).getData().toString());
            activity.finish();
        } finally {
            Locale.setDefault(before);
        }
    }
}
