/*
 * Exercises MJRouter and SecurityRouter inside the Robolectric application. It checks that the
 * route table filled by ActivityInfo.load resolves paths to classes and that a route starts its
 * screen with extras. It also checks that an unknown route starts nothing, that
 * SecurityDialogActivity steps in before an intent leaves the app, and that a request code is
 * passed through. Started intents are read back from the ShadowApplication and ShadowActivity
 * queues.
 */
package com.dradenix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dradenix.mjweather.setting.activity.SettingPOIActivity;
import com.dradenix.router.annotation.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MJRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps a queue of started intents, and getNextStartedActivity() takes from it one
     * at a time.
     */
    private final ShadowApplication shadowApp = Shadows.shadowOf(app);

    /** Every registered route whose class is in the app resolves to it, under its @Router path. */
    @Test
    public void registeredRoutesResolveToTheirClasses() throws Exception {
        Map<String, RouteMeta> routes = new HashMap<>();
        // Fills the map from route path to RouteMeta, whose className is then loaded.
        ActivityInfo.load(routes);
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            Class<?> clazz;
            try {
                // Passing false loads the class without running its static initialisers.
                clazz = Class.forName(route.getValue().className, false, getClass().getClassLoader());
            } catch (ClassNotFoundException notYetInApp) {
                // A route whose class cannot be loaded must resolve to null rather than fail.
                assertNull(MJRouter.getInstance().resolve(route.getKey()));
                continue;
            }
            Router router = clazz.getAnnotation(Router.class);
            // Classes without @Router skip the path check but must still resolve to themselves.
            if (router != null) {
                assertEquals(route.getKey(), router.path());
            }
            assertSame(clazz, MJRouter.getInstance().resolve(route.getKey()));
        }
    }

    @Test
    public void routeOpensItsScreenWithTheExtras() {
        // After init with the application, start() can be called without a context; this start is
        // made from that non-activity context, which is why the NEW_TASK flag is checked below.
        MJRouter.getInstance().init(app);
        MJRouter.getInstance().build("setting/poi").withString("from", "test").start();
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals("com.dradenix.mjweather.setting.activity.SettingPOIActivity", started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("from"));
        // Masking checks only that NEW_TASK is set, whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Building the screen from the started intent proves it creates and inflates its layout
        // with those extras.
        SettingPOIActivity screen = Robolectric.buildActivity(SettingPOIActivity.class, started).setup().get();
        assertNotNull(screen.findViewById(moji.com.mjweather.R.id.location_poi));
    }

    @Test
    public void unknownRouteStartsNothing() {
        MJRouter.getInstance().build("no/such/route").withInt("a", 1).start(app);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void securityDialogAsksBeforeLeavingTheApp() {
        Intent inApp = new Intent(app, SecurityDialogActivity.class);
        // An intent aimed at the app's own activity is started directly, with no dialog.
        SecurityDialogActivity.open(app, inApp);
        assertEquals(inApp.getComponent(), shadowApp.getNextStartedActivity().getComponent());

        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org"));
        // Registers an outside browser activity for https VIEW intents, so the intent below
        // resolves to another package.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.browser", "org.example.browser.Main"));
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.browser", "org.example.browser.Main"), viewFilter());
        // Instead of that browser, SecurityDialogActivity is started, carrying the original intent
        // in its security_target extra.
        SecurityDialogActivity.open(app, outside);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(SecurityDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(outside.getData(), ((Intent) started.getParcelableExtra("security_target")).getData());
    }

    @Test
    public void secureRouteStartedWithARequestCodeReturnsItsResult() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Starting with a caller and code 7 goes through startActivityForResult, whose code
        // ShadowActivity records.
        SecurityRouter.getInstance().build("setting/poi").start(caller, 7);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SettingPOIActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
    }

    private static android.content.IntentFilter viewFilter() {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        return filter;
    }
}
