/*
 * Tests the photo tagging page EditLableActivity and the UploadPhotoActivity it starts, against
 * StubServer. Each test writes a small JPEG to the cache directory and passes it in as an image
 * URI. It then waits for EditLableFragment to have a view, and either feeds tag results to the
 * fragment or taps the page. The first test follows a tag through Next into the upload intent's
 * extras and on to publishing. The second checks that a wide picture refuses tags before any tag
 * picker opens.
 */
package com.dradenix.newliveview.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.entity.LiveViewItem;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Tagging and uploading photos: tags go on a picture once; Next hands them to the upload, which publishes. */
@RunWith(RobolectricTestRunner.class)
public class EditLableActivityTest {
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static LiveViewItem photo(int width, int height) throws Exception {
        // The size is part of the file name, so the two tests write different files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is one tenth of the requested size on each side, which keeps the
            // proportions: 1000 by 800 becomes 100 by 80, and 3000 by 1000 becomes 300 by 100.
            // openWith gives the activity an image built from this file's URI.
            Bitmap.createBitmap(width / 10, height / 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LiveViewItem item = new LiveViewItem();
        item.originalUri = Uri.fromFile(file);
        item.width = width;
        item.height = height;
        return item;
    }

    /**
     * Waits until an EditLableFragment exists and has a view, then returns the first such
     * fragment; after a successful wait, the loop finds that fragment before the final null.
     */
    private static EditLableFragment page(EditLableActivity activity) throws InterruptedException {
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof EditLableFragment && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EditLableFragment) {
                return (EditLableFragment) f;
            }
        }
        return null;
    }

    private static EditLableActivity openWith(LiveViewItem item) throws InterruptedException {
        // The source value 2 and the image list are the two extras the activity is started with.
        Intent intent = new Intent().putExtra(EditLableActivity.EXTRA_DATA_SOURCE, 2);
        ArrayList<com.dradenix.camera.model.Image> images = new ArrayList<>();
        images.add(new com.dradenix.camera.model.Image(item.originalUri));
        intent.putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_IMAGE, images);
        // visible() attaches the window, so views are laid out and can take clicks.
        return Robolectric.buildActivity(EditLableActivity.class, intent).setup().visible().get();
    }

    @Test
    public void aTagGoesOnOnceAndNextHandsThePhotoToTheUploadWhichPublishes() throws Exception {
        EditLableActivity activity = openWith(photo(1000, 800));
        EditLableFragment fragment = page(activity);
        Intent tag = new Intent().putExtra("extra_data", "Sunset");
        // The same tag result (request code 2, RESULT_OK, the name under extra_data) is delivered
        // twice; the second must be refused with the cant_add_same_lable toast.
        fragment.onActivityResult(2, Activity.RESULT_OK, tag);
        fragment.onActivityResult(2, Activity.RESULT_OK, tag);
        assertEquals(activity.getString(R.string.cant_add_same_lable), ShadowToast.getTextOfLatestToast());

        MJTitleBar titleBar = activity.findViewById(R.id.title_layout);
        Thread.sleep(600);
        // Title bar action 0 must start UploadPhotoActivity with the tagged photos.
        titleBar.getAction(0).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertNotNull(upload);
        assertEquals(UploadPhotoActivity.class.getName(), upload.getComponent().getClassName());
        // The handed list holds the one photo with a single label, which shows that the duplicate
        // was not added.
        ArrayList<LiveViewItem> handed = upload.getParcelableArrayListExtra("extra_data");
        assertEquals(1, handed.size());
        assertEquals(1, handed.get(0).labels.size());
        assertEquals("Sunset", handed.get(0).labels.get(0).tag_name);

        // The upload page is built from the exact intent the tagging page started, so it receives
        // the same extras.
        UploadPhotoActivity uploadActivity = Robolectric.buildActivity(UploadPhotoActivity.class, upload).setup().get();
        MJTitleBar uploadBar = uploadActivity.findViewById(R.id.title_layout);
        Thread.sleep(600);
        uploadBar.getAction(0).performClick();
        // Publishing is a network round trip, so the test waits for the page to finish before
        // checking the success toast.
        waitFor(uploadActivity::isFinishing);
        assertEquals(uploadActivity.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureTooWideTakesNoTag() throws Exception {
        EditLableActivity activity = openWith(photo(3000, 1000));
        EditLableFragment fragment = page(activity);
        View container = fragment.getView().findViewById(R.id.lable_layout);
        Thread.sleep(600);
        // Tapping the tag area of the 3:1 picture shows the too-large toast instead of opening
        // anything.
        container.performClick();
        assertEquals(activity.getString(R.string.picture_too_large_cant_add_lable), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
