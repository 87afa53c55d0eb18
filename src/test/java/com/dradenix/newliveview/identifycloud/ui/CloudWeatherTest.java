/*
 * Runs the cloud-identify screens end to end against a stub server: the home list's paging and the
 * click through to detail, identification of a taken or an album photo, and the header layout on
 * two list pages. Before each test, the area cache is reset, a new stub server is started and
 * ServerAddress is pointed at it; after each test, the server is stopped. waitFor drives the
 * asynchronous work by running the main looper until a condition holds, and fails the test if it
 * never does.
 */
package com.dradenix.newliveview.identifycloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.NoticedRows;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.camera.model.Image;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Cloud identify: the cloud pages page through their pictures; a photo taken is identified. */
@RunWith(RobolectricTestRunner.class)
public class CloudWeatherTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        Thread.sleep(600);
    }

    /**
     * Checks the condition, runs pending main-looper work so posted callbacks fire, and sleeps 20
     * ms, for up to 60 s; the final assertTrue fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theHomePagesThroughPicturesAndOpensOnesDetail() throws Exception {
        CloudWeatherActivity activity = Robolectric.buildActivity(CloudWeatherActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_cloud_weather);
        AbsCloudWeatherAdapter adapter = (AbsCloudWeatherAdapter) list.getAdapter();
        // The first page loads two items and the adapter reports that more pages exist.
        waitFor(() -> adapter.getData() != null && adapter.getData().size() == 2);
        assertTrue(adapter.hasMore());

        NoticedRows rows = new NoticedRows(adapter);
        // Asks for the next page (false argument); the third item, with id 303, must be appended
        // after the first two.
        activity.requestPage(false);
        waitFor(() -> adapter.getData().size() == 3);
        assertEquals(303, adapter.getData().get(2).id);
        // rows.count is compared with the item count after the second page, so the adapter's
        // notifications must account for every row.
        assertEquals(adapter.getItemCount(), rows.count);

        Thread.sleep(600);
        View picture = null;
        // Takes the first child row that contains a root view and clicks it, which must start the
        // detail activity.
        for (int i = 0; i < list.getChildCount() && picture == null; i++) {
            picture = list.getChildAt(i).findViewById(R.id.root);
        }
        picture.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudWeatherDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Opens the detail page from the captured intent, then waits for the title "Cumulus" and
        // checks the "92%" chance text.
        CloudWeatherDetailActivity page = Robolectric.buildActivity(CloudWeatherDetailActivity.class, detail).setup().get();
        TextView title = page.findViewById(R.id.tv_cloud_title);
        waitFor(() -> "Cumulus".contentEquals(title.getText()));
        assertEquals("92%", ((TextView) page.findViewById(R.id.tv_chance)).getText().toString());
    }

    @Test
    public void aPhotoTakenIsUploadedAndIdentified() throws Exception {
        File photo = File.createTempFile("cloud", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo file holds three bytes of content.
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(Uri.fromFile(photo)));
        // The image list goes in under the "cloud_image_list" extra. Once the photo is identified
        // the activity finishes, so waitFor uses isFinishing, and the detail intent is read after
        // it.
        Intent intent = new Intent().putParcelableArrayListExtra("cloud_image_list", images);
        CloudWeatherIdentificationActivity activity = Robolectric.buildActivity(CloudWeatherIdentificationActivity.class, intent).setup().get();
        waitFor(activity::isFinishing);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        CloudWeatherDetailActivity page = Robolectric.buildActivity(CloudWeatherDetailActivity.class, detail).setup().get();
        assertEquals("Cirrus", ((TextView) page.findViewById(R.id.tv_cloud_title)).getText().toString());
        // For a taken photo, the detail page hides the location block.
        assertEquals(View.GONE, page.findViewById(R.id.ll_location).getVisibility());
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsUploadedAndIdentified() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers bytes for the content URI with the shadow resolver, so the album image can be
        // read. contentUri and cropUri both point at the same URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Image image = new Image(picked);
        image.contentUri = picked;
        image.cropUri = picked;
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent().putParcelableArrayListExtra("cloud_image_list", images);
        CloudWeatherIdentificationActivity activity = Robolectric.buildActivity(CloudWeatherIdentificationActivity.class, intent).setup().get();
        waitFor(activity::isFinishing);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudWeatherDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theHeaderTextStartsBelowTheTitleBarOnBothPages() throws Exception {
        Intent category = new Intent().putExtra("categoryId", 1L).putExtra("categoryTitle", "Cumulus");
        // The same header check runs on the home page and on the category page; the category page
        // is given an id and title through extras.
        for (AbsCloudWeatherActivity page : new AbsCloudWeatherActivity[]{
                Robolectric.buildActivity(CloudWeatherActivity.class).setup().get(),
                Robolectric.buildActivity(CloudWeatherCategoryActivity.class, category).setup().get()}) {
            RecyclerView list = page.findViewById(R.id.rv_cloud_weather);
            // Waits until the first row's description has text, so the header row has been bound
            // and laid out before it is measured.
            waitFor(() -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0).findViewById(R.id.tv_des)).length() > 0);
            View bar = page.findViewById(R.id.title_bar);
            int[] barAt = new int[2];
            int[] textAt = new int[2];
            bar.getLocationOnScreen(barAt);
            list.getChildAt(0).findViewById(R.id.tv_title).getLocationOnScreen(textAt);
            // The top of the first row's title must be at or below the bottom of the title bar;
            // the failure message prints both values.
            assertTrue(textAt[1] + " < " + (barAt[1] + bar.getHeight()), textAt[1] >= barAt[1] + bar.getHeight());
        }
    }
}
