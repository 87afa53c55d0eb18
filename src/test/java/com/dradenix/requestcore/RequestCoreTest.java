/*
 * Sends snsforum requests through the request core to StubServer and checks each way a result can
 * come back. Asynchronous execute reports through MJHttpCallback or MJSimpleCallback on the main
 * looper, which await() pumps. The synchronous executeSync returns null on failure, while
 * executeSyncOrThrowException throws an MJException. The tests cover a decoded entity, an error
 * code inside the answer, the HTTP status of an unknown path and a refused connection. A separate
 * JDK HttpServer records a posted body to check how a picture list is written.
 */
package com.dradenix.requestcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.http.snsforum.BlockHotPictureRequest;
import com.dradenix.http.snsforum.CityHotPictureRequest;
import com.dradenix.http.snsforum.NewPictureRequest;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.PictureBigDataRequest;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** Requests of the app through the request core, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestCoreTest {

    /**
     * Set to null by a test that stops the server itself, so the teardown can skip it.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the callback has heard of the request. */
    private static void await(AtomicReference<?>... any) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> ref : any) {
                if (ref.get() != null) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void requestComesBackAsItsEntity() throws Exception {
        AtomicReference<WaterFallPictureResult> result = new AtomicReference<>();
        AtomicReference<MJException> failure = new AtomicReference<>();
        new CityHotPictureRequest(101, 0, 20, null).execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult r) {
                result.set(r);
            }

            @Override
            protected void onFailed(MJException e) {
                failure.set(e);
            }
        });
        // Waiting on both references lets a failure end the wait too; assertNull then reports it
        // instead of a timeout.
        await(result, failure);
        assertNull(failure.get());
        // The page cursor and both pictures come from the server's record for city 101.
        assertEquals("p101-2", result.get().page_cursor);
        assertEquals(2, result.get().picture_list.size());
        assertEquals(5001, result.get().picture_list.get(0).id);
    }

    @Test
    public void errorCodeOfTheAnswerReachesTheFailurePath() throws Exception {
        AtomicReference<MJException> failure = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();
        // The server's answer for this block carries a code and message in its body, and these
        // become the MJException's code and message instead of a success.
        new BlockHotPictureRequest(9, 0, 20, null, 101).execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult r) {
                success.set(r);
            }

            @Override
            protected void onFailed(MJException e) {
                failure.set(e);
            }
        });
        await(failure, success);
        assertNull(success.get());
        assertEquals(404, failure.get().getCode());
        assertEquals("no such block", failure.get().getMessage());
    }

    @Test
    public void pathWithoutRecordFailsWithTheHttpStatus() {
        try {
            // The throwing variant reports an unknown path with the HTTP status as the exception
            // code.
            new PictureBigDataRequest(1, 101, 1).executeSyncOrThrowException();
            // Reached only if nothing was thrown; an AssertionError is not an MJException, so the
            // catch below does not swallow it.
            throw new AssertionError("a path without a record must fail");
        } catch (MJException e) {
            assertEquals(404, e.getCode());
        }
    }

    @Test
    public void serverDownReachesTheFailurePath() throws Exception {
        server.stop();
        // Stopped here and set to null so the teardown does not stop it a second time.
        server = null;
        AtomicReference<MJException> failure = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();
        // MJSimpleCallback reports a code and description rather than an exception, so the test
        // wraps them so the same await works.
        new CityHotPictureRequest(101, 0, 20, null).execute(new MJSimpleCallback<WaterFallPictureResult>() {
            @Override
            protected void onSuccess(WaterFallPictureResult r) {
                success.set(r);
            }

            @Override
            protected void onFailed(int code, String desc) {
                failure.set(new MJException(code, desc));
            }
        });
        await(failure, success);
        assertNull(success.get());
        assertNotNull(failure.get());
        assertEquals(1001, failure.get().getCode());
        // The synchronous call meets the same refused connection and returns null rather than
        // throwing.
        assertTrue(new CityHotPictureRequest(101, 0, 20, null).executeSync() == null);
    }

    @Test
    public void picturesPostedInAListKeepTheirFields() throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        // A plain JDK server on a free loopback port, used because the test needs the raw request
        // body rather than a stored record.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A minimal JSON answer in the rc shape, so the request can parse a reply.
            byte[] answer = "{\"rc\":{\"c\":0,\"p\":\"ok\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        recorder.start();
        // Points the request core at the recorder; the next test's setup sets the property back to
        // its own server.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + recorder.getAddress().getPort());
        try {
            NewPictureResult picture = new NewPictureResult();
            picture.path = "pics/storm.jpg";
            picture.street = "Chang'an Avenue";
            // The result is ignored; only the body the recorder captured is checked.
            new NewPictureRequest(Collections.singletonList(picture), 1200, "wifi", 101, 0, 39.9, 116.4, "Beijing", "", 0, 1).executeSync();
        } finally {
            // In the finally block the recorder is stopped even if the request throws, with no
            // delay for open exchanges.
            recorder.stop(0);
        }
        // The body is JSON with the list under params.picture_list; the first element must still
        // hold path and street, so list elements keep their own fields when written.
        JSONObject sent = new JSONObject(posted.get()).getJSONObject("params").getJSONArray("picture_list").getJSONObject(0);
        assertEquals("pics/storm.jpg", sent.getString("path"));
        assertEquals("Chang'an Avenue", sent.getString("street"));
    }
}
