/*
 * Checks how SakuraSearchViewModel pages through the stub server's spots and what it publishes on
 * success, on an empty area and on failure. Setup points ServerAddress at a fresh stub, builds the
 * model and records every published value together with its spot count. Each test waits for the
 * number of publications to grow, then inspects the values by index.
 */
package com.dradenix.snow.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.http.sakura.entity.SakuraSpotListInfo;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The sakura search pages through the server's spots and tells an empty area from a failed page. */
@RunWith(RobolectricTestRunner.class)
public class SakuraSearchViewModelTest {

    private StubServer server;
    private SakuraSearchViewModel model;
    /**
     * published and sizes grow together, so index i in both refers to the i-th value the model
     * posted.
     */
    private final List<SakuraSpotListInfo> published = new ArrayList<>();
    private final List<Integer> sizes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        model = new SakuraSearchViewModel(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner; the values it receives are delivered through
        // the main looper, which waitFor idles.
        model.getMLiveData().observeForever(info -> {
            published.add(info);
            // -1 marks a null spot list, so it is told apart from an empty one.
            sizes.add(info.spot_list == null ? -1 : info.spot_list.size());
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idle runs all pending main-looper work without moving the clock; the extra idle
            // after the loop delivers anything posted after the last check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theSecondPageFollowsTheFirst() throws Exception {
        model.request("", 0, 0);
        waitFor(() -> sizes.size() == 1);
        assertEquals(20, (int) sizes.get(0));
        model.requestMore("", 0, 0);
        waitFor(() -> sizes.size() == 2);
        // The follow-up page holds 3 spots after the first page's 20, and its first spot is
        // "Lushan Garden".
        assertEquals(3, (int) sizes.get(1));
        assertEquals("Lushan Garden", published.get(1).spot_list.get(0).spot_name);
    }

    @Test
    public void anAreaWithoutSpotsIsEmptyNotFailed() throws Exception {
        model.request("Tibet", 0, 0);
        waitFor(() -> sizes.size() == 1);
        assertTrue(published.get(0).isEmpty);
        assertFalse(published.get(0).isFailure);
    }

    @Test
    public void aFailedLaterPageInterceptsWhileAFailedFirstPageFails() throws Exception {
        model.request("", 0, 0);
        waitFor(() -> sizes.size() == 1);
        // With the stub stopped, the next request cannot reach the server.
        server.stop();
        model.requestMore("", 0, 0);
        waitFor(() -> sizes.size() == 2);
        assertTrue(published.get(1).intercept);
        assertFalse(published.get(1).isFailure);

        // A fresh request asks for the first page again, so the same failure is now reported as
        // isFailure instead of intercept.
        model.request("", 0, 0);
        waitFor(() -> sizes.size() == 3);
        assertTrue(published.get(2).isFailure);
        // Starts a new stub so that the @After method has a running server to stop.
        server = StubServer.start(0);
    }
}
