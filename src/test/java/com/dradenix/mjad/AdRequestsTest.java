/*
 * Drives MojiAdRequest's splash, common-slot and avatar requests under Robolectric against a
 * StubServer. Each test calls startServer before it makes any request, because that call picks the
 * data folder and publishes the server's URL through ServerAddress.PROPERTY. Each request's
 * callback writes its result into a small array box, and await pumps the main looper until the box
 * fills or a minute passes. The tests then check the result's type, its ids, positions and session
 * ids, and the splash that SplashDbManager keeps. stop runs after each test, stops the server if
 * one is running and clears the data-folder property.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.control.AvatarAdCombinedCallBack;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The splash and slot ad requests (MojiAdRequest, as the main screen makes them) against the
 * server stand-in, with and without ad records.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestsTest {
    /**
     * Relative path of the splash answer inside a data folder. splashData writes an answer to this
     * path in an otherwise empty folder, so that answer is the only record the server has.
     */
    private static final String SPLASH = "ad.api.dradenix.com/json/ad/splash/default.json";

    /**
     * Each test gets a new directory, which is deleted afterwards. newFolder("data") throws if a
     * folder of that name already exists, so a test can build only one such folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Null while no server runs. unreachableServerIsSocketFail sets it to null after stopping the
     * server, so stop does not stop it a second time.
     */
    private StubServer server;

    /**
     * A null data argument selects the default "stubs/server/data" folder. The property is set
     * before StubServer.start, and port 0 lets the server take any free port, which url() then
     * reports.
     */
    private void startServer(File data) throws Exception {
        System.setProperty("mj.server.data", data == null ? "stubs/server/data" : data.getAbsolutePath());
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        // ServerAddress.PROPERTY is not cleared here. Every test in this class sets it again
        // through startServer.
        System.clearProperty("mj.server.data");
    }

    /** A data folder holding only this splash answer. */
    private File splashData(String answer) throws Exception {
        File data = folder.newFolder("data");
        File record = new File(data, SPLASH);
        // Creates the intermediate directories that SPLASH names, down to json/ad/splash, before
        // the file is written.
        record.getParentFile().mkdirs();
        Files.write(record.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        return data;
    }

    private static void await(Object[] box) throws InterruptedException {
        // The loop ends once box[0] is set or 60000 ms have passed. On a timeout it returns
        // quietly with box[0] still null, and the caller's assertions then fail.
        for (long end = System.currentTimeMillis() + 60_000; box[0] == null && System.currentTimeMillis() < end; ) {
            // Runs the tasks queued on Robolectric's paused main looper, so callbacks posted there
            // can fill the box. The sleep gives background threads time to work between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the box holding an AdMojiSplash on success, an ERROR_CODE on failure, or null if the
     * wait timed out. Both callbacks ignore the session id.
     */
    private static Object[] requestSplash() throws InterruptedException {
        final Object[] box = new Object[1];
        new MojiAdRequest(RuntimeEnvironment.getApplication()).getSplashAdInfo(new AdSplashRequestCallback() {
            @Override
            public void onSuccess(AdMojiSplash splash, String sessionId) {
                box[0] = splash;
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                box[0] = errorCode;
            }
        });
        await(box);
        return box;
    }

    @Test
    public void splashRecordIsDownloadedAndKept() throws Exception {
        startServer(null);
        Object answer = requestSplash()[0];
        // The box content is the assertion message, so a failure shows which error code came back
        // instead of a splash.
        assertTrue(String.valueOf(answer), answer instanceof AdMojiSplash);
        AdMojiSplash splash = (AdMojiSplash) answer;
        assertTrue(splash.isValid());
        assertEquals(9001, splash.mojiSpalsh.id);
        assertEquals(MojiAdPosition.POS_SPLASH, splash.mojiSpalsh.position);
        // The splash points at its downloaded file. That file's MD5 must equal the expected
        // digest, which shows the whole file was written.
        File file = new File(splash.mojiSpalsh.filePath);
        assertEquals("c451f9ed3192c45932a5210b24719224", AdFileUtil.getFileMD5String(file));
        // A new SplashDbManager reads the stored record, which shows the splash is kept after the
        // request returns.
        assertEquals(9001, new SplashDbManager().getData().id);
    }

    @Test
    public void noSplashRecordIsNoDataAndDropsTheKeptSplash() throws Exception {
        startServer(null);
        // The first request stores splash 9001 from the default data. The second request must
        // remove it.
        requestSplash();
        // The old server is stopped before startServer replaces the field, so it is not left
        // running.
        server.stop();
        // This answer has a result code but no "splash" member.
        startServer(splashData("{\"rc\": {\"c\": 0, \"p\": \"ok\"}}"));
        assertEquals(ERROR_CODE.NODATA, requestSplash()[0]);
        assertNull(new SplashDbManager().getData());
    }

    @Test
    public void splashWhoseFileFailsItsMd5IsNoData() throws Exception {
        // The picture arrives inline as a data URL. Its digest cannot equal the four-character md5
        // value, so the download check rejects it.
        startServer(splashData("{\"rc\": {\"c\": 0}, \"splash\": {\"id\": 7, \"md5\": \"0123\","
                + " \"imageInfo\": {\"imageUrl\": \"data:image/png;base64,AAAA\"}}}"));
        assertEquals(ERROR_CODE.NODATA, requestSplash()[0]);
    }

    @Test
    public void unreachableServerIsSocketFail() throws Exception {
        startServer(null);
        // Once the server is stopped, the published URL points at a closed port, and the request
        // ends in SOCKET_FAIL.
        server.stop();
        server = null;
        assertEquals(ERROR_CODE.SOCKET_FAIL, requestSplash()[0]);
    }

    @Test
    public void slotGetsTheRecordsOfItsPositionOnly() throws Exception {
        startServer(null);
        // Each requestSlot call makes a new request, so the size check and the first-element check
        // query the server separately.
        assertEquals(1, requestSlot(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM).size());
        AdCommon ad = requestSlot(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM).get(0);
        assertEquals(9101, ad.id);
        assertEquals(MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, ad.position);
        assertNotNull(ad.sessionId);
        // A position without a record still succeeds, with an empty list. requestSlot would fail
        // if a failure code came back instead.
        assertTrue(requestSlot(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE).isEmpty());
    }

    @Test
    public void avatarAdCardCarriesTheSessionAndItsPosition() throws Exception {
        File data = folder.newFolder("data");
        File record = new File(data, "ad.api.dradenix.com/json/ad/position/position=59.json");
        record.getParentFile().mkdirs();
        // The answer holds an avatar_ad with a nested avatarCard. It is the only record in this
        // folder.
        Files.write(record.toPath(), "{\"rc\": {\"c\": 0}, \"avatar_ad\": {\"id\": 9201, \"avatarCard\": {\"id\": 9203}}}"
                .getBytes(StandardCharsets.UTF_8));
        startServer(data);
        // box[1] holds the callback's session id. box[0] is written last because await watches
        // only box[0], so the session id is already in place when await returns.
        final Object[] box = new Object[2];
        new MojiAdRequest(RuntimeEnvironment.getApplication()).getCombinedAvatarAd(null, new AvatarAdCombinedCallBack() {
            @Override
            public void onSuccess(AvatarAdInfo info, String sessionId) {
                box[1] = sessionId;
                box[0] = info;
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                box[0] = errorCode;
            }
        }, -1);
        await(box);
        assertTrue(String.valueOf(box[0]), box[0] instanceof AvatarAdInfo);
        AvatarCard card = ((AvatarAdInfo) box[0]).avatarCard;
        assertEquals(MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD, card.position);
        assertNotNull(card.sessionId);
        // The card carries the same session id that the callback reported.
        assertEquals(box[1], card.sessionId);
    }

    /**
     * Requests one position for city 101 and turns each CommonAdControl into its AdCommon. The
     * assertion on the box fails the test, with the box content as the message, if a failure code
     * came back or the wait timed out.
     */
    private static List<AdCommon> requestSlot(AdCommonInterface.AdPosition position) throws InterruptedException {
        final Object[] box = new Object[1];
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        new MojiAdRequest(RuntimeEnvironment.getApplication()).getCommonAdInfo(area, position, new CommonAdCallback() {
            @Override
            public void onSuccess(List<CommonAdControl> controls, String sessionId) {
                List<AdCommon> ads = new ArrayList<>();
                for (CommonAdControl control : controls) {
                    ads.add(control.getAdInfo());
                }
                box[0] = ads;
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                box[0] = errorCode;
            }
        });
        await(box);
        assertTrue(String.valueOf(box[0]), box[0] instanceof List);
        @SuppressWarnings("unchecked")
        List<AdCommon> ads = (List<AdCommon>) box[0];
        return ads;
    }
}
