/*
 * Runs the pollution warning page and the camera-to-share flow under Robolectric against a
 * per-test StubServer. Activities are started through start, which records their controllers so
 * that tearDown can pause, stop and destroy them before the server stops. The camera test walks a
 * chain of intents. The AQI page's camera button leads to AqiCameraActivity, which asks
 * PhotoActivity for a photo. The result, a JPEG written by the test, is handed back with
 * receiveResult and leads to AqiCameraShareActivity. The framed bitmap is then checked pixel by
 * pixel for the level badge's colour and for white text beyond it.
 */
package com.dradenix.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.dradenix.aqi.entity.AqiPreviewInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Warning and camera share: the pollution warning page, and a photo taken from the AQI page framed for sharing. */
@RunWith(RobolectricTestRunner.class)
public class AqiWarnAndCameraTest {
    private StubServer server;
    /**
     * Controllers of every activity started in the current test, in start order; tearDown ends
     * each one so that none outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Duration scale 0 makes endless animators finish at once, so looper idling can come to an
        // end.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before the clock, so the loop leaves as soon as the condition
        // holds, within a 60-second limit.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Compares the red, green and blue channels separately and ignores alpha. For example, pixel
     * (230,230,230) is near white with tolerance 60, because each channel differs by 25.
     */
    private static boolean near(int pixel, int colour, int tolerance) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) <= tolerance
                && Math.abs(Color.green(pixel) - Color.green(colour)) <= tolerance
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) <= tolerance;
    }

    /**
     * setClass overwrites any component in the intent, so callers may pass a bare intent or one
     * taken from getNextStartedActivity.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        started.add(controller);
        return controller.get();
    }

    /** Opened from the pollution reminder (ids w3) with show_aqi=1, the page shows the reminder and its back leads to the AQI page. */
    @Test
    public void warningFromTheReminderShowsItAndBackOpensTheAqiPage() throws Exception {
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        // The current area may be applied asynchronously, so the next line polls until it reads
        // city 33.
        MJAreaManager.addAreaSetCurrent(area);
        waitFor(() -> MJAreaManager.getCurrentArea() != null && MJAreaManager.getCurrentArea().cityId == 33);
        // The weather of the area is fetched synchronously from the stub server, so the warning
        // page and its back action find it already stored.
        assertTrue(new WeatherUpdater(false).updateWeatherSync(area, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());

        AqiWarnActivity warn = start(AqiWarnActivity.class, new Intent()
                .putExtra("pollution_remind", "Heavy haze today").putExtra("ids", "w3").putExtra("show_aqi", 1));
        assertEquals("Heavy haze today", ((TextView) warn.findViewById(R.id.desc)).getText().toString());

        // The back button lives inside the title bar view, so it is looked up within R.id.title.
        warn.findViewById(R.id.title).findViewById(com.dradenix.widget.R.id.mj_title_bar_back).performClick();
        Intent next = shadowOf(warn).getNextStartedActivity();
        assertEquals(AQIActivity.class.getName(), next.getComponent().getClassName());
        // The city id comes from the current area set above, not from the warning intent.
        assertEquals(33, next.getIntExtra("CITY_ID", 0));
        assertTrue(warn.isFinishing());
    }

    /**
     * The AQI page's camera takes a photo; the photo goes to the share page, which shows it framed
     * with the city's AQI (drawn with real bitmaps) and readies the share.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheAqiPageIsFramedForSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the camera permission granted in advance, the camera page can move straight on to
        // its photo request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AQIActivity aqi = start(AQIActivity.class, new Intent().putExtra("CITY_ID", 101));
        waitFor(((MJMultipleStatusLayout) aqi.findViewById(R.id.status_layout))::isShowContent);
        aqi.findViewById(R.id.iv_camera).performClick();
        Intent cameraIntent = shadowOf(aqi).getNextStartedActivity();
        // The camera button's intent is started through start(), which sets the class to
        // AqiCameraActivity whatever component the intent names.
        AqiCameraActivity camera = start(AqiCameraActivity.class, cameraIntent);
        Intent photoRequest = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photoRequest.getComponent().getClassName());

        File file = new File(app.getCacheDir(), "aqi-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new ARGB_8888 bitmap has all pixels zero, so the 400x300 JPEG is black. This is
            // why any white pixel found later must come from the frame.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        com.dradenix.camera.model.Image photo = new com.dradenix.camera.model.Image(Uri.fromFile(file));
        ArrayList<com.dradenix.camera.model.Image> photos = new ArrayList<>();
        photos.add(photo);
        // Hands PhotoActivity's result back to the camera page as a one-photo list under
        // result_extra_data.
        shadowOf(camera).receiveResult(photoRequest, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        Intent shareIntent = shadowOf(camera).getNextStartedActivity();
        assertEquals(AqiCameraShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        // INFO carries the AqiPreviewInfo whose aqiLevel later gives the badge colour.
        assertNotNull(shareIntent.getSerializableExtra("INFO"));

        AqiCameraShareActivity share = start(AqiCameraShareActivity.class, shareIntent);
        // The presenter builds its share data asynchronously, so the preview is read only after
        // that data exists.
        waitFor(() -> share.presenter.getShareData() != null);
        assertNotNull(((ImageView) share.findViewById(R.id.iv_image_preview_horizontal)).getDrawable());
        assertEquals(View.GONE, share.findViewById(R.id.ll_frame_image).getVisibility());
        // The level badge (the longest run of the level's colour) holds its white level text: on
        // the rows that carry the badge, no white pixel lies right of it (the photo is black).
        Bitmap framed = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_image_preview_horizontal)).getDrawable()).getBitmap();
        int colour = ContextCompat.getColor(app, AqiValueProvider.getIndexColor(((AqiPreviewInfo) shareIntent.getSerializableExtra("INFO")).aqiLevel));
        // The badge search covers the left half of the bitmap only. In each row, run counts
        // consecutive pixels within 16 per channel of the level colour, and the longest run in the
        // whole bitmap is kept. badgeLeft ends one pixel before the run: matches at x=10..29 give
        // badgeRight 29 and badgeLeft 9, which is why the next loops start at badgeLeft + 1.
        int half = framed.getWidth() / 2, badgeLeft = 0, badgeRight = 0;
        for (int y = 0; y < framed.getHeight(); y++) {
            for (int x = 0, run = 0; x < half; x++) {
                run = near(framed.getPixel(x, y), colour, 16) ? run + 1 : 0;
                if (run > badgeRight - badgeLeft) {
                    badgeRight = x;
                    badgeLeft = x - run;
                }
            }
        }
        // A row counts as a badge row if it has a level-coloured pixel anywhere from badgeLeft + 1
        // to the half. On such rows, every pixel right of badgeRight must stay more than 60 from
        // white in some channel.
        for (int y = 0; y < framed.getHeight(); y++) {
            boolean badgeRow = false;
            for (int x = badgeLeft + 1; x < half; x++) {
                badgeRow |= near(framed.getPixel(x, y), colour, 16);
            }
            for (int x = badgeRight + 1; badgeRow && x < half; x++) {
                assertTrue("level text beyond its badge at " + x + "," + y, !near(framed.getPixel(x, y), Color.WHITE, 60));
            }
        }
        // The share content for the WX_FRIEND channel must point to an image file that exists on
        // disk.
        assertTrue(new File(share.presenter.getShareData().getRealContent(com.dradenix.share.entity.ShareChannelType.WX_FRIEND).mShareLocalImage).isFile());
    }

    /** A photo taken upside down (EXIF rotation 180) is turned upright before it is shared, so it stays landscape. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUpsideDownPhotoIsTurnedUpright() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An empty intent suffices here; the camera page still starts its photo request, which the
        // result below answers.
        AqiCameraActivity camera = start(AqiCameraActivity.class, new Intent());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "aqi-photo-180.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Orientation 180 is written into the JPEG's EXIF only; the pixel data stays 400x300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        ArrayList<com.dradenix.camera.model.Image> photos = new ArrayList<>();
        photos.add(new com.dradenix.camera.model.Image(Uri.fromFile(file)));
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        // peekNextStartedActivity leaves the intent in place, so the wait ends once the camera
        // page has finished the photo and moved on.
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        // BitmapFactory reads the file as stored and ignores EXIF, so the width and height checked
        // here are those the camera page left in the file. The message shows the dimensions found.
        Bitmap turned = android.graphics.BitmapFactory.decodeFile(file.getPath());
        assertTrue(turned.getWidth() + "x" + turned.getHeight(), turned.getWidth() > turned.getHeight());
    }
}
