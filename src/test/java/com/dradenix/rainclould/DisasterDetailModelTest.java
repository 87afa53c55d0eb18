/*
 * Checks DisasterDetailModel against a StubServer started for each test. detailOf() creates a
 * model, observes its LiveData, asks for one id and waits for the first value. Id 7 yields a
 * record for region Shunyi with one picture, and the test expects id 8 to yield null.
 */
package com.dradenix.rainclould;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dradenix.http.rainclould.entity.DisasterDetailResult;
import com.dradenix.rainclould.model.DisasterDetailModel;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** Disaster detail: the detail of a disaster comes from the server stand-in; a refused one gives null. */
@RunWith(RobolectricTestRunner.class)
public class DisasterDetailModelTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The system property is set from url(), so the model's request goes to the server this
        // test started.
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DisasterDetailResult detailOf(long id) throws InterruptedException {
        DisasterDetailModel model = new DisasterDetailModel((Application) RuntimeEnvironment.getApplication());
        // answered is kept apart from result so that a null value counts as an answer. Checking
        // result alone could not tell a refused detail from one still on its way.
        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<DisasterDetailResult> result = new AtomicReference<>();
        // observeForever needs no lifecycle owner. LiveData delivers on the main thread, which the
        // loop below keeps idling.
        model.getDisasterDetailData().observeForever(r -> {
            answered.set(true);
            result.set(r);
        });
        model.requestDisasterDetail(id);
        // Polls for up to 60 seconds, idling the main looper and sleeping 20 ms each round; the
        // assert after it fails the test if no value came.
        for (long end = System.currentTimeMillis() + 60_000; !answered.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(answered.get());
        return result.get();
    }

    @Test
    public void detailOfAKnownDisaster() throws Exception {
        DisasterDetailResult detail = detailOf(7);
        assertEquals("Shunyi", detail.briefMsg.regionName);
        assertEquals(1, detail.cntPics.size());
    }

    @Test
    public void refusedDetailIsNull() throws Exception {
        assertNull(detailOf(8));
    }
}
