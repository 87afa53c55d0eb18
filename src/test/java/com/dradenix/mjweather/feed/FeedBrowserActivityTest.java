/*
 * Drives FeedBrowserActivity under Robolectric against a local StubServer whose base address is
 * published through the ServerAddress system property before the activity is built. The test opens
 * the page with a feed item in the intent and checks that the WebView was pointed at the server
 * with the article's host and path appended. It then pauses the activity and polls the server
 * until the click report carrying the feed's token is there. The post helper does both the plain
 * fetch of the page and the JSON request used to read what the server kept.
 */
package com.dradenix.mjweather.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.FeedBrowserActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** Web detail: a feed's page opens in the browser from the stand-in, and leaving it reports the click. */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowserActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server's url() is written to ServerAddress.PROPERTY before any activity is built, so
        // that the loaded page address points at this server.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * With a null body the connection stays a plain GET, and otherwise it becomes a JSON POST.
     * Either way the whole reply body is read back as UTF-8.
     */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void thePageComesFromTheStandInAndLeavingReportsTheClick() throws Exception {
        ZakerFeed feed = new ZakerFeed();
        feed.article_id = "a1";
        feed.action_type = "click";
        feed.channel_code = "rec";
        feed.token = "t1";
        // The assertion below shows that the target URL's host and path are put after the server's
        // base address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBrowserActivity.class)
                .putExtra("title", "Layers")
                .putExtra("target_url", "https://news.weather-app.example/article/a1.html")
                .putExtra("feeddetail_feed_item", feed);
        ActivityController<FeedBrowserActivity> controller = Robolectric.buildActivity(FeedBrowserActivity.class, intent).setup();
        WebView webView = controller.get().findViewById(com.dradenix.mjcore.R.id.browser_web_view);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.url() + "/news.weather-app.example/article/a1.html", loaded);
        // Fetching that same path from the server returns the article page, whose text holds the
        // article title.
        assertTrue(post("/news.weather-app.example/article/a1.html", null).contains("Layers for a cold morning"));

        // Pausing the activity, which is what leaving the page does, is what has to send the click
        // report.
        controller.pause();
        String kept = "";
        // The report arrives later, so each round drains the main looper, waits 20 ms and asks the
        // report endpoint again, for up to 60 seconds, until the reply contains the feed's token.
        // The probe uses a different token, so a match has to come from the activity's report.
        for (long end = System.currentTimeMillis() + 60_000; !kept.contains("\"t1\"") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            kept = post("/fdsapi.weather-app.example/feed_rcm/report_click_v1", "{\"params\":{\"article_id\":\"a1\",\"token\":\"probe\"}}");
        }
        // The last reply is used as the failure message, so a timeout shows what the server held.
        assertTrue(kept, kept.contains("\"t1\""));
    }
}
