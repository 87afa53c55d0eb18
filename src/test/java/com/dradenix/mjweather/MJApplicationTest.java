/*
 * Checks what the application sets up as it starts, under Robolectric: the context given to
 * AppDelegate, event delivery through Bus, the start and stop counts in ActivityLifePrefer, the
 * per-module subscriber indexes and the service pool. Each test reads process-wide singletons
 * filled by that start, then drives them with a receiver or an activity of its own.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dradenix.MJAqiBusIndex;
import com.dradenix.MJRedPointBusIndex;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.iapi.compress.ICompressAPI;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.tool.AppDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MJApplicationTest {

    /**
     * Subscriber handed to Bus; EventBus picks onLogin by its parameter type, so posts of other
     * event types pass it by.
     */
    public static class Receiver {
        Object received;

        @Subscribe
        public void onLogin(BusEventCommon.LoginSuccessEvent event) {
            received = event.data;
        }
    }

    @Test
    public void startHandsOverContextAndJoinsEventBus() {
        MJApplication app = (MJApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppDelegate.getAppContext());

        Receiver receiver = new Receiver();
        Bus.getInstance().register(receiver);
        // The same receiver is registered a second time, so the test also covers a repeated
        // registration before the post.
        Bus.getInstance().register(receiver);
        // The name is passed along with the event; onLogin, chosen by the event's type, stores
        // event.data where the assertion reads it.
        Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent("user"));
        assertEquals("user", receiver.received);
        Bus.getInstance().unRegister(receiver);
    }

    @Test
    public void activityStartsAndStopsTellWhetherAppIsInFront() {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        // Before any activity starts the preference reports background. One setup() runs create,
        // start and resume, which flips it and leaves starts one ahead of stops.
        assertTrue(prefer.getIsAppBackground());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(prefer.getIsAppBackground());
        assertEquals(1, prefer.getStartCount() - prefer.getStopCount());
        controller.pause().stop();
        assertTrue(prefer.getIsAppBackground());
    }

    @Test
    public void moduleIndexesTakeOnlyTheirPackagesFromTheGeneratedIndex() {
        assertNotNull(new MJRedPointBusIndex().getSubscriberInfo(RedPointManager.class));
        // Each module's generated index answers only for classes of its own package, so
        // MJAqiBusIndex has no entry for RedPointManager.
        assertNull(new MJAqiBusIndex().getSubscriberInfo(RedPointManager.class));
    }

    @Test
    public void startJoinsTheServicePoolsModulesAndBusIndexes() {
        // a module only the service pool starts, and the pool's 34 subscriber indexes in the bus
        assertNotNull(APIManager.getLocal(ICompressAPI.class));
        // The count is read from the toString text of EventBus's default instance, which includes
        // its indexCount.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=34"));

        // a screen the weather-core index names registers through it and takes its event
        ActivityController<FindPassUsePhoneActivity> controller = Robolectric.buildActivity(FindPassUsePhoneActivity.class).setup();
        Bus.getInstance().post(new BusEventCommon.CancelFindPassByMobile());
        // Idling the main looper runs whatever the post queued on it, such as the finish, before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Takes the screen through the rest of its lifecycle so it does not stay alive in the
        // process after the test.
        controller.pause().stop().destroy();
    }
}
