/*
 * Runs the reminder's place picker end to end on one thread. The create screen's location row
 * starts the keyword search screen for a result. The test builds that screen from the captured
 * intent and searches. It polls until the result list shows the geocoded name, confirms, and hands
 * the result intent back to the create screen. The platform geocoder is replaced by a shadow that
 * returns one fixed address. Mapbox is initialised first, after an empty native library file is
 * created where the loader is pointed.
 */
package com.dradenix.mjsnowmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.tool.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A place searched by keyword on the map page becomes the snow reminder's place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SnowPoiSearchTest.OnePlaceGeocoder.class)
public class SnowPoiSearchTest {

    /** The phone's geocoder, knowing one place for any name. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        /**
         * Reports the geocoder as available, so any code that checks Geocoder.isPresent() goes on
         * to query it.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Both the query text and max are ignored. Every search yields this single address, so
            // it is always the first result, and its latitude 44.77 is what the result intent is
            // checked for.
            Address place = new Address(Locale.CHINA);
            place.setFeatureName("Yabuli Ski Resort");
            place.setAddressLine(0, "Shangzhi, Harbin");
            place.setLatitude(44.77);
            place.setLongitude(128.47);
            return Collections.singletonList(place);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Reverse lookups always find nothing, so only the name search supplies an address.
            return Collections.emptyList();
        }
    }

    /**
     * Polls for up to 60 s. Each pass runs the main-looper tasks already due, then sleeps 20 ms so
     * background work can finish. The final assert fails the test if the time ran out first.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theFirstPlaceFoundIsChosenAndShownOnTheReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.setAppContext(app);
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        // mkdirs returns false when the directory already exists, so this fails on a leftover
        // directory instead of running on old state.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);

        SnowCreateSubscribeActivity create = Robolectric.buildActivity(SnowCreateSubscribeActivity.class).setup().get();
        create.findViewById(R.id.rl_set_push_location).performClick();
        // The captured intent is reused at the end, so receiveResult can match the request this
        // click made.
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        SnowPoiKeywordSearchActivity search = Robolectric.buildActivity(SnowPoiKeywordSearchActivity.class, open).setup().get();
        assertFalse(search.isFinishing());

        // Calls the search entry point directly rather than typing and tapping.
        search.searchButton("Yabuli");
        waitFor(() -> shows(search, "Yabuli Ski Resort"));
        search.findViewById(R.id.tv_confirm_choose).performClick();
        assertTrue(search.isFinishing());
        assertEquals(SnowPoiKeywordSearchActivity.poiSearchResult, shadowOf(search).getResultCode());
        Intent chosen = shadowOf(search).getResultIntent();
        // Compared within 1e-6, matching the 44.77 the shadow geocoder set.
        assertEquals(44.77, ((SnowPushDetail.SubPush) chosen.getSerializableExtra("push_site")).lat, 1e-6);

        // Delivers the search screen's own result code and intent back to the create screen, as
        // the platform would after finish.
        shadowOf(create).receiveResult(open, SnowPoiKeywordSearchActivity.poiSearchResult, chosen);
        assertEquals("Yabuli Ski Resort", ((TextView) create.findViewById(R.id.tv_set_push_location)).getText().toString());
    }

    private static boolean shows(SnowPoiKeywordSearchActivity page, String text) {
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.search_result_recycler);
        // A missing or empty adapter means the search has not answered yet, so polling continues.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return false;
        }
        // Nothing lays the list out by itself here. One measure and a 1080x1920 layout pass make
        // the RecyclerView create and bind its visible rows; without it getChildCount stays zero.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row without the title view returns null, which fails instanceof and is skipped.
            // contentEquals compares any CharSequence, including styled text.
            if (list.getChildAt(i).findViewById(R.id.tv_result_title) instanceof TextView
                    && text.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_result_title)).getText())) {
                return true;
            }
        }
        return false;
    }
}
