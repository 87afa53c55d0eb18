/*
 * The tests start FloatBallService and check that it adds one view to the window manager and
 * reports the ball as shown. A push handed to MJPushIntentService sets the ball's title, a tap
 * starts an activity carrying the push's name as push_type, and destroying the service removes the
 * view and clears the shown flag. The permission page of type 1 finishes when no activity handles
 * the overlay permission action, and opens it for result with code 111 when one does.
 */
package com.dradenix.mjfloatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradenix.push.MJPushIntentService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float ball floats over the screen, shows the message the push service hands it and opens it when tapped. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theBallShowsAPushedMessageAndOpensIt() {
        // The controller is kept so the service can be destroyed at the end.
        ServiceController<FloatBallService> controller = Robolectric.buildService(FloatBallService.class).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        assertEquals(1, views.size());
        assertTrue(FloatBallManager.isFloatBallShow());

        // The push's name field is the value later expected as push_type, and its title becomes
        // the ball's text.
        Intent push = new Intent(app, MJPushIntentService.class).putExtra("pushParam",
                "{\"name\":\"weather_alert\",\"title\":\"Storm warning\",\"alert\":\"Gale tonight\",\"city_id\":101}");
        // An anonymous subclass reaches the protected attachBaseContext and onHandleIntent. Its
        // initializer handles the push at once on the test thread, without starting the service.
        new MJPushIntentService() {
            {
                attachBaseContext(app);
                onHandleIntent(push);
            }
        };
        // Runs the ball update posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        View ball = views.get(0);
        assertEquals("Storm warning", ((TextView) ball.findViewById(R.id.float_ball_title)).getText().toString());

        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("weather_alert", started.getStringExtra("push_type"));

        // Destroying the service must remove the ball's view and clear the shown flag.
        controller.destroy();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
        assertFalse(FloatBallManager.isFloatBallShow());
    }

    @Test
    public void permissionPageOpensTheOverlaySettingOrCloses() {
        Intent type1 = new Intent(app, FloatBallPermissionActivity.class).putExtra("type", 1);
        FloatBallPermissionActivity noSettings = Robolectric.buildActivity(FloatBallPermissionActivity.class, type1).setup().get();
        // No activity is registered for the overlay action yet, so the page finishes itself.
        assertTrue(noSettings.isFinishing());

        ComponentName settings = new ComponentName("com.android.settings", "OverlaySettings");
        // Registers a settings component so the overlay action can resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The DEFAULT category is needed for an implicit intent to match the filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With the package scheme added, the filter matches only an intent whose data uses that
        // scheme.
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        FloatBallPermissionActivity page = Robolectric.buildActivity(FloatBallPermissionActivity.class, type1).setup().get();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.intent.getAction());
        // The page opens the setting with request code 111 and stays open while waiting for the
        // result.
        assertEquals(111, opened.requestCode);
        assertFalse(page.isFinishing());
    }
}
