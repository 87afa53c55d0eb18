package com.dradenix.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.statistics.upload.EventUploader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    private HttpServer server;

    @Before
    public void emptyLog() throws Exception {
        drain();
        File log = EventWriterImpl.getInstance().getLogFile();
        if (log != null) {
            log.delete();
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("mj.server");
    }

    private void drain() throws Exception {
        EventWriterImpl.getInstance().getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /** Server events go to the log; the upload hands the log to the server and empties it on 2xx only. */
    @Test
    public void serverEventsAreLoggedAndUploaded() throws Exception {
        List<String> bodies = new ArrayList<>();
        int[] status = {500};
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat.weather-app.example/event/upload", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        System.setProperty("mj.server", "http://127.0.0.1:" + server.getAddress().getPort());

        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_SW, "3");
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG_MJB.UGMOOD_APP_HOME_SET_CK, "", "a", 2);
        drain();
        File log = EventWriterImpl.getInstance().getLogFile();
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        JSONObject first = new JSONObject(lines.get(0));
        assertEquals("MAIN_TYPHOON_HOME_PAGE_SW", first.getString("event"));
        assertEquals("3", first.getString("value"));
        assertEquals("SERVER", first.getString("receiver"));
        assertEquals(2, new JSONObject(lines.get(1)).getJSONObject("property").getInt("property2"));

        EventUploader.uploadEventLog();
        drain();
        assertEquals(1, bodies.size());
        assertTrue(log.exists());

        status[0] = 200;
        EventUploader.uploadEventLog();
        drain();
        JSONArray sent = new JSONObject(bodies.get(1)).getJSONArray("events");
        assertEquals(2, sent.length());
        assertEquals(first.toString(), sent.getJSONObject(0).toString());
        assertFalse(log.exists());
    }

    /** An event naming an extra receiver in its params reaches that receiver too, not the log twice. */
    @Test
    public void realTimeParamsAddTheRealTimeReceiver() throws Exception {
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_SHOW, "8", new EventParams().setRTParams(10, 8, RT_EVENT_TYPE.SHOW, 1));
        drain();
        List<String> lines = Files.readAllLines(EventWriterImpl.getInstance().getLogFile().toPath());
        JSONObject last = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("RT_SERVER", last.getString("receiver"));
        assertEquals("SHOW", last.getString("rt_event"));
        assertEquals(2, lines.size());
        assertEquals("SERVER", new JSONObject(lines.get(0)).getString("receiver"));
    }
}
