/*
 * Drives LockScreenNotifyReceiver with screen-off and user-present broadcasts and checks
 * LockScreenActivity. A card is expected only when the lock-screen setting is on and
 * LockScreenPrefer holds a non-empty notice. The card shows the notice's title and alert, and
 * closing it empties the kept notice. Each test registers the receiver on the application and
 * unregisters it at its end.
 */
package com.dradenix.mjlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.base.notify.LockScreenPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed notice kept for the lock screen opens the card when the screen turns off. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * The card's title and description come from the title and alert fields, and the other fields
     * are not checked here.
     */
    private static final String NOTICE =
            "{\"name\":\"weather_alert\",\"title\":\"Storm warning\",\"alert\":\"Heavy rain tonight\",\"city_id\":101}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffOpensTheCardWithTheNoticeAndCloseClearsIt() {
        SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, true);
        new LockScreenPrefer().setLockScreenNotify(NOTICE);
        LockScreenNotifyReceiver receiver = new LockScreenNotifyReceiver();
        receiver.register(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled before looking for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the recorded intent. The card is built from that same
        // intent so it gets the receiver's extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        LockScreenActivity card = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals("Storm warning", ((TextView) card.findViewById(R.id.tvScreenLockTitle)).getText().toString());
        assertEquals("Heavy rain tonight", ((TextView) card.findViewById(R.id.tvScreenLockDesc)).getText().toString());
        card.findViewById(R.id.iconClose).performClick();
        assertTrue(card.isFinishing());
        // Closing empties the kept notice, so a later screen-off starts no card.
        assertEquals("", new LockScreenPrefer().getLockScreenNotify());
        receiver.unregister(app);
    }

    @Test
    public void noCardWhenTheSettingIsOffOrNothingIsKept() {
        LockScreenNotifyReceiver receiver = new LockScreenNotifyReceiver();
        receiver.register(app);
        new LockScreenPrefer().setLockScreenNotify(NOTICE);
        // The notice is kept but the setting is off, so the first screen-off must start nothing.
        SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, true);
        // An empty string counts as no notice, even with the setting back on.
        new LockScreenPrefer().setLockScreenNotify("");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.unregister(app);
    }

    @Test
    public void unlockClosesAnOpenCard() {
        SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_LOCK_SCREEN_SHOW, true);
        new LockScreenPrefer().setLockScreenNotify(NOTICE);
        // The card is built before the receiver registers and without an intent, and only its
        // finishing on unlock is checked.
        LockScreenActivity card = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        LockScreenNotifyReceiver receiver = new LockScreenNotifyReceiver();
        receiver.register(app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
        receiver.unregister(app);
    }
}
