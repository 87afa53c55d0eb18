/*
 * Checks that the sync in the city list's title bar adds an account's cities. Setup logs a user in
 * and points the app at a stub server. The test taps the first title bar action and polls until
 * the two expected city ids are stored. Teardown ends the activity, then logs out and stops the
 * server.
 */
package com.garvenia.area;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The title bar's sync adds the account's cities that the device lacks. */
@RunWith(RobolectricTestRunner.class)
public class AreaSyncTest {

    private StubServer server;
    /**
     * Kept in a field so tearDown can end the activity; it stays null if the test never built one.
     */
    private ActivityController<AreaManageActivity> controller;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        // The sync runs for the account logged in with this id.
        user.sns_id = "42";
        AccountProvider.getInstance().login(user);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs only when an activity was built, and before logout and the server stop.
            controller.pause().stop().destroy();
        }
        AccountProvider.getInstance().logout();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the stored ids in list order and assumes getAllAreas returns a list.
     */
    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (AreaInfo area : MJAreaManager.getAllAreas()) {
            ids.add(area.cityId);
        }
        return ids;
    }

    @Test
    public void syncAddsTheAccountsCities() throws Exception {
        controller = Robolectric.buildActivity(AreaManageActivity.class).setup();
        MJTitleBar titleBar = controller.get().findViewById(R.id.mj_title_bar);
        // The test takes the title bar's first action to be the sync.
        titleBar.getAction(0).performClick();
        // Both 288 and 402 must be present; their order and the rest of the list are not checked.
        waitFor(() -> storedIds().contains(288) && storedIds().contains(402));
    }
}
