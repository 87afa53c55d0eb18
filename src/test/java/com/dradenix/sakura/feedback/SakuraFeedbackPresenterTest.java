/*
 * Sends sakura feedback through SakuraFeedbackPresenter for the current city and records what its
 * callback reports in a one-slot array: -1 on success and the error type on failure. The first
 * test waits for the server's answer. The second shows that a located city without a fix and a
 * null adapter are refused during the submitFeedback call itself, before anything is sent.
 */
package com.dradenix.sakura.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StubServer;

/** Sending what the user sees of the sakura, and the checks that stop it first. */
@RunWith(RobolectricTestRunner.class)
public class SakuraFeedbackPresenterTest {

    private StubServer server;
    private AreaInfo added;
    /**
     * One slot so the anonymous callback can write to it; 0 means no answer yet, so the wait loop
     * keeps running while it holds 0.
     */
    private final int[] result = {0};

    /**
     * Built as a field, so JUnit's fresh instance for each test gives a new presenter and a
     * cleared result.
     */
    private final SakuraFeedbackPresenter presenter = new SakuraFeedbackPresenter(new SakuraFeedbackPresenter.FeedbackCallback() {
        @Override
        public void showSuccess() {
            result[0] = -1;
        }

        @Override
        public void onFeedbackFailed(int errorType) {
            result[0] = errorType;
        }
    });

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AreaCacheReset.reset();
    }

    /**
     * isLocation marks the city as the located one, which the presenter checks before sending.
     */
    private void addCity(boolean isLocation) {
        added = new AreaInfo();
        added.cityId = 33;
        added.cityName = "Beijing";
        added.isLocation = isLocation;
        added.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(added);
    }

    @Test
    public void aPickedStateIsSentForTheCurrentCity() throws Exception {
        addCity(false);
        presenter.submitFeedback(new SakuraFeedbackAdapter(), 100L, 0);
        // Advances the main looper's clock while the request runs elsewhere, until the callback
        // writes a result or 60 seconds pass.
        for (long end = System.currentTimeMillis() + 60_000; result[0] == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(-1, result[0]);
    }

    @Test
    public void aLocatedCityWithoutAFixIsRefusedAndNoAdapterIsAnInternalError() {
        addCity(true);
        presenter.submitFeedback(new SakuraFeedbackAdapter(), 100L, 0);
        // Read with no waiting, so the refusal happens during the submitFeedback call itself.
        assertEquals(SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_NO_LOCATION, result[0]);
        presenter.submitFeedback(null, 100L, 0);
        // A null adapter is reported as an internal error, also during the call.
        assertEquals(SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_INTERNAL_ERROR, result[0]);
    }
}
