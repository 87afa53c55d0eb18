/*
 * Drives the scene store activity and its models against a local StubServer. setUp points
 * ServerAddress at the server and runs onSubCreate on six module helpers, so the scene data, local
 * scene, update, switch and free-scene parts are ready before any activity or model is used.
 * startStore builds the activity through a controller that tearDown winds down. The flow tests
 * wait for a list of two themes, lay it out, then click the status view of a row. The other tests
 * call FreeSceneManager, LocalScene and SceneEditAdapter directly, without the activity.
 */
package com.dradenix.sence.scenestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.entity.ChildList;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.list.SceneShopActivity;
import com.dradenix.sence.scenestore.model.FreeSceneManager;
import com.dradenix.sence.scenestore.model.LocalScene;
import com.dradenix.sence.scenestore.model.impl.IFreeSceneAPILifeCycleHelper;
import com.dradenix.sence.scenestore.model.impl.ISceneSwitchAPILifeCycleHelper;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.weathersence.SceneTheme;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.data.impl.ISceneDataLifeCycleHelper;
import com.dradenix.weathersence.data.impl.IWeaterSceneLifeCycleHelper;
import com.dradenix.weathersence.predistributed.ThemePreviewRepository;
import com.dradenix.weathersence.predistributed.impl.ISceneUpdateLifeCycleHelper;
import com.dradenix.weathersence.theme.LocalSceneDAO;
import com.dradenix.weathersence.theme.impl.ILocalSceneLifeCycleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The scene store against the server stand-in: it lists the themes, a free theme downloads (its
 * config and scene zips), becomes the scene in use and its config picks the scene for the weather;
 * a member theme sends a non-member to the member page instead of downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneStoreTest {
    private StubServer server;
    /**
     * Stays null in tests that never call startStore, which is why tearDown checks it before
     * pausing, stopping and destroying.
     */
    private ActivityController<SceneShopActivity> controller;

    @Before
    public void setUp() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        new IWeaterSceneLifeCycleHelper().onSubCreate();
        new ISceneDataLifeCycleHelper().onSubCreate();
        new ILocalSceneLifeCycleHelper().onSubCreate();
        new ISceneUpdateLifeCycleHelper().onSubCreate();
        new ISceneSwitchAPILifeCycleHelper().onSubCreate();
        new IFreeSceneAPILifeCycleHelper().onSubCreate();
        new WeatherScenePreference().getUsingThemeId();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // The property is cleared as well as the server stopped, because
        // failedDownloadKeepsTheSceneInUse overwrites it in the middle of the test.
        System.clearProperty(ServerAddress.PROPERTY);
    }

    private SceneShopActivity startStore() {
        controller = Robolectric.buildActivity(SceneShopActivity.class).setup();
        return controller.get();
    }

    /**
     * Unlike the asserting waits elsewhere, this one only gives up after 60 seconds and idles once
     * more. The caller asserts afterwards, so a timeout shows up as that assertion's failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers must
     * measure and lay out the list first.
     */
    private static TextView status(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_scene_status);
    }

    @Test
    public void storeListsDownloadsAndSwitchesScenes() throws Exception {
        SceneShopActivity activity = startStore();
        RecyclerView list = activity.findViewById(R.id.rv_scene_shop);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // A 1080 by 1920 layout gives both rows view holders for status() to read.
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.scene_status_undownload), status(list, 0).getText().toString());

        // A member theme: a non-member is sent to the member pages, nothing downloads.
        status(list, 1).performClick();
        // Any started activity satisfies the wait. The test then checks only that no t200 folder
        // was written under the scene directory.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(new File(FilePathUtil.getDirWeatherbg(), "t200").exists());

        // The free theme downloads and is switched to.
        status(list, 0).performClick();
        // Download, unzip and switch finish asynchronously, so the wait polls the preference until
        // t100 is the theme in use.
        waitFor(() -> "t100".equals(new WeatherScenePreference().getUsingThemeId()));
        assertEquals("t100", new WeatherScenePreference().getUsingThemeId());
        assertTrue(new File(FilePathUtil.getDirWeatherbg(), "t100/sea_rain/scene_preview.jpg").isFile());
        ChildList stored = new LocalSceneDAO(RuntimeEnvironment.getApplication()).getSceneById("t100");
        assertEquals("Sea", stored.backGroundName);

        // Builds the theme from its stored config. The two calls below must resolve to different
        // scenes: (8, true) picks sea_rain and (0, false) picks sea_sunny, read from the mMD5
        // field.
        SceneTheme theme = new SceneTheme("t100", ThemePreviewRepository.INSTANCE.getSceneConfigAfter(System.currentTimeMillis(), "t100"));
        assertEquals("sea_rain", theme.findMatchScene(8, true).mMD5);
        assertEquals("sea_sunny", theme.findMatchScene(0, false).mMD5);

        // The row label is checked with a second wait, because it may change after the preference
        // does.
        waitFor(() -> activity.getString(R.string.scene_status_using).contentEquals(status(list, 0).getText()));
        assertEquals(activity.getString(R.string.scene_status_using), status(list, 0).getText().toString());
    }

    @Test
    public void memberSceneIsFreeOnlyInItsFreeTime() {
        long now = System.currentTimeMillis();
        ChildList scene = new ChildList();
        scene.classType = 1;
        scene.lableType = 1;
        scene.beginTime = now - 3_600_000;
        scene.endTime = now + 3_600_000;
        FreeSceneManager manager = new FreeSceneManager();
        assertFalse(manager.needShowOpenVip(scene));
        scene.endTime = now - 1;
        assertTrue(manager.needShowOpenVip(scene));
        scene.lableType = 0;
        scene.endTime = now + 3_600_000;
        assertTrue(manager.needShowOpenVip(scene));
    }

    @Test
    public void failedDownloadKeepsTheSceneInUse() throws Exception {
        SceneShopActivity activity = startStore();
        RecyclerView list = activity.findViewById(R.id.rv_scene_shop);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String before = new WeatherScenePreference().getUsingThemeId();
        // Changed only after the list has loaded, so the listing succeeds and only the download
        // request fails.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:1");
        status(list, 0).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.scene_download_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(before, new WeatherScenePreference().getUsingThemeId());
        // A failed download must leave the theme in use unchanged and must not record t100 as
        // downloaded.
        assertFalse(new LocalSceneDAO(RuntimeEnvironment.getApplication()).isDownload("t100"));
    }

    @Test
    public void aGroupWithoutScenesLeavesTheOtherGroupsMerged() {
        ChildList system = new ChildList();
        system.themeId = SceneTheme.SYSTEM_THEME_ID;
        system.packageUrl = server.url() + "/gs0001.json";
        // Its childList is never set, so this group has no scenes. mergeLocal must move past it
        // and still mark the system theme in the next group as downloaded.
        SceneList.List empty = new SceneList.List();
        SceneList.List group = new SceneList.List();
        group.childList = Collections.singletonList(system);
        SceneList sceneList = new SceneList();
        sceneList.list = Arrays.asList(empty, group);
        new LocalScene().mergeLocal(sceneList);
        assertTrue(system.isDownloaded);
    }

    /**
     * Builds a row already marked downloaded, using its id as the background name too.
     */
    private static ChildList localScene(String themeId) {
        ChildList scene = new ChildList();
        scene.themeId = themeId;
        scene.backGroundName = themeId;
        scene.lableColor = "#FF8800";
        scene.isDownloaded = true;
        return scene;
    }

    @Test
    public void aCheckedSceneIsMarkedOnlyOnItsOwnRow() {
        SceneEditAdapter adapter = new SceneEditAdapter(Arrays.asList(localScene("t1"), localScene("t2")));
        adapter.setEditMode(true);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // One holder is created and then rebound to different positions, the way a RecyclerView
        // reuses a row when it scrolls.
        SceneEditAdapter.EditViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.checkBox.performClick();
        assertEquals(Collections.singleton("t1"), adapter.getSelectedScene());

        // The row is scrolled away and its holder shows the other scene.
        adapter.onBindViewHolder(holder, 1);
        assertFalse(holder.checkBox.isChecked());
        assertEquals(Collections.singleton("t1"), adapter.getSelectedScene());
        adapter.onBindViewHolder(holder, 0);
        assertTrue(holder.checkBox.isChecked());
    }
}
