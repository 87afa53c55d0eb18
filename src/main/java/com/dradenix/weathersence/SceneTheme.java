package com.dradenix.weathersence;

import androidx.annotation.Nullable;

import com.dradenix.entity.ScenePreviewModel;
import com.dradenix.entity.ThemeConfig;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.data.SceneData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scene theme: its config (the one of its configurations valid now) says which scene folder shows
 * for which weather icon by day or night. A downloaded theme lives in weatherbg/<themeId>/ with its
 * config <md5>.json; the system theme falls back to the config and scenes bundled in the assets.
 */
public class SceneTheme {
    private static final String TAG = "SceneTheme";
    public static final String SYSTEM_THEME_ID = "gs0001";
    /** Where the system theme's scenes lie in the assets, as a Uri prefix. */
    public static final String ASSETS_FOLDER = "file:///android_asset/" + SYSTEM_THEME_ID + File.separator;
    /** The bundled config of the system theme. */
    public static final String ASSETS_CONFIG = SYSTEM_THEME_ID + File.separator + "theme_config.json";
    /** Shown when the config names no scene for a weather. */
    public static final String DEFAULT_SCENE = "weather_cloudy_day";

    private final String themeId;
    private final String themeFolder;
    @Nullable
    private ThemeConfig config;
    private boolean sdcard;
    private final Map<String, SceneData> cache = new HashMap<>();

    public SceneTheme(String themeId, List<ScenePreviewModel> models) {
        this.themeId = themeId;
        this.themeFolder = FilePathUtil.getDirWeatherbg() + themeId + File.separator;
        ScenePreviewModel model = currentModel(models);
        if (model != null && model.resourceMd5 != null && !model.resourceMd5.isEmpty()) {
            config = ThemeConfig.ThemeConfigFactory.createFromFile(themeFolder + model.resourceMd5 + ".json");
        }
        sdcard = config != null;
        if (config == null && SYSTEM_THEME_ID.equals(themeId)) {
            config = readAssetConfig();
        }
    }

    @Nullable
    private static ScenePreviewModel currentModel(List<ScenePreviewModel> models) {
        long now = System.currentTimeMillis();
        for (ScenePreviewModel model : models) {
            if (model.resourceStartTime <= now && now < model.resourceEndTime) {
                return model;
            }
        }
        return models.isEmpty() ? null : models.get(0);
    }

    @Nullable
    private static ThemeConfig readAssetConfig() {
        try (InputStream in = AppDelegate.getAppContext().getAssets().open(ASSETS_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return ThemeConfig.ThemeConfigFactory.fromJson(out.toString("UTF-8"));
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return null;
        }
    }

    /** The first entry of match_arr that fits the weather; with none, the default scene. */
    public synchronized SceneData findMatchScene(int iconId, boolean daytime) {
        String md5 = DEFAULT_SCENE;
        if (config != null && config.match_arr != null) {
            for (ThemeConfig.Match match : config.match_arr) {
                if (match != null && match.md5 != null && match.matches(iconId, daytime)) {
                    md5 = match.md5;
                    break;
                }
            }
        }
        SceneData data = cache.get(md5);
        if (data == null) {
            data = new SceneData(iconId + (daytime ? "_day" : "_night"), md5, sdcard, this);
            cache.put(md5, data);
        }
        return data;
    }

    public synchronized void clearSeneDataCache() {
        cache.clear();
    }

    public synchronized void removeSceneDataCache(String md5) {
        cache.remove(md5);
    }

    public String getThemeID() {
        return themeId;
    }

    /** The theme's folder on storage, ending with a separator. */
    public String getThemeFolder() {
        return themeFolder;
    }

    /** The system theme's folder in the assets, ending with a separator. */
    public String getAssetThemeFolder() {
        return SYSTEM_THEME_ID + File.separator;
    }

    @Nullable
    public ThemeConfig getConfig() {
        return config;
    }
}
