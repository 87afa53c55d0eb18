/*
 * Covers turning a snow reminder on and off against a local StubServer. The server is started
 * before each test and its URL is put in the ServerAddress property, then stopped after. The main
 * test seeds a saved AMAP location, so the create screen shows its address. It opens the reminder,
 * checks the toast and the edit screen started with the SubPush extra, then builds an edit screen
 * without extras and toggles the reminder off. The other two tests check that a newer intent's
 * place replaces the first one, and that opening with no place only warns.
 */
package com.dradenix.mjsnowmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** A snow reminder is turned on for the place where the phone is, then read back and turned off. */
@RunWith(RobolectricTestRunner.class)
public class SnowSubscribeTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Set before any screen is built in the test, so screens created later see this server's
        // URL.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Like the polling helpers elsewhere, but it idles the main looper once more after the loop.
     * Tasks posted by the last state change, such as a toast after finish, then run before the
     * caller's next assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theReminderIsTurnedOnForTheLocatedPlaceAndOffAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MJLocation here = new MJLocation("amap");
        here.setLatitude(45.75);
        here.setLongitude(126.65);
        here.setAddress("Harbin Daoli");
        // The saved history location is the only place given to the create screen; the assertion
        // below checks it shows this address.
        HistoryLocationHelper.saveHistoryLocation(app, MJLocationSource.AMAP_LOCATION, here);

        SnowCreateSubscribeActivity create = Robolectric.buildActivity(SnowCreateSubscribeActivity.class).setup().get();
        assertEquals("Harbin Daoli", ((TextView) create.findViewById(R.id.tv_set_push_location)).getText().toString());
        create.findViewById(R.id.tv_open_push).performClick();
        // Finishing follows the server's reply, so it must be awaited rather than asserted right
        // after the click.
        waitFor(create::isFinishing);
        assertEquals(app.getString(R.string.open_success), ShadowToast.getTextOfLatestToast());
        // Read from the application shadow, which records activities started through it.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(SnowEditSubscribeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Harbin Daoli", ((SnowPushDetail.SubPush) edit.getSerializableExtra("push_site")).address);
        SnowEditSubscribeActivity opened = Robolectric.buildActivity(SnowEditSubscribeActivity.class, edit).setup().get();
        assertEquals("Harbin Daoli", ((TextView) opened.findViewById(R.id.tv_subscribe_site)).getText().toString());
        assertEquals(app.getString(R.string.close_push), ((TextView) opened.findViewById(R.id.tv_control_push)).getText().toString());

        // Opened again later without extras, the screen reads the reminder from the server.
        SnowEditSubscribeActivity editor = Robolectric.buildActivity(SnowEditSubscribeActivity.class).setup().get();
        TextView place = editor.findViewById(R.id.tv_subscribe_site);
        TextView toggle = editor.findViewById(R.id.tv_control_push);
        // The place appears only after the server answers, so it is polled for.
        waitFor(() -> "Harbin Daoli".contentEquals(place.getText()));
        assertEquals(app.getString(R.string.close_push), toggle.getText().toString());
        editor.findViewById(R.id.rl_control_push_layout).performClick();
        // Turning off is likewise asynchronous. The label flipping to the open text marks the
        // reply, and the toast is checked after that.
        waitFor(() -> app.getString(R.string.open_push).contentEquals(toggle.getText()));
        assertEquals(app.getString(R.string.close_push_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceHandedToTheOpenScreenStaysAfterItResumes() {
        SnowPushDetail.SubPush first = new SnowPushDetail.SubPush();
        first.address = "Harbin Daoli";
        SnowPushDetail.SubPush second = new SnowPushDetail.SubPush();
        second.address = "Harbin Nangang";
        ActivityController<SnowEditSubscribeActivity> controller = Robolectric.buildActivity(SnowEditSubscribeActivity.class,
                new Intent().putExtra("push_site", first)).setup();
        // Pause, a new intent with the second place, then resume. The assertion requires the later
        // intent's place to win over the one given at creation.
        controller.pause().newIntent(new Intent().putExtra("push_site", second)).resume();
        TextView place = controller.get().findViewById(R.id.tv_subscribe_site);
        assertEquals("Harbin Nangang", place.getText().toString());
    }

    @Test
    public void withoutAPlaceNothingIsSentAndThePlaceIsAskedFor() {
        SnowCreateSubscribeActivity create = Robolectric.buildActivity(SnowCreateSubscribeActivity.class).setup().get();
        TextView place = create.findViewById(R.id.tv_set_push_location);
        // Nothing is saved in this test, so the create screen shows its prompt instead of an
        // address.
        assertEquals(create.getString(R.string.please_choose_location), place.getText().toString());
        create.findViewById(R.id.tv_open_push).performClick();
        assertEquals(create.getString(R.string.choose_location_warn), ShadowToast.getTextOfLatestToast());
        // The click only toasts a warning; the screen stays open.
        assertTrue(!create.isFinishing());
    }
}
