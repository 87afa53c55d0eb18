/*
 * Drives UploadPhotoActivity with photos passed as the "extra_data" list and checks its
 * RecyclerView grid. The grid holds one tile per photo plus a trailing add tile, recognised by its
 * visible iv_photo_more, while under the cap. A photo tile opens ImagePreviewActivity at its
 * index, the add tile starts PhotoActivity, the last photo cannot be deleted, and deleting at the
 * nine-tile cap brings the add tile back. Each photo is a real small JPEG written to the cache
 * dir. Every test builds the upload controller, and tearDown destroys it along with the preview
 * controller when one was built.
 */
package com.dradenix.newliveview.camera.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.NoticedRows;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.entity.LiveViewItem;
import com.dradenix.multiselector.activity.ImagePreviewActivity;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Camera upload: the photos to publish in UploadPhotoAdapter's grid, their preview, the add tile and deleting. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoAdapterTest {
    /**
     * Assigned by every test; tearDown uses it without a null check.
     */
    private ActivityController<UploadPhotoActivity> upload;
    /**
     * Only the first test builds a preview; a fresh test instance leaves it null, hence the check
     * in tearDown.
     */
    private ActivityController<ImagePreviewActivity> preview;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
    }

    @After
    public void tearDown() {
        if (preview != null) {
            preview.pause().stop().destroy();
        }
        upload.pause().stop().destroy();
    }

    /**
     * Encodes a 40×30 ARGB bitmap as JPEG (quality 80) into "<name>.jpg" in the cache dir and sets
     * the file Uri as originalUri. Each name within a test must be distinct, or files overwrite
     * one another.
     */
    private static LiveViewItem photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LiveViewItem item = new LiveViewItem();
        item.originalUri = Uri.fromFile(file);
        return item;
    }

    private static View tile(RecyclerView list, int position, int id) {
        // Idling first lets pending adapter changes and layout run. Without it,
        // findViewHolderForAdapterPosition can return null for the wanted row and the call below
        // would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void photosShowWithAnAddTileOpenTheirPreviewAndTheLastOneCannotBeDeleted() throws Exception {
        ArrayList<LiveViewItem> items = new ArrayList<>();
        items.add(photo("first"));
        items.add(photo("second"));
        upload = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent().putParcelableArrayListExtra("extra_data", items)).setup().visible();
        UploadPhotoActivity activity = upload.get();
        RecyclerView list = activity.findViewById(R.id.rv_photos);
        // Two photos plus the add tile give 3 rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is the add tile, the only one showing iv_photo_more; photo tiles hide it.
        assertEquals(View.VISIBLE, tile(list, 2, R.id.iv_photo_more).getVisibility());
        assertEquals(View.GONE, tile(list, 1, R.id.iv_photo_more).getVisibility());

        // Waits past the app's click throttle, which the detail test's tap helper gives as 500 ms,
        // so the click below is not dropped.
        Thread.sleep(600);
        tile(list, 1, R.id.iv_photo).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), shown.getComponent().getClassName());
        // The preview gets every photo, not just the tapped one; index 1 carries the second
        // photo's Uri string as its path.
        ArrayList<ImageItem> images = shown.getParcelableArrayListExtra("extra_image_items");
        assertEquals(items.get(1).originalUri.toString(), images.get(1).path);
        preview = Robolectric.buildActivity(ImagePreviewActivity.class, shown).setup();
        // The preview pager opens on the tapped position, 1.
        assertEquals(1, ((ViewPager) preview.get().findViewById(R.id.vp_preview)).getCurrentItem());

        tile(list, 2, R.id.iv_photo).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Two photos become one, and one photo plus the add tile still makes 2 rows.
        tile(list, 0, R.id.iv_delete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // Deleting the only photo left is refused: the count stays 2 and the at_least_one_picture
        // toast is shown.
        tile(list, 0, R.id.iv_delete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.at_least_one_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAtTheCapOfNineTilesBringsInTheNextTile() throws Exception {
        ArrayList<LiveViewItem> items = new ArrayList<>();
        // Ten photos are passed, more than the nine tiles the grid shows.
        for (int i = 0; i < 10; i++) {
            items.add(photo("photo" + i));
        }
        upload = Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent().putParcelableArrayListExtra("extra_data", items)).setup().visible();
        RecyclerView list = upload.get().findViewById(R.id.rv_photos);
        NoticedRows rows = new NoticedRows(list.getAdapter());
        // Ten photos minus one leave nine, which fill all nine tiles with no add tile, so the
        // count stays 9.
        tile(list, 0, R.id.iv_delete).performClick();
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(9, rows.count);
        // Eight photos plus the returning add tile still make 9 rows, and the add tile sits at
        // position 8.
        tile(list, 0, R.id.iv_delete).performClick();
        assertEquals(9, rows.count);
        assertEquals(View.VISIBLE, tile(list, 8, R.id.iv_photo_more).getVisibility());
    }
}
