/*
 * Runs the picture picker end to end with native graphics, so real PNG files are written and
 * decoded. A host activity calls PhotoActivity.takePhoto, and the test builds PhotoActivity from
 * the intent that call started. It finds the choices by their text and delivers an album result by
 * hand. The picker then has to crop the picture and return it as an Image list. The second test
 * checks that the same choices are still on screen after the activity is recreated.
 */
package com.dradenix.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A background picked from the album comes back cut to the asked ratio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    /**
     * Searches the tree depth first for the first TextView whose text equals the given string, and
     * returns null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void albumPictureIsCroppedToTheRatio() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoActivity.takePhoto(host, "Background",
                new GalleryOptions.Builder().setSingle(true).useGallery(true).create(),
                new CropOptions.Builder().setAspectX(2).setAspectY(1).create());
        // takePhoto starts the picker for a result rather than returning anything; the test takes
        // that request and checks that its code is 123.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);

        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, started.intent).setup().get();
        // The album choice is looked up by its label anywhere under the decor view.
        View album = find(picker.getWindow().getDecorView(), "Choose from album");
        assertNotNull(album);
        album.performClick();
        Intent albumIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, albumIntent.getAction());

        // A 300 by 300 PNG written to the picker's cache dir serves as the picked picture.
        File source = new File(picker.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(source);
        // The album result is delivered by hand, carrying the file's Uri as its data.
        shadowOf(picker).receiveResult(albumIntent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result comes back under "result_extra_data" as one Image that holds both the picked
        // Uri and the cropped file's Uri.
        ArrayList<Image> images = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("result_extra_data");
        assertEquals(1, images.size());
        assertEquals(uri, images.get(0).originalUri);
        Bitmap cropped;
        try (java.io.FileInputStream in = new java.io.FileInputStream(images.get(0).cropUri.getPath())) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // With a ratio of 2:1 and a 300 by 300 source, the crop keeps the full width and halves
        // the height: 300 / 2 × 1 = 150.
        assertEquals(300, cropped.getWidth());
        assertEquals(150, cropped.getHeight());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theChoiceShowsAgainOnATurnedScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoActivity.takePhoto(host, "Background", new GalleryOptions.Builder().create(), null);
        ActivityController<PhotoActivity> picker = Robolectric.buildActivity(PhotoActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();

        // recreate rebuilds the activity as a turned screen would, and both choices have to be
        // shown again afterwards.
        picker.recreate();
        assertNotNull(find(picker.get().getWindow().getDecorView(), "Take a photo"));
        assertNotNull(find(picker.get().getWindow().getDecorView(), "Choose from album"));
    }
}
