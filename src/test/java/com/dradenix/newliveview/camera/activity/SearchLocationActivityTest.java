/*
 * Checks that a location search whose geocoder lookup fails with an IOException ends in the
 * network-error toast. The nested Robolectric shadow replaces Geocoder for the whole class: it
 * reports the geocoder as present but throws on every name lookup. The test types a query, fires
 * the IME search action on the input, and then polls the main looper until the expected toast
 * appears or 20 seconds pass.
 */
package com.dradenix.newliveview.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dradenix.newliveview.R;
import com.dradenix.tool.AppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Searching the place a photo was taken. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchLocationActivityTest.OfflineGeocoder.class)
public class SearchLocationActivityTest {

    /** The phone's geocoder with no network. */
    @Implements(Geocoder.class)
    public static class OfflineGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Makes Geocoder.isPresent() true, so a presence check cannot skip the lookup that
            // then fails.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // Fails on every call, whatever the query text or the max count.
            throw new IOException("no network");
        }
    }

    @Test
    public void aSearchThatCannotReachTheGeocoderShowsANetworkError() throws Exception {
        // Runs before the activity is built, so anything the activity's setup reads through
        // AppDelegate already has the test application.
        AppDelegate.setAppContext(RuntimeEnvironment.getApplication());
        SearchLocationActivity page = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        EditText input = page.findViewById(R.id.et_search);
        input.setText("Summer Palace");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String error = page.getString(R.string.network_exception);
        // The result may arrive asynchronously. Each round runs due main-looper work and sleeps 20
        // ms, and the loop ends on a matching toast or at the 20 s deadline. The assertion below
        // then reports a timeout as a mismatch.
        for (long end = System.currentTimeMillis() + 20_000; !error.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }
}
