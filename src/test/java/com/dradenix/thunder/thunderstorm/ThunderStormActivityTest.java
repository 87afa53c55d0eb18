/*
 * Checks the thunderstorm screen and its photo page against a local StubServer. The first test
 * prepares what the screen reads before it opens: an app context, an empty Mapbox library file
 * with the loader started, a current city, and a saved location. It then waits for two nearby
 * photos and the weather text, and checks that the camera button starts
 * ThunderStormTakePhotoActivity. The second test hands a photo result to the photo page, recreates
 * that activity, hands the result to the new instance, and checks that the upload fragment's view
 * is visible.
 */
package com.dradenix.thunder.thunderstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.camera.model.Image;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.thunder.R;
import com.dradenix.tool.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The thunderstorm page shows the storm grid's words and the live photos taken nearby, and its camera button opens the photo page. */
@RunWith(RobolectricTestRunner.class)
public class ThunderStormActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Cached area data is cleared after the server address is set, so each test starts with no
        // city.
        AreaCacheReset.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper between 20 ms sleeps; unlike the other
     * tests' helpers there is no idle after the condition is met.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pageShowsTheStormWordsAndTheNearbyPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.setAppContext(app);
        // An empty libmapbox-gl.so is placed under filesDir/dynamic/mapbox before
        // MapboxLoader.initMapbox runs; both creation steps are asserted, so the test stops here
        // if the directory or file already exists.
        File dir = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "libmapbox-gl.so").createNewFile());
        MapboxLoader.initMapbox(app, false);
        AreaInfo city = new AreaInfo();
        city.cityId = 33;
        city.cityName = "北京市";
        // City 33 is added and made current, so the screen's requests have a city to use.
        MJAreaManager.addArea(city);
        MJAreaManager.setCurrentArea(city);
        MJLocation here = new MJLocation("amap");
        here.setLatitude(39.904);
        here.setLongitude(116.407);
        // A history location saved for the AMAP source gives the screen its coordinates.
        HistoryLocationHelper.saveHistoryLocation(app, MJLocationSource.AMAP_LOCATION, here);

        ThunderStormActivity activity = Robolectric.buildActivity(ThunderStormActivity.class).setup().get();
        // The screen is still open after setup, with the city and location prepared.
        assertFalse(activity.isFinishing());
        RecyclerView photos = activity.findViewById(R.id.ts_photo_list);
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);
        TextView words = activity.findViewById(R.id.ts_tv_weather);
        waitFor(() -> "Rain around you within the hour".equals(words.getText().toString()));

        TextView takePhoto = activity.findViewById(R.id.ts_take_photo);
        assertEquals(activity.getString(R.string.photo_take), takePhoto.getText().toString());
        takePhoto.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThunderStormTakePhotoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPhotoTakenAfterThePhotoPageIsRecreatedShowsOnItsUploadPage() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Image> photos = new ArrayList<>();
        photos.add(new Image(Uri.fromFile(new File(app.getCacheDir(), "storm.jpg"))));
        // The result carries a list of Image under "result_extra_data", pointing at a file in the
        // cache directory.
        Intent photo = new Intent().putParcelableArrayListExtra("result_extra_data", photos);
        ActivityController<ThunderStormTakePhotoActivity> controller =
                Robolectric.buildActivity(ThunderStormTakePhotoActivity.class).setup();
        controller.get().onActivityResult(123, Activity.RESULT_OK, photo);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate tears the activity down and builds a new one; the result is handed to the new
        // instance, so the check covers the page rebuilt after recreation.
        controller.recreate();
        ThunderStormTakePhotoActivity activity = controller.get();
        activity.onActivityResult(123, Activity.RESULT_OK, photo);
        shadowOf(Looper.getMainLooper()).idle();

        // The upload page is the fragment in the ts_photo_upload container, and its view must be
        // visible after the result.
        View uploadPage = activity.getSupportFragmentManager().findFragmentById(R.id.ts_photo_upload).getView();
        assertEquals(View.VISIBLE, uploadPage.getVisibility());
    }
}
