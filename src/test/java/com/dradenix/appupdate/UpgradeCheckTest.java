/*
 * Exercises DynamicConfigManager's update check against a StubServer whose address goes in through
 * the ServerAddress.PROPERTY system property. The outcome arrives as EventBus events: this test
 * object registers in setUp, keeps the last HomeUpdateDialogEvent or SettingNoUpgradeEvent in
 * volatile fields, and waitFor pumps the main looper until the expected event appears. A home
 * event carries the upgrade center, whose dialog and install step the tests then drive; a
 * no-upgrade event means nothing was offered. tearDown unregisters, stops the server and clears
 * the shown flag on the AppUpdateDialogManager INSTANCE, which otherwise persists between tests.
 */
package com.dradenix.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.AppDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;
import server.StubServer;

/** The app's update check against the version record of the server stand-in (version code 9001). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    private StubServer server;
    /**
     * volatile because the events may be posted from a background thread while the test thread
     * polls these fields.
     */
    private volatile HomeUpdateDialogEvent homeEvent;
    private volatile SettingNoUpgradeEvent noUpgradeEvent;

    @Before
    public void setUp() throws Exception {
        // Run first so that area state left by an earlier test in the same process does not reach
        // this one.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(false);
    }

    @Subscribe
    public void onHome(HomeUpdateDialogEvent event) {
        homeEvent = event;
    }

    @Subscribe
    public void onNoUpgrade(SettingNoUpgradeEvent event) {
        noUpgradeEvent = event;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 60 seconds. Each pass runs the queued main-thread tasks, then sleeps 20 ms
        // so background work can move on. The condition is asserted once more after the loop, so a
        // timeout fails the test instead of returning quietly.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void setInstalledVersion(long code) {
        // Edits Robolectric's copy of this package's info in place, so later reads of the
        // installed version code see the given value.
        PackageInfo info = shadowOf(AppDelegate.getAppContext().getPackageManager())
                .getInternalMutablePackageInfo(AppDelegate.getAppContext().getPackageName());
        info.setLongVersionCode(code);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedOnTheMainScreen() throws Exception {
        // Starts the check whose answer, for a server version newer than the installed build, is a
        // posted HomeUpdateDialogEvent.
        new DynamicConfigManager().dealConfigBusiness(true, false);
        waitFor(() -> homeEvent != null);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the dialog is shown so the dialog inflates with the app's theme.
        activity.setTheme(R.style.AppTheme);
        homeEvent.upgradeBaseCenter.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(homeEvent.upgradeBaseCenter.isShowUpdateDialog);
        assertTrue(AppUpdateDialogManager.INSTANCE.isShowEventUpgradeDialog());
        assertNotNull(ShadowDialog.getLatestDialog());
        // Showing the dialog records the offered version as last shown, so the stored code equals
        // the server's 9001.
        assertEquals(9001, new UpdatePreferce().getLastShownVersionCode());
    }

    @Test
    public void installingADownloadedPackageHandsTheInstallerAContentUri() throws Exception {
        new DynamicConfigManager().dealConfigBusiness(true, false);
        waitFor(() -> homeEvent != null);
        File apk = homeEvent.upgradeBaseCenter.getApkFilePath();
        // Writes a 2048-byte file at the path the upgrade center reports for the package, so the
        // dialog finds a downloaded package to install.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[2048]);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        homeEvent.upgradeBaseCenter.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();

        // The install Intent is started from the application context, so it is read from the
        // application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The data is a content URI rather than a file path. Reading it back through the
        // ContentResolver and getting the same 2048 bytes shows that it points at the written
        // file.
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = AppDelegate.getAppContext().getContentResolver().openInputStream(install.getData())) {
            assertEquals(2048, in.readAllBytes().length);
        }
    }

    @Test
    public void aCheckFromTheSettingsWithTheSameVersionInstalledFindsNoUpgrade() throws Exception {
        // This equals the server's version code 9001, so the server offers nothing newer than what
        // is installed.
        setInstalledVersion(9001);
        boolean[] answered = new boolean[1];
        // The one-element array lets the lambda record the callback's flag, because a local
        // captured by a lambda must be effectively final.
        new DynamicConfigManager().checkUpgrade(success -> answered[0] = success);
        waitFor(() -> noUpgradeEvent != null);

        assertTrue(answered[0]);
        // The callback reports success, yet no home dialog was offered.
        assertNull(homeEvent);
    }

    @Test
    public void aRecordOfThisBuildsOwnVersionIsNotOffered() throws Exception {
        // Builds a data directory holding a single upgrade record with version code 9000, which
        // the test name treats as this build's own version.
        File data = Files.createTempDirectory("upt").toFile();
        File record = new File(data, "upt.api.weather-app.example/json/upgrade/check.json");
        record.getParentFile().mkdirs();
        Files.write(record.toPath(), ("{\"rc\": {\"c\": 0, \"p\": \"\"}, \"upgrade_result\": {\"id\": \"9.0.0\", \"code\": 9000,"
                + " \"url\": \"https://upt.api.weather-app.example/files/weather-9.0.0.apk\"}}").getBytes(StandardCharsets.UTF_8));
        // The server is stopped and started again with mj.server.data set only around the start.
        // After that, the property is cleared and the new URL is published.
        server.stop();
        System.setProperty("mj.server.data", data.getPath());
        server = StubServer.start(0);
        System.clearProperty("mj.server.data");
        System.setProperty(ServerAddress.PROPERTY, server.url());

        // The callback is left empty because only the posted event matters here.
        new DynamicConfigManager().checkUpgrade(success -> { });
        waitFor(() -> noUpgradeEvent != null);
        assertNull(homeEvent);
    }
}
