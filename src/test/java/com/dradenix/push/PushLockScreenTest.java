/*
 * Follows a pushed message from MJPushIntentService to the lock-screen card. The service handles
 * the message with the lock-screen setting on. A SCREEN_OFF broadcast then makes
 * LockScreenNotifyReceiver start an activity, and LockScreenActivity built from that intent must
 * show the message's title and alert.
 */
package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.mjlockscreen.LockScreenActivity;
import com.dradenix.mjlockscreen.LockScreenNotifyReceiver;
import com.dradenix.preferences.SettingNotificationPrefer;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moji.com.mjweather.R;

/** A pushed message, with the lock-screen setting on, is what the lock-screen card shows. */
@RunWith(RobolectricTestRunner.class)
public class PushLockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushedMessageShowsOnTheLockScreenCard() {
        // The provider its manifest declares, which Robolectric 4.18.1 doesn't create by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Set before the message is handled, so the service sees lock-screen display switched on.
        SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, true);
        Intent push = new Intent(app, MJPushIntentService.class).putExtra("pushParam",
                "{\"name\":\"short_forecast\",\"title\":\"Rain soon\",\"alert\":\"Rain in 20 minutes\",\"city_id\":101}");
        // An anonymous subclass attaches the application as its base context in an instance
        // initializer. This lets onHandleIntent run directly and synchronously on the test thread,
        // with no service controller.
        new MJPushIntentService() {
            { attachBaseContext(app); }
        }.onHandleIntent(push);

        LockScreenNotifyReceiver receiver = new LockScreenNotifyReceiver();
        receiver.register(app);
        // The screen-off broadcast reaches the receiver only once the main looper is idled. The
        // activity it started is read from the shadow application before the receiver is
        // unregistered.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        receiver.unregister(app);

        // setup() takes the card through create, start and resume, so its views are filled before
        // the asserts; the push's alert field is expected in the description view.
        LockScreenActivity card = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals("Rain soon", ((TextView) card.findViewById(R.id.tvScreenLockTitle)).getText().toString());
        assertEquals("Rain in 20 minutes", ((TextView) card.findViewById(R.id.tvScreenLockDesc)).getText().toString());
    }
}
