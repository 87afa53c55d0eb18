/*
 * The first test runs three checks in order: system theme matching, a scene fragment that follows
 * the current city's weather, and a downloaded theme read from its config file. All three share
 * the MJSceneDataManager and MJSceneManager singletons, so the downloaded theme is switched in
 * last. The finally block switches back to the system theme, releases the scene, reloads, and
 * clears libGDX's Gdx fields for later tests. The second test builds a SceneTheme directly,
 * without the managers.
 */
package com.dradenix.weathersence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.Gdx;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.data.WeatherScenePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The weather scene: which scene each weather gets, in the system theme and in a downloaded one.
 * One test, as the scene managers are process singletons that keep the first test's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class MJSceneTest {

    @Test
    public void sceneFollowsTheWeather() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // The scene data manager is a process singleton that an earlier test may have made: give it
        // this test's preferences.
        java.lang.reflect.Field preference = MJSceneDataManager.class.getDeclaredField("scenePreference");
        preference.setAccessible(true);
        preference.set(MJSceneDataManager.Companion.getInstance(), new WeatherScenePreference());
        new WeatherScenePreference().getUsingThemeId();
        // reload(null) makes the manager read the theme again through the preference just
        // installed.
        MJSceneDataManager.Companion.getInstance().reload(null);
        try {
            // The order matters: the downloaded-theme check switches the theme in use, so it must
            // run after the system-theme checks.
            systemThemeMatchesDayNightAndFallsBack();
            sceneFragmentShowsTheSceneOfTheCurrentCitysWeather();
            downloadedThemeFollowsItsOwnConfig();
        } finally {
            // The scene managers and libGDX's Gdx fields live for the whole test process.
            new WeatherScenePreference().setUsingScene(new WeatherScenePreference().getSystemThemeId());
            MJSceneDataManager.Companion.getInstance().releaseScene();
            MJSceneDataManager.Companion.getInstance().reload(null);
            Gdx.app = null;
            Gdx.graphics = null;
        }
    }

    @Test
    public void aBundledSceneWithOnlyItsImagesIsAPreviewScene() {
        // With an empty list, the system theme still answers from its bundled scenes, and the day
        // scene for 0 has only preview images.
        SceneData sunny = new SceneTheme(SceneTheme.SYSTEM_THEME_ID, java.util.Collections.emptyList()).findMatchScene(0, true);
        assertEquals("weather_sunny_day", sunny.mMD5);
        assertTrue(sunny.isPreviewResource());
    }

    private void sceneFragmentShowsTheSceneOfTheCurrentCitysWeather() {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        // The timestamp is set to now when the area is added.
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // init comes before the fragment is attached. After commitNow, a positive Gdx.graphics
        // width shows libGDX was set up with a size.
        MJSceneManager.getInstance().init(true);
        MJSceneFragment fragment = new MJSceneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(Gdx.graphics.getWidth() > 0);

        // The page stage kept under the current city's cache key holds the scene chosen for the
        // code and day flag just passed.
        MJSceneManager.getInstance().switchScreen(9, true);
        shadowOf(Looper.getMainLooper()).idle();
        SceneData scene = MJSceneManager.getInstance().getScreen().getPageStageManager()
                .getPageStage(MJAreaManager.getCurrentArea().getCacheKey()).getMSceneData();
        assertEquals("weather_rain", scene.mMD5);

        // Code 0 with the day flag false must give the night scene, matching findMatchScene(0,
        // false) elsewhere in this test.
        MJSceneManager.getInstance().switchScreen(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("weather_sunny_night", MJSceneManager.getInstance().getScreen().getPageStageManager()
                .getPageStage(MJAreaManager.getCurrentArea().getCacheKey()).getMSceneData().mMD5);
    }

    private void systemThemeMatchesDayNightAndFallsBack() {
        MJSceneDataManager data = MJSceneDataManager.Companion.getInstance();
        assertEquals("weather_sunny_day", data.findMatchScene(0, true).mMD5);
        assertEquals("weather_cloudy_night", data.findMatchScene(1, false).mMD5);
        assertEquals("weather_snow", data.findMatchScene(15, false).mMD5);
        // 99 matches no scene, so the default one is returned from the app's bundled assets rather
        // than from storage.
        SceneData unknown = data.findMatchScene(99, true);
        assertEquals(SceneTheme.DEFAULT_SCENE, unknown.mMD5);
        assertFalse(unknown.isSDCard);
        assertEquals("file:///android_asset/gs0001/weather_cloudy_day/scene_preview.jpg", unknown.getCurrentBgKey().toString());
    }

    private void downloadedThemeFollowsItsOwnConfig() throws Exception {
        // The config lists the scene folders in file_arr. In match_arr, aa11 is tied to icon 0 by
        // day, while bb22 has no conditions and so covers the case checked last, 0 at night.
        String json = "{\"file_arr\":[\"aa11\",\"bb22\"],\"match_arr\":["
                + "{\"md5\":\"aa11\",\"icons\":[0],\"day\":1},{\"md5\":\"bb22\"}]}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        File folder = new File(FilePathUtil.getDirWeatherbg(), "t1");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        // The config file is named by the MD5 of the exact bytes it holds.
        try (FileOutputStream out = new FileOutputStream(new File(folder, MD5Util.encryptToMD5(bytes) + ".json"))) {
            out.write(bytes);
        }
        new WeatherScenePreference().setUsingScene("t1");
        MJSceneDataManager.Companion.getInstance().reload(null);

        SceneData sunny = MJSceneDataManager.Companion.getInstance().findMatchScene(0, true);
        assertEquals("aa11", sunny.mMD5);
        assertTrue(sunny.isSDCard);
        // A downloaded scene's background path is the preview image inside the scene's own folder
        // under the theme folder.
        assertEquals(new File(folder, "aa11/scene_preview.jpg").getAbsolutePath(), sunny.getCurrentBgKey().getPath());
        assertEquals("bb22", MJSceneDataManager.Companion.getInstance().findMatchScene(0, false).mMD5);
    }
}
